/*
 * Tracks two cursors into a ring buffer: a fill cursor advanced as frames are extracted (the _c
 * methods) and a consume cursor advanced as frames are stacked (the _a methods), with c_wrapping
 * marking that the fill side has restarted at slot 0 ahead of the consumer. setup must run once
 * after construction; it builds the parameter cache, sizes the ring buffer and picks mono or color
 * extraction import and frame stacker. Parameter setters only store a value in ParamCache and
 * raise a flag, and initframestacking applies those flags at the start of each stacking run before
 * handing the frame stacker to P_executor. Progress, quality graph data and final results go out
 * through IIF_EAAimg.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.LogfileIF;
import de.bramevio.peaanuts_base.paramset;
import de.bramevio.peaanuts_diagn.OutlineImgFrame;
import de.bramevio.peaanuts_postproc.P_executor;

/**
 * Accumulator class - manages the ring buffer indices for extraction (c) and stacking (a)
 * and sets up extraction import and frame stacker
 */

public class Accumulator implements paramset, Commondef
{
  /**
   * cfgrs has room for four entries, so cfgcnt must not exceed 4 and cs must hold at least cfgcnt
   * entries, or the copy loop throws.
   */
  public Accumulator(LogfileIF lif, IIF_EAAimg ieaai, Cfgstatusdat[] cs, int cfgcnt)
    {
	  logif = lif;
	  iif_eaaimg = ieaai;
      hexe = new P_executor();
	  ringbuffer = new Ringbuffer();
	  cfgrs = new Cfgstatusdat[4];
	  for (int i=0; i<cfgcnt; i++)	cfgrs[i] = cs[i];
    }
  
  public void setup(int[][] ib, int dtp ,int iw, int ih)
  {
	  datatype = dtp;
	  ref_ib = ib;
	  rbsize = cfgrs[ecfg_accum].cfgintvals[3];
	  rbmaxndx = rbsize - 1;
	  // pc must exist before initstackcountstuff and setupringbuffer read it. The ring buffer size
	  // is taken from pc (8 here), which replaces the size read from cfgrs[ecfg_accum] on the line above.
	  pc = new ParamCache(1,1,8,cfgrs[ecfg_accum].getfval(1),cfgrs[ecfg_accum].cfgbooleanvals[1],cfgrs[ecfg_accum].cfgbooleanvals[0]);
	  wd = iw; ht = ih;
	  // Passing true means that with fast init enabled the first run starts at the reduced initial
	  // stack count.
	  int curstc = initstackcountstuff(true);
	  setupringbuffer(dtp);
	  stackingruns = 0;
	  // Every data type other than type_rgbcol gets the mono implementations; each object is kept
	  // under both its interface and its base type so the later calls can use either view.
	  if ( dtp != type_rgbcol ){
		  ExtractionImport_Mono extimp_mono = new ExtractionImport_Mono(this);
		  extimp_if = extimp_mono; 	  extimp_bs = extimp_mono;
	      FrameStacker_Mono frmstck_mono = new FrameStacker_Mono(this);
	      frmstck_if = frmstck_mono;  frmstck_bs = frmstck_mono;
	  }
	  else {
		  ExtractionImport_Color extimp_col = new ExtractionImport_Color(this);
		  extimp_if = extimp_col; 	  extimp_bs = extimp_col;
	      FrameStacker_Color frmstck_col = new FrameStacker_Color(this);
	      frmstck_if = frmstck_col; frmstck_bs = frmstck_col;
	  }
	  extimp_bs.setimgdim(wd, ht);
	  extimp_bs.setrb(ringbuffer);
	  frmstck_bs.setimgdim(wd, ht);
	  // The stacker gets the current stack count, the quality limit (float 1), the qc adaptation
	  // factor with its min and max (float 2) and the continuous reference flag.
	  frmstck_bs.setup(ib, ringbuffer , curstc ,cfgrs[ecfg_accum].getfval(1) , cfgrs[ecfg_accum].getfval(2) , cfgrs[ecfg_accum].getminfval(2), cfgrs[ecfg_accum].getmaxfval(2), cfgrs[ecfg_accum].cfgbooleanvals[1]);
    }
  
