/*
 * Maps one channel of an image that stores four floats per pixel through a tone curve copied from
 * a ChanCurve, or through two such curves chained. importchancurve must run first. It copies the
 * curve's mode (cstate), scales its clip points to the 0..65535 range and, in curve mode, samples
 * the curve into bezdat. The apply_f methods read slot rxi of every pixel, write the mapped value
 * to slot rxo, and return the slot that holds the result, so callers feed that index into the next
 * pass. The chained variants read the second curve's public fields directly.
 */
package de.bramevio.peaanuts_postproc;

public class ChanCurveIE
{
/**
 * Width and height set how many pixels every apply pass walks, so the float array must hold at
 * least 4*imgwd*imght entries. While cstate is 0, apply_f returns the input slot unchanged.
 */
public ChanCurveIE(int imgwd, int imght)
{
iwd=imgwd;
iht=imght;
cstate=0;
bezdat=null;
}


private void initbezstuff(int bzwd)
{
bezdat=new float[bzwd];
}


public void importchancurve(ChanCurve cc)
{
// x is divided by wd_1 and y by ht_1, so the last pixel maps to 65535. Screen y grows downward, so
// y is flipped as ht_1 minus y. Example: wd_1=255 with clip x 51 and 204 gives xminf=13107,
// xmaxf=52428 and rx=39321.
float wf=cc.wd_1;
float hf=cc.ht_1;
gam=1.0f;

cstate=cc.cstate;
// bezdat is allocated once, sized by the first curve's wd, and later imports write dx1 entries
// into it, so dx1 must fit that length.
if(bezdat==null)initbezstuff(cc.wd);

if(cc.cstate>0)
	{
	xmin=cc.clippoints[0].x;
	xmax=cc.clippoints[1].x;
	dx=xmax-xmin;
	dx1=dx+1;
	// scale to the 16 bit range
	xminf=65535.0f*((float)cc.clippoints[0].x/wf);
	xmaxf=65535.0f*((float)cc.clippoints[1].x/wf);
	yminf=65535.0f*((float)(cc.ht_1-cc.clippoints[0].y)/hf);
	ymaxf=65535.0f*((float)(cc.ht_1-cc.clippoints[1].y)/hf);
	// rx and ry become 1 when both clip points share an x or a y, which keeps (xf-xminf)/rx and
	// slope from dividing by zero.
	rx=xmaxf-xminf; if(cc.clippoints[0].x==cc.clippoints[1].x)rx=(float)1.0;
	ry=ymaxf-yminf; if(cc.clippoints[0].y==cc.clippoints[1].y)ry=(float)1.0;
	slope=(ymaxf-yminf)/rx;
	// cstate 2 adds a gamma and any higher mode also samples the curve itself.
	if(cc.cstate>1)gam=cc.gamma;
	if(cc.cstate>2)importbeziercurve(cc);
	}
}

private void importbeziercurve(ChanCurve cc)
{
float hf=cc.ht_1;
int k=0;
// bezdat[i] holds the curve height at x=xmin+i as a fraction 0..1 of ht_1, so the table covers
// only the clip range.
for(int i=0; i<dx1; i++)
	{ k=xmin+i; bezdat[i]=((float)(cc.ht_1-cc.curlinecache[k]))/hf; }
// Resetting the cached interval to -1 stops bezfunc from reusing an interval that belongs to the
// previous table.
bezxl=-1; bezxu=-1;
}

public void multiplychancurve(ChanCurve cc)
{
if(cc.cstate==0) return;
}



public int apply_f(float[] pf, int rxi, int rxo)
{
// Mode 0 writes nothing and hands back rxi, so the result stays in the input slot.
if(cstate==0)  return rxi;
if(cstate==1)  return apply_f_lin(pf, rxi, rxo);
if(cstate>1)   return apply_f_rat(pf, rxi, rxo);
return rxi;   // failsafe
}



public int apply_f(ChanCurveIE vc, float[] pf, int rxi, int rxo)
{
// When both curves are off, the input is copied so the result still lands in rxo; when only this
// curve is off, vc is applied alone.
if(cstate==0)
	{ if(vc.cstate==0) return copypos(pf, rxi, rxo); return vc.apply_f(pf, rxi, rxo); }
if(cstate==1)
	{
	if(vc.cstate==0) return apply_f_lin(pf, rxi, rxo);
	if(vc.cstate==1) return apply_f_lin_lin(vc, pf, rxi, rxo);
	if(vc.cstate>1)  return apply_f_lin_rat(vc, pf, rxi, rxo);
	}
else if(cstate>1)
	{
	if(vc.cstate==0) return apply_f_rat(pf, rxi, rxo);
	if(vc.cstate==1) return apply_f_rat_lin(vc, pf, rxi, rxo);
	if(vc.cstate>1)  return apply_f_rat_rat(vc, pf, rxi, rxo);
	}
return rxi;   // failsafe
}






private int copypos(float[] pf, int rxi, int rxo)
{
int tpos=0;
int w=iwd;
int h=iht;
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{ tpos=4*(j*w+i); pf[tpos+rxo]=pf[tpos+rxi]; }
return rxo;
}

private int apply_f_lin(float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
int w=iwd;
int h=iht;
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		// The three-piece ramp clamps to yminf below xminf and to ymaxf above xmaxf. With xminf
		// 13107, xmaxf 52428, yminf 0, ymaxf 65535 and slope about 1.667, an input of 32768 maps
		// to about 32768.
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf) yf=yminf+(xf-xminf)*slope; else yf=ymaxf;
		pf[tpos+rxo]=yf;
		}
