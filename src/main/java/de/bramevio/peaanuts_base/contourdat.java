/*
 * Builds contour levels for an image from a moving average of frame maxima. These form a ladder of
 * narrow brightness bands, and each pixel value maps to its band's upper edge, or to 0 between
 * bands. A colour variant keeps two channel tables of RGB triples. setup must run first to bind
 * the configuration objects and allocate the tables, and setcontoursteps or setcontourstepscol
 * must then run before any lookup. Configuration changes arrive through the paramset callbacks,
 * and printstepinfo draws the current ladder as a legend strip into the shared pixel buffers.
 */
package de.bramevio.peaanuts_base;

//
//
//	contour stuff:
//
//
public class contourdat implements paramset
{


/**
 * adaptinfofieldsizes picks vtszvals[height/120] as the legend height, with the index capped at
 * mxszndx.
 */
static int[] hzszvals={6,8,12,16,20,24,32};
static int[] vtszvals={4,6,8,12,16,20,24};
static int mxszndx=6;

private Cfgstatusdat csdref_stream,csdref_sys,csdref_common;

  private int bsteps=10; // # erg. steps
  private int bstepsused=10; // actual used steps
  private int bstcc;
  private int bstucc;
  private float ftolerance=0.02f; 
  private float pldet_rllwthresh,pldet_rlhithresh;
  private float ccdr; // common color factor
  private int hzsz=12,hfhzsz=6;
  private int vtsz,hfvtsz;
  
  private int[] bstepvals_min,bstepvals_max;
  private short[][] bsvcol_min,bsvcol_max;
  
  private int  absmax=255;
  private float fabsmax;

  private int avgmaxaccum[];
  private int nmax,nfilled,cur_n,movavgabsmax; // control of moving max     
  private boolean autoadjust_steps;

private int lastmid;
private int imgwd,imgwd3,imght;
private boolean showinfo;
private int[] pci; 
private short[] pcicol;

  /**
   * Scales the lower edge of the top band, so it is valid only after setcontoursteps has filled
   * the tables.
   */
  public int getstepbrttrig()
  {
    return (int)(bstepvals_min[bstepsused]*pldet_rllwthresh);
  }

  public int getstepwdtrig()
  {
    return (int)(bstepvals_min[bstepsused]*pldet_rlhithresh);
  }

  public float getpldet_rllwthresh()
  {
    return pldet_rllwthresh;
  }

  public float getpldet_rlhithresh()
  {
    return pldet_rlhithresh;
  }
 
public contourdat()
{
	bsteps=10;
	bstepsused=10;
	ftolerance=0.02f;
	hzsz=12;
	vtsz=12;
	hfhzsz=6;
	absmax=255;
}

  /**
   * Tables are sized from the configured maximum of MAXCONTSTEPS plus two (the zero band and the
   * absmax sentinel), so later step changes through setint_sys fit without reallocation; bsteps is
   * then set to the current value. avgmaxaccum is sized by the NEVDAVG maximum in the same way.
   */
  public void setup(Cfgstatusdat csd_stream, Cfgstatusdat csd_sys, Cfgstatusdat csd_com,int[] pc, short[] pccol,int am, int w, int ht)
  {
    csdref_stream = csd_stream;
    csdref_sys = csd_sys;
    csdref_common = csd_com;

    bsteps = csd_sys.getmaxval(Ecfg_sys_int.MAXCONTSTEPS);
    bstepvals_min = new int[bsteps+2];
    bstepvals_max = new int[bsteps+2];
    bstcc = (bsteps+2)*3;
    bsvcol_min=new short[2][bstcc];
    bsvcol_max=new short[2][bstcc];
     
    bsteps=csd_sys.cfgintvals[Ecfg_sys_int.MAXCONTSTEPS];
    bstcc = bsteps*3;
    bstepsused = bsteps; bstucc=bstepsused*3;

    pldet_rllwthresh = csd_stream.getfval(Ecfg_stream_int.PLDET_LWTHRESH);
    pldet_rlhithresh = csd_stream.getfval(Ecfg_stream_int.PLDET_HITHRESH);

    autoadjust_steps=csd_sys.cfgbooleanvals[Ecfg_sys_bool.AUTOADJCONT];
    
    pci=pc;
    pcicol=pccol;
    
    absmax=am;
    fabsmax = absmax;
    imgwd = w; imgwd3 = 3*w;
    imght = ht; 
    showinfo=true;

    adaptinfofieldsizes(w,ht);
    int nmaxmax=csd_sys.getmaxval(Ecfg_sys_int.NEVDAVG);
    avgmaxaccum =new int[nmaxmax];
    nfilled = 0; cur_n = 0;
    nmax = csd_sys.cfgintvals[Ecfg_sys_int.NEVDAVG]; // for moving average for brightness
    ccdr=0.4f;
    ccdsf[0]=2.0f; ccdsf[1]=2.0f;
  }

