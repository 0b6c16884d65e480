/*
 * Runs the live stacking window: a top row of buttons and a display-scale combo, a middle area
 * with the stacked image above a quality graph and an accept-rate graph, and a bottom area with
 * two counter lines and a status text. The constructor only stores references, so init must run
 * before anything else; it builds every component, and initialstart or restart then reset the
 * pause and stop state and pass on to the image component. Counters arrive through updateinfo,
 * updateinfo_f1 and updateinfo_f2, and updateinfo_f2 may trigger an autosave through direct_save,
 * which collects data from the image component and hands it to the image writer. The autosave
 * choice lives in commonbooleanvals[0], and the combo selection and free-scale percent live in
 * commonintvals[6] and [7]; all three are shared with the parent frame.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_admin.Commondef_adm;
import de.bramevio.peaanuts_admin.LayoutStuff;
import de.bramevio.peaanuts_admin.OneValueDialog;
import de.bramevio.peaanuts_admin.PnsButton;
import de.bramevio.peaanuts_admin.PnsComboBox;
import de.bramevio.peaanuts_admin.PnsLabel;
import de.bramevio.peaanuts_admin.PnsPanel;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_diagn.OutlineImgFrame;
import de.bramevio.peaanuts_io.ImageWriterHandler;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * The top, mid and bottom panels and their dimensions are filled here and then laid out by the
 * base-class calls buildbaselayout and finalizeframe.
 */
public class IIF_EAAFrame extends IIF_FrameBase {

	// live stacking frame


	static final long serialVersionUID = 4711L;

	
	/**
	 * Creates no components, so calling any method that touches buttons, labels or the image
	 * component before init fails. prefiedfpos is made once here and reused each time the image
	 * edit frame is placed.
	 */
	public IIF_EAAFrame(ImgInfoFrame iif, int counter) {
		super();
		setTitle("PEAAnuts live stack. window");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		parent_iif = iif;
		sessioncounter = counter;
		prefiedfpos = new Point();
	}
	

	/*
	 *  *********************************
	 *  
	          initialization
	 *  
	 *  *********************************
	*/

	
	public void init(Cfgstatusdat[] cs, int cfgcnt, int imgsz, int pad) {
		
		// Only the first entry is kept here; the whole array and cfgcnt go to the image component,
		// so cs needs at least one element.
		csdref_stream = cs[0];  // first stream config
		
		currentdisplayimgsize = imgsz;
		curdsc_f = parent_iif.getcommonparams().getdisplayscale();
		qualgraphminwidth = minqualgraphwidth;
		
		eaaimgdim = new Dimension(imgsz, imgsz);
		// The display size changes only when the scale is outside 0.99 to 1.01. For example, imgsz
		// 800 with scale 1.5 gives 1200, while scale 1.005 keeps 800. eaaimgdim always stays at
		// the unscaled imgsz.
		if(curdsc_f > 1.01 || curdsc_f < 0.99)  // check for non-tolerant float comparison
			currentdisplayimgsize = (int) (imgsz * curdsc_f);
		eaaimgdisplaydim = new Dimension(currentdisplayimgsize, currentdisplayimgsize);

		// The width set here is overwritten by precalc_qualgraphsizes; only the height qualgraphht
		// is kept.
		qualgraphdim = new Dimension(imgsz, qualgraphht);
		caccrgraphdim = new Dimension(caccrgraphwidth, qualgraphht);
		qualgraphlabeldim = new Dimension(36, qualgraphht);

		precalc_qualgraphsizes();
		
		// Receives both the unscaled calculation size and the scaled display size;
		// setneweaaframesize later changes these same Dimension objects in place before calling
		// adjustsize.
		iif_eaaimg = new IIF_EAAimg(eaaimgdim, eaaimgdisplaydim, parent_iif, cs, cfgcnt);
		
		iif_qualgraph = new IIF_EAAQualGraph(qualgraphdim, 4, 4);
		iif_caccrgraph = new IIF_EAA_AccRGraph(caccrgraphdim, 1, 4);
		
		ourwriter = new ImageWriterHandler(parent_iif);
		sex = new SaveExc();
		ild = new ImgLogDat();

		// Must be set before instantiatefields1, because autosavestatus (0 or 1) indexes
		// activebuttoncolors to colour the AS button.
		if(parent_iif.getcommonparams().commonbooleanvals[0] == true) autosavestatus = 1;
		else autosavestatus = 0;
		imgeditstatus = 0;
		
		// The qualgraphht and 5 in the mid height match the quality graph height and the rigid gap
		// added in buildmidlayout.
		instantiate_tmbdims(currentdisplayimgsize, LayoutStuff.fieldheight, currentdisplayimgsize + qualgraphht + 5, 4 * LayoutStuff.fieldheight);
		
		// Fields and label panels have to exist before updateinfo_f1 below, which writes
		// valuelabels_l2 and colours infolabelpanel_l2.
		instantiatefields1();  // work on buttons
		instantiatemidpanelfields();
		setupinfolabelpanel_l1();
		setupinfolabelpanel_l2();
		setupinfotextpanel();

		updateinfo_f1(0, 0);  // all at 0 -- colors info line 2 red
		
		// Needs qualgraphpaneldim from precalc_qualgraphsizes and the scaled
		// currentdisplayimgsize.
		precalc_sizes();
		
		// Runs before the top, bottom and mid builders, which fill toppanel, bottompanel and
		// midpanel.
		buildbaselayout(true);  // base class
		buildtoplayout();
		buildbottomlayout();
		buildmidlayout();
		
		finalize_size();        // called here in order to derive expected width from top, mid, bottom panels

		finalizeframe();        // base class

	}


