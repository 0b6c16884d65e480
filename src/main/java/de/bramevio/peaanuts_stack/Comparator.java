/*
 * Builds a reference outline by averaging outlines from ring buffer slots and scores later
 * outlines against it. status moves from 0 (only accumulating) to 1 (reference exists, deviations
 * are gathered but every outline scores 1) to 2 (weighted quality score), one step per
 * calc_reference call. setup must come first; initcomparing starts a run, qualitycheck runs per
 * slot and calc_reference closes the run. The deviation stats gathered during status 1 give
 * per-measure ranges and weights; with continuous reference on, accumulation and recalculation go
 * on after status 2.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts_base.ExtdOutline;

/**
 * Comparator class 
 * accumulates the reference OL and checks the quality of OLs against it
 */

public class Comparator 
{
  public  ExtdOutline[] eols;
  private Ringbuffer rb_ref; 
  private int ht,ht2 ,stepsz , accumcount; 
  private int[] devdat_rm, devdat_ml;
  private float[] devdat_rm_rf, devdat_ml_rf;
  
  public void setup(int olht , Ringbuffer rb, float qlim, float qcaf, float minqcaf, float maxqcaf, boolean cntref)
  {
	 ht = olht; ht2 = ht * ht;
	 // stepsz depends on the outline height and must be fixed before any deviation is calculated.
	 rb_ref = rb; adjuststepsize();
	 eols = new ExtdOutline[2];
	 for ( int i = 0 ; i < 2 ; i++) eols[i] = new ExtdOutline(ht);
	 qualitylim = qlim; qcadaptationfac = qcaf; minqcadapt = minqcaf; maxqcadapt = maxqcaf;
	 continousref = cntref;
	 status = 0;
	 devdat_rm = new int[8];  	  devdat_rm_rf = new float[8]; devdat_ml = new int[7]; devdat_ml_rf = new float[7];
	 accumcount = 0;
	 reset_accumol(0);
  }
  
  public void set_qcadaptation(float qcadapt)
  {
	  qcadaptationfac = qcadapt;
	  // Ranges exist only from status 2 on, so before that the new factor is just stored.
	  if ( status > 1 ) adjustndevrange();
  }
  
  public void set_contref(boolean cr)
  {
	  continousref = cr;
  }

  public void set_qualitylimit(float qlim)
  {
	  qualitylim = qlim;
	  // The reduced limit is 60 percent of the limit, capped at 0.3: 0.4 gives 0.24, 0.6 gives
	  // 0.36 and is cut to 0.3.
	  qualitylim_red = 0.6f * qualitylim ; if (qualitylim_red > 0.3f ) qualitylim_red = 0.3f;
  }
  
  public float get_qualitylimit()
  {
	  return qualitylim;
  }
  
  public void initcomparing(int stc)
  {
	// A fixed reference keeps its accumulator; it is cleared only while building the reference or
	// with continuous reference on.
	if ( (status < 2) || continousref )	  reset_accumol(0);
  	accumcount = stc;
  }  
 
   public void reset()
  {
	 status = 0; reset_accumol(0);
  }
  
  private void reset_accumol(int ndx)
  {
	eols[ndx].resetaccum();	resetdevdat();
  }
  
  private void resetdevdat()
  {
	  	devdat_rm[0] = 0; //rmsumme
	  	// Minimums start at ht or ht2, high bounds for the deviations, so the first accumulated
	  	// value replaces them.
	  	devdat_rm[1] = 1 * ht; //min qual wy
		devdat_rm[2] = 0; //max qual wy
		devdat_rm[3] = 1 * ht; //min ml
		devdat_rm[4] = 0; //max ml
		devdat_rm[5] = 0; //d rmdevsum
		devdat_rm[6] = 2 * ht2; // min d rmdevsum
		devdat_rm[7] = 0; // max d rmdevsum
		devdat_ml[0] = 1 * ht;
		devdat_ml[1] = 0;
		devdat_ml[2] = 1 * ht;
		devdat_ml[3] = 0;
		devdat_ml[4] = 0; //d mldevsum
		devdat_ml[5] = ht2;
		devdat_ml[6] = 0;
  }
  
  	/**
  	 * Returns null until a first reference has been calculated.
  	 */
  	public int[] getrefol() { if (status > 0)  return eols[1].ol;	else return null;
	  }

	public void getdevrange(float[] dvr_rm, float[] dvr_ml)
	  {
		// The caller's arrays must hold at least 8 and 7 entries.
		for (int i = 0; i < 8 ; i++) dvr_rm[i] = devdat_rm_rf[i];
		for (int i = 0; i < 7 ; i++) dvr_ml[i] = devdat_ml_rf[i];
	  }
  
  
  public void calc_reference(  )
  {
	if ( ( status == 2 ) && !continousref  ) return; // reference is set
	// The first finalization uses a plain accumulation; later ones average and turn the gathered
	// deviations into ranges using the number of outlines.
	if ( status == 0 ) accumcount =  eols[0].finalizeaccum(eols[1]);
	else  {
		accumcount = eols[0].finalizeavgaccum(eols[1]);
		evaldevdat(accumcount);
		}
	if (status < 2) status++;
	}
  
