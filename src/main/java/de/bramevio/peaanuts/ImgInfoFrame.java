/*
 * Builds and runs the plugin's main window, which holds a stream image display, an evidence graph
 * and a row of evaluation controls. init must run once before any other method: it fills the six
 * config status sets in cfgs, loads the current profile into the first four, creates the panels
 * and registers the display modules with the config sets. A separate EAA frame is opened,
 * restarted, stopped or closed through toggle_eaastatus, stopEAA and closeEAAframe, and eaastatus
 * and eaadeact are kept in step with the EAA button. dispose only shows a closing hint unless
 * fcrelease has cleared showclosinghint first.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_admin.CommonParams;
import de.bramevio.peaanuts_admin.Eerr_grp;
import de.bramevio.peaanuts_admin.Eerr_info;
import de.bramevio.peaanuts_admin.Errordialog;
import de.bramevio.peaanuts_admin.LayoutStuff;
import de.bramevio.peaanuts_admin.OptionHandler;
import de.bramevio.peaanuts_admin.PnsButton;
import de.bramevio.peaanuts_admin.PnsPanel;
import de.bramevio.peaanuts_admin.Profile;
import de.bramevio.peaanuts_admin.ProfileSet;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.ExtdOutline;
import de.bramevio.peaanuts_base.Logfile;
import de.bramevio.peaanuts_base.LogfileIF;
import de.bramevio.peaanuts_base.graphevdavg;
import de.bramevio.peaanuts_base.paramset;
import de.bramevio.peaanuts_diagn.OutlineImgFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.WindowConstants;

/**
 * Main frame class of the PEAAnuts stream interface.
 */
public class ImgInfoFrame extends IIF_FrameBase implements  paramset, LogfileIF {

	static final long serialVersionUID = 4711;

	Cfgstatusdat csdref_stream=null;
	Cfgstatusdat csdref_sys=null;
	Cfgstatusdat csdref_common=null;
	Cfgstatusdat cfgstat_accum;
	Cfgstatusdat cfgstat_pp;
	Cfgstatusdat cfgstat_diagn;

	/**
	 * Indexed by the ecfg_* constants and sized ecfg_maxpluscommon; init stores the three config
	 * sets passed in plus three sets it creates itself into this array.
	 */
	public Cfgstatusdat[] cfgs;			// 0: stream, 1: accum...      		
	public IIF_plcsgraph iif_gi=null;
	public IIF_plimg iif_pli=null;
	public IIF_EAAFrame iif_eaa_f = null;
	public OutlineImgFrame olimg_f = null;
	
	public CommonParams ourcommonparams = null;
	public ProfileSet ourprofileset = null;
	public OptionHandler ouroptionhandler = null;

	public Logfile ourlog = null;

	public Aboutdialog abd = null;
	private IIF_plcs_evalPanel	iif_evp = null;
    
	/**
	 * Label and color arrays are indexed by a 0..2 state: activenames by the parent's filter
	 * status, eaabuttnames by eaastatus; the colors red, green and yellow line up with off, active
	 * and standby.
	 */
	String buttonnames[] = {"P", "R"};
	String activenames[] = {"o   Off    ", "*   Active ", "-   Standby"}; 
	String eaabuttnames[] = {"o   LvStk Off    ", "*   LvStk Active ", "-   LvStk Standby"}; 
	Color activebuttoncolors[] = {Color.red,Color.green,Color.yellow};
	Color fgroundcolors[] = {Color.white,foregrdblue,Color.black};
	
	PnsButton resetbutton; 
	PnsButton activebutton; 
	PnsButton eaabutton;
	PnsButton aboutbutton;
	
	Dimension graphdim;
	Dimension plimgdim;
	Dimension buttpanel1dim;
	Dimension buttpanel2dim;
	Dimension evalpaneldim;
	PnsPanel buttpanel1;
	PnsPanel buttpanel1a;
	PnsPanel buttpanel2;
	PnsPanel plimgpanel;
	PnsPanel evalpanel;
	PnsPanel evalpanel_a;
	PnsPanel streamimgpanel;
	PnsPanel graphimgpanel;
	
	PEAAnuts parent = null;

	
	int datatype; 
	
	int eaastatus = 0;
	boolean eaadeact;	// true while EAA is inactive
	
	/**
	 * Copied from stream boolean 3 in init and updated by switchlayout; precalc_sizes and
	 * buildmidlayout read it to decide whether the stream image takes space.
	 */
	boolean showstreamprev;
	
	/**
	 * While true, dispose shows an info dialog and keeps the window open; fcrelease clears it so
	 * the next dispose really closes, and that dispose sets it back to true.
	 */
	private boolean showclosinghint = true;
	