	/**
	 * The outline frame is kept here and also passed on to the image component.
	 */
	public void setOlImgFrame(OutlineImgFrame olf){
		olimg_f = olf;
		iif_eaaimg.setOlImgFrame(olf);
	}

	/**
	 * Pause is enabled by initstateandbuttons, while stop stays disabled until updateinfo_f1
	 * reports a status of at least compstat_ready. The autosave state is read again, so a change
	 * made by another window is picked up.
	 */
	public void initialstart(int dtp) {
		initstateandbuttons();
		
		enableeaastopbutton(false); // switched on again when ccstat reaches 2
		
		setinfoline2panelcolor(compstat_initial);  // all 0 are initially red
		
		if(parent_iif.getcommonparams().commonbooleanvals[0] == true) autosavestatus = 1;
		else autosavestatus = 0;
		imgeditstatus = 0;

		iif_eaaimg.initialstart(dtp, this);
	}
	
	/**
	 * internalstartstopEAA calls this with reinit false when stacking resumes, so the counters
	 * keep their text. ild is cleared first, so later update_labels calls read fresh values.
	 */
	public void restart(boolean reinit) {
		ild.reset();
		initstateandbuttons();
		if(reinit == true) {
			updateinfo(0L, 0, 0, 0);						// params: nsec, proc, stck, stcc
			updateinfo_f1(0, 0);
			setinfoline2panelcolor(compstat_initial);
			enableeaastopbutton(false); // switched on again when ccstat reaches 2
		}
		iif_eaaimg.restart(reinit);	
	}
	
	/**
	 * Both flags are cleared, so the buttons show "||" and "S". The direct-processing call always
	 * ends in state 0 here, because with override false and eaastopped just cleared no branch can
	 * choose 1.
	 */
	private void initstateandbuttons() {
		eaapaused = false;
		eaastopped = false;
		eaapausebutton.setText(eaapaused? pausenames[1] : pausenames[0] ); // init: paused == false
		eaastopbutton.setText(eaastopped ? stopnames[1] : stopnames[0] );
		checkedenabledirectppbutton(false);										 // disable
		
		enableeaapausebutton(true);
		
		clear_infotext();		
	}
	

	/**
	 * Direct processing is switched on only if an image exists; otherwise
	 * checkedenabledirectppbutton falls through to state 0.
	 */
	public void reactivate() {
		checkedenabledirectppbutton(true);
	}
	
	public void prepareclosing() {
		// The reference is set to null, so the next toggle_imgedit builds a new edit frame.
		if(imged_f != null) { imged_f.setVisible(false); imged_f.dispose(); imged_f = null; }
	}

	
	public IIF_EAAimg geteaaimg() { return iif_eaaimg; }

	
	/*
	 *  *********************************
	 *  
	       get/set/display info
	 *  
	 *  *********************************
	 */

	public void updateinfo(long nsec, int proc, int stacked, int icount_stck) {
		
		if(icount_stck <= 0) {
			for(int i = 0; i < ninfolabels_l1; i++) valuelabels_l1[i].setText(String.format(" -- "));
		} else {
			// For counts above 2 the first figure is the count minus 2 and the bracket holds the
			// raw count: 5 gives " 3 [ 5]", while 2 gives "- [ 2]".
			if(icount_stck > 2) valuelabels_l1[0].setText(String.format("%2d [%2d]", icount_stck - 2, icount_stck));
			else				valuelabels_l1[0].setText(String.format("- [%2d]", icount_stck));
			valuelabels_l1[1].setText(String.format("%5d ", nsec));
			
			valuelabels_l1[2].setText(String.format("%6d ", proc));
			valuelabels_l1[3].setText(String.format("%6d ", stacked));
		}
		
		// Any message that is showing is cleared whenever the counters change.
		clear_infotext();
	}

	
	public void reinitinfo(int icount_stck) {
		
		// increment/reinit stack counter
		if(icount_stck > 2) valuelabels_l1[0].setText(String.format("%2d [%2d]", icount_stck - 2, icount_stck));
		else				valuelabels_l1[0].setText(String.format("- [%2d]", icount_stck));

		for(int i = 1; i < ninfolabels_l1; i++) valuelabels_l1[i].setText(String.format(" -- "));

		iif_qualgraph.reset(false);
		iif_caccrgraph.reset(false);
	}

	
	/**
	 * ccstat must be 0, 1 or 2, because it indexes compstatuscolors. It is stored in ild for
	 * updateinfo_f2 and check_do_autosave. The stop button is only ever enabled here; disabling
	 * happens in initialstart, restart and the stop paths.
	 */
	public void updateinfo_f1(int icount, int ccstat) {

		update_labels(icount);
		setinfoline2panelcolor(ccstat);  // 0=red, 1=yellow, 2=green
		
		ild.ccstat = ccstat;
		if(ccstat >= compstat_ready) enableeaastopbutton(true);
	}

	
	public void updateinfo_f2(int icount_disp) {
		update_labels(icount_disp);
		
		if(icount_disp > 0) {
			if(icount_disp > 2) valuelabels_l2[0].setText(String.format("%2d [%2d]", icount_disp - 2, icount_disp));
			else				valuelabels_l2[0].setText(String.format("- [%2d]", icount_disp));
		}
		// The "new image" message is skipped when autosave is on and the status is ready, because
		// check_do_autosave then shows a saved message instead.
		if(icount_disp > 0 && (autosavestatus == 0 || ild.ccstat < compstat_ready))
			display_message(eaainfotextndx_newfrm);

		check_do_autosave(ild.ccstat);
	}
	