  @Override
  public void setint(int cfgtndx, int cfgindx, int ndx)
  {
    if (cfgtndx==Commondef.ecfg_stream) setint_stream(ndx);
    else if (cfgtndx==Commondef.ecfg_sys) setint_sys(ndx);
    return;
  }

  private void setint_stream(int ndx)
  {
    float tmpf = csdref_stream.getfval(ndx);
    if (ndx==Ecfg_stream_int.PLDET_HITHRESH) pldet_rlhithresh = tmpf;
    else if (ndx==Ecfg_stream_int.PLDET_LWTHRESH) pldet_rllwthresh = tmpf;
    return;
  }

  private void setint_sys(int ndx)
  {
    // A new step count resizes the legend fields. A new window length restarts the moving average,
    // so slots from the old length are not mixed in.
    int n = csdref_sys.cfgintvals[ndx];
    if (ndx==Ecfg_sys_int.MAXCONTSTEPS)
      {
	bsteps=n; bstcc = bsteps*3;
	adaptinfofieldsizes(imgwd,imght);
      }
    else if (ndx==Ecfg_sys_int.NEVDAVG)
      {
	nmax = n; 
	resetcounter_n();
      }
    return;
  }

  @Override
  public void setboolean(int cfgtndx, int cfgindx, int ndx)
  {
    if (cfgtndx==Commondef.ecfg_sys)
      {
	if (ndx==Ecfg_sys_bool.AUTOADJEVDAVG)
	  {
	    // Only switching the option on adapts the window length, using the common NPREACCUM value.
	    if (csdref_sys.cfgbooleanvals[Ecfg_sys_bool.AUTOADJEVDAVG])
	      {
	        float fr = csdref_common.getfval(Ecfg_common_int.NPREACCUM);
		autoadjust_avg(fr);
	      }
	  }
	else if (ndx==Ecfg_sys_bool.AUTOADJCONT)
	  {
	    autoadjust_steps = csdref_sys.cfgbooleanvals[Ecfg_sys_bool.AUTOADJCONT];
	  }
      }
    return;
  }

  @Override
  public void setcombo(int cfgtndx, int cfgindx, int ndx)
    {
      // no comboboxes here
    }

 
    public void autoadjust_avg(float accfratio)
    {
      // Example: accfratio 0.5 gives df 0.3; the adapted NEVDAVG value becomes the window length,
      // and the window restarts.
      float df = 0.6f*(1.0f-accfratio);
      nmax=csdref_sys.getadaptedcfgval(Ecfg_sys_int.NEVDAVG,df,true);
      resetcounter_n();
    } 

    private void resetcounter_n()
    {
      nfilled = 0; cur_n = 0;
    } 
   
    /**
     * Ring buffer of length nmax: cur_n is the next slot and wraps to 0 after slot nmax-1, while
     * nfilled grows up to nmax. nfilled is at least 1 before recalcmovabsmax runs, so its division
     * has a nonzero divisor.
     */
    private void insertcurmax(int cam)
    {
      avgmaxaccum[cur_n] = cam;
     
      cur_n++; if (nfilled < nmax) nfilled++;
      recalcmovabsmax();
      if (cur_n==nmax)
	{
	  cur_n=0;
	}
    }

    /**
     * Integer mean of the first nfilled slots; for example 200, 210 and 190 average to 200.
     */
    private void recalcmovabsmax()
    {
      int avam=0;
      for (int i=0;i<nfilled;i++)
	{
	  avam+=avgmaxaccum[i];
	}
      avam/=nfilled;
      movavgabsmax = avam;
    }
 