  public void re_init(boolean reinit)
  {
	  // With reinit true the stacker status and the run counter are reset as well, so the two init
	  // pre-runs happen again.
	  int curstc = initstackcountstuff(reinit);
	  frmstck_if.set_stackcount(curstc);
	  if (reinit) {
		  frmstck_if.resetstatus();
		  stackingruns = 0;
	  }
  }
  
  private int setupringbuffer(int dtp)
  {
	int ret = 0;
	// The size comes from the cache, so a value stored by setringbufsize takes effect here; the
	// return value is always 0.
	rbsize = pc.pc_ringbufsize;	  rbmaxndx = rbsize - 1;
	ringbuffer.setup(rbsize , wd, ht,dtp);
	return ret;
  }
  
  private int calcinitstackcount(int stc)
  {
	  // The initial count is 20 percent of the configured count, raised to the configured minimum:
	  // 1000 gives 200, and 30 gives 6, which the minimum may lift.
	  int initstc = (int) (stc * 0.2f);
	  int minstc = cfgrs[ecfg_accum].getminimumcfgintval(0);
	  if (initstc < minstc) initstc = minstc;
	  return initstc;
  }
  
  private int initstackcountstuff(boolean reinit)
  {
	  int stc = cfgrs[ecfg_accum].cfgintvals[0];
	  int initstc = calcinitstackcount(stc);
	  pc.pc_stackcount = stc;	  pc.pc_initstackcount = initstc;
	  int curstc ;
	  // The reduced count applies only when fast init is on and a reinit was requested; both
	  // operands of & are always evaluated.
	  if ( (pc.pc_fastinit & reinit) ) curstc = initstc;
	  else curstc = stc; 
	  // Progress is reported every 5 percent of the stack count, at least every 6 frames: 1000
	  // frames give a step of 50, 100 frames give 5, raised to 6.
	  updatestep = (int) (curstc * 0.05f);
	  if (updatestep < 6) updatestep = 6;// updatestep mind. 6 Frames
	  setmaxfailedcount(curstc);
	  return curstc;
  }
  
  private void initpastinitstackcount()
  {
	  // Switches the stacker from the reduced initial count to the full stack count once the init
	  // pre-runs are over.
	  frmstck_if.set_stackcount(pc.pc_stackcount);
	  updatestep = (int) (pc.pc_stackcount * 0.05f);
	  if (updatestep < 6) updatestep = 6;// updatestep mind. 6 Frames
	  setmaxfailedcount(pc.pc_stackcount);
  }
  
  /**
   * setzt maximun an akzeptierten fehlschl. extraktionsversuchen
   * @param stc
   * abhaengig von der Gesamtzahl zu suchender Frames wird ein Max ermittelt
   */
  private void setmaxfailedcount(int stc)
  {
	  // The tolerated number of failures shrinks in share as the count grows: 200 gives 20, 20
	  // gives 2 (raised to 3), 1000 gives 60, 2000 gives 60, 4000 gives 60.
	  if (stc<500)	  {
		  maxfailedcount = (int) (stc*0.1);
		  if (maxfailedcount < 3) maxfailedcount = 3;
	  }
	  else if (stc < 1500)
		  maxfailedcount = (int) (stc*0.06);
	  else if (stc < 3500)
		  maxfailedcount = (int) (stc*0.03);
	  else 
		  maxfailedcount = (int) (stc*0.015);
  }
  
  public void setringbufsize(int nsz)
  {
	  // Only cached and flagged (index 1); the ring buffer is resized at the next
	  // initframestacking.
	  pc.pc_ringbufsize = nsz;
	  pc.paramset[1] = true;
  }
  
  public void setstackcount(int  stc)
  {
	  // Flag index 0 is honoured only from the third stacking run on, when the init pre-runs are
	  // done.
	  pc.pc_stackcount = stc;
	  pc.paramset[0] = true;
  }
  
  public void set_qualitylimit(float qlim)
  {
	  // Applied to the stacker at once; the copy is what the quality graph reports.
	  pc.pc_qualitylimcopy = qlim;
	  frmstck_if.set_qualitylimit(qlim);
  }
  
  public void set_qcadaptation(float qcaf)
  {
	  frmstck_if.set_qcadaptation(qcaf);
  }
  
  public void set_contref(boolean cr)
  {
	  pc.pc_continousref = cr;
	  pc.paramset[3] = true;
  }
  