	private void update_labels(int icnt) {
		if(icnt <= 0) {
			for(int i = 0; i < ninfolabels_l2; i++) valuelabels_l2[i].setText(String.format(" -- "));
			return;
		}

		valuelabels_l2[1].setText(String.format("%5d ", ild.nsec));  // run time
		valuelabels_l2[2].setText(String.format("%3d ", ild.accpc));
		valuelabels_l2[3].setText(String.format("%6d ", ild.lost));
		
		valuelabels_l1[2].setText(String.format("%6d ", ild.nproc));  // proc
		valuelabels_l1[3].setText(String.format("%6d ", ild.nstck));  // stacked
	}
	
	
	public void resetlabels(boolean all) {
		for(int i = 0; i < ninfolabels_l1; i++) valuelabels_l1[i].setText(String.format(" -- "));
	}
		
	public void updatequalgraph(float qlim, float[] qvals, float caccr) {
		
		iif_qualgraph.updategraph(qlim , qvals);
		iif_caccrgraph.updategraph(caccr);
	}
	
	public void clearqualgraph() {
		
		iif_qualgraph.reset(true);
		iif_caccrgraph.reset(true);
	}

	
	public float getavgqual(int stcc) {
		
		return iif_qualgraph.getavgqual(stcc);
	}
	
	
	/**
	 * The caller's array must hold at least two elements. It receives the scaled display width and
	 * height, and the current scale is returned.
	 */
	public float getdisplayscale(int[] dwdht) {
		// dwdht is array [width, height] to receive values
		dwdht[0] = eaaimgdisplaydim.width;
		dwdht[1] = eaaimgdisplaydim.height;
		return curdsc_f;
	}
	
	
	public void setinfoline2panelcolor(int statndx) {
		
		// Index 0 gives red, 1 yellow and 2 green; any other value goes outside compstatuscolors.
		infolabelpanel_l2.setBackground(compstatuscolors[statndx]);
	}

	
	/**
	 * Shows the clipping message and enables direct processing if an image exists. Pause and stop
	 * are both disabled, so only a restart or initialstart brings them back.
	 */
	public void stopEAAonerror() {
		
		display_message(eaainfotextndx_cliperror);
		checkedenabledirectppbutton(true);
		
		enableeaapausebutton(false);
		enableeaastopbutton(false);

		// disable image source 
		parent_iif.stopEAAonerror();
	}
	
	
	/**
	 * With iifoff true, direct processing is forced off in the parent; otherwise it is enabled
	 * when an image exists. In both cases the image component's run status is set to 0.
	 */
	public void stopEAA(boolean iifoff) {
		if(iifoff) {
			parent_iif.set_apply_imm_state(ecfg_pp, 0);
		} else
			checkedenabledirectppbutton(true);

		enableeaapausebutton(false);
		enableeaastopbutton(false);
		
		iif_eaaimg.setrunstatus(0);
	}
	
	
	/**
	 * Called after the stop flag is toggled. Direct processing ends at 1 only when stacking is now
	 * stopped and an image exists. Resuming also restarts without reinitialising the counters.
	 */
	private void internalstartstopEAA() {
		iif_eaaimg.setstopped(eaastopped);	
		
		checkedenabledirectppbutton(false);  // enable=false

		if(eaastopped == false) restart(false);
	}

	
	/*
	 * ***********************************
	 *   closing
	 * ***********************************
	 */


	@Override
		public void dispose() {
			// closeEAAframe runs before super.dispose, so the run status is set to 0 and the
			// autosave choice is saved while the window still exists.
			closeEAAframe();
			super.dispose();
		}
		
		
	public void closeEAAframe() {
		// called from dispose()
		iif_eaaimg.setrunstatus(0);
		
		// Writes the autosave choice back, so the next window instance starts with the same
		// setting.
		if(autosavestatus == 1) parent_iif.getcommonparams().commonbooleanvals[0] = true;
		else parent_iif.getcommonparams().commonbooleanvals[0] = false;
		parent_iif.closeEAAframe(false);
	}
	

	/**
	 * These logging helpers only pass their arguments to the parent frame.
	 */
	public void appendtolog(String txt) {
		parent_iif.appendtolog(txt);
	}
	
	public void write_floatarray(float[] ar, int wd, int ht) {
		parent_iif.log_floatarray(ar, wd, ht);
	}
	
	public void write_u_line(float[] ar, int posx, int wd, int js, int npix) {
		parent_iif.log_u_line(ar, posx, wd, js, npix);
	}
	