  /**
   * Band i spans [min[i], max[i]), whose width delta is 2% of the step and at least 1. Example: a
   * moving max of 200 over 10 steps gives step 20 and delta 1, bands starting at 1, 21, 41 up to
   * 181, a top band [199, 200) and min[11]=absmax as the sentinel.
   */
  public void setcontoursteps(int mx)
  {
   
    insertcurmax(mx);

    if (autoadjust_steps)
     {
       adaptbstepsused(movavgabsmax);
     }
    else
     {
       bstepsused=bsteps;
     }
   
    int step = movavgabsmax/bstepsused;
    int delta = (int)(step*ftolerance);
    if (delta < 1) delta = 1;

    bstepvals_min[0] = delta;
    bstepvals_max[0] = bstepvals_min[0]+delta;
    bstepvals_max[bstepsused] = movavgabsmax;
    bstepvals_min[bstepsused] = bstepvals_max[bstepsused]-delta;
  
    for (int i=1;i<bstepsused;i++)
      {
	bstepvals_min[i] = bstepvals_min[0]+ step*i;
	bstepvals_max[i] = bstepvals_min[i]+delta;
      }
     bstepvals_min[bstepsused+1] = absmax;
  }

  private float[] ccdsf={2.0f,5.0f}; // color channel scale factors, set in setup

  /**
   * f holds each colour maximum relative to mx, and a channel's top is ccdsf times the moving max
   * times that ratio, capped at absmax. Example: mx 200, rm 100 and moving max 200 give cmax =
   * 2.0*200*0.5 = 200. Each row holds one RGB triple per step, with triple bstepsused ending at
   * cmax and triple bstepsused+1 as the sentinel.
   */
  public void setcontourstepscol(int mx, short rm, short bm)
  {
    float[] f={1.0f,1.0f}; int cc;

    f[0]=(float)rm/(float)mx;
    f[1]=(float)bm/(float)mx;

    setcontoursteps(mx);
    bstucc = bstepsused*3; 
    for (int i=0;i<2;i++)
      {
	short cmax = (short)(ccdsf[i]*movavgabsmax*f[i]);
	if (cmax > absmax) cmax = (short)absmax;
	short cstep = (short)(cmax/bstepsused); 
	short cdelta = (short)(cstep*ftolerance);
	if (cdelta<1) cdelta=1;

	for (cc=0;cc<3;cc++)
	  {
	    bsvcol_min[i][cc] = cdelta;
	    bsvcol_max[i][cc] = (short)(bsvcol_min[i][cc]+cdelta);;
	  }

	for (cc=bstucc;cc<bstucc+3;cc++)                   // last one
	  {
	    bsvcol_max[i][cc] = cmax;
	    bsvcol_min[i][cc] = (short)(bsvcol_max[i][cc]-cdelta);
	  }
	
	
	for (int k=1,kc=3;k<bstepsused;k++,kc+=3)
	  {
	    for (cc=0;cc<3;cc++)
	      {
		bsvcol_min[i][kc+cc]=(short)(bsvcol_min[i][0+cc]+cstep*k);
		bsvcol_max[i][kc+cc] = (short)(bsvcol_min[i][kc+cc]+cdelta);
	      }
	  }
	for (cc=0;cc<3;cc++)                  // last one
	  {
	    bsvcol_min[i][bstucc+3+cc]=cmax;
	  }
      }
    // damp the other color components of each channel
   
    for (int k=0,kc=0;k<bstepsused+2;k++,kc+=3)
      {
	// Channel 0 keeps component 0 and channel 1 keeps component 2 at full level; the other two
	// components of every triple, sentinel included, are scaled by ccdr.
	bsvcol_min[0][kc+1] = (short)(bsvcol_min[0][kc+1]*ccdr);
	bsvcol_min[0][kc+2] = (short)(bsvcol_min[0][kc+2]*ccdr);
	bsvcol_max[0][kc+1] = (short)(bsvcol_max[0][kc+1]*ccdr);
	bsvcol_max[0][kc+2] = (short)(bsvcol_max[0][kc+2]*ccdr);
	
	bsvcol_min[1][kc] = (short)(bsvcol_min[1][kc]*ccdr);
	bsvcol_min[1][kc+1] = (short)(bsvcol_min[1][kc+1]*ccdr);
	bsvcol_max[1][kc] = (short)(bsvcol_max[1][kc]*ccdr);
	bsvcol_max[1][kc+1] = (short)(bsvcol_max[1][kc+1]*ccdr);
      }
    return;
  }