return rxo;
}

private int apply_f_rat(float[] pf, int rxi, int rxo)
{
// cstate 2 selects the gamma and any higher value selects the sampled curve.
if(cstate==2) return apply_f_gam(pf, rxi, rxo);
return apply_f_bez(pf, rxi, rxo);
}

private int apply_f_gam(float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
float rxf=0.0f;
float ryf=0.0f;
int w=iwd;
int h=iht;
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		// The position rxf within the clip range (0..1) is raised to gam and stretched over ry; a
		// gam of 1 gives the same result as the linear ramp.
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf)
			{ rxf=(xf-xminf)/rx; ryf=(float)Math.pow(rxf, gam); yf=yminf+ryf*ry; }
		 else yf=ymaxf;
		pf[tpos+rxo]=yf;
		}
return rxo;
}

private int apply_f_bez(float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
float rxf=0.0f;
float ryf=0.0f;
int w=iwd;
int h=iht;
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf)
			{
			// bezfunc returns a height already relative to the full range, so it is multiplied by
			// 65535 directly instead of being mapped into yminf..ymaxf, and capped there.
			rxf=(xf-xminf)/rx; ryf=bezfunc(rxf); yf=ryf*65535.0f;
			if(yf>65535.0f) yf=65535.0f;
			}
		 else yf=ymaxf;
		pf[tpos+rxo]=yf;
		}
return rxo;
}

private int apply_f_lin_lin(ChanCurveIE vc, float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
int w=iwd;
int h=iht;
float vcxminf=vc.xminf;
float vcxmaxf=vc.xmaxf;
float vcyminf=vc.yminf;
float vcymaxf=vc.ymaxf;
float vca=vc.slope;
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf) yf=yminf+(xf-xminf)*slope; else yf=ymaxf;
		// This curve's output becomes vc's input, giving vc(this(x)) per pixel with vc's limits
		// held in locals.
		if(yf<=vcxminf) yf=vcyminf; else if(yf<=vcxmaxf) yf=vcyminf+(yf-vcxminf)*vca; else yf=vcymaxf;
		pf[tpos+rxo]=yf;
		}
return rxo;
}