	/*
	 * *************************************************
	 *   accessories: setting up view, display message
	 * *************************************************
	 */


	
	public void display_message(int textndx) {
		// textndx must lie within infotextstrings (indexes 0 to 12). Setting infotextstatus lets
		// clear_infotext know there is something to reset.
		infotextlabel.setText(infotextstrings[textndx]);
		infotextstatus = 1;
	}
	
	
	public void clear_infotext() {
		// Touches the label only when a message is showing, so repeated calls cost nothing.
		if(infotextstatus > 0) {
			infotextlabel.setText(infotextstrings[eaainfotextndx_reset]);
			infotextstatus = 0;
		}
	}
	
	
	public void write_infotext(int icount, int ccst, boolean pp) {
		// pp selects 11 (image), otherwise 9 (stack), and ccst of at least 2 adds one. Example: pp
		// true with ccst 2 gives index 12.
		int ndx = pp? 11 : 9;
		if(ccst >= compstat_ready) ndx++;
		// Entries 9 to 12 hold one %d, which is filled with icount, for example "stack # 7 ready".
		infotextlabel.setText(String.format(infotextstrings[ndx], icount));
		infotextstatus = 1;
	}
	
	
	/*
	 * **************************************************
	 *    set/reset display size
	 * **************************************************
	 */

	
	public void setneweaadisplaysize() {
		// applies the display scale
		// display size vs. calcwd: external scale C x original wd/ht vs. img calc wd/ht
		
		curdsc_f = parent_iif.getcommonparams().getdisplayscale();
		
		// Refreshes the free-select label before the size check, in case the free percent changed.
		checkupdate_dsccombo();
		
		// The base is the image component's calculation width, not eaaimgdim. For example, calcwd
		// 600 with scale 1.5 gives 900; if the display width is already 900, nothing is resized.
		int basewd = iif_eaaimg.calcwd;
		int newimgdisplaywd = (int) (basewd * curdsc_f);

		if(newimgdisplaywd != eaaimgdisplaydim.width) {

			// change eaa size
			setneweaaframesize(basewd, 0);
			// Runs after setneweaaframesize, so it receives the display size that was just
			// updated.
			iif_eaaimg.reexport(curdsc_f, eaaimgdisplaydim.width, eaaimgdisplaydim.height);
		}
	}
	
	
	public void keepeaadisplaysize() {
		
		// Puts the combo back to the stored index without letting setselecteddsc apply a scale.
		reset_dsccombo(true);
	}

	
	/**
	 * Acts only when the stored selection is free-select: that item is replaced with one showing
	 * the current percent, for example civ[7] = 150 gives "Free select (150 %)". dschack stops the
	 * listener from reacting to the remove, add and select calls. The new item lands back at the
	 * same index only if the free item is the last entry, as setupdsccombo appends it.
	 */
	private void checkupdate_dsccombo() {
	
		int[] civ = parent_iif.getcommonparams().commonintvals;
		int sel = civ[6];
		
		if(sel == Commondef_adm.dsccombo_freedscndx) {
			// update from commonintvals
			dschack = true;
			String tmp = String.format("Free select (%d %%)", civ[7]);
			dsccombo.removeItemAt(Commondef_adm.dsccombo_freedscndx);
			dsccombo.addItem(tmp);
			dsccombo.setSelectedIndex(Commondef_adm.dsccombo_freedscndx);
			dschack = false;
		}
	}
	
	
	private void reset_dsccombo(boolean silent) {
		
		int[] civ = parent_iif.getcommonparams().commonintvals;
		// With silent false, setSelectedIndex reaches setselecteddsc, which may apply the scale
		// again.
		if(silent == true) {
			dschack = true;
			dsccombo.setSelectedIndex(civ[6]);
			dschack = false;
		} else
			dsccombo.setSelectedIndex(civ[6]);
	}
	
	
	/**
	 * newcsz is the unscaled calculation size, and the display scale is applied only to the
	 * display dimensions. For example, newcsz 600 with scale 0.5 gives a display of 300, and the
	 * mid width becomes the larger of 300 and the quality-graph panel width.
	 */
	public void setneweaaframesize(int newcsz, int pad) {

		int imgsz = newcsz;
		boolean doall = false;
		
		if(eaaimgdim.width != newcsz) doall = true;
		
		if(curdsc_f > 1.01 || curdsc_f < 0.99)  // check for non-tolerant float comparison
			imgsz = (int) (imgsz * curdsc_f);   // eaaimgdisplaydim is scaled by display scale
		
		eaaimgdim.width = newcsz;
		eaaimgdim.height = newcsz;
		eaaimgdisplaydim.width = imgsz;
		eaaimgdisplaydim.height = imgsz;
		currentdisplayimgsize = imgsz;
		
		if(doall == true) { precalc_qualgraphsizes(); iif_qualgraph.adjustsize(qualgraphdim); }
		
		iif_eaaimg.adjustsize(eaaimgdim, eaaimgdisplaydim);
		
		midwidth_imgs = currentdisplayimgsize;
		middim.width = (midwidth_imgs > qualgraphpaneldim.width) ? midwidth_imgs : qualgraphpaneldim.width;
		// Same height rule as in precalc_sizes: image, quality graph and the 5-pixel gap.
		middim.height = eaaimgdisplaydim.height + qualgraphht + 5;
	
		// redo expected width from buttons ...
		precalc_expectedwidth();
		
		// and then do all
		finalize_size();
	}
	

	/*
	 * **************************************************
	 *    do stack: direct pp/save
	 * **************************************************
	 */

	public void toggle_eaapausestate() {
		
		// Pause has no effect while stacking is stopped; otherwise the flag, the button label and
		// the image component are switched together.
		if(eaastopped == true) return;
		
		if(eaapaused == true) eaapaused = false;
		else eaapaused = true;
		
		eaapausebutton.setText(eaapaused ? pausenames[1] : pausenames[0] );	
		
		iif_eaaimg.setpaused(eaapaused);
	}
	
	public void toggle_eaastopstate() {
		
		// Stop has no guard, unlike pause, and each toggle goes through internalstartstopEAA.
		if(eaastopped == true) eaastopped = false;
		else eaastopped = true;
		
		eaastopbutton.setText(eaastopped ? stopnames[1] : stopnames[0]);	
		
		internalstartstopEAA();
	}
	
	public void toggle_autosavestate() {
		// autosavestatus only takes the values 0 and 1, because it indexes activebuttoncolors. The
		// shared flag is written at once, not only on close.
		if(autosavestatus > 0) {
			autosavestatus = 0;
			parent_iif.getcommonparams().commonbooleanvals[0] = false; // for standby on next instantiation
		} else if(autosavestatus == 0) {
			autosavestatus = 1;
			parent_iif.getcommonparams().commonbooleanvals[0] = true;
		}

		autosavebutton.setBackground(activebuttoncolors[autosavestatus]);

	}
	

