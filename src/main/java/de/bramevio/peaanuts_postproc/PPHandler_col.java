/*
 * Runs a post-processing chain separately on three colour channels: every stage class has one
 * module per channel, and each module works on its own channel float buffer. selectPP or
 * selectPPrgb fills the ppmods3 table, where rows are chain positions and columns are channels,
 * from the configured order and enable flags. runPP runs the modules of one row together and then
 * PPexport, or runnoPP without any stages, applies image edits and exports the channel buffers for
 * display. initppstuff has to run before selection, and finalize_stack sets the read buffer and
 * counts that the later prepare calls use.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.DummyProcess;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PPHandler_col extends PPHandler {
	
	public PPHandler_col(IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai, Cfgstatusdat csdpp, Cfgstatusdat csdsys, int[][] ibufs, int iwd, int iht, int dtp) {
		super(eaaf, iif_eaai, csdpp, csdsys, ibufs, iwd, iht, dtp);
	}
	
	public PPHandler_col(Cfgstatusdat csdpp, Cfgstatusdat csdsys, int[][] ibufs, float[][] fbufs) {
		super(csdpp, csdsys, ibufs, fbufs);
	}
		
	
	/**
	 * Buffers are built first because every module constructor receives its channel buffer
	 * rgb_dcux_array[i], and the order table is filled only after all modules exist. Buffer sizes
	 * come from the fields wd and ht, not from iwd and iht. The channel 0 modules also go into the
	 * single-module fields ppm_deconv and the others, so code that uses those fields acts on
	 * channel 0.
	 */
	protected void initppstuff(IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai, Cfgstatusdat csdpp, int[][] ibufs, int iwd, int iht, int dtp) {
		setup_dcuxarray();
		rgb_dcux_array_stk = null;
		setup_ppmods3();
		extendedrgbmode = false;
		dummyproc = new DummyProcess();
		ourfinex_col = new FinExporter_col();
		ourfinex_mono = new FinExporter();
		ourfinex = ourfinex_col; // default is color exporter
		ouriedt = new ImgEdit(iwd, iht);
		ppm_deconvers = new LR_Deconv[3];
		ppm_wvls = new Wavelets[3];
		ppm_usmaskers = new USMask[3];
		ppm_denoisers = new Denoise[3];
		ppm_deconv = new LR_Deconv(eaaf, iif_eaai, csdpp, rgb_dcux_array[0], ibufs, iwd, iht, dtp);
		ppm_wvl = new Wavelets(eaaf, iif_eaai, csdpp, rgb_dcux_array[0], ibufs, iwd, iht, dtp);
		ppm_usmask = new USMask(eaaf, iif_eaai, csdpp, rgb_dcux_array[0], ibufs, iwd, iht, dtp);
		ppm_denoise = new Denoise(eaaf, iif_eaai, csdpp, rgb_dcux_array[0], ibufs, iwd, iht, dtp);
		ppm_deconvers[0] = ppm_deconv;
		ppm_wvls[0] = ppm_wvl;
		ppm_usmaskers[0] = ppm_usmask;
		ppm_denoisers[0] = ppm_denoise;
		for (int i = 1; i < 3; i++) {
			ppm_deconvers[i] = new LR_Deconv(eaaf, iif_eaai, csdpp, rgb_dcux_array[i], ibufs, iwd, iht, dtp);
			ppm_wvls[i] = new Wavelets(eaaf, iif_eaai, csdpp, rgb_dcux_array[i], ibufs, iwd, iht, dtp);
			ppm_usmaskers[i] = new USMask(eaaf, iif_eaai, csdpp, rgb_dcux_array[i], ibufs, iwd, iht, dtp);
			ppm_denoisers[i] = new Denoise(eaaf, iif_eaai, csdpp, rgb_dcux_array[i], ibufs, iwd, iht, dtp);
		}
		// With ppdebmode 1 every module also gets its own per-channel stack buffer through
		// set_dcuxarray with true.
		if(ppdebmode == 1) { setup_dcuxarray_stk(); for(int i = 0; i < 3; i++) { 
			ppm_deconvers[i].set_dcuxarray(rgb_dcux_array_stk[i], true);
			ppm_wvls[i].set_dcuxarray(rgb_dcux_array_stk[i], true);
			ppm_usmaskers[i].set_dcuxarray(rgb_dcux_array_stk[i], true);
			ppm_denoisers[i].set_dcuxarray(rgb_dcux_array_stk[i], true); 
		} }
		fill_ppmods3_stdord();
		fwdebayermodpat();
	}
	
	/**
	 * Builds the same module layout without per-channel buffers, then prepares both exporters on
	 * read buffer 0 with a stack factor of 1.0.
	 */
	protected void initppstuff(Cfgstatusdat csdpp, int[][] ibufs, float[][] fbufs) {
		setup_dcuxarray();
		setup_ppmods3();
		extendedrgbmode = false;
		dummyproc = new DummyProcess();
		ourfinex_col = new FinExporter_col();
		ourfinex_mono = new FinExporter();
		ourfinex = ourfinex_col; // default is color exporter
		ouriedt = new ImgEdit();
		ppm_deconvers = new LR_Deconv[3];
		ppm_wvls = new Wavelets[3];
		ppm_usmaskers = new USMask[3];
		ppm_denoisers = new Denoise[3];
		ppm_deconv = new LR_Deconv(csdpp, ibufs, fbufs);
		ppm_wvl = new Wavelets(csdpp, ibufs, fbufs);
		ppm_usmask = new USMask(csdpp, ibufs, fbufs);
		ppm_denoise = new Denoise(csdpp, ibufs, fbufs);
		ppm_deconvers[0] = ppm_deconv;
		ppm_wvls[0] = ppm_wvl;
		ppm_usmaskers[0] = ppm_usmask;
		ppm_denoisers[0] = ppm_denoise;
		for (int i = 1; i < 3; i++) {
			ppm_deconvers[i] = new LR_Deconv(csdpp, ibufs, fbufs);
			ppm_wvls[i] = new Wavelets(csdpp, ibufs, fbufs);
			ppm_usmaskers[i] = new USMask(csdpp, ibufs, fbufs);
			ppm_denoisers[i] = new Denoise(csdpp, ibufs, fbufs);
		}
		fill_ppmods3_stdord();
		// prepare both exporters for the first image buffer
		curimgbufndx_read = 0;
		ourfinex_col.prep_finalizing(datatype, 1.0f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);
		ourfinex_mono.prep_finalizing(datatype, 1.0f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);
		
	}
	
	
	/**
	 * Rows 0 to 2 hold one stage type each for the three channels, and higher rows stay null;
	 * denoise is left out because selection always inserts it at row 0 by itself.
	 */
	private void fill_ppmods3_stdord() {
		for (int i = 0; i < 3; i++) {
			ppmods3_stdord[0][i] = ppm_deconvers[i];
			ppmods3_stdord[1][i] = ppm_wvls[i];
			ppmods3_stdord[2][i] = ppm_usmaskers[i];
		}
	}
		
	private void setup_ppmods3() {
		ppmods3 = new PPModuleBase[Commondef_pp.maxppmod_all][];
		ppmods3_stdord = new PPModuleBase[Commondef_pp.maxppmod_all][];
		for (int i = 0; i < Commondef_pp.maxppmod_all; i++) {
			ppmods3[i] = new PPModuleBase[3];
			ppmods3_stdord[i] = new PPModuleBase[3];
		}
	}
	
	/**
	 * Each channel holds 4 * wd * ht floats, and channel 0 is the same array as dcux_array.
	 */
	protected void setup_dcuxarray() {
		dcux_array = new float[4 * wd * ht];
		rgb_dcux_array = new float[3][];
		rgb_dcux_array[0] = dcux_array; // to have one buffer never needing to be distinct 
		for (int i = 1; i < 3; i++) {
			rgb_dcux_array[i] = new float[4 * wd * ht];
		}		
	}
	
	private void setup_dcuxarray_stk() {
		rgb_dcux_array_stk = new float[3][];
		for (int i = 0; i < 3; i++) {
			rgb_dcux_array_stk[i] = new float[4 * wd * ht];
		}
	}
	
	protected void zero_dcuxarray() {
		int tsz = 4 * wd * ht;
		for(int ch = 0; ch < 3; ch++) { float[] ar = rgb_dcux_array[ch];
		for (int i = 0; i < tsz; i++) { ar[i] = 0.0f; } }
	}
	
	
	/**
	 * Pushes the current ppdebmode and debpatndx to all twelve modules, so it has to be called
	 * again after either of them changes.
	 */
	protected void fwdebayermodpat() {
		for (int i = 0; i < 3; i++) {
		    ppm_deconvers[i].setdebayermodpatx(ppdebmode, debpatndx);
		    ppm_wvls[i].setdebayermodpatx(ppdebmode, debpatndx);
		    ppm_usmaskers[i].setdebayermodpatx(ppdebmode, debpatndx);
		    ppm_denoisers[i].setdebayermodpatx(ppdebmode, debpatndx);
		}
	}
	
	/**
	 * Both exporters get the same buffers and stack factor, but only one finalizes the stack: the
	 * mono exporter when ppdebmode is 1, otherwise ourfinex.
	 */
	public void finalize_stack(int bufndx, int icount, float stc_f) {
		curimgbufndx_read = bufndx;
		curstc_f = stc_f;
		curicount = icount;
		ourfinex_mono.setsize(wd, ht);
		ourfinex_mono.prep_finalizing(datatype, stc_f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);
		ourfinex.setsize(wd, ht);
		ourfinex.prep_finalizing(datatype, stc_f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);
		if(ppdebmode == 1) { ourfinex_mono.finalize_stack(); }
		else { ourfinex.finalize_stack(); }
	}
	
	public void setextendedrgbmode(boolean em) {
		extendedrgbmode = em;
	}
	
	
	/**
	 * Walks the first maxppmod_shrp entries of the order selected by orderindices[0] and copies
	 * enabled stages into consecutive rows for all channels; tmp1 ends as the result index of the
	 * last enabled stage. Example: with deconvolution and USMask enabled, rows are [deconv, usm]
	 * and the count is 2; enabling flag 3 too gives [denoise, deconv, usm] and a count of 3, while
	 * the result index still comes from usm.
	 */
	public void selectPP() {
		int tmp = 0;
		int tmp1 = 0;
		int flg = 0;
		int[] ppordndx = pporders[orderindices[0]];
		if(extendedrgbmode) { selectPPrgb(); return; }
		for (int j = 0; j < Commondef_pp.maxppmod_shrp; j++) {
			int tmpx = ppordndx[j];
			if(csd_pp_ref[0].cfgbooleanvals[tmpx]) {
				for(int cc = 0; cc < 3; cc++) { ppmods3[tmp][cc] = ppmods3_stdord[tmpx][cc]; }
				tmp++;
				tmp1 = Commondef_pp.pptupleresndx[tmpx];
				flg |= ppflags_ord[tmpx];
			}
		}
		curnppmods[0] = tmp;
		// Flag 3 enables denoise: earlier rows shift down one so that denoise runs first, and it
		// supplies the result index only when no other stage is enabled.
		if (csd_pp_ref[0].cfgbooleanvals[3]) {
			if(curnppmods[0] > 0) {
				for (int i = curnppmods[0] - 1; i >= 0; i--) {
					for(int cc = 0; cc < 3; cc++) { ppmods3[i + 1][cc] = ppmods3[i][cc]; }
				}
			} else { tmp1 = Commondef_pp.pptupleresndx[3]; }
			for(int cc = 0; cc < 3; cc++) { ppmods3[0][cc] = ppm_denoisers[cc]; }
			flg |= Commondef.ppflags_den;
			curnppmods[0]++;
		}
		lastresndx_pp = tmp1;
		lastresndx_ie = lastresndx_pp;
		curppflags = flg;
	}
	
	/**
	 * Channel cc uses config cc+1 and its own order, so channels can have different chains and
	 * lengths. lastresndx_pp ends up with channel 2's value because every pass overwrites it.
	 */
	public void selectPPrgb() {
		int tmp = 0;
		int tmp1 = 0;
		int[] flg = new int[3];
		for (int cc = 0; cc < 3; cc++) {
			int ccp1 = cc + 1;
			tmp = 0;
			tmp1 = 0;
			int[] ppordndx = pporders[orderindices[ccp1]];
			for (int j = 0; j < Commondef_pp.maxppmod_shrp; j++) {
				int tmpx = ppordndx[j];
				if(csd_pp_ref[ccp1].cfgbooleanvals[tmpx]) {
				ppmods3[tmp][cc] = ppmods3_stdord[tmpx][cc];
				tmp++;
				tmp1 = Commondef_pp.pptupleresndx[tmpx];
				flg[cc] |= ppflags_ord[tmpx];
				}
			}
			// The slots behind the enabled stages, the denoise row too, are cleared so a module from
			// an earlier selection does not run there.
			for (int m = tmp; m < Commondef_pp.maxppmod_all; m++) { ppmods3[m][cc] = null; }
			curnppmods[ccp1] = tmp;
			if (csd_pp_ref[ccp1].cfgbooleanvals[3]) {
				if(curnppmods[ccp1] > 0) {
				for (int i = curnppmods[ccp1] - 1; i >= 0; i--) { 
					ppmods3[i + 1][cc] = ppmods3[i][cc];
				}
				} else { tmp1 = Commondef_pp.pptupleresndx[3]; }
				ppmods3[0][cc] = ppm_denoisers[cc];
				flg[cc] |= Commondef.ppflags_den;
				curnppmods[ccp1]++;
			}
			lastresndx_pp = tmp1;
			lastresndx_ie = lastresndx_pp;
		}
		curppflags = flg[0] | flg[1] | flg[2];
		// The overall row count is the longest channel chain, for example 3 when the channel
		// counts are 2, 3 and 1; shorter columns hold null and run the dummy task.
		curnppmods[0] = curnppmods[1];
		for(int i = 2; i < 4; i++) {
			if(curnppmods[i] > curnppmods[0]) { curnppmods[0] = curnppmods[i]; }
		}
	}
	
	/**
	 * Row 0 gets the begin flag and the last row gets the end flag, so a one-row chain gets both.
	 */
	public void runPP() {
		// runs each selected stage on the three channels in parallel, then exports
		int tf = 0;
		pprunning = true;
		for (int m = 0; m < curnppmods[0]; m++) {
			tf = 0;
			if (m == 0) { tf |= Commondef_pp.ppchainflag_beg; }
			if (m == curnppmods[0] - 1) { tf |= Commondef_pp.ppchainflag_end; }
			// A new pool of three threads is made per row, and shutdown plus awaitTermination act
			// as a barrier: all channels finish row m before row m+1 starts. An interrupt is
			// swallowed and the loop carries on.
			ExecutorService tpe = Executors.newFixedThreadPool(3);
			for(int i = 0; i < 3; i++) {
				if(ppmods3[m][i] != null) {
					if(execversion == 0) {
						ppmods3[m][i].prepare(tf, i, curimgbufndx_read, curicount, debpatndx, curstc_f);
					} else {
						ppmods3[m][i].prepare(rgb_dcux_array[i], tf, i, curimgbufndx_read, wd, ht, datatype);
					}
					tpe.execute(ppmods3[m][i]);
				} else {
					tpe.execute(dummyproc);
				}
			}
			try {
				tpe.shutdown();
				tpe.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			} catch(InterruptedException ie) {
			}
		}
		PPexport();
		pprunning = false;
		// Counting runs in execversion 1 lets reexport tell a processed image from a plain stack.
		if(execversion == 1) { ppcounter++; }
	}
	
	/**
	 * In execversion 0 the display scale comes from the frame and the export is bracketed by
	 * setexporting true and false; otherwise the scale and size stored by reexport are used.
	 */
	protected void PPexport() {
		if(isimgedactive()) {
			lastresndx_ie = ouriedt.apply_imgedit(rgb_dcux_array, lastresndx_pp, 0); // image edition on current data, then export to disp
		} else { lastresndx_ie = lastresndx_pp; }
		if(execversion == 0) {
			curdsc_f = iif_eaaf.getdisplayscale(curdspwdht);
			ourfinex_col.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
			iif_eaaimg.setexporting(true);
			ourfinex_col.export_ppimage_disp(rgb_dcux_array, lastresndx_ie);
			iif_eaaimg.setexporting(false);
		} else {
			ourfinex_col.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
			ourfinex_col.export_ppimage_disp(rgb_dcux_array, lastresndx_ie);		
		}
	}
	
	/**
	 * Stores the new display scale and size; outside execversion 0, before any runPP has counted,
	 * the stacked image is shown instead of channel data.
	 */
	public void reexport(float dsc, int dwd, int dht) {
		curdsc_f = dsc;
		curdspwdht[0] = dwd;
		curdspwdht[1] = dht;
		ourfinex_col.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
		if(execversion == 0) {
			ourfinex_col.export_ppimage_disp(rgb_dcux_array, lastresndx_ie);
		} else { // need to distinguish preview image from stacking image
			if (ppcounter > 0) {
				ourfinex_col.export_ppimage_disp(rgb_dcux_array, lastresndx_ie);
			} else { ourfinex_col.export_stack_disp(); }
		}
	}
	
	
	/**
	 * Only the deconvolution modules import, with the begin flag, which fills the channel buffers
	 * so edits and export have data without running any stage; the result index becomes that of
	 * row 0.
	 */
	public void dummyppimport() {
		if (execversion == 0) {
			for (int i = 0; i < 3; i++) {
				ppm_deconvers[i].prepare(Commondef_pp.ppchainflag_beg, i, curimgbufndx_read, curicount, debpatndx, curstc_f);
				ppm_deconvers[i].importimage();
			}
		} else {
			for (int i = 0; i < 3; i++) {
				ppm_deconvers[i].prepare(rgb_dcux_array[i], Commondef_pp.ppchainflag_beg, i, curimgbufndx_read, wd, ht, datatype);
				ppm_deconvers[i].importimage();
			}
		}
		lastresndx_pp = Commondef_pp.pptupleresndx[0];
	}
	
	/**
	 * Curves are always stored but applied only when imm is set and no chain is running; if
	 * post-processing is inactive, the raw image is imported first, and edits start from
	 * lastresndx_pp so they do not stack.
	 */
	public void updateimgedit(ChanCurve[] ccs, boolean imm) {
		ouriedt.importchancurves(ccs);
		if (imm && !pprunning) {
			if (!isppactive()) { dummyppimport(); }
			lastresndx_ie = ouriedt.apply_imgedit(rgb_dcux_array, lastresndx_pp, 0); // changes immediately on screen
			ourfinex_col.export_ppimage_disp(rgb_dcux_array, lastresndx_ie);
		}
	}
	
	public void runnoPP() {
		dummyppimport();
		if(isimgedactive()) {
			lastresndx_ie = ouriedt.apply_imgedit(rgb_dcux_array, lastresndx_pp, 0); // image edition on current data, then export to disp
		} else { lastresndx_ie = lastresndx_pp; }
		if(execversion == 0) {
			curdsc_f = iif_eaaf.getdisplayscale(curdspwdht); }
		ourfinex.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
		ourfinex_col.export_ppimage_disp(rgb_dcux_array, lastresndx_ie);
	}
	
	
	/**
	 * Fills the save data; stack buffers are added only with the addstk variant bit and ppdebmode
	 * 1. Only the channel 0 column logs, and its null rows are skipped because selectPPrgb can
	 * leave them empty.
	 */
	public void collectimglogdata(SaveExc sex, ImgLogDat ild) {
	    ild.ppf = 0;
		sex.img_int = extimgbuffers[curimgbufndx_read];
		sex.stackcount_f = curstc_f;
		sex.imgcount = curicount;
		sex.resndx = lastresndx_ie;
		sex.img_float_3dcus = rgb_dcux_array;
		if((sex.savevariantflg & Commondef.savevariant_addstk) == Commondef.savevariant_addstk && ppdebmode == 1) { sex.img_float_3dcus_stk = rgb_dcux_array_stk; }
		sex.img_float_dcu = null;
		if(isppactive()) {
		    for (int i = 0; i < curnppmods[0]; i++) {
		        if(ppmods3[i][0] != null) { ppmods3[i][0].collectimglogdata(sex, ild); }
		    }
		}
	}
	
	public boolean isimgedactive() {
		if(ouriedt.getcstates() > 0) { return true; }
		return false;
	}
	
	
	/**
	 * The parameter index picks the stage: up to 5 deconvolution, 6 to 9 wavelets, 10 to 15
	 * USMask, above 15 denoise. Example: ndx 7 sets wavelets on all three channels with config
	 * index 0.
	 */
	public void setint(int cfgtndx, int cfgindx, int ndx) {
		if (extendedrgbmode) { setint_rgb(cfgtndx, cfgindx, ndx); return; }
		if(ndx <= 5) { for(int i = 0; i < 3; i++) { setint_deconv(ppm_deconvers[i], ndx, 0); } return; }
		if(ndx <= 9) { for(int i = 0; i < 3; i++) { setint_wvl(ppm_wvls[i], ndx, 0); } return; }
		if(ndx <= 15) { for(int i = 0; i < 3; i++) { setint_usm(ppm_usmaskers[i], ndx, 0); } return; }
		for(int i = 0; i < 3; i++) { setint_den(ppm_denoisers[i], ndx, 0); } return;
	}
	
	private void setint_rgb(int cfgtndx, int cfgindx, int ndx) {
		// cfgindx has to be larger than 0 here; channel configs start at 1
		if (ndx <= 5) { setint_deconv(ppm_deconvers[cfgindx - 1], ndx, cfgindx); } else { 
		if (ndx <= 9) { setint_wvl(ppm_wvls[cfgindx - 1], ndx, cfgindx); } else {
		if (ndx <= 15) { setint_usm((ppm_usmaskers[cfgindx - 1]), ndx, cfgindx); } else {
		setint_den((ppm_denoisers[cfgindx - 1]), ndx, cfgindx); }}}
	}
	
	/**
	 * In per-channel mode only combo 0 of the pp config is used, and only for non-system configs;
	 * it sets that channel's order and raises newppselection.
	 */
	public void setcombo(int cfgtndx, int cfgindx, int ndx) {
		if(extendedrgbmode && (cfgtndx != Commondef.ecfg_sys)) { 
			// in per-channel mode only the processing order combobox is handled here
			if(cfgtndx == Commondef.ecfg_pp && ndx == 0) { orderindices[cfgindx] = csd_pp_ref[cfgindx].cfgcombovals[0]; newppselection = true; }
			return;
		}
		super.setcombo(cfgtndx, cfgindx, ndx);
	}

	private FinExporter_col ourfinex_col;
	/**
	 * Indexed by channel; element 0 is the same object as the matching base field.
	 */
	private LR_Deconv ppm_deconvers[];
	private Wavelets ppm_wvls[];
	private USMask ppm_usmaskers[];
	private Denoise ppm_denoisers[];
	/**
	 * Runs in place of a null slot so each row still submits three tasks.
	 */
	private DummyProcess dummyproc;
	/**
	 * Active chain, rebuilt by selection: row is chain position, column is channel.
	 */
	private PPModuleBase[][] ppmods3;
	/**
	 * Fixed stage table that selection copies rows from, indexed by stage number.
	 */
	private PPModuleBase[][] ppmods3_stdord;
	
	private boolean extendedrgbmode = false; // running pp stages on all 3 channels separately
	
}