  public void set_fastinit(boolean fi)
  {
	  pc.pc_fastinit = fi;
	  pc.paramset[2] = true;
  }
  
  public void setOlImgFrame(OutlineImgFrame fr)
  {
	  olimg_f = fr;
  }
  
  public void activate_olimg(boolean act)
  {
	  outlineimgactive = act;
  }
  
  public int getnewrbindex_c()
  {
	  // Returns the slot after the last filled one, wrapping to 0. While wrapped, the slot the
	  // stacker is reading is skipped: with rbsize 8, cached_ndx 2 and actualtoadd 3, the result
	  // is 4.
	  int tmp = cached_ndx + 1;
	  // beim wrapping den gerade zu addierenden slot ueberspringen
	  if (c_wrapping > 0){
		  if (tmp == actualtoadd) tmp++;
		  }
	  if (tmp >=rbsize) tmp = 0;
	  return tmp;
  }
  
  public void setfinishedrbindex_c(int ndx)
  {
	// A wrap is counted when the previously filled slot was the last one, so the fill cursor has
	// just restarted at the front.
	if (cached_ndx == rbmaxndx) c_wrapping++;
	cached_ndx = ndx;
	cachecount++;
  }

  /**
   * returns the ndx for the next frame2add
   * @return ndx, -1 if none available, -2 if paused, -3 if not running or stopped
   */
  public int getnewrbindex_a()
  {
	  if ( ( eaarunstatus != 1 ) || eaastopped ) return -3;
	  if ( eaapaused ) return -2;
	  if (c_wrapping > 0) {
		  // While wrapped, the consumer may run on to the end of the buffer: rbsize 8, cached_ndx
		  // 1 and added_ndx 6 give 6 < 9, so slot 7 is returned. The chosen slot is kept in
		  // actualtoadd so the fill side avoids it.
		  if ( added_ndx < cached_ndx + rbsize) {
			  int tmp = added_ndx + 1;
			  if (tmp >= rbsize) tmp = 0;
			  actualtoadd = tmp;
			  return tmp;
		  }
		  else return  -1;
	  }
	  else {
		  // Without a wrap, frames wait only while the consumer is behind the fill cursor; equal
		  // cursors yield -1.
		  if (added_ndx < cached_ndx) 
		  {
			  int tmp = added_ndx + 1;
			  if (tmp >= rbsize) tmp = 0;
			  actualtoadd = tmp;
			  return tmp;
		  }
		  else return  -1;
	 }
  }

  /**
   * called after successful stacking 
   * @param ndx
   * @param curstackcount
   * @param caccr
   */
  public void setfinishedrbindex_a(int ndx, int curstackcount, float caccr)
  {
	// Once the consumer passes the last slot it has caught up with the wrap, so both cursors
	// compare linearly again.
	if (added_ndx == rbmaxndx) // restart der a Indizierung
	   if (c_wrapping > 0 ) c_wrapping = 0;
	added_ndx = ndx;
	processedcount++;
	// Meldung alle updatestep Frames, abhaengig von der Gesamtzahl der Frames
	
	int nstep = processedcount / updatestep;
	if ( nstep > lastupdatestep ){
		iif_eaaimg.setfinishedstacking(false, processedcount, curstackcount, 0, 0 , 0.0f , 0.0f , 0.0f );
		lastupdatestep =nstep;
	}
	// The quality graph is fed only after the two init pre-runs, on every 10th processed frame.
	if ( stackingruns > maxinitpreruns ){
		if (processedcount % 10 == 0 ) iif_eaaimg.updatequalgraph(pc.pc_qualitylimcopy,ringbuffer.qualtransfersect,caccr);
	}
	// olimg_f must have been set through setOlImgFrame before the outline display is activated.
	if ((outlineimgactive) && ( processedcount % outlinelogstep == 0) ){
		   updateoutlineinfo(ndx);
	    }
  }

