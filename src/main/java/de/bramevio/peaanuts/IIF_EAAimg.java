/*
 * Runs live stacking with a display: incoming frame extractions go to an Accumulator, which
 * reports a finished stack back through setfinishedstacking. The next import call then hands that
 * stack to post-processing on a P_executor and switches stacking to the other buffer. Two stacking
 * buffers of calculation size alternate, while a display-size buffer is copied into the raster
 * once record_pped_img reports a result and checkppresult picks it up. initialstart must run
 * before any import, since it builds the buffers, the handlers and the extraction importer. Run
 * status, the shared pause/stop flag and the saving flag decide whether a frame is stacked or
 * turned away.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.ExtdOutline;
import de.bramevio.peaanuts_diagn.OutlineImgFrame;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;
import de.bramevio.peaanuts_postproc.ChanCurve;
import de.bramevio.peaanuts_postproc.PPHandler;
import de.bramevio.peaanuts_postproc.PPHandler_col;
import de.bramevio.peaanuts_postproc.P_executor;
import de.bramevio.peaanuts_stack.Accumulator;
import de.bramevio.peaanuts_stack.ExtractionImport;

import java.awt.Dimension;

public class IIF_EAAimg extends IIF_img {

	static final long serialVersionUID=4711;

////////
	public IIF_EAAimg(Dimension calcdim,Dimension dispdim,
			ImgInfoFrame iif,Cfgstatusdat cs[],int cfgcnt)
	{
		super(dispdim,iif,cs,cfgcnt);
		calcwd=calcdim.width;
		calcht=calcdim.height;
		// Holds the stack numbers, the index of the buffer being stacked into, and the pending,
		// finished and displayed post-processing results.
		imgstat=new ImgStatus();
		hexe=new P_executor();
		
		ouraccumulator=new Accumulator(iif,this,cfgrs,ourcfgcnt);
		
		// With this set, the import variants taking a kx factor use the bilinear import paths.
		bilinscal=true;
		
		exporting=false;
	}
////////
	public void initialstart(int dtp,IIF_EAAFrame iifeaf)
	{
		datatype=dtp;
		ourEAAFrame=iifeaf;
		
		// The debayer settings must be read before the three setup calls below, because each of
		// them chooses its data type through getaccumdatatype. The buffers must exist before the
		// handlers and the accumulator are given them.
		debayermode=cfgrs[ecfg_sys].cfgcombovals[0];
		debayerpat=cfgrs[ecfg_sys].cfgcombovals[1];
		debayerexec=cfgrs[ecfg_sys].cfgcombovals[2];

		// Status 1 is the only status in which import calls stack frames and
		// initialinitframestacking does anything.
		eaarunstatus=1;
		
		setstopped(false);
		setpaused(false);

		setupimgbuffers(true);
		init_ppstuff();
		init_accumulatorstuff();
		
		initialinitframestacking(true);
	}
	
//////////
	public void adjustsize(Dimension cdim,Dimension dispdim)
	{
		super.adjustsize(dispdim);
		
		// Stacking buffers are reallocated only when the calculation size changes; setupimgbuffers
		// always rebuilds the display buffer.
		boolean doall=false;
		if(calcwd!=cdim.width || calcht!=cdim.height) doall=true;
		
		calcwd=cdim.width;
		calcht=cdim.height;
		
		
		// short busy wait while an export is running
		int cnt=1000;
		while(exporting && cnt>0) cnt--;
		setupimgbuffers(doall);
	}
	
////////
	public void restart(boolean reinit)
	{
		eaarunstatus=1;
		
		setstopped(false);
		setpaused(false);

		ouraccumulator.re_init(reinit);

		if(reinit) cleardisplay();
		ourEAAFrame.clearqualgraph();
		// With reinit false, imgcount is kept, so stack numbering continues and only the frame
		// info is refreshed.
		initialinitframestacking(reinit);
	}
////////
	public void reexport(float dsc,int dwd,int dht)
	{
		ourpphandler.reexport(dsc,dwd,dht);
		ourrWr.setDataElements(0,0,dispwd,dispht,imgbuffers[imgndx_pp]);
		repaint();
	}
//////////
	public void updateimgdisplay(ChanCurve ccs[])
	{
		if(ccs!=null) ourpphandler.updateimgedit(ccs,imageexists());

		// Copies the display-size buffer into the raster over dispwd by dispht pixels and
		// repaints.
		ourrWr.setDataElements(0,0,dispwd,dispht,imgbuffers[imgndx_pp]);
		repaint();
	}
////////

	public void initialinitframestacking(boolean reinit)
	{
		// Does nothing unless the run status is 1; with reinit, numbering restarts so the first
		// stack is number 1.
		if(eaarunstatus!=1) return;

		eaastackfinished=false;
		if(reinit)
		{
			imgcount=1;
			imgstat.reset();
			imgstat.stacking=imgcount;
		}
		else ourEAAFrame.reinitinfo(imgcount);
		
		imgstat.resetstarttime();
		ouraccumulator.initframestacking(imgstat.stacking_bufndx);
	}
////////
	private void reinitframestacking()
	{
		// Unlike initialinitframestacking, this has no run status check and keeps imgcount; it is
		// used between consecutive stacks.
		ouraccumulator.initframestacking(imgstat.stacking_bufndx);
		imgstat.resetstarttime();
		ourEAAFrame.reinitinfo(imgcount);
	}
/////////
	public void setpaused(boolean pau)
	{
		eaapausedstopped=pau;
		
		ouraccumulator.pauseresume(pau);
	}
///////////
	public void setstopped(boolean stp)
	{
		// Pause and stop share one flag, so whichever of setpaused and setstopped is called last
		// decides it. While it is true, import calls turn frames away without counting them as
		// lost.
		eaapausedstopped=stp;
		
		ouraccumulator.stopstart(stp);
	}
	
///////////
	public void setexporting(boolean ex)
	{
		exporting=ex;
	}
//////////
	public void setrunstatus(int stat)
	{
		int oldeaarunstatus=eaarunstatus;
		eaarunstatus=stat;

		ouraccumulator.setrunstatus(stat);
		
		// A return to status 1 restarts stack numbering, except when the previous status was 2, in
		// which case nothing is re-initialised here.
		if(eaarunstatus==1 && oldeaarunstatus!=2)
		{
			initialinitframestacking(true);
		}
	}
////////
	public int geteaarunstatus()
	{
		return(eaarunstatus);
	}
/////////
	public int getppdatatype()
	{
		// Bit 0x02 of the debayer mode marks debayering to color; post-processing then works on
		// RGB data.
		if((debayermode&0x02)==0x02) return(type_rgbcol);	// is color debayered img

		return(datatype);
	}
/////////
	public int getaccumdatatype()
	{
		// Accumulation works on RGB only when debayering is on and debayerexec is 0. For example,
		// debayermode 2 with debayerexec 1 stacks the raw datatype, while getppdatatype returns
		// type_rgbcol.
		if((debayermode&0x02)==0x02)	// is color debayered img
			{
				if(debayerexec==0) return(type_rgbcol);
			}
		
		return(datatype);
	}
//////////
	public void setsaving(boolean sv)
	{
		saving=sv;
	}
//////////
	private void setupimgbuffers(boolean doall)
	{
		int accdtp=getaccumdatatype();
		
		// The outer array is created once and reused; only its slots are replaced, and an
		// accumulation type other than the ones handled leaves them untouched.
		if(imgbuffers==null) imgbuffers=new int[maximgbuf][];
		
		// 255/65535: mono data, -1: color data (3 values per pixel)
		if(accdtp==type_8bit
				|| accdtp==type_16bit)
		{
			if(doall)
				{
					// Slots 0 and 1 are the two alternating stacking buffers at calculation size.
					for(int i=0;i<2;i++)
						imgbuffers[i]=new int[calcwd*calcht];
				}
			imgbuffers[imgndx_pp]=new int[dispwd*dispht];
		}
		else if(accdtp==type_rgbcol)
		{
			if(doall)
				{
					for(int i=0;i<2;i++)
						imgbuffers[i]=new int[3*calcwd*calcht];
				}
			// Color buffers hold three ints per pixel, so a 640x480 display gives 921600 entries.
			imgbuffers[imgndx_pp]=new int[3*dispwd*dispht];
		}
		
	}
//////////
	private void init_ppstuff()
	{
		int ppdtp=getaccumdatatype();
		
		// Both handlers are built, the mono one for the raw datatype and the color one for the
		// accumulation type, so setpphandler can pick either.
		pphandler_mono=new PPHandler(ourEAAFrame,this,cfgrs[ecfg_pp],cfgrs[ecfg_sys],imgbuffers,calcwd,calcht,datatype);
		pphandler_col=new PPHandler_col(ourEAAFrame,this,cfgrs[ecfg_pp],cfgrs[ecfg_sys],imgbuffers,calcwd,calcht,ppdtp);
		
		setpphandler();
	}
/////////
	private void setpphandler()
	{
		// Color is chosen when debayering is on or the source is already RGB.
		if(((debayermode&0x02)==0x02) || datatype==type_rgbcol) ourpphandler=pphandler_col;
		else ourpphandler=pphandler_mono;
	}
///////////
	private void init_accumulatorstuff()
	{
		int accdtp=getaccumdatatype();
	
		ouraccumulator.setup(imgbuffers,accdtp,calcwd,calcht);
		// ourextimp is set only here, so imports before initialstart would find it null.
		ourextimp=ouraccumulator.extimp_if;
	}
	
//////////
	private void init_accumulatorstuff_diagn()
	{
		ouraccumulator.setOlImgFrame(ourEAAFrame.olimg_f);
	}
//////////
	public void setOlImgFrame(OutlineImgFrame oif)
	{
		ouraccumulator.setOlImgFrame(oif);
	}
//////////
	public void setfinishedstacking(
			boolean sf,
			int proccnt,
			int ceaacnt,
			int lf,
			int ccstat,
			float accratio,
			float quallim,
			float avgqual)
	{
		long nsec=imgstat.getelapsedseconds();
		// When sf is true the completed stack is not finalised here; the next import call acts on
		// the flag through imgtimerfunk_active.
		eaastackfinished=sf;

		if(sf) {
					// accratio is a fraction, so 0.85 becomes 85 percent.
					acceptancepercent=(int)(100.0*accratio);

					// lostframes belong to the finished stack,
					// so we may add them to the total
					ourlostframes+=lf;
					
			ourEAAFrame.ild.insert_stkfin(
					nsec,proccnt,ceaacnt,acceptancepercent,ourlostframes,ccstat,quallim,avgqual);
			
			imgstat.setstackcount(ceaacnt);
			ourEAAFrame.updateinfo_f1(imgstat.stacking,ccstat);
		}
		else
		{
			// Progress update for the stack still being built.
			cureaacount=ceaacnt;
			ourEAAFrame.updateinfo(nsec,proccnt,cureaacount,imgstat.stacking);
		}
	}
//////////
	public void updatequalgraph(float qlim,float[] qvals,float caccr)
	{
		ourEAAFrame.updatequalgraph(qlim,qvals,caccr);
	}
	
/////////	
	private void imgtimerfunk_active()
	{
		int tmp_stck;
		int tmp_bfndx;
		int ret;
		
		// The number and buffer index of the finished stack are saved before imgcount moves on to
		// the next stack number.
		if(eaastackfinished)
		{
			tmp_stck=imgstat.stacking;
			tmp_bfndx=imgstat.stacking_bufndx;
			
			cureaacount=0;
			ourlostframes=0;
			eaastackfinished=false;

			imgcount++;
			imgstat.stacking=imgcount;

			ret=finalize_stack(tmp_bfndx,tmp_stck);
			if(ret>0)
				{
					// Stacking moves to the other buffer ((n+1)&1 toggles between 0 and 1) only
					// when post-processing was started; on overflow the index stays. For example,
					// stack 3 in buffer 0 starts PP and buffer 1 is cleared for stack 4. If stack
					// 4 finishes while 3 is still pending, stack 5 is built in buffer 1 again.
					imgstat.stacking_bufndx=(imgstat.stacking_bufndx+1)&0x01;
					imgstat.imgbuffered[tmp_bfndx]=tmp_stck;
					imgstat.imgbuffered[imgstat.stacking_bufndx]=0;
					imgstat.recordframetime();
				}
			// Runs whether or not post-processing started, so accumulation of the next stack
			// always restarts.
			reinitframestacking();
		}
		
		checkppresult();
	}
	private void imgtimerfunk_off()
	{
		if(!eaapausedstopped)
		{
			// Frames turned away while busy, saving or outside run status 1 count as lost; paused
			// or stopped frames do not.
			ourlostframes++;
		}

		checkppresult();
	}

//////////
	public void imgtimerfunk_eaaoff()
	{
		checkppresult();
	}
	
/////////
	private void checkppresult()
	{
		// pp_accomplished is set by record_pped_img and stays 0 until a post-processing result
		// arrives.
		if(imgstat.pp_accomplished==0) return;
		
		imgstat.ondisplay=imgstat.pp_accomplished;
		display_ppedimage();
		imgstat.ondisplay_ppflags=imgstat.pp_accomplished_ppflags;
	
		// A result numbered below the pending stack clears pending and shows the overflow message;
		// a higher number leaves pending as it is.
		if(imgstat.pp_accomplished==imgstat.pp_pending)
			imgstat.pp_pending=0;
		else
		{
			if(imgstat.pp_accomplished<imgstat.pp_pending)
			{
				imgstat.pp_pending=0;
				ourEAAFrame.display_message(eaainfotextndx_imgoverflow);
			}
		}
		imgstat.pp_accomplished=0;
		imgstat.pp_accomplished_ppflags=0;
	}
	
//////////
	public void import_extraction(
			int	ccurve[],
			ExtdOutline outline,
			int roi_startx,
			int roi_ols,
			int roi_startx_dprs,
			int roi_ols_dprs,
			int roi_width,
			int ellx,
			int elly,
			int cg_y,
			int cg_x,
			int pixelcount
	  )
	{
		// Frames are turned away while paused or stopped, while an earlier import is still inside
		// imgtimerfunk_active, while saving, or outside run status 1.
		if(eaapausedstopped || rejectframes || saving || eaarunstatus!=1)
		{
			imgtimerfunk_off();
			return;
		}
		
		ourextimp.import_extraction(
									ccurve,
									outline,
									roi_startx,
									roi_ols,
									roi_startx_dprs,
									roi_ols_dprs,
									roi_width,
									ellx,
									elly,
									cg_y,
									cg_x,
									pixelcount);

		// rejectframes stays set while a finished stack is handed on, so an import arriving in
		// that window is turned away.
		rejectframes=true;
		imgtimerfunk_active();
		rejectframes=false;
	}
/////////
	public void import_extraction(
			int	ccurve[],
			ExtdOutline outline,
			int roi_startx,
			int roi_ols,
			int roi_startx_dprs,
			int roi_ols_dprs,
			int roi_width,
			int ellx,
			int elly,
			int cg_y,
			int cg_x,
			int pixelcount,
			
			float kx
	  )
	{
		if(eaapausedstopped || rejectframes || saving || eaarunstatus!=1)
		{
			imgtimerfunk_off();
			return;
		}

		if(bilinscal)
		{
		ourextimp.import_extraction_bilin(
									ccurve,
									outline,
									roi_startx,
									roi_ols,
									roi_startx_dprs,
									roi_ols_dprs,
									roi_width,
									ellx,
									elly,
									cg_y,
									cg_x,
									pixelcount,
									kx);
		}
		else
			{
			ourextimp.import_extraction(
					ccurve,
					outline,
					roi_startx,
					roi_ols,
					roi_startx_dprs,
					roi_ols_dprs,
					roi_width,
					ellx,
					elly,
					cg_y,
					cg_x,
					pixelcount,
					kx);
			}

		rejectframes=true;
		imgtimerfunk_active();
		rejectframes=false;
	}
/////////
	public void import_extraction_udm(
			int	ccurve[],
			ExtdOutline outline,
			int roi_startx,
			int roi_starty,
			int roi_startx_dprs,
			int roi_starty_dprs,
			int roi_ols,
			int roi_ols_dprs,
			int roi_width,
			int ellx,
			int elly,
			int cg_y,
			int cg_x,
			int pixelcount,
			
			float kx
	  )
	{
		if(eaapausedstopped || rejectframes || saving || eaarunstatus!=1)
		{
			imgtimerfunk_off();
			return;
		}

		// This variant always uses the bilinear import and also passes the ROI start row.
		ourextimp.import_extraction_bilin_udm(
				ccurve,
				outline,
				roi_startx,
				roi_starty,
				roi_startx_dprs,
				roi_starty_dprs,
				roi_ols,
				roi_ols_dprs,
				roi_width,
				ellx,
				elly,
				cg_y,
				cg_x,
				pixelcount,
				kx);

		rejectframes=true;
		imgtimerfunk_active();
		rejectframes=false;
	}
	
/////////
	public void import_extraction_col(
			short ccurve[],
			ExtdOutline outline,
			int roi_startx,
			int roi_ols,
			int roi_startx_dprs,
			int roi_ols_dprs,
			int roi_width,
			int ellx,
			int elly,
			int cg_y,
			int cg_x,
			int pixelcount
	  )
	{
		if(eaapausedstopped || rejectframes || saving || eaarunstatus!=1)
		{
			imgtimerfunk_off();
			return;
		}

		ourextimp.import_extraction_col(
									ccurve,
									outline,
									roi_startx,
									roi_ols,
									roi_startx_dprs,
									roi_ols_dprs,
									roi_width,
									ellx,
									elly,
									cg_y,
									cg_x,
									pixelcount);

		
		rejectframes=true;
		imgtimerfunk_active();
		rejectframes=false;
	}
/////////
	public void import_extraction_col(
			short ccurve[],
			ExtdOutline outline,
			int roi_startx,
			int roi_ols,
			int roi_startx_dprs,
			int roi_ols_dprs,
			int roi_width,
			int ellx,
			int elly,
			int cg_y,
			int cg_x,
			int pixelcount,
			
			float kx
	  )
	{
		if(eaapausedstopped || rejectframes || saving || eaarunstatus!=1)
		{
			imgtimerfunk_off();
			return;
		}
		
		if(bilinscal)
			ourextimp.import_extraction_bilin_col(
									ccurve,
									outline,
									roi_startx,
									roi_ols,
									roi_startx_dprs,
									roi_ols_dprs,
									roi_width,
									ellx,
									elly,
									cg_y,
									cg_x,
									pixelcount,
									kx);
		else
			ourextimp.import_extraction_col(
					ccurve,
					outline,
					roi_startx,
					roi_ols,
					roi_startx_dprs,
					roi_ols_dprs,
					roi_width,
					ellx,
					elly,
					cg_y,
					cg_x,
					pixelcount,
					kx);

		rejectframes=true;
		imgtimerfunk_active();
		rejectframes=false;
	}
/////////	
	public void recordfailedextraction()
	{		
		boolean shutdown= false;
		
		// The accumulator decides whether to shut down; if it does, status 0 makes every later
		// import turn its frame away.
		shutdown=ouraccumulator.recordfailedextraction();
		
		if(shutdown)
		{
			ourEAAFrame.stopEAAonerror();
			eaarunstatus=0;
		}
	}
/////////
	public void record_pped_img(int i,int ppf)
	{
		// checkppresult picks these up on the next import or timer call.
		imgstat.pp_accomplished=i;
		imgstat.pp_accomplished_ppflags=ppf;
	}
/////////
	private void display_ppedimage()
	{
		ourrWr.setDataElements(0,0,dispwd,dispht,imgbuffers[imgndx_pp]);
		repaint();
		ourEAAFrame.updateinfo_f2(imgstat.ondisplay);
	}
////////
	private int finalize_stack(int bfndx,int finishedstack)
	{
		int ret=0;
		
		// Only one post-processing run may be pending. A stack finishing meanwhile is recorded in
		// its buffer but not processed, and the overflow message is shown.
		if(imgstat.pp_pending==0)
		{
			ourpphandler.finalize_stack(bfndx,finishedstack,
			imgstat.last_stackcount_f);
			
			ourpphandler.preparePP(bfndx,imgstat.last_nsec);
			
			hexe.execute(ourpphandler);
			// pp_pending holds the stack number so checkppresult can match the result against it.
			imgstat.pp_pending=finishedstack;
			ret=1;
		}
		else ourEAAFrame.display_message(eaainfotextndx_imgoverflow);
		
		imgstat.imgbuffered[bfndx]=finishedstack;
		
		return(ret);
	}
//////////
	public boolean imageexists()
	 {
		if(imgstat.ondisplay>0) return(true);
		
		return(false);
	}
///////////	
	public void direct_pp()
	{
		int displaybufndx=-1;
		if(imgstat.ondisplay==0) return;

		// Finds the buffer still holding the displayed stack; if both buffers have since been
		// reused, a message is shown and nothing is processed.
		for(int i=0;i<2;i++)
		{
			if(imgstat.imgbuffered[i]==imgstat.ondisplay) displaybufndx=i;
		}
		if(displaybufndx<0) { ourEAAFrame.display_message(eaainfotextndx_noimage2); return; }
		
		ourpphandler.preparePP(displaybufndx,imgstat.last_nsec);
		hexe.execute(ourpphandler);
		imgstat.pp_pending=imgstat.ondisplay;
	}
//////////
	public int collectdatafordirectsave(SaveExc sex,ImgLogDat ild)
	{
		// Returns -1 when nothing is displayed or the handler's image count differs, 1 for an
		// unprocessed stack still in a stacking buffer, and 2 for a post-processed image. Negative
		// ppflags give 0, with only the timestamps and log fields filled.
		int ret=0;
		
		if(imgstat.ondisplay==0) return(-1);
		
		if(imgstat.ondisplay_ppflags==0)	// unprocessed in BufferA/B
		{
			int displaybufndx=-1;
			for(int i=0;i<2;i++)
			{
				if(imgstat.imgbuffered[i]==imgstat.ondisplay) displaybufndx=i;
			}
			if(displaybufndx<0) return(-1);
			
			ourpphandler.collectimglogdata(sex,ild);
			
			// A mosaic stack debayered at stack time is saved from its debayered color data.
			if(getppdatatype()!=getaccumdatatype()) sex.savevariantflg|=savevariant_pp;
			else sex.savevariantflg|=savevariant_stk;
			ret=1;
		}
		else if(imgstat.ondisplay_ppflags>0)
		{
			ourpphandler.collectimglogdata(sex,ild);
			if(imgstat.ondisplay!=sex.imgcount) return(-1);
			sex.savevariantflg|=savevariant_pp;
			ret=2;
		}
		
		sex.timestamp_ut=imgstat.midpoint_ut;
		sex.timestamp_lt=imgstat.midpoint_lt;
		
		if((debayermode&0x02)==0x02)	// is color debayered img
			 {
				ild.debexec=debayerexec;
			}
		else
			{
				// -1 marks that no debayering applies.
				ild.debexec=-1;
			}
		
		if(cfgrs[ecfg_stream].cfgbooleanvals[4]) ild.autoscale=1;
		else ild.autoscale=0;
		
		ild.manualscalepercent=cfgrs[ecfg_stream].cfgintvals[3];
		
		return(ret);
	}
/////////
	public void setint(int cfgtndx,int cfgindx,int ndx)
	{
		// Accumulation and diagnostics settings go to the accumulator, and PP settings go to the
		// active handler if one exists; other tables are ignored.
		if(cfgtndx==ecfg_accum || cfgtndx==ecfg_diagn)
		{
			ouraccumulator.setint(cfgtndx,cfgindx,ndx);
		}
		else
		{
			if(cfgtndx==ecfg_pp)
			{
				if(ourpphandler!=null)
				{
					ourpphandler.setint(cfgtndx,cfgindx,ndx);
				}
			}
		}
	}
/////////
	public void setint_accum(int ndx,int n)
		{
				// ndx 0 takes the count from n, while 1 to 3 re-read the accumulation config
				// table; other values do nothing.
				if(ndx==0)
				{
					ouraccumulator.setstackcount(n);
				}
				else if(ndx==2)
				{
					ouraccumulator.set_qcadaptation(cfgrs[ecfg_accum].cfgintvals[2]);
				}
				else if(ndx==1)
				{
					ouraccumulator.set_qualitylimit(cfgrs[ecfg_accum].getfval(1));
				}
				else if(ndx==3)
				{
					ouraccumulator.setringbufsize(cfgrs[ecfg_accum].cfgintvals[3]);
				}
		}
/////////
	public void setboolean(int cfgtndx,int cfgindx,int ndx)
	{
		if(cfgtndx==ecfg_pp)
		{
			if(ourpphandler!=null) ourpphandler.setboolean(cfgtndx,cfgindx,ndx);
		}
		else if(cfgtndx==ecfg_accum)
		{
			ouraccumulator.setboolean(cfgtndx,cfgindx,ndx);
		}
	}
//////////
	public void setcombo(int cfgtndx,int cfgindx,int ndx)
	{
		if(cfgtndx==ecfg_pp)
		{
			if(ourpphandler!=null) ourpphandler.setcombo(cfgtndx,cfgindx,ndx);
		}
		else if(cfgtndx==ecfg_sys)
		{
			if(ourpphandler!=null) ourpphandler.setcombo(cfgtndx,cfgindx,ndx);
			
			if(ndx==0)
			{
				int ndbm=cfgrs[ecfg_sys].cfgcombovals[0];
				int neweaadbm=ndbm&0x02;
		
				// A change of the 0x02 bit flips between mono and color processing, which
				// initialstart fixed when it built the buffers and handlers, so the frame is
				// closed instead.
				if((debayermode&0x02)!=neweaadbm)
				{
					ourEAAFrame.closeEAAframe();
				}

				debayermode=ndbm;
			}
			
			if(ndx==2)
			{
				int ndbm=cfgrs[ecfg_sys].cfgcombovals[2];

				// A new debayerexec changes getaccumdatatype, so the frame is likewise closed.
				if(debayerexec!=ndbm)
				{
					ourEAAFrame.closeEAAframe();
				}

				debayerexec=ndbm;
			}
		}
	}
//////////
	public void appendtolog(String s)
	{
		logif.appendtolog(s);
	}
	
/////////
	private int cureaacount=0;
	/**
	 * Set by setfinishedstacking and consumed by the next imgtimerfunk_active.
	 */
	private boolean eaastackfinished=false;
	
	/**
	 * Number of the stack currently being built, starting at 1 after a reinit.
	 */
	private int imgcount=0;
	private boolean rejectframes=false;
	
	private boolean saving=false;
	
	private boolean exporting=false;
	
	private boolean bilinscal=false;
	
	private int acceptancepercent=100;
	/**
	 * Summed over finished stacks for the log entry, then reset when the next stack starts.
	 */
	private int ourlostframes=0;
	
	private int eaarunstatus=1;
	private boolean eaapausedstopped=false;

	private IIF_EAAFrame ourEAAFrame;

	private PPHandler ourpphandler;
	private PPHandler pphandler_mono;
	private PPHandler pphandler_col;

	private Accumulator ouraccumulator;
	private ExtractionImport ourextimp;

	private ImgStatus imgstat;
	private P_executor hexe;
	
	private int[][] imgbuffers=null;
	
	/**
	 * Size of the stacking buffers, separate from the display size used for the post-processing
	 * buffer.
	 */
	protected int calcwd;
	protected int calcht;
}