  /**
   * checks quality of OL in ringbufferslot rbx agst. ref.OL 
   * @param rbx
   * @return
   */
  public boolean qualitycheck(int rbx)
  {
	 boolean ret = true;
	 int ddtmp[] = new int[ 7 ];
	 float qualn = 0f ; 
	 float[] qualns = {0f, 0f, 0f, 0f, 0f};
     ExtdOutline curol = rb_ref.efs_ring[rbx].eolbuf;
     // In status 0 nothing is scored: the result stays true and the slot's quality 0. In status 1
     // every outline scores 1.
     if ( status > 0 ) {
		eols[1].calc_deviationsum(curol , stepsz , ddtmp);
	    if (status > 1) qualn = multiqualcheck(ddtmp,qualns);
	    else qualn = 1f;
	    if ( ( status < 2 ) || continousref )  accumddt(ddtmp);
	    rb_ref.insertqualval(qualn);
	    if ( qualn >= qualitylim ) ret = true; else ret = false;
     }
     if (  ( status < 2 )  || continousref ) eols[0].add(curol);
	 rb_ref.efs_ring[rbx].curqual = qualn;
     return ret;
  }
  
private void accumddt(int[] ddt)
  {
	// Deviation entries 0, 3 and 6 are summed; entries 1 to 6 also update running minimums and
	// maximums.
	devdat_rm[0] += ddt[0];
	if (ddt[1] < devdat_rm[1]) devdat_rm[1] = ddt[1];
	if (ddt[1] > devdat_rm[2]) devdat_rm[2] = ddt[1];
	if (ddt[2] < devdat_rm[3]) devdat_rm[3] = ddt[2];
	if (ddt[2] > devdat_rm[4]) devdat_rm[4] = ddt[2];
	devdat_rm[5] += ddt[3];
	if (ddt[3] < devdat_rm[6]) devdat_rm[6] = ddt[3];
	if (ddt[3] > devdat_rm[7]) devdat_rm[7] = ddt[3];
	if (ddt[4] < devdat_ml[0]) devdat_ml[0] = ddt[4];
	if (ddt[4] > devdat_ml[1]) devdat_ml[1] = ddt[4];
	if (ddt[5] < devdat_ml[2]) devdat_ml[2] = ddt[5];
	if (ddt[5] > devdat_ml[3]) devdat_ml[3] = ddt[5];
	devdat_ml[4] += ddt[6]; // + d ml
	if (ddt[6] < devdat_ml[5]) devdat_ml[5] = ddt[6];
	if (ddt[6] > devdat_ml[6]) devdat_ml[6] = ddt[6];
 }

private void evaldevdat(int accumcount)
{
	// The sum is floored at 1 to avoid dividing by zero; tmp2 is the average of entry 0 per
	// outline, which scales entries 3 and 6 the same way multiqualcheck does.
	float tmp1 = devdat_rm[0]; if ( tmp1 < 1f ) tmp1 = 1f;
	float tmp2 =  tmp1 / accumcount ;
	float tmp1m2 = 2f * tmp1;
	devdat_rm_rf[0] = tmp2 ; //avg wy dev
	devdat_rm_rf[1] = devdat_rm[1];
	devdat_rm_rf[2] = devdat_rm[2];
	devdat_rm_rf[3] = devdat_rm[3];
	devdat_rm_rf[4] = devdat_rm[4];
	devdat_rm_rf[5] = devdat_rm[5] / tmp1m2 ; //d wy avg
	devdat_rm_rf[6] = 0.5f * ( devdat_rm[6] / tmp2 ) ; //min
	devdat_rm_rf[7] = 0.5f * ( devdat_rm[7] / tmp2 ) ; //max
	devdat_ml_rf[0] = devdat_ml[0];
	devdat_ml_rf[1] = devdat_ml[1];
	devdat_ml_rf[2] = devdat_ml[2];
	devdat_ml_rf[3] = devdat_ml[3];
	devdat_ml_rf[4] = devdat_ml[4] / tmp1 ;
	devdat_ml_rf[5] = devdat_ml[5] / tmp2 ; //mloffs min
	devdat_ml_rf[6] = devdat_ml[6] / tmp2 ; // max
	ndevrangemin[0] = devdat_rm_rf[3];
	ndevrangemax[0] = devdat_rm_rf[4];
	ndevrangemin[1] = devdat_rm_rf[6];
	ndevrangemax[1] = devdat_rm_rf[7];
	ndevrangemin[2] = devdat_ml_rf[2];
	ndevrangemax[2] = devdat_ml_rf[3];
	ndevrangemin[3] = devdat_ml_rf[5];
	ndevrangemax[3] = devdat_ml_rf[6];
	tmp1 = 0.0f;
	// Each weight is the relative spread (max - min) / max, with the ml measures (2 and 3) halved
	// by mlrwfac and a near-zero max giving 0.25. Spreads 0.6, 0.6, 0.6, 0.6 become 0.6, 0.6, 0.3,
	// 0.3, then normalize to about 0.33, 0.33, 0.17, 0.17.
	for (int i=0 ; i < 4 ; i++)	{
		if ( ndevrangemax[i] < 0.01 ){
			ndevwt[i] = 0.25f;
			tmp1 += 0.25f;
		}
		else {
			tmp2 = ( ndevrangemax[i] - ndevrangemin[i] ) / ndevrangemax[i];
			if (i > 1) tmp2 *= mlrwfac; // ml weights scaled by mlrwfac
			tmp1 += tmp2;
			ndevwt[i] = tmp2;
		}
	}
	for (int i=0 ; i < 4 ; i++) ndevwt[i] = ndevwt[i] / tmp1 ;
	adjustndevrange();
}

/**
 * adjusts deviation range according to qualitycheck adaptation factor
 */
private void adjustndevrange()
{
	// The usable range lies between max - min and max: factor 1 gives max - 0.5 * min (10 and 4
	// give 8), the maximum factor gives max - 0.998 * min, the minimum factor max - 0.002 * min.
	float corrhg = maxqcadapt - 1f ;
	float corrlw = 1f - minqcadapt ;
	float tmp1 = qcadaptationfac;
	corrhg = (tmp1 - 1f )/ corrhg;
	corrlw = (1f - tmp1 )/ corrlw; // needed for modifying ndevrangemin
	for (int i=0 ; i < 4 ; i++) {
		if (tmp1 >= 1.0) ndevrange[i] = ndevrangemax[i] - ( 0.5f + (0.498f * corrhg)) * ndevrangemin[i] ;
		else ndevrange[i] = ndevrangemax[i] + ( (0.498f * corrlw) - 0.5f) * ndevrangemin[i] ;
	}
}


  
  private float multiqualcheck(int[] ddt, float[] mq)
  {
	float rq = 0f;
	float[] tq = {0.0f,0.0f,0.0f,0.0f}; // separate quals
	
	float tmp2 = devdat_rm_rf[0];
	// Each measure's score is the headroom below its observed max, over its range: max 10, range 8
	// and deviation 6 give 4 / 8 = 0.5. Negative headroom scores 0, headroom above the range 1;
	// the weighted sum is returned and the first four entries of mq are filled.
	tq[0] = ndevrangemax[0] - ddt[2]; //wdev qual
	tq[1] = ndevrangemax[1] - 0.5f * ddt[3] / tmp2 ;
	tq[2] = ndevrangemax[2] -  ddt[5];
	tq[3] = ndevrangemax[3] - ddt[6] / tmp2 ;
	
	for (int i= 0 ; i < 4 ; i++) {
		if (tq[i] < 0f)  tq[i] = 0f;
		else {
			if (tq[i] > ndevrange[i]) tq[i] = 1f;
			else tq[i] = tq[i] / ndevrange[i];
		}
		mq[i] = tq[i] ;
		rq += ndevwt[i] * tq[i];
	}
	return rq;
  }
  
  private void adjuststepsize()
  {
	// Coarser steps for taller outlines, for example height 300 gives step 3.
	if (ht <110)  stepsz = 1;
	else if (ht < 210)  stepsz = 2;
	else if (ht < 360) stepsz = 3;
	else if (ht < 610) stepsz = 4;
	else stepsz = 5;
  }
    
  // internal params
  private float[] ndevrange = { 0f,0f,0f,0f } , ndevwt = { 0f,0f,0f,0f } ;
  /**
   * Filled by evaldevdat from the deviations observed while status was 1.
   */
  private float[] ndevrangemin = { 0f,0f,0f,0f } , ndevrangemax = { 0f,0f,0f,0f } ;
  private boolean continousref = false; // update ref?  
  /**
   * Defaults until setup or set_qualitylimit replace them.
   */
  private float qualitylim = 0.6f,qualitylim_red = 0.3f;
  private float qcadaptationfac = 1f;
  private float minqcadapt ,maxqcadapt ; // min/max as read at setup
  private float mlrwfac = 0.5f; // factor for ml value weight
  public int status = 0 ; //0 = accum 1 = comparing but no ref 2 = comparing with ref
}
