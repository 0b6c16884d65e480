package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts_base.Commondef;

// derives a contrast sensitivity map from the channel at ppos and stores it at cvpos
public class Contrastsens implements Commondef
{

public Contrastsens(float[] dcuxar, int w, int h, int pp, int cp)
{
wd=w;
ht=h;
ourdcux=dcuxar;
ppos=pp;
cvpos=cp;
// cf1, cf2 and cf3 default to 0.8, 0.2 and 1. The four-argument run overrides cf2 and cf3.
cf1=0.8f;
cf2=1.0f-cf1;
cf3=1.0f;
}

public void update(float[] dcuxar, int w, int h)
{
wd=w;
ht=h;
ourdcux=dcuxar;
}


public int run(float csup, int tpflag)
{
pass_1();

// A flat channel gives a maximum near zero, and stopping here with -1 keeps pass_2_avg from
// dividing by it.
if(tmpcumdiffmm[1]<0.001f) return (-1);

pass_2_avg();

if(tpflag==ppflags_dec)
	{ pass_3_dec(); }
 else if(tpflag==ppflags_usm)
	{ pass_3_usm(); }

return 0;
}

public int run(float csup, int tpflag, float tm, float tl)
{
// This sets the pass3_sqr output range to tm-csup*(tm-tl)..tm. For example, tm=1, tl=0.3 and
// csup=1 give 0.3..1.
if((tpflag==ppflags_dec)||(tpflag==ppflags_usm))
	{ cf3=tm; cf2=csup*(cf3-tl); }

return run(csup, tpflag);
}





// sum of absolute neighbour differences into slot 1, tracking min/max in tmpcumdiffmm[0]/[1]
private void pass_1()
{
int pi=0;
int po=0;
int wd_1=wd-1;
int ht_1=ht-1;
int ix=ppos;
// Slot 1 is scratch. With ppos equal to 1, later pixels would read neighbour sums instead of
// channel values.
int ox=1;    //target pos

int d=wd;
int[] nboffsets={ -d, -1, d, 1 };
// Each pixel is four floats, so the neighbour offsets are scaled by 4. Border pixels are skipped
// because they lack all four neighbours.
for(int i=0; i<4; i++) nboffsets[i]*=4;


float tmpsum=0.0f;
float tmpc=0.0f;
float tmp=0.0f;

init_cumdiffmm();

for(int j=1; j<ht_1; j++)
 for(int i=1; i<wd_1; i++)
	{
	pi=4*(j*d+i); po=pi+ox; pi+=ix;

	tmpsum=0.0f;
	tmpc=ourdcux[pi];

	for(int k=0; k<4; k++)
		{
		tmp=ourdcux[pi+nboffsets[k]];
		tmp=tmp-tmpc;
		// use abs value
		if(tmp<0.0) tmpsum-=tmp;
		 else tmpsum+=tmp;
		}
	if(tmpsum>tmpcumdiffmm[1]) tmpcumdiffmm[1]=tmpsum;
	if(tmpsum<tmpcumdiffmm[0]) tmpcumdiffmm[0]=tmpsum;

	ourdcux[po]=tmpsum;
	}

}


private void pass_2_avg()
{
int pi=0;
int po=0;
int wd_1=wd-1;
int ht_1=ht-1;
int ix=1;
// cvpos must differ from 1, or the writes would overwrite sums that later pixels still read.
int ox=cvpos;

int d=wd;
float max=tmpcumdiffmm[1];

float tmpsum=0.0f;

int[] nboffsets={ -d, -1, d, 1 };
for(int i=0; i<4; i++) nboffsets[i]*=4;

for(int j=1; j<ht_1; j++)
 for(int i=1; i<wd_1; i++)
	{
	pi=4*(j*d+i); po=pi+ox; pi+=ix;

	tmpsum=0.0f;

	for(int k=0; k<4; k++)
		{ tmpsum+=ourdcux[pi+nboffsets[k]]; }

	// This averages the four neighbours' sums, not the centre, and divides by the largest sum from
	// pass_1.
	tmpsum=(0.25f*tmpsum)/max;

	ourdcux[po]=tmpsum;
	}
}








private void pass_2()
{
int pi=0;
int po=0;
int wd_1=wd-1;
int ht_1=ht-1;
int d=wd;
int ix=1;
int ox=cvpos;
float max=tmpcumdiffmm[1];

float tmpc;

for(int j=1; j<ht_1; j++)
 for(int i=1; i<wd_1; i++)
	{
	pi=4*(j*d+i); po=pi+ox; pi+=ix;

	tmpc=ourdcux[pi]/max;

	ourdcux[po]=tmpc;
	}
}

private void pass_3_dec()
{
pass3_sqr();
}

private void pass_3_usm()
{
pass3_sqr();
}



private void pass3_lin()
{
int po=0;
int wd_1=wd-1;
int ht_1=ht-1;
float tmpc=0.0f;
int ox=cvpos;

int d=wd;
for(int j=1; j<ht_1; j++)
 for(int i=1; i<wd_1; i++)
	{
	po=4*(j*d+i)+ox;
	tmpc=ourdcux[po];
	ourdcux[po]=1.0f-cf3*tmpc;
	}
}


private void pass3_sqr()
{
// out value is between cf3-cf2 and cf3 for inputs between 0 and 1

int po=0;
int wd_1=wd-1;
int ht_1=ht-1;
float tmpc=0.0f;
int ox=cvpos;

int d=wd;
for(int j=1; j<ht_1; j++)
 for(int i=1; i<wd_1; i++)
	{
	po=4*(j*d+i)+ox;
	tmpc=ourdcux[po];
	// For example, cf3=1, cf2=0.7 and input 0.5 give 0.825.
	ourdcux[po]=cf3-cf2*tmpc*tmpc;
	}
}

private void pass3_rat()
{
// power curve: f(x) = cf2 + cf1 * (1 - x) ^ cf3

int po=0;
int wd_1=wd-1;
int ht_1=ht-1;

float tmpc=0.0f;
int ox=cvpos;

int d=wd;
for(int j=1; j<ht_1; j++)
 for(int i=1; i<wd_1; i++)
	{
	po=4*(j*d+i)+ox;
	tmpc=1.0f-ourdcux[po];
	ourdcux[po]=cf2+cf1*(float)(Math.pow(tmpc, cf3));
	}
}



private void init_cumdiffmm()
{
tmpcumdiffmm[0]=65535.0f; // used for getting min and max
tmpcumdiffmm[1]=0.0f;
}

public void set_ppos(int p)
{ ppos=p; }

public void set_cvpos(int cp)
{ cvpos=cp; }



/**
 * [0] holds the minimum and [1] the maximum of the pass_1 sums.
 */
private float[] tmpcumdiffmm={ 0.0f, 0.0f };

private int wd, ht;
private int ppos, cvpos;
private float cf1, cf2, cf3;
private float[] ourdcux;
}