	Point prefeaafpos;
	Point aboutpos;

	Dimension currentimgdim=new Dimension(300,300);

	/**
	 * Set by calcnewlayouttype: 0 up to width 250, 2 from width 600, else 1, so the starting
	 * 300-wide image gives 1.
	 */
	int currentlayouttype=1;		// small/middle/wide layout
	int currentimgsizetype = 0;
	int EAAsessioncounter=0;
	int ppaddpx=10;
	
	/**
	 * Raised step by step from 0 to 9 during init, so getinitstate shows how far init got if it
	 * stopped early.
	 */
	int initstate=0;
	
	// ---------------
	public ImgInfoFrame(PEAAnuts peaa) {
		// Only sets the title and close mode; no config, panels or listeners exist until init is
		// called.
		super();
		parent = peaa;
		setTitle("PEAAnuts FC Plugin");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
	// ---------------
	public void init(Cfgstatusdat csdmain, Cfgstatusdat csdsys, Cfgstatusdat csdcom, graphevdavg ged,
			int roiwd, int roiht) {

		// The stream, sys and common sets come from the caller and are shared with it; accum, pp
		// and diagn are created below and owned by this frame.
		csdref_stream = csdmain;
		csdref_sys = csdsys;
		csdref_common = csdcom;

		eaastatus = 0;
		eaadeact = true;	
		EAAsessioncounter = 0;
		prefeaafpos = new Point(); 
		aboutpos = new Point(); 
		
		cfgstat_pp = new Cfgstatusdat();
		cfgstat_accum = new Cfgstatusdat();
		cfgstat_diagn = new Cfgstatusdat();

		// Each set is told its own ecfg index; only the diagnostics set gets true as the third
		// argument.
		csdref_stream.setup(ecfg_stream, ecfg_stream, false);
		cfgstat_accum.setup(ecfg_accum, ecfg_accum, false);
		cfgstat_pp.setup(ecfg_pp, ecfg_pp, false);
		csdref_sys.setup(ecfg_sys, ecfg_sys, false);
		cfgstat_diagn.setup(ecfg_diagn, ecfg_diagn, true);
		csdref_common.setup(ecfg_common, ecfg_common, false);
		
		cfgs =new Cfgstatusdat[ecfg_maxpluscommon];
		cfgs[ecfg_stream] = csdref_stream;
		cfgs[ecfg_accum] = cfgstat_accum;
		cfgs[ecfg_pp] = cfgstat_pp;
		cfgs[ecfg_sys] = csdref_sys;
		cfgs[ecfg_diagn] = cfgstat_diagn;
		cfgs[ecfg_common] = csdref_common;

		// The log object is created with its logging flag false, and every log_* method below
		// forwards to it.
		boolean dolog = false;
		ourlog = new Logfile(0, dolog);
		
		
		// Common params must come first: they build the fonts and colors used by every widget, and
		// initprofileset reads selprofname from them.
		initcommonparams1();
		initcommonparams2(roiwd, roiht);
		
		initstate=1;
		initprofileset();

		initstate=2;
		
		// ouroptionhandler is still null here, so distribute_commonparams only updates
		// currentimgsizetype and skips resetaccumcombos.
		distribute_commonparams();
		distribute_profile(false);

		// Read after the profile has been loaded, so the preview flag follows the selected
		// profile.
		showstreamprev = cfgs[ecfg_stream].cfgbooleanvals[3];
				
		initstate=3;
		// distribute_profile never loads the diagnostics set, so it is reset to its defaults here.
		cfgstat_diagn.resettodef();

		initstate=4;
		setupdialogstuff(0,4, cfgs);

		initstate=5;
		// The option handler must exist before the button and eval panels are built, since they
		// add its option button and accumulation combos.
		initoptionhandler();

		initstate=6;
		ged.setup(csdref_sys, csdref_common, this);

		currentlayouttype = calcnewlayouttype(currentimgdim); 
		plimgdim = new Dimension(currentimgdim);
		
		// plimgdim is a separate copy of currentimgdim, so the stream display is sized
		// independently of graphdim.
		iif_pli = new IIF_plimg(plimgdim, this);		// the stream display...
		iif_pli.init(cfgs, 4);
		
		graphdim = new Dimension(currentimgdim);
		calc_graphdim();

		initstate=7;
		// calc_graphdim has just set graphdim, so the graph is created at the derived width and
		// height.
		iif_gi = new IIF_plcsgraph(graphdim,8,10);	// evidence graph
		iif_gi.init(csdref_sys, ged.evd);
		
		initstate=8;

		iif_eaa_f=null;
		
		// Passes the top panel as image width by two field heights, the middle as image plus graph
		// height, and the bottom as one field height.
		instantiate_tmbdims(currentimgdim.width, 2*LayoutStuff.fieldheight, currentimgdim.height + graphdim.height, LayoutStuff.fieldheight);

		buttpanel1dim = new Dimension(currentimgdim.width, 20);
		buttpanel2dim = new Dimension(currentimgdim.width, 20);
		evalpaneldim  = new Dimension(currentimgdim.width, 20);
		
		// Must exist before precalc_sizes, which asks it for its minimum width, and before
		// setupevalpanel adds it to the eval panel.
		iif_evp = new IIF_plcs_evalPanel();
		iif_evp.init(ged.evdlastmax, ged.evdstatus);
		
		instantiatefields1();
		instantiatemidpanelfields();
		// buildbottomlayout calls setupevalpanel again, so the panel shown at the bottom is the
		// one from that later call.
		setupevalpanel();

		precalc_sizes();

		// Sizes are precalculated before the layouts are built; finalize_size then applies them
		// once all four parts exist.
		buildbaselayout(true);
		buildtoplayout();
		buildbottomlayout();
		buildmidlayout(); 

		finalize_size();
		
		finalizeframe();

		// Registration runs last because it hands iif_pli, iif_gi and this frame to the config
		// sets, and those must already exist.
		connectactions();	

		initstate=9;
	}
	// --------------
	public int getinitstate() {
		return initstate;
	}	
	// ---------------
	public void autoadjust_avg() {

		parent.autoadjust_avg();
	}
	// ---------------

    public void dispose() {
         // On a normal close request the hint dialog is placed 10 right and 50 below the frame's
         // corner and the method returns, so the window stays open.
         if(showclosinghint){
            Point errpos = new Point();
            int egrp = Eerr_grp.ERRGRP_INFO, endx = Eerr_info.INFO_CLOSINGHINT;
            Errordialog ed = new Errordialog(this, egrp, endx, null, false);
            errpos.x = getX() + 10;
            errpos.y = getY() + 50;
            ed.setLocation(errpos);
            ed.setVisible(true);
            return;
         }
         else {
             showclosinghint = true;
             super.dispose();
         }
    }
	// ---------------
    
    public void fcrelease() {
        // Clearing the flag first makes the following dispose take the real close path.
        showclosinghint = false;
        dispose();
    }
    
	// ---------------

    
	private void initcommonparams1() {
		ourcommonparams = new CommonParams(this);
		ourcommonparams.init0();
	}
	// ------------
	private void initcommonparams2(int roiwd, int roiht) {
		// Common combo 0 selects the font and combos 1 to 3 the colors; init1 is only called once
		// these are set.
		LayoutStuff.setsysfonts(ourcommonparams.commoncombovals[0]);				// build fonts
		LayoutStuff.setsyscolors(ourcommonparams.commoncombovals[1],
				ourcommonparams.commoncombovals[2],ourcommonparams.commoncombovals[3]);		// build colors
		setfonts(LayoutStuff.sysfont_ss, LayoutStuff.sysfont_ss_bold);
		setBackground(LayoutStuff.backgrcol);
		ourcommonparams.init1(roiwd, roiht);
	}
	// ---------------
	private void initprofileset() {
		ourprofileset = new ProfileSet(this);
		ourprofileset.init(ourcommonparams.selprofname);
	}
	// ---------------
	private void initoptionhandler() {
		ouroptionhandler = new OptionHandler(this);
	}
	 
	// ---------------
	public void distribute_commonparams() {
		// Recomputes the size type from currentimgdim; accumulation combos are reset only once the
		// option handler exists.
		currentimgsizetype = ourcommonparams.getselectedsize(currentimgdim);
		if (ouroptionhandler != null)
			ouroptionhandler.resetaccumcombos();
	}
	// ---------------
	private void distribute_profile(boolean dispatch) {
		// With no current profile nothing is loaded; otherwise indices 0 to 3 get the profile's
		// int, boolean and combo values, and dispatch is false during init and true after a
		// profile switch.
		Profile pp = ourprofileset.getcurrentprofile();
		if(pp!=null) {
			for(int i=0; i<4; i++)		// no # 4,5 ! 
				cfgs[i].loadcfgvalues(pp.cfgintvalsets[i], pp.cfgbooleanvalsets[i], pp.cfgcombovalsets[i],dispatch);
		}
	}
	// ---------------
	public void reactonswitchedprofile() {
		// Closing the EAA frame and all dialogs before loading keeps them from showing values of
		// the old profile.
		closeEAAframe(true);					// in case open - need to be closed !		
		ouroptionhandler.closealldialogs();		// ditto, to avoid having outdated menu and frame contents
		distribute_profile(true);
	}
	// ---------------
	public void connectactions() {

		connectactions_stream();
		connectactions_accum();
		connectactions_pp();
		connectactions_sys();

	}

	// ---------------
	public void connectactions_stream() {
		int catgboolean = 1, catgfilter = 3; 
		cfgs[ecfg_stream].registermodule(iif_pli, -1, catgboolean, -1);			// cfgs # 0 = stream
		cfgs[ecfg_stream].registermodule(iif_pli, catgfilter, 4, -1);
		cfgs[ecfg_stream].registermodule(this,-1,catgfilter,-1);
	}
	// ---------------
	public void connectactions_accum() {
		cfgstat_accum.registermodule(iif_pli, 0, 0, -1);		// accum - accumulate current/maxval
		cfgstat_accum.registermodule(iif_pli, 1, 1, -1);		// accum - accumulate resetnum
		cfgstat_accum.registermodule(iif_pli, 2, -1, -1);		// accum - no extra Indx needed if only one
		cfgstat_accum.registermodule(iif_pli, 3, -1, -1);		// accum - ditto
	}
	// ---------------
	public void connectactions_pp() {
		int catgcombo = 2, cldwarn =4;
		// ordering of calls is important !
		cfgstat_pp.registermodule(iif_pli, 1, 0, 0);
		cfgstat_pp.registermodule(iif_pli, 0, -1, -1);		// filtername as "title"
		cfgstat_pp.registermodule(iif_pli, 2, -1, -1);
		cfgstat_pp.registermodule(iif_pli, cldwarn, -1, -1);
		cfgstat_pp.registermodule(iif_pli, 3, -1, -1);	
		cfgstat_pp.registermodule(iif_pli, 5, -1, -1);
		cfgstat_pp.registermodule(iif_pli, 6, 1, -1);		// dbl
		cfgstat_pp.registermodule(iif_pli, 7, -1, -1);
		
		cfgstat_pp.registermodule(iif_pli, 8, -1, -1);
		cfgstat_pp.registermodule(iif_pli, 9, -1, -1);		// samenums_warn
		cfgstat_pp.registermodule(iif_pli, 11, catgcombo, -1);		// pp last - for re-drawing !

		cfgstat_pp.registermodule(iif_pli, 10, -1, -1);
		cfgstat_pp.registermodule(iif_pli, 12, -1, -1);		// dmin
		cfgstat_pp.registermodule(iif_pli, 14, -1, -1);
		cfgstat_pp.registermodule(iif_pli, 13, -1, -1);		// dmax
		cfgstat_pp.registermodule(iif_pli, 15, -1, -1);
		cfgstat_pp.registermodule(iif_pli, 17, 3, -1);
		cfgstat_pp.registermodule(iif_pli, 16, -1, -1);		//weak stats & detect
	}
	// ---------------
	public void connectactions_diagn() {
		int catgint =0, catgboolean = 1; 
		cfgstat_diagn.registermodule(iif_pli, -1, catgint, -1);	
		cfgstat_diagn.registermodule(iif_pli, -1, catgboolean, -1);	
	}
	// ---------------
	public void connectactions_sys() {
		
		cfgs[ecfg_sys].registermodule(iif_pli, -1, -1, 0);	
		cfgs[ecfg_sys].registermodule(iif_pli, -1, -1, 1);	// parms & sizes will need new contents		
		cfgs[ecfg_sys].registermodule(iif_pli, -1, -1, 2);	// parms & sizes will need new contents		
		cfgs[ecfg_sys].registermodule(this, -1, 0, -1);	// shows or hides the graph
		cfgs[ecfg_sys].registermodule(iif_gi, 4, -1, -1);	// slope eval. range
	}
	// --------------------- 

	public void prepare(int roiw, int roih, int px_eaa[], int px_str[],
			short px_eaa_col[], short px_str_col[], ExtdOutline eol, int am, int dtp) {
		
				
		// Stored for init_eaaf, which starts each new EAA frame with this data type.
		datatype = dtp;
	
		iif_gi.prepare(roiw, am);

		iif_pli.prepare(roiw, roih, px_eaa, px_str, px_eaa_col, px_str_col, eol, dtp);
		
		// Any open EAA frame is closed and eaastatus goes back to 0, so an EAA session never
		// carries over past a prepare.
		closeEAAframe(true);

	}
	// ---------------
	public Profile getcurrentprofile() {
		return ourprofileset.getcurrentprofile();
	}
	public CommonParams getcommonparams() {
		return ourcommonparams;
	}
	// --------------------- 
	public int[] getpltline() {
		return iif_gi.graphline_plt;
	}
	public int[] getpltline_ev() {
		return iif_gi.graphline_ev;
	}
	// ---------------
	public int getcurmaximgsize() {
		return cfgs[ecfg_sys].cfgintvals[5];
	}
	public boolean get_addsavestack() {
		Profile p = ourprofileset.getcurrentprofile();
		return p.add_save_stack;
	}
	// ---------------
	public void updategraph(int lwtrig, int hitrig, boolean curadpl, int recly, int startx, int stopx) {
	
		iif_gi.updategraph( lwtrig, hitrig, curadpl, recly, startx, stopx);
	}
	// ---------------
	public void refresh_evd(boolean pldet) {
		iif_evp.refresh(pldet);
	}
	// --------------------- 
	public void cleardisplay() {
		iif_pli.cleardisplay();
	}
	// --------------------- 
	public void extractandshowplanet_eaa(int cogx, int cogy, int pld) {
		boolean lastsamenums = false;
	
		// Only works while EAA is active (status 1); lastsamenums is always false on this path.
		if(eaastatus != 1)
			return ;
		iif_pli.extractandshowplanet( cogx, cogy, pld, true, lastsamenums);
	}
	// --------------------- 
	public void extractandshowplanet_stream(int cogx, int cogy, int pld) {
		
		// With the preview on, eaadeact is passed as the last flag; with it off, only pseudotimer
		// runs.
		if(showstreamprev)		
			iif_pli.extractandshowplanet( cogx, cogy, pld, false, eaadeact);
		else 
			iif_pli.pseudotimer();
	} 
	// ---------------
	public void showit(boolean sh) {
		setVisible(sh);
	}
	// ---------------
	public int toggle_eaastatus() {
		
		// From 0 the frame is built or restarted and the state set to active; from any other state
		// it is stopped and set back to 0. Returns the new state.
		if(eaastatus == 0) {
			activateEAAframe(true);
			eaastatus = 1;
			eaadeact = false;
		}
		else {
			activateEAAframe(false);
			eaastatus = 0;
			eaadeact = true;
		}
		updateeaabuttonappearance();
		return eaastatus;
	}
	// ---------------
	public void stopEAA(boolean iifoff) {
		
		// The EAA frame object is kept, so a later toggle restarts it rather than building a new
		// one.
		eaastatus = 0;
		eaadeact = true;
		
		if(iif_eaa_f != null)
			iif_eaa_f.stopEAA(iifoff);
		updateeaabuttonappearance();
	}
	// ---------------
	public void stopEAAonerror() {		// stop but w/out closing/deleting
		// Unlike stopEAA, the EAA frame is not told to stop; only the state and button change.
		eaastatus = 0;
		eaadeact = true;
		updateeaabuttonappearance();
	}
	// ---------------
	private void activateEAAframe(boolean active) {

		if(active) {
			// The first activation, or the first after closeEAAframe dropped the reference, builds
			// a new frame; otherwise the existing one is restarted.
			if(iif_eaa_f == null)
				init_eaaf();
			else 
				iif_eaa_f.restart(true);
		}
		else {
			// stopEAA already sets eaastatus to 0, so toggle_eaastatus's own reset repeats that.
			stopEAA(false);		// also updates button appearance
		}
	}
	// ---------------
	public void closeEAAframe(boolean fully) {
		if(iif_eaa_f != null) {
			// prepareclosing runs before hiding; dispose is called only when fully is true, but
			// the reference is always dropped, so the next activation goes through init_eaaf.
			iif_eaa_f.prepareclosing();
			iif_eaa_f.setVisible(false);
			if(fully)
				iif_eaa_f.dispose();
			iif_eaa_f = null;
		}
		eaastatus = 0;			// button appearance updated...
		eaadeact = true;
		updateeaabuttonappearance();
	}
	// ---------------
	private void init_eaaf() {		
		// Each newly built frame gets the next session number; restarts do not raise it.
		EAAsessioncounter++;
		IIF_EAAFrame tmp_eaa_f = new IIF_EAAFrame(this, EAAsessioncounter);
		tmp_eaa_f.init(cfgs, 4, plimgdim.width, ppaddpx);
		// The stream display gets the new frame and its image before the frame is started.
		iif_pli.set_eaaimg_references(tmp_eaa_f, tmp_eaa_f.geteaaimg());

		tmp_eaa_f.setOlImgFrame(olimg_f);		// may be null

		tmp_eaa_f.initialstart(datatype);
		
		prefeaafpos.x = getX();
		prefeaafpos.y = getY();
		int tmp;
		// Placed one image width left of the main frame when that x is positive: frame x 900 and
		// width 300 give x 600; frame x 200 gives -100, so the frame stays at x 200.
		if((tmp = prefeaafpos.x  - currentimgdim.width) > 0)		// try to put left of main frame
			prefeaafpos.x = tmp;
		
		tmp_eaa_f.setLocation(prefeaafpos);
		tmp_eaa_f.setVisible(true);
		tmp_eaa_f.setAlwaysOnTop(true);


		 // The field is set only after the frame is configured and shown.
		 iif_eaa_f = tmp_eaa_f;

	}
	// ---------------
	private void init_olimgf() {
	}
	// ---------------
	public void setneweaadisplaysize() {
		
		if(iif_eaa_f != null)
			iif_eaa_f.setneweaadisplaysize();
	}
	public void keepeaadisplaysize() {
		if(iif_eaa_f != null)
			iif_eaa_f.keepeaadisplaysize();

	}
	public void setnewiifsize() {
		// A copy is handed to getselectedsize so currentimgdim keeps its old value until the size
		// really changes.
		Dimension tmpdim = new Dimension(currentimgdim);
		ourcommonparams.getselectedsize(tmpdim);

		// Same width and height as the current stream display means nothing is rebuilt and any
		// open EAA frame stays.
		if(plimgdim.width == tmpdim.width && plimgdim.height == tmpdim.height)
			return;

		int lt = calcnewlayouttype(tmpdim);
		
		// The EAA frame is closed before resizing, and EAA is back to off afterward.
		closeEAAframe(true);

		// From here currentimgdim and plimgdim refer to the same Dimension object.
		currentimgdim = tmpdim;
		plimgdim = tmpdim;

		iif_pli.adjustsize(plimgdim);
		
		// Graph height depends on the new image width, so graphdim is recalculated before the
		// graph is resized.
		calc_graphdim();
		iif_gi.adjustsize(graphdim);
		
		// -----------------------------------
		midwidth_imgs = currentimgdim.width;
		middim.width = midwidth_imgs;
		
		precalc_sizes();
		
		if(lt != currentlayouttype) {
		}
		updatemidpanelfields(currentimgdim);
		
		finalize_size();

	
	}
	// ---------------
	private int calcnewlayouttype(Dimension ndim) {
		if(ndim.width <= 250)
			return 0;
		if(ndim.width >= 600)
			return 2;
		return 1;
	}
	// ---------------
	private void switchlayout(boolean newshowprev) {

		// Nothing happens if the preview flag is unchanged, so the stream display is never added
		// twice or removed twice.
		if(showstreamprev == newshowprev)
			return;
		if(showstreamprev)		// remove
			streamimgpanel.removeAll();	
		else					// add
			streamimgpanel.add(iif_pli);
		
		// Updated before precalc_sizes, which reads it to decide whether the image height counts
		// in the middle panel.
		showstreamprev = newshowprev;

		precalc_sizes();
		
		finalize_size();

	}

	// ---------------
	public void updateactivestatus(int state) {
		
		// state indexes the 0..2 label and color arrays, so it must stay in that range.
		activebutton.setText(activenames[state]);
		activebutton.setBackground(activebuttoncolors[state]);
		// Standby and off both stop EAA with iifoff true and disable the EAA button; any other
		// state enables the button and reactivates a kept frame.
		if(state == filter_standby) {			// if on standby, auto-stop EAA
			stopEAA(true);
			eaabutton.setEnabled(false);
		}
		else if(state == filter_off) {
			stopEAA(true);				
			eaabutton.setEnabled(false);
		}
		else {
			eaabutton.setEnabled(true);
			if(iif_eaa_f != null)
				iif_eaa_f.reactivate();
		}
		updateeaabuttonappearance();
	}
	// ---------------
	private void updateeaabuttonappearance() {
		
		eaabutton.setText(eaabuttnames[eaastatus]);
		eaabutton.setBackground(activebuttoncolors[eaastatus]);
	}
	// ---------------
	private void instantiatefields1() {
		// The parent's filter status chooses the starting label and color of the active button.
		int ia = parent.getfilterstatus();
		
		eaabutton = new PnsButton(eaabuttnames[eaastatus], 5,activebuttoncolors[eaastatus]);
		eaabutton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	toggle_eaastatus();
		    }
		});

		activebutton = new PnsButton(activenames[ia], 4,activebuttoncolors[ia]);
		activebutton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		       	updateactivestatus(parent.togglecheckszlimstatus());	
		    }
		});
		
		resetbutton = new PnsButton(buttonnames[1], 0, 1);
		resetbutton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	// The EAA frame and dialogs are closed before the parent resets the interface.
		    	stuffbeforeclosing();
		    	parent.reset_iif();
		    }
		});

		aboutbutton = new PnsButton(buttonnames[0], 0, 1);
		aboutbutton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	showaboutdialog();
		    }
		});

		
	}
	// ---------------
	private void instantiatemidpanelfields() {
		
		streamimgpanel = new PnsPanel();
		graphimgpanel = new PnsPanel();
		
		streamimgpanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		graphimgpanel.setAlignmentX(Component.CENTER_ALIGNMENT);

	}
	// ---------------
	private void updatemidpanelfields(Dimension dim) {
		
		// Only the graph panel is resized; the dim argument is not used here.
		graphimgpanel.setMinimumSize(graphdim);		// triggers resizing !
		graphimgpanel.setSize(graphdim);
	}
	// ---------------
	private void precalc_sizes() {
		int tmp1 = 0, tmp2 =0;
					// for TOP panel
		tmp2 = 2 * LayoutStuff.ourbuttminsize_s.width + LayoutStuff.ourbuttminsize_xl.width + LayoutStuff.ourbuttminsize_l.width;	
		tmp1 = 4 * LayoutStuff.ourbuttminsize_s.width;
		topwidth_fields = (tmp2 > tmp1) ? tmp2 : tmp1;

					// for BOTTOM panel
		midwidth_imgs = currentimgdim.width;
		bottomwidth_fields  = 4 * LayoutStuff.ourbuttminsize_s.width + iif_evp.getminwidth();
		
		precalc_expectedwidth();
		topdim.width = expected_width;
		middim.width = expected_width;
		bottomdim.width = expected_width;
	
		topdim.height = 2 * LayoutStuff.fieldheight;
		// Example: graph 120 high and image 300 high give a middle height of 430 with the preview
		// on, 130 with it off, and 120 less in each case when sys boolean 0 hides the graph.
		if(showstreamprev)		
			middim.height = graphdim.height + plimgdim.height +10;
		else
			middim.height = graphdim.height +10;
		if(!cfgs[ecfg_sys].cfgbooleanvals[0])		// graph hidden
			middim.height -= graphdim.height;
		
		bottomdim.height = LayoutStuff.fieldheight;

	}
	// ---------------
	private void precalc_expectedwidth() {
		
		// expected_width is the largest of the top, middle and bottom widths, and all three panels
		// get that width.
		expected_width = topwidth_fields;
		if (midwidth_imgs > expected_width)
			expected_width = midwidth_imgs;
		if (bottomwidth_fields > expected_width)			
			expected_width = bottomwidth_fields ;
	}
	// ---------------
	private void calc_graphdim() {
		
		float ratio = 0.4f;
		
		// The graph is never narrower than mingraphwidth, but the height ratio below is still
		// chosen from the image width.
		if(currentimgdim.width <= mingraphwidth)
			graphdim.width = mingraphwidth;
		else
			graphdim.width = currentimgdim.width;
		
		
		// Example with widths above mingraphwidth: 400 gives 0.35 × 400 = 140, 500 gives 175,
		// rounded down to 170; 700 gives 0.2 × 700 = 140.
		if(currentimgdim.width >= 700 )  	
			ratio = 0.2f;
		else if(currentimgdim.width >= 550 )  	
			ratio = 0.3f;
		else if(currentimgdim.width >= 350 )  	
			ratio = 0.35f;
		
		graphdim.height = (int)(ratio * graphdim.width);
		graphdim.height = 10 * (graphdim.height / 10);

	}
	// ---------------
	private void buildtoplayout() {

		buttpanel1 = setupbuttpanel1();
		buttpanel2 = setupbuttpanel2();
		toppanel.setLayout(new BoxLayout(toppanel, BoxLayout.Y_AXIS));
		toppanel.add(buttpanel1);
		toppanel.add(buttpanel2);
			
	} 
	
	private void buildmidlayout() {

		// Both panels are always added to the middle panel even when empty, so setboolean and
		// switchlayout can fill or empty them later.
		if(showstreamprev)
			streamimgpanel.add(iif_pli);				// the stream can be turned off...
		if(cfgs[ecfg_sys].cfgbooleanvals[0])
			graphimgpanel.add(iif_gi);				// the graph can be turned off too...
		midpanel.setLayout(new BoxLayout(midpanel, BoxLayout.Y_AXIS));
		midpanel.setBackground(LayoutStuff.backgrcol);
		midpanel.add(streamimgpanel );
		midpanel.add(Box.createRigidArea(new Dimension(0,5)));
		midpanel.add(graphimgpanel);
	
	}
	// ------------
	private void buildbottomlayout() {
		
		bottompanel.setLayout(new BoxLayout(bottompanel, BoxLayout.Y_AXIS));
		setupevalpanel();
		bottompanel.add(evalpanel);
		
	} 
	// --------------------- 
	private PnsPanel setupbuttpanel1() {
		PnsPanel buttpanel1 = new PnsPanel();
		buttpanel1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		buttpanel1.add(activebutton);
		buttpanel1.add(eaabutton);
		buttpanel1.add(ourcommonparams.getsizecombo());
		buttpanel1.add(resetbutton);
		return buttpanel1;
	}
	private PnsPanel setupbuttpanel2() {
		PnsPanel buttpanel2 = new PnsPanel();
		buttpanel2.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		buttpanel2.add(ouroptionhandler.getoptionbutton());
		buttpanel2.add(ourprofileset.getprofilebutton());
		buttpanel2.add(ourprofileset.getprofilecombo());
		buttpanel2.add(ourcommonparams.getfiltercombo());
		buttpanel2.add(aboutbutton);
		return buttpanel2;
	}
	// ---------------
	private PnsPanel setupevalpanel() {

		evalpanel = new PnsPanel();
		evalpanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		evalpanel.add(ouroptionhandler.getnaccumlabel());
		evalpanel.add(ouroptionhandler.getnaccumcombo());
		evalpanel.add(ouroptionhandler.getnaccummultlabel());
		evalpanel.add(ouroptionhandler.getnaccummultcombo());
		// The eval panel is left out when it is still null.
		if(iif_evp != null)
			evalpanel.add(iif_evp);
		
		return evalpanel;
	}
	// ---------------
	@Override
	public void apply_imm(int ndx) { 
		// Only an immediate pp change with an open EAA frame triggers direct_pp; other indices are
		// ignored.
		if(ndx == ecfg_pp && iif_eaa_f != null ) {		// pp only, if eaaimg
			iif_eaa_f.direct_pp();
		}
	}

	// ---------------
	private void showaboutdialog() {
		// The first call creates the dialog 50 right and 30 below the frame's corner; later calls
		// show the same dialog again until closeaboutdialog drops it.
		if(abd == null) {
		    abd = new Aboutdialog(this);
			aboutpos.x = getX() + 50;
			aboutpos.y = getY() + 30;
			abd.setLocation(aboutpos);
    	    abd.setVisible(true);
		}
		else
			abd.setVisible(true);
	}
	// --------------
	public void closeaboutdialog() {
		if(abd != null) {
			// Dropping the reference makes the next showaboutdialog create and place a new dialog.
			abd.dispose();
			abd = null;
		}
	}
	// ---------------
	public void setboolean(int cfgtndx, int cfgindx, int ndx) {
		// Stream boolean 3 switches the stream preview; sys boolean 0 empties the graph panel,
		// refills it only if the graph is on, then resizes.
		if(cfgtndx == ecfg_stream) { 
			if(ndx == 3)
				switchlayout(cfgs[ecfg_stream].cfgbooleanvals[3]);	// shows or hides the stream display
		}
		else if(cfgtndx == ecfg_sys && ndx == 0) {		// shows or hides the graph
			graphimgpanel.removeAll();
			if(cfgs[ecfg_sys].cfgbooleanvals[0])
				graphimgpanel.add(iif_gi);
			precalc_sizes();
			finalize_size();
		}
	}
	// ---------------
	public void setint(int cfgtndx, int cfgindx, int ndx) {  
	} 
	 
	// ---------------
	public void setcombo(int cfgtndx, int cfgindx, int ndx) { 
	}
	
	// ---------------
	public void stuffbeforeclosing() {

		// Same closing steps as a profile switch, used by the reset button before the parent
		// resets the interface.
		closeEAAframe(true);	// to be closed, as whole iif will...
		ouroptionhandler.closealldialogs();
		
	}
	// ---------------
	public void appendtolog(String txt) { 

		// All logging goes through ourlog, which init created with its logging flag false.
		ourlog.write_log(txt);
	}
	public void log_floatarray(float ar[], int wd, int ht) { 

		ourlog.write_floatarray(ar, wd, ht);
	}
	public void log_u_line(float ar[], int posx, int wd, int js, int npix) {		// partial float array

		ourlog.write_u_line(ar, posx, wd, js, npix);
	}
	public void loginterleavedoutline(int col[], int rol[], int ht) {
		
		ourlog.loginterleavedoutline(col, rol, ht);
	}

}