  /**
   * Returns 0 below the first band and the value itself from the top band's start upward.
   * Otherwise it binary-searches for the largest lwl with min[lwl] <= pxav and returns max[lwl]
   * inside that band, or 0 in the gap after it. With the bands above, 41 maps to 42, 45 to 0 and
   * 199 to 199.
   */
  public int getcontourval(int pxav)
  {
    int lwl,upl,mid=0;

    upl = bstepsused; lwl = 0;

    if (pxav < bstepvals_min[0])
      {
	lastmid=0;
	return 0;
      }
    if (pxav >= bstepvals_min[bstepsused]) // last
      {
	lastmid=bstepsused;
	return pxav;
      }

    while ((upl - lwl)>1)
      {
	mid = (lwl+upl)/2;
	if (pxav>=bstepvals_min[mid])
	  {
	    lwl=mid;
	  }
	else
	  {
	    upl = mid;
	  }
      }
    lastmid=lwl;
    if (pxav < bstepvals_max[lwl])
      {
	return bstepvals_max[lwl];
      }
    return 0;
  }

 public void setcontourval(int pxav, int[] valset)
 {
   valset[0] = getcontourval(pxav);
   valset[1] = lastmid;
   return;
 }

  /**
   * cmpx 0 tests component 0 and cmpx 1 tests component 2 of each triple, after the input is
   * scaled by ccdsf and capped at absmax. Below the first band ref becomes black. At the top, the
   * tested component takes the value and the others are damped by ccdr. In between, the band
   * search of getcontourval picks a triple, which is copied only if the value lies inside that
   * band.
   */
  public void getcolcontourval(int cmpx, short pxav, short[] ref)
  {
    int upl,lwl,mid,midcc;
    int ckcomp = 0;
    
    if (cmpx==1) ckcomp=2;
   
    upl = bstepsused; lwl = 0; mid=0;midcc=0;

    // color channel dependent contribution to lower levels:
    pxav = (short)(pxav*ccdsf[cmpx]);
    if (pxav > absmax) pxav = (short)absmax;

    if (pxav < bsvcol_min[cmpx][ckcomp]) // exclusive
      {
	ref[2]=0; ref[1]=0; ref[0]=0;
	return;
      }
    if (pxav >= bsvcol_min[cmpx][bstucc+ckcomp]) // last
      {
	ref[ckcomp]=pxav;
	ref[1]=(short)(ref[ckcomp]*ccdr); 
        if (ckcomp==0) ref[2]=(short)(ref[ckcomp]*ccdr); else ref[0]=(short)(ref[ckcomp]*ccdr);
	return;
      }

    while ((upl - lwl)>1)
      {
	mid = (lwl+upl)/2; midcc=mid*3;
	if (pxav>=bsvcol_min[cmpx][midcc+ckcomp])
	  {
	    lwl=mid;
	  }
	else
	  {
	    upl = mid;
	  }
      }
    midcc=lwl*3;

    if (pxav < bsvcol_max[cmpx][midcc+ckcomp])
      {
	ref[0]=bsvcol_max[cmpx][midcc];
	ref[1]=bsvcol_max[cmpx][midcc+1];
	ref[2]=bsvcol_max[cmpx][midcc+2];
      }
    else
      {
	ref[2]=0; ref[1]=0; ref[0]=0;
      }
    return;
  }


/**
 * Clears a strip vtsz rows high at the top left of pci, with imgwd as the row stride. It then
 * fills band i from x = hfhzsz+i*hzsz with that band's lower edge, and the sentinel band is drawn
 * at half width.
 */
public void printstepinfo()
{
  int csz,z;
	
	if (!showinfo)
	{
	  return;
	}
	// len is hzsz*(bsteps+1)+hzsz,wd is vtsz
	int maxwd = (bsteps+1)*hzsz +hzsz;
	// erase backgr
	for (int j=0;j<vtsz;j++)
	{
	    for (int kk=(0);kk<maxwd;kk++)
	    {
		int pp= (j*imgwd)+kk; pci[pp]=0;
	    }
	}

	// last frame half width: hfhzsz

	for (int i=0;i<=bstepsused+1;i++)
	{
	    z=hfhzsz+hzsz*i;
	    if (i==(bstepsused+1))
	    {
		csz=hfhzsz;
	    }
	    else
	    {
		csz=hzsz;
	    }

	    for (int j=0;j<vtsz;j++)
	    {
		for (int kk=(z);kk<z+csz;kk++)
		{
		    int pp= (j*imgwd)+kk; pci[pp]=bstepvals_min[i];
		}
	    }
	}
	return;
}


/**
 * Each pcicol pixel takes three shorts, so x positions and the row stride are tripled. The top
 * half shows channel 0 triples and the bottom half shows channel 1 triples.
 */
public void printstepinfo_col()
{
  int csz,z,cc;
	if (!showinfo)
	{
	  return;
	}
	// len is hzsz*(bsteps+1)+hzsz,wd is vtsz
	int maxwd = (bsteps+1)*hzsz +hzsz; maxwd*=3;

	// erase backgr
	for (int j=0;j<vtsz;j++)
	{
	    for (int kk=(0);kk<maxwd;kk+=3)
	    {
		int pp= (j*imgwd3)+kk;
		pcicol[pp]=0; pcicol[pp+1]=0; pcicol[pp+2]=0;
	    }
	}

	// last frame half width: hfhzsz

	for (int i=0;i<=bstepsused+1;i++)
	{
	    z=hfhzsz+hzsz*i;
	    if (i==(bstepsused+1))
	    {
		csz=hfhzsz;
	    }
	    else
	    {
		csz=hzsz;
	    }
	    z*=3;
	    csz*=3;
	    cc=i*3;

	    for (int j=0;j<hfvtsz;j++) /* top half */
	    {
		for (int kk=(z);kk<z+csz;kk+=3)
		{
		    int pp= (j*imgwd3)+kk;
		    pcicol[pp]=bsvcol_min[0][cc]; pcicol[pp+1]=bsvcol_min[0][cc+1]; pcicol[pp+2]=bsvcol_min[0][cc+2];
		}
	    }
	    
	    for (int j=hfvtsz;j<vtsz;j++) /* bottom half */
	      {
		for (int kk=(z);kk<z+csz;kk+=3)
		  {
		    int pp= (j*imgwd3)+kk;
		    pcicol[pp]=bsvcol_min[1][cc]; pcicol[pp+1]=bsvcol_min[1][cc+1]; pcicol[pp+2]=bsvcol_min[1][cc+2];
		  }
	      }
	}
	return;
      }

  /**
   * Dim frames use fewer steps: with absmax 255 and 10 steps, a max of 100 (ratio 0.39) gives 5,
   * 150 (0.59) gives 8 and 200 keeps 10.
   */
  private void adaptbstepsused(int cmx)
{
  float fr = (float)cmx/fabsmax;
  bstepsused = bsteps;
  if (fr<0.7f)
    {
      if (fr < 0.5f)
	bstepsused = (int)(0.5f*bsteps);
      else
	bstepsused = (int)(0.8f*bsteps);
    }
}


  /**
   * Band width is the image width divided by bsteps+2; width 640 with 10 steps gives 53, and
   * height 480 picks vtszvals[4]=16. A width under 2 turns showinfo off and leaves hzsz unchanged.
   */
  private void adaptinfofieldsizes(int wd, int ht)
{
  int htfwid = wd/(2+bsteps);

  if (htfwid < 2)
    {
      showinfo=false;
    }
  else
    {
      hzsz = htfwid;
      int ndx = ht/120;
      if (ndx>=mxszndx) ndx=mxszndx;
      vtsz=vtszvals[ndx];
    }

  hfhzsz = hzsz/2;
  hfvtsz = vtsz/2;

  return;
}
  
}