private int apply_f_lin_rat(ChanCurveIE vc, float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
float rxf=0.0f;
float ryf=0.0f;
int w=iwd;
int h=iht;
float vcxminf=vc.xminf;
float vcxmaxf=vc.xmaxf;
float vcyminf=vc.yminf;
float vcymaxf=vc.ymaxf;
double vcgam=vc.gam;
float vcrx=vc.rx;
float vcry=vc.ry;
// Only vc.cstate 3 counts as sampled; other modes above 1 use vc's gamma.
boolean vcisbez=(vc.cstate==3);
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf) yf=yminf+(xf-xminf)*slope; else yf=ymaxf;
		if(yf<=vcxminf) yf=vcyminf; else if(yf<=vcxmaxf)
			{
			rxf=(yf-vcxminf)/vcrx;
			if(vcisbez) { ryf=vc.bezfunc(rxf); yf=ryf*65535.0f; if(yf>65535.0f) yf=65535.0f; }
			 else { ryf=(float)Math.pow(rxf, vcgam); yf=vcyminf+ryf*vcry; }
			}
		 else yf=vcymaxf;
		pf[tpos+rxo]=yf;
		}
return rxo;
}

private int apply_f_rat_lin(ChanCurveIE vc, float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
float rxf=0.0f;
float ryf=0.0f;
int w=iwd;
int h=iht;
float vcxminf=vc.xminf;
float vcxmaxf=vc.xmaxf;
float vcyminf=vc.yminf;
float vcymaxf=vc.ymaxf;
float vca=vc.slope;
boolean isbez=(cstate==3);
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf)
			{
			rxf=(xf-xminf)/rx;
			if(isbez)
				{ ryf=bezfunc(rxf); yf=ryf*65535.0f; if(yf>65535.0f) yf=65535.0f; }
			 else { ryf=(float)Math.pow(rxf, gam); yf=yminf+ryf*ry; }
			}
		 else yf=ymaxf;

		if(yf<=vcxminf) yf=vcyminf; else if(yf<=vcxmaxf) yf=vcyminf+(yf-vcxminf)*vca; else yf=vcymaxf;

		pf[tpos+rxo]=yf;
		}
return rxo;
}


private int apply_f_rat_rat(ChanCurveIE vc, float[] pf, int rxi, int rxo)
{
int tpos=0;
float xf=0.0f;
float yf=0.0f;
float rxf=0.0f;
float ryf=0.0f;
int w=iwd;
int h=iht;
float vcxminf=vc.xminf;
float vcxmaxf=vc.xmaxf;
float vcyminf=vc.yminf;
float vcymaxf=vc.ymaxf;
double vcgam=vc.gam;
float vcrx=vc.rx;
float vcry=vc.ry;
boolean isbez=(cstate==3);
boolean vcisbez=(vc.cstate==3);
for(int j=0; j<h; j++)
	for(int i=0; i<w; i++)
		{
		tpos=4*(j*w+i); xf=pf[tpos+rxi];
		if(xf<=xminf) yf=yminf; else if(xf<=xmaxf)
			{
			rxf=(xf-xminf)/rx;
			if(isbez)
				{ ryf=bezfunc(rxf); yf=ryf*65535.0f; if(yf>65535.0f) yf=65535.0f; }
			 else { ryf=(float)Math.pow(rxf, gam); yf=yminf+ryf*ry; }
			}
		 else yf=ymaxf;

		if(yf<=vcxminf) yf=vcyminf; else if(yf<=vcxmaxf)
			{
			rxf=(yf-vcxminf)/vcrx;
			if(vcisbez) { ryf=vc.bezfunc(rxf); yf=ryf*65535.0f; if(yf>65535.0f) yf=65535.0f; }
			 else { ryf=(float)Math.pow(rxf, vcgam); yf=vcyminf+ryf*vcry; }
			}
		 else yf=vcymaxf;

		pf[tpos+rxo]=yf;
		}
return rxo;
}