  public void initframestacking(int bufix)
  {
	  // The order matters: counters are cleared, pending flags applied, the run counter raised and
	  // only then the stacker started. A fast init change calls re_init, which resets stackingruns
	  // to 0 and so restarts the pre-runs.
	  resetaccum();
	  eaarunstatus = 1;
	  eaapaused = false;
	  if (pc.check_paramset(2)){ re_init(true); }
	  // stackingruns is checked before it is incremented, so this switch happens at the start of
	  // the third run.
	  if (stackingruns == maxinitpreruns ) initpastinitstackcount();// init ist eine ini-pre-run
	  if ( stackingruns >= maxinitpreruns ){
			if (pc.check_paramset(0)){ initpastinitstackcount(); }
	  }
  	  if (pc.check_paramset(3)) { frmstck_if.set_contref(pc.pc_continousref);}
	  if (pc.check_paramset(1)){ setupringbuffer(datatype); }
	  stackingruns++;
	  frmstck_if.initframestacking(bufix);
	  curcompstatus = frmstck_if.getcompstatus();
	  // Hands the prepared stacker to P_executor.
	  hexe.execute(frmstck_if);
  }
   
  public boolean recordfailedextraction()
  {
	  failedcount++;
	  // Setting the run status to 0 makes getnewrbindex_a return -3 from then on; true tells the
	  // caller the limit is exceeded.
	  if ( failedcount > maxfailedcount ) { /* eaa stopped */ eaarunstatus = 0; return  true;}
	  return false;
  }
  
  public void pauseresume(boolean pau)
  {
	  eaapaused = pau;
  }

  public void stopstart(boolean stop)
  {
	  eaastopped = stop;
  }

  public void setfinishedstacking(int stc, float qualsum)
  {
	  float tmp = stc;
	  // Lost frames are the cached frames that were never processed, clamped at 0. accratio is
	  // stacked over processed, capped at 1: 90 stacked of 100 processed gives 0.9, and a qualsum
	  // of 72 gives an average quality of 0.8.
	  lostframes = cachecount-processedcount;
	  if (lostframes < 0) lostframes = 0;
	  accratio = tmp / processedcount;
	  if (accratio > 1) accratio = 1f;
	  tmp = qualsum / tmp; // durchschn. quality val
	  iif_eaaimg.setfinishedstacking(true,processedcount,stc,lostframes,curcompstatus, accratio , frmstck_if.get_qualitylimit() , tmp);
  }

  public void resetaccum()
  {
	  // Both cursors start at -1 so the first index handed out on either side is 0.
	  cached_ndx = -1;		added_ndx = -1;		c_wrapping = 0;		actualtoadd = 0;
	  cachecount = 0;		lostframes = 0;		processedcount = 0;	failedcount = 0;	lastupdatestep = 0;
  }
  
  public int getlostframes(){ return lostframes; }
  
  public void setrunstatus(int stat)
  {
	  eaarunstatus = 	stat;
  }
  
  /**
   * called via interface when cfg value changes 
   * @param cfgtndx
   * @param cfgindx
   * @param ndx
   */
  @Override public void setint(int cfgtndx, int cfgindx, int ndx)
  {
	  // Config int index 0 sets the stack count, 1 the quality limit, 2 the qc adaptation and 3
	  // the ring buffer size; 1 and 2 are read as floats through getfval.
	  if (cfgtndx == ecfg_accum)	  {
		  int n = cfgrs[ecfg_accum].cfgintvals[ndx];
		  if ( ndx == 0 ) setstackcount(n);
		  else if ( ndx == 2 ) set_qcadaptation(cfgrs[ecfg_accum].getfval(2));
		  else if ( ndx == 1) set_qualitylimit(cfgrs[ecfg_accum].getfval(1));
		  else if (ndx == 3) setringbufsize(n);
	  }
  }

  /**
   * called via interface when cfg value changes (boolean)
   * @param cfgtndx
   * @param cfgindx
   * @param ndx
   */
  @Override public void setboolean(int cfgtndx, int cfgindx, int ndx)
  {
	  if ( cfgtndx == ecfg_accum){
		  if ( ndx == 1 ) { set_contref(cfgrs[ecfg_accum].cfgbooleanvals[1]); }
		  else if ( ndx == 0) set_fastinit(cfgrs[ecfg_accum].cfgbooleanvals[0]);
	  }
	  else if ( cfgtndx == ecfg_diagn){
		  // The diagnostics toggle switches the outline display directly, without going through
		  // the parameter cache.
		  if (ndx == 1) outlineimgactive = cfgrs[ecfg_diagn].cfgbooleanvals[1];
	  }
}