	private void setselecteddsc(int ndx) {
		// called on click -- deal with dsccombo
		
		if(dschack == true) return;   // ignore programmatic combo changes
		
		int[] civ = parent_iif.getcommonparams().commonintvals;
		
		// For free select, only a OneValueDialog is opened, given the commonintvals array, 100
		// pixels right of and below the window's corner; no scale is applied here.
		if(ndx == Commondef_adm.dsccombo_freedscndx) {
			Point p = new Point();
			p.x = this.getX() + 100;
			p.y = this.getY() + 100;
			OneValueDialog isd = new OneValueDialog(this, parent_iif, null, civ, null, Commondef_adm.onevaldialogmode_dsc);
			isd.setLocation(p);
			isd.setVisible(true);
		} else {			
			// A fixed choice is stored first, because setneweaadisplaysize and later combo resets
			// read civ[6].
			civ[6] = ndx;
			setneweaadisplaysize();
		}
	}
	

	public void direct_pp() {
		
		clear_infotext();
		
		// Direct processing runs only while stacking is stopped or switched off.
		if(eaastopped == true || iif_eaaimg.geteaarunstatus() != 1)
			iif_eaaimg.direct_pp();
	}
	
	
	public void direct_save(boolean auto) {
		
		int ret = 0;
		
		// The exception data is cleared on every call, so flags from an earlier save do not carry
		// over.
		sex.reset();

		// Every exit below also calls setsaving(false), including the early return when no image
		// is available.
		iif_eaaimg.setsaving(true);
		int finaldtp = iif_eaaimg.getppdatatype();
		
		BufferedImage bi = iif_eaaimg.get2Dimg();
		
		if(parent_iif.get_addsavestack() == true)
			sex.savevariantflg |= savevariant_addstk;

		// collect values for saving
		if((ret = iif_eaaimg.collectdatafordirectsave(sex, ild)) == -1) {
			// no image available
			display_message(eaainfotextndx_noimage1);   // no image ready for saving
			iif_eaaimg.setsaving(false);
			return;
		}
		sex.checksavecount();   // the image count is set now: a repeated count gives "_(n)"
		
		// The write uses the image component's calculation size, not the display size, and the
		// session counter from the constructor.
		ret = ourwriter.commonwritesinglefile(bi, finaldtp, iif_eaaimg.calcwd, iif_eaaimg.calcht, sessioncounter, sex, ild);
		
		iif_eaaimg.setsaving(false);
		
		if(ret < 0) display_message(eaainfotextndx_writeerror);   // "write error"
		else {
			if(auto == true) display_message(eaainfotextndx_newfrmsaved); // autosave display
			else display_message(eaainfotextndx_savedfrm);             // manual img save confirm
		}
	}

	
	public void check_do_autosave(int ccs) {
		
		// Saves only when all three hold: the image component is running (status 1), the status is
		// at least ready, and autosave is on.
		if(iif_eaaimg.geteaarunstatus() == 1 && ccs >= compstat_ready && autosavestatus == 1) direct_save(true);
	}
	
	
	public void toggle_imgedit() {
		int tmp = 0;
		
		// imgeditstatus is 0 or 1 and colours iebutton. Closing hides and disposes the frame and
		// drops the reference.
		if(imgeditstatus > 0) {
			imgeditstatus = 0;
			if(imged_f != null) { imged_f.setVisible(false); imged_f.dispose(); imged_f = null; }
		} else if (imgeditstatus == 0) {
			imgeditstatus = 1;
			if(imged_f == null) {
				prefiedfpos.x = this.getX();
				prefiedfpos.y = this.getY();
				imged_f = new IIF_ImgEditFrame(iif_eaaimg, iif_eaaimg.getppdatatype(), parent_iif, this);
				
				// The edit frame goes to the left of this window when it fits: window x 900 with a
				// graph width of 400 gives 500, while x 300 gives -100, so x stays 300.
				if((tmp = prefiedfpos.x - imgeditgraphdim.width) > 0) prefiedfpos.x = tmp;
				imged_f.setLocation(prefiedfpos);
				imged_f.setVisible(true);
				imged_f.setAlwaysOnTop(true);
			}
		}
		
		iebutton.setBackground(activebuttoncolors[imgeditstatus]);
	}
	
	
	@Override
		public void subframeclosed(int sfid) {
		// The edit frame reports its own closing here, so only the state and reference are
		// cleared, with no dispose call.
		if(sfid == sfid_imgeditframe && imgeditstatus > 0) {
			imgeditstatus = 0;
			iebutton.setBackground(activebuttoncolors[imgeditstatus]);
			imged_f = null;
		}
	}
	
	
	/*
	 * **************************************************
	 *    
	 *   instantiate GUI fields
	 * **************************************************
	 */

	
	private void instantiatefields1() {
		
		// Button labels are taken from the current flags, and each listener only calls the
		// matching toggle or save method.
		eaapausebutton = new PnsButton(eaapaused? pausenames[1] : pausenames[0], 0, 1);
		eaapausebutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { toggle_eaapausestate(); }});
		
		eaastopbutton = new PnsButton(eaastopped ? stopnames[1] : stopnames[0], 0, 1);
		eaastopbutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { toggle_eaastopstate(); }});
		
		savebutton = new PnsButton("Save", 2);
		savebutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { direct_save(false); } });

		// autosavestatus must already be 0 or 1 here (set in init), because it indexes
		// activebuttoncolors.
		autosavebutton = new PnsButton("AS", 1, activebuttoncolors[autosavestatus]);  // init from autosavestatus
		autosavebutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { toggle_autosavestate(); } });
		
		iebutton = new PnsButton("ImgEd", 3, activebuttoncolors[imgeditstatus]);  // init from imgeditstatus
		iebutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { toggle_imgedit(); } });
		
		setupdsccombo();
	}
	
	
	private void setupdsccombo() {
		
		int[] civ = parent_iif.getcommonparams().commonintvals;
		int sel = civ[6];
		
		// The free-select entry is appended after the fixed strings with the percent from civ[7].
		String tmp = String.format("Free sl.(%d %%)", civ[7]);
		
		dsccombo = new PnsComboBox(Commondef_adm.dscstrings_fix, 2);
		dsccombo.addItem(tmp);
		// The selection is set before the listener is added, so building the combo does not call
		// setselecteddsc.
		dsccombo.setSelectedIndex(sel); // defaults init from commonintvals[6]
		dsccombo.setMinimumSize(LayoutStuff.ourbuttminsize_xs);
		dsccombo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { setselecteddsc(dsccombo.getSelectedIndex()); } });
	}
	
	
	private void instantiatemidpanelfields() {
		
		qualgraphlabel = new PnsLabel("Qual", qualgraphlabeldim);
		// Both labels use qualgraphlabeldim, which matches the two label widths reserved in
		// precalc_qualgraphsizes.
		caccrgraphlabel = new PnsLabel(" AccR", qualgraphlabeldim);
		
		eaaimgpanel = new PnsPanel();
		eaaimgpanel.setAlignmentX(0.5f);
		
		qualgraphpanel = new PnsPanel();
		qualgraphpanel.setAlignmentX(0.5f);
		// Uses qualgraphpaneldim, so precalc_qualgraphsizes must run before this method, as it
		// does in init.
		qualgraphpanel.setSize(qualgraphpaneldim);
		qualgraphpanel.setMinimumSize(qualgraphpaneldim);

	}

	
	/*
	 * ***********************************
	 * 
	 *     setup dims, gui elements etc.
	 * 
	 * ***********************************
	 */


	private int calcminwidth() {
		// Minimum width of the info lines: one _4 value label, three _6 labels and four _3 labels,
		// plus 16.
		return (LayoutStuff.eaainfovaluelabelsize_4.width + (3*LayoutStuff.eaainfovaluelabelsize_6.width) + 4 * LayoutStuff.eaainfovaluelabelsize_3.width + 16);
	}
	
	
	private void precalc_qualgraphsizes() {
		// Starts at two thirds of the info minimum width, is raised to the image calculation width
		// if that is larger, loses the AccR width and both label widths, and is rounded down to a
		// multiple of 10 with qualgraphminwidth as the floor. For example, width 800, an AccR
		// width of 60 and labels of 36 each give 668, so 660 and a panel width of 792.
		int maxqgw = (2 * calcminwidth()) / 3;

		if(eaaimgdim.width > maxqgw) maxqgw = eaaimgdim.width;
		
		maxqgw -= caccrgraphdim.width;  // leave room for the AccR graph
		maxqgw -= 2 * qualgraphlabeldim.width;
		qualgraphdim.width = (maxqgw / 10) * 10;
		
		if(qualgraphdim.width < qualgraphminwidth) qualgraphdim.width = qualgraphminwidth;
		
		qualgraphpaneldim = new Dimension(qualgraphdim.width + caccrgraphwidth + 2*qualgraphlabeldim.width, qualgraphht);
	}
	
	
	private void precalc_sizes() {
		
		// sums up widths of standard fields and compares to minimum width of info panels
		
		topwidth_fields = 2 * LayoutStuff.ourbuttminsize_xxs.width + 2*LayoutStuff.ourbuttminsize_xs.width + LayoutStuff.ourbuttminsize_s.width +
						  2*LayoutStuff.ourbuttminsize_xxxs.width;

		midwidth_imgs = currentdisplayimgsize;

		bottomwidth_fields = calcminwidth();

		precalc_expectedwidth();
		
		topdim.width = topwidth_fields;
			
		// The mid width is the larger of the display image and the quality-graph panel, so the
		// graphs may be wider than the image.
		middim.width = (midwidth_imgs > qualgraphpaneldim.width) ? midwidth_imgs : qualgraphpaneldim.width;
		
		bottomdim.width = bottomwidth_fields;
		
		topdim.height = 2 * LayoutStuff.fieldheight;
		middim.height = eaaimgdisplaydim.height + qualgraphht + 5;
		// The heights match the values passed to instantiate_tmbdims in init: two field heights
		// for the top and four for the bottom.
		bottomdim.height = 4 * LayoutStuff.fieldheight;

		return;
	}
	
	
	private void precalc_expectedwidth() {
		
		// expected_width is the largest of the top, mid and bottom widths, and setneweaaframesize
		// reads it before finalize_size.
		expected_width = topwidth_fields;
		if(middim.width > expected_width) expected_width = middim.width;
		if(bottomwidth_fields > expected_width) expected_width = bottomwidth_fields;
	}
	
	
	
	/*
	 * ****************************************
	 * 
	 *         build layout
	 * 
	 * ****************************************
	 */
	
	
	private void buildtoplayout() {
		
		buttpanel1 = setupbuttpanel1();
		
		// The top panel holds one row: the button panel.
		toppanel.setLayout(new BoxLayout(toppanel, BoxLayout.Y_AXIS));
		toppanel.add(buttpanel1);
	}
	

	private void buildmidlayout() {
		// eaaimgpanel above qualgraphpanel

		eaaimgpanel.add(iif_eaaimg);

		qualgraphpanel.add(qualgraphlabel);
		qualgraphpanel.add(iif_qualgraph);
		qualgraphpanel.add(caccrgraphlabel);
		// Left to right the row reads label, quality graph, label, AccR graph.
		qualgraphpanel.add(iif_caccrgraph);
		
		midpanel.setLayout(new BoxLayout(midpanel, BoxLayout.Y_AXIS));
		midpanel.setBackground(LayoutStuff.backgrcol);

		midpanel.add(eaaimgpanel);
		// This 5-pixel gap is the +5 added to every mid-height calculation.
		midpanel.add(Box.createRigidArea(new Dimension(0,5)));
		midpanel.add(qualgraphpanel);
	}
	
	
	private void buildbottomlayout() {  // stacks the info panels vertically
		
		bottompanel.setLayout(new BoxLayout(bottompanel, BoxLayout.Y_AXIS));
		bottompanel.add(infolabelpanel_l1);
		bottompanel.add(infolabelpanel_l2);
		bottompanel.add(infotextpanel);
	}
	

	private PnsPanel setupbuttpanel1() {
		
		// buttons: pause, stop, image edit, save, autosave, display scale combo

		PnsPanel pp = new PnsPanel();
		// The add order below sets the left-to-right order of the buttons.
		pp.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		// Pause and stop start disabled; initstateandbuttons enables pause, and updateinfo_f1
		// enables stop once the status is ready.
		enableeaapausebutton(false);
		enableeaastopbutton(false);
		enableiebutton(true);

		pp.add(eaapausebutton);
		pp.add(eaastopbutton);
		pp.add(iebutton);
		pp.add(savebutton);
		pp.add(autosavebutton);
		pp.add(dsccombo);

		return pp;
	}

	
	/*
	 * *******************************************
	 * 
	 *    infolabelpanel, infotextpanel  setup
	 * 
	 * infolabelpanel_l1, namelabels_l1[], valuelabels_l1[], ninfolabels_l1
	 * infolabelpanel_l2, namelabels_l2[], valuelabels_l2[], ninfolabels_l2
	 * *******************************************
	 */
	
	
	private PnsPanel setupinfolabelpanel_l1() {
		
		infolabelpanel_l1 = new PnsPanel();
		infolabelpanel_l1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		infolabelpanel_l1.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		namelabels_l1 = new PnsLabel[ninfolabels_l1];
		valuelabels_l1 = new PnsLabel[ninfolabels_l1];
		
		// Only the first ninfolabels_l1 (4) entries are used, although labelnames_l1 and
		// labelvalues_l1 are longer.
		for(int i = 0; i < ninfolabels_l1; i++) {
			namelabels_l1[i] = new PnsLabel(labelnames_l1[i], 2, false);
			valuelabels_l1[i] = new PnsLabel( labelvalues_l1[i], 2, true);

			infolabelpanel_l1.add(namelabels_l1[i]);
			infolabelpanel_l1.add(valuelabels_l1[i]);
		}

		valuelabels_l1[0].setPreferredSize(LayoutStuff.eaainfovaluelabelsize_4);  // size: PnsLabel width for "8888 [88]"
		valuelabels_l1[0].setMaximumSize(LayoutStuff.eaainfovaluelabelsize_4);
		valuelabels_l1[0].setMinimumSize(LayoutStuff.eaainfovaluelabelsize_4);

		add(Box.createRigidArea(new Dimension(2, 0))); // just cheating for max string length calculation
		add(new JLabel(""));  // just cheating for max string length calculation
		
		return infolabelpanel_l1;
	}

	
	private PnsPanel setupinfolabelpanel_l2() {
		
		infolabelpanel_l2 = new PnsPanel();
		infolabelpanel_l2.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		infolabelpanel_l2.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		namelabels_l2 = new PnsLabel[ninfolabels_l2];
		valuelabels_l2 = new PnsLabel[ninfolabels_l2];
		for(int i = 0; i < ninfolabels_l2; i++) {
			namelabels_l2[i] = new PnsLabel(labelnames_l2[i], 2, false);
			valuelabels_l2[i] = new PnsLabel( labelvalues_l2[i], 2, true);
			namelabels_l2[i].setForeground(Color.WHITE);
			valuelabels_l2[i].setForeground(Color.WHITE);
			infolabelpanel_l2.add(namelabels_l2[i]);
			infolabelpanel_l2.add(valuelabels_l2[i]);
		}

		valuelabels_l2[0].setPreferredSize(LayoutStuff.eaainfovaluelabelsize_4);  // size: PnsLabel width for "8888 [88]"
		valuelabels_l2[0].setMaximumSize(LayoutStuff.eaainfovaluelabelsize_4);
		valuelabels_l2[0].setMinimumSize(LayoutStuff.eaainfovaluelabelsize_4);

		setinfoline2panelcolor(compstat_initial);  // target_cc status
		
		add(Box.createRigidArea(new Dimension(2, 0))); // just cheating for max string length calculation
		add(new JLabel(""));  // just cheating for max string length calculation
		
		return infolabelpanel_l2;
	}
	

	private PnsPanel setupinfotextpanel() {
		
		infotextpanel = new PnsPanel();
		infotextpanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		// Starts with the blank reset string, so clear_infotext and the first display look the
		// same.
		infotextlabel = new PnsLabel(infotextstrings[eaainfotextndx_reset]);
		
		infotextpanel.add(infotextlabel);
		
		return infotextpanel;
	}

	
	void enableeaapausebutton(boolean en) { eaapausebutton.setEnabled(en); }
	void enableeaastopbutton(boolean en) { eaastopbutton.setEnabled(en); }
	void enableiebutton(boolean en) { iebutton.setEnabled(en); }

	
	void checkedenabledirectppbutton(boolean override) {
		
		// Override with an existing image always gives 1. Otherwise the state is 0 without an
		// image or while running, and 1 only when stopped with an image.
		if(override == true && iif_eaaimg.imageexists()) {
			parent_iif.set_apply_imm_state(ecfg_pp, 1);
			return;
		}
		
		if(iif_eaaimg.imageexists() == false) {
			parent_iif.set_apply_imm_state(ecfg_pp, 0);
			
		} else if (eaastopped == false) {
			parent_iif.set_apply_imm_state(ecfg_pp, 0);
			
		} else {
			parent_iif.set_apply_imm_state(ecfg_pp, 1);
		}
	}

	
	
	/*
	 * **************************************************************
	 * 
	 *   members
	 * 
	 * **************************************************************
	 */
	
	
	ImgInfoFrame parent_iif = null;  // parent window (derived from FrameBase)
	Cfgstatusdat csdref_stream = null;          // first stream config
	public IIF_EAAimg iif_eaaimg = null;        // eaa image
	public IIF_EAAQualGraph iif_qualgraph = null;        // quality graph
	public IIF_EAA_AccRGraph iif_caccrgraph = null;       // accs/rejects bar graph
	/**
	 * Null while no edit frame is open; toggle_imgedit, prepareclosing and subframeclosed keep
	 * this in line with imgeditstatus.
	 */
	public IIF_ImgEditFrame imged_f = null;
	public OutlineImgFrame olimg_f = null;
	
	PnsPanel buttpanel1;
	PnsPanel eaaimgpanel;		// toplevel raw image panel
	PnsPanel qualgraphpanel;	// toplevel qual graph panel, labeled parallel hstrip
	
	PnsPanel infolabelpanel_l1;     // panel for counters etc
	PnsPanel infolabelpanel_l2;     // panel for counters etc
	PnsPanel infotextpanel;			// panel for status
	
	PnsButton eaapausebutton;
	PnsButton eaastopbutton;
	PnsButton savebutton;
	PnsButton iebutton;
	PnsButton autosavebutton;
	private PnsComboBox dsccombo;    // display scale
	
	
	Dimension eaaimgdim;
	/**
	 * Equals eaaimgdim when the scale is within 0.99 to 1.01.
	 */
	Dimension eaaimgdisplaydim;	// may differ from eaaimgdim by selectable scale
	
	Dimension qualgraphdim; // path dimension of graph
	Dimension caccrgraphdim; // path dimension of graph
	
	Dimension qualgraphpaneldim;// may go larger than main display if main display width < minimal width of info fields 
	Dimension qualgraphlabeldim; // label field dim

	int qualgraphminwidth;      // minimum

	public float curdsc_f;          // current display scale
	
	
	/**
	 * Index 0 is shown while running and index 1 while paused or stopped.
	 */
	String[] pausenames = {"||", ">"};
	String[] stopnames = {"S", ">"};
	
	
	String[] labelnames_l1 = {"Curr:", "T[s]:", "Proc:", "Stkd:", "     "};  // plain 4+1
	String[] labelnames_l2 = {"Disp:", "T[s]:", "AccR:", "Lost:", "     "};  // plain 4+1
	String[] labelvalues_l1 = {"      ", "      ", "      ", "      ", "      ", "      "}; // init to blanks
	String[] labelvalues_l2 = {"      ", "      ", "      ", "      ", "      ", "      "}; // init to blanks

	/**
	 * Indexes 9 to 12 are format strings for write_infotext; the others are shown as they are by
	 * display_message.
	 */
	String[] infotextstrings = {"                       ", " * new image *  ", " * image saved * ",
			" * new image (saved) *  ", " * write error * ",
			" * no image ready for saving * ", " * LvStk. image overflow * ",
			" * image already overwritten * ", " * LvStk. stopped (clipped frames) * ",
			"stack # %d ready (initialization)",
			"stack # %d ready",
			"image # %d ready (initialization)",
			"image # %d ready" };
	
	
	private PnsLabel[] namelabels_l1;  // dim = ninfolabels_l1
	private PnsLabel[] valuelabels_l1; // dim = ninfolabels_l1
	private PnsLabel[] namelabels_l2;  // dim = ninfolabels_l2
	private PnsLabel[] valuelabels_l2; // dim = ninfolabels_l2
	
	/**
	 * Size of the label arrays; also the loop bounds in updateinfo, reinitinfo, update_labels and
	 * resetlabels.
	 */
	private int ninfolabels_l1 = 4;
	private int ninfolabels_l2 = 4;
	private PnsLabel infotextlabel;
	private PnsLabel qualgraphlabel;
	private PnsLabel caccrgraphlabel;
	
	
	private ImageWriterHandler ourwriter;
	private SaveExc sex;
	public ImgLogDat ild;

	
	private boolean eaapaused = false;
	private boolean eaastopped = false;
	
	private int autosavestatus = 0;
	private int imgeditstatus = 0;
	/**
	 * 1 while a message is showing, 0 after clear_infotext.
	 */
	private int infotextstatus = 0;
	
	private int sessioncounter = 0;       // needed by saving
	private int currentdisplayimgsize;
		
	Color[] eaarunbuttoncolors = {Color.red, Color.green, Color.yellow};
	/**
	 * Indexed by the status passed to setinfoline2panelcolor.
	 */
	Color[] compstatuscolors = {Color.red, Color.yellow, Color.green};  // background of info line 2 by status
	Color[] fgroundcolors = {Color.white,  Color.black, Color.black};

	
	/**
	 * Checked first in setselecteddsc, so combo changes made by code do not act as user
	 * selections.
	 */
	private boolean dschack = false;
	private Point prefiedfpos;
}