/**
 * xr (0..1) becomes a table position xrdx=dx*xr, which is interpolated between two bezdat entries.
 * Neighbouring pixels usually fall into the same or an adjacent interval, so the cached interval
 * (bezxl, bezxu) is tried first. Next up to five intervals above or below it are tried, and only
 * then a binary search over 0..dx.
 */
private float bezfunc(float xr)
{
float bz=0.0f;
int bxl=bezxl;
int bxu=bezxu;
boolean found=false;
float xrdx=dx*xr;

int tx=0;
int mxstp=0;

if(bxl>-1) // have an idea
	{
	if(xrdx>bxl) // it's in the upper half
		{
		if(xrdx<bxu) { found=true; } // for sure
		 else
			{
			//find the next higher interval
			mxstp=dx1-(int)xrdx; if(mxstp>6) mxstp=6;
			for(int i=1; i<mxstp; i++)
				{ tx=bxu+i; if(xrdx<tx) { bxu=tx; bxl=tx-1; found=true; break;} }
			}
		}
	else if(xrdx<bxl) // lower half
		{
		//find the next lower interval
		mxstp=(int)xrdx; if(mxstp>6) mxstp=6;
		for(int i=1; i<mxstp; i++)
			{ tx=bxl-i; if(xrdx>tx) { bxl=tx; bxu=bxl+1; found=true; break; } }
		}
	 else found=true;
	}

if(found==false)
	{
	int x0=0;
	int x1=dx;
	boolean onpt=false;
	int tt=0;
	// Example with dx=10 and xrdx=3.4: tt 5 moves x1, 2 and 3 move x0, 4 moves x1, leaving
	// interval 3..4. An exact integer hit returns that entry and caches it as both bounds.
	while((x1-x0)>1)
		{
		tt=(x0+x1)/2;
		if(xrdx>tt) { x0=tt; }
		 else if(xrdx<tt) { x1=tt; }
		  else { bxl=tt; bxu=tt; onpt=true; break; }
		}
	if(onpt==true) { bz=bezdat[bxl]; bezxl=bxl; bezxu=bxu; return bz; }
	bxl=x0; bxu=x1;
	}

bz=bezinterpol(bxl, bxu, xrdx);
bezxl=bxl;
bezxu=bxu;
return bz;
}


private float bezinterpol(int xl, int xu, float xrdx)
{
float fr=0.0f;
// For interval 3..4 and xrdx 3.4, fr=0.4 gives 0.6*bezdat[3]+0.4*bezdat[4]; the clamps keep both
// weights within 0..1.
fr=xrdx-(float)xl; if(fr<0.0f) fr=0.0f;
float fr_1=1.0f-fr; if(fr_1<0.0f) fr_1=0.0f;
return fr_1*bezdat[xl]+fr*bezdat[xu];
}



public int apply_i(int[] pi, int rxi, int rxo)
{
if(cstate==0)  return rxi;
if(cstate==1)  return apply_i_lin(pi, rxi, rxo);
if(cstate==2)  return apply_i_rat(pi, rxi, rxo);
return rxi;   // failsafe
}


public int iwd=0;  // image width
public int iht=0;

/**
 * apply_f treats 0 as off, 1 as the linear ramp, 2 as gamma and 3 as the sampled curve.
 */
public int cstate=0;
public int xmin=0;
public int xmax=0;
public int ymin=0;
public int ymax=0;
public int dx=0;
public int dx1=0;

public int bezxl=0;
public int bezxu=0;


public float xminf=0.0f;
public float xmaxf=0.0f;
public float yminf=0.0f;
public float ymaxf=0.0f;
public float slope=0.0f;
public float rx=0.0f;
public float ry=0.0f;
public float bezfrac=0.0f;
public double gam=0.0f;
public float[] bezdat=null;


public int apply_i_lin(int[] pi, int rxi, int rxo)
{ return rxo; }

public int apply_i_rat(int[] pi, int rxi, int rxo)
{ return rxo; }

}