  @Override public void setcombo(int cfgtndx, int cfgindx, int ndx)  {  }

  /**
   * display outline info of the given ring buffer slot
   */
  private void updateoutlineinfo(int rbx)
  {
	  Ringbuffer.ExtdFS1 efs1 = ringbuffer.efs_ring[rbx];
	  // Shows the slot's outline and deviation stats next to the stacker's current reference
	  // outline.
	  olimg_f.displayoutline_n_stuff(efs1.eolbuf.ol ,frmstck_if.getrefol(),efs1.curdevavg,efs1.curmaxdev,efs1.curqual,efs1.curcogx);
  }
  
  private void logoutline(int rbx,int curstack)
  {
	  // Writes the slot's five quality values with two decimals, one line per call.
	  logif.appendtolog(String.format("%.2f %.2f %.2f %.2f %.2f\n",ringbuffer.efs_ring[rbx].curqual,ringbuffer.efs_ring[rbx].curqual1,ringbuffer.efs_ring[rbx].curqual2 ,ringbuffer.efs_ring[rbx].curqual3 ,ringbuffer.efs_ring[rbx].curqual4 ));
   }
  
  public void testcall()
  {
  }

  /**
   * Holds parameter values that change between runs; each setter raises its paramset flag so
   * initframestacking knows what to reapply.
   */
  class ParamCache 
  {
	  public ParamCache(int stc, int stcinit, int rbsz, float qlim, boolean cr , boolean fi )
	  {
		  pc_stackcount   = stc;
		  pc_initstackcount = stcinit;
		  pc_ringbufsize = rbsz;
		  pc_qualitylimcopy = qlim;
		  pc_continousref = cr;
		  pc_fastinit = fi;
	  }
	
	  /**
	   * check if parameter was set by interface call (setxx)
	   * @param ndx
	   * @return
	   */
	  public boolean check_paramset (int ndx)
	  {
		  // Test-and-clear: a flag reports true once, so each change is applied only once.
		  if ( paramset[ndx] ) { paramset[ndx] = false; return true; }	else return false;
	  }
	public int pc_stackcount;
	public int pc_initstackcount;
	public float pc_qualitylimcopy;
	public boolean pc_continousref, pc_autozeroqualdev, pc_fastinit;
	public int pc_ringbufsize;

	public boolean[]  paramset = new boolean[4]; // sc,rbs,fi,cr
 }
  
  public LogfileIF logif = null;
  public IIF_EAAimg iif_eaaimg = null;
  public OutlineImgFrame olimg_f = null;
  private Cfgstatusdat[] cfgrs ;
  public ExtractionImport extimp_if;
  public ExtractionImportBase extimp_bs;
  public FrameStacker frmstck_if;
  public FrameStackerBase frmstck_bs;
  private int datatype;
  /**
   * 32 is only the start value; setup replaces it from the parameter cache.
   */
  private int  rbsize = 32  ,  rbmaxndx = 0 + rbsize-1;
  private int wd,ht;
  /**
   * 1 means running; recordfailedextraction sets 0 once too many extractions fail.
   */
  private int eaarunstatus = 1;
  private boolean eaapaused = false;
  private boolean eaastopped = false;
  private boolean outlineimgactive = false;
  private int curcompstatus;
  private int cached_ndx = 0, added_ndx = 0; //rb indices (cached_ndx  = filled, added_ndx = processed)
  /**
   * Slot the consumer is currently working on; the fill side skips it while wrapped.
   */
  private int actualtoadd = 0 ;
  private int lostframes = 0, cachecount = 0  , processedcount = 0 , failedcount = 0 , maxfailedcount = 0 ;
  private float accratio = 0f;
  private int updatestep ,lastupdatestep=0;
  /**
   * Non-zero once the fill cursor has restarted at slot 0 and the consumer has not yet passed the
   * last slot.
   */
  private int c_wrapping = 0;
  private int stackingruns = 0;
  /**
   * The first two stacking runs count as init pre-runs.
   */
  private final int maxinitpreruns = 2;
  public Ringbuffer ringbuffer = null;
  public int[][] ref_ib;
  private ParamCache pc;
  private P_executor hexe;
  /**
   * The outline display is refreshed every this many processed frames.
   */
  int outlinelogstep = 20;
  }
