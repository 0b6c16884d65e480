/*
 * Runs a chain of post-processing modules (deconvolution, wavelets, unsharp mask, denoise) over a
 * stacked image and passes the result through an optional channel-curve edit before exporting it
 * for display. Construction builds the four modules. selectPP() then fills ppmods with the enabled
 * modules in the configured order and records which result slot the chain leaves its output in. A
 * preparePP or prepare_gen call must come before run(), which either executes the chain or imports
 * the unprocessed image through the deconvolution module. Every module and the exporter share
 * dcux_array as the float work buffer, and read and write the integer image buffers by index into
 * extimgbuffers.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

public class PPHandler implements Runnable {
	
    /**
     * Constructor for PPHandler in GUI environment
     */
    public PPHandler(IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai, Cfgstatusdat csdpp,
                     Cfgstatusdat csdsys, int[][] ibufs, int iwd, int iht, int dtp) {
        // GUI mode, execversion 0. initcommon must run before initppstuff, because it allocates
        // ppmods_ord and initppstuff fills it. selectPP comes last because it reads those modules.
        // curnorm stays 0 for any datatype other than 8 or 16 bit.
        pporders = new int[][]{{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
        this.iif_eaaf = eaaf;
        this.iif_eaaimg = iif_eaai;
        extimgbuffers = ibufs;
        curimgbufndx_export = Commondef.imgndx_pp;
        execversion = 0;
        wd = iwd;
        ht = iht;
        datatype = dtp;
        if (datatype == Commondef.type_8bit) curnorm = 255;
        else if (datatype == Commondef.type_16bit) curnorm = 65535;
        curnorm_f = 1.0f;
        initcommon(csdpp, csdsys);
        initppstuff(eaaf, iif_eaai, csdpp, ibufs, iwd, iht, dtp);
        selectPP();
    }

    /**
     * Constructor for PPHandler in CLI environment
     */
    public PPHandler(Cfgstatusdat csdpp, Cfgstatusdat csdsys, int[][] ibufs, float[][] fbufs) {
        // CLI mode, execversion 1, with read buffer 0 and export buffer 1. wd and ht start at 0
        // and dcux_array is not allocated here, so prepare_gen or the six-argument preparePP must
        // run first to allocate it.
        pporders = new int[][]{{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
        extimgbuffers = ibufs;
        curimgbufndx_export = 1;
        wd = 0;
        ht = 0;
        datatype = 0;
        execversion = 1;
        initcommon(csdpp, csdsys);
        initppstuff(csdpp, ibufs, fbufs);
        selectPP();
    }
    
    /**
     * Loads config slots 1 to 3 and their order combos; slot 0 is left as the constructor set it,
     * so colcfgpps needs at least four entries. selectPP reads only orderindices[0] and
     * csd_pp_ref[0].
     */
    public void setextendedcfgpps(Cfgstatusdat[] colcfgpps) {
        for (int i = 1; i <4; i++) {
            csd_pp_ref[i] = colcfgpps[i];
            orderindices[i] = csd_pp_ref[i].cfgcombovals[0];
        }
    }
    
    /**
     * Result slot of the last export, after any image edit.
     */
    public int getresndx() {
        return lastresndx_ie;
    }
    
    /**
     * Sets up shared config state and the module arrays; it must run before either initppstuff.
     */
    private void initcommon(Cfgstatusdat csdpp, Cfgstatusdat csdsys) {
        csd_pp_ref = new Cfgstatusdat[4];
        orderindices = new int[4];
        curnppmods = new int[4];
        csd_pp_ref[0] = csdpp;
        csd_sys_ref = csdsys;
        //define PP modules order
        ppmods = new PPModuleBase[Commondef_pp.maxppmod_all];
        ppmods_ord = new PPModuleBase[Commondef_pp.maxppmod_all];
        lastresndx_pp = Commondef_pp.pptupleresndx[0];
        lastresndx_ie = lastresndx_pp;
        newppselection = false;
        orderindices[0] = csd_pp_ref[0].cfgcombovals[0];
        int dbm = csd_sys_ref.cfgcombovals[0];
        int dbexc = csd_sys_ref.cfgcombovals[2];
        // Debayer debug mode is on only when bit 1 of system combo 0 is set and combo 2 equals 1,
        // e.g. dbm=3 with dbexc=1 gives 1, while dbm=1 gives 0.
        if ((dbm & 2) == 2 && dbexc == 1) ppdebmode = 1;
        else ppdebmode = 0;
        debpatndx = csd_sys_ref.cfgcombovals[1];
    }
    
    /**
     * The GUI variant allocates dcux_array from the given size and forwards the debayer debug
     * settings to the three sharpening modules. Denoise is not placed in ppmods_ord, because
     * selectPP adds it separately.
     */
    protected void initppstuff(IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai, Cfgstatusdat csdpp, int[][] ibufs, int iwd, int iht, int dtp) {
        setup_dcuxarray();
        //finalisers
        ourfinex_mono = new FinExporter();
        ourfinex = ourfinex_mono;
        ouriedt = new ImgEdit(iwd, iht);
        wd = iwd;
        ht = iht;
        ppm_deconv = new LR_Deconv(eaaf, iif_eaai, csdpp, dcux_array, ibufs, iwd, iht, dtp);
        ppm_wvl = new Wavelets(eaaf, iif_eaai, csdpp, dcux_array, ibufs, iwd, iht, dtp);
        ppm_usmask = new USMask(eaaf, iif_eaai, csdpp, dcux_array, ibufs, iwd, iht, dtp);
        ppm_denoise = new Denoise(eaaf, iif_eaai, csdpp, dcux_array, ibufs, iwd, iht, dtp);
        ppmods_ord[0] = ppm_deconv;
        ppmods_ord[1] = ppm_wvl;
        ppmods_ord[2] = ppm_usmask;
        fwdebayermodpat();
    }

    /**
     * The CLI variant skips the debayer forwarding and leaves dcux_array unallocated. It primes
     * the exporter from buffer 0 into buffer 1 with a scale of 1.0.
     */
    protected void initppstuff(Cfgstatusdat csd, int[][] ibufs, float[][] fbufs) {
        ourfinex_mono = new FinExporter();
        ourfinex = ourfinex_mono;
        ouriedt = new ImgEdit();
        ppm_deconv = new LR_Deconv(csd, ibufs, fbufs);
        ppm_wvl = new Wavelets(csd, ibufs, fbufs);
        ppm_usmask = new USMask(csd, ibufs, fbufs);
        ppm_denoise = new Denoise(csd, ibufs, fbufs);
        ppmods_ord[0] = ppm_deconv;
        ppmods_ord[1] = ppm_wvl;
        ppmods_ord[2] = ppm_usmask;    
        curimgbufndx_read = 0;
        ourfinex.prep_finalizing(datatype, 1.0f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);        
    }
    
    protected void setup_dcuxarray() {
        // Four floats per pixel, e.g. 640x480 gives 1,228,800 entries. Any change to wd or ht must
        // be followed by this call before use.
        dcux_array = new float[4*wd*ht];
    }

    /**
     * Clears the same 4*wd*ht range that setup_dcuxarray allocates.
     */
    protected void zero_dcuxarray() {
        int tsz = 4*wd*ht;
        for (int i = 0; i < tsz; i++) dcux_array[i] = 0;
    }

    // nppmods is number of activated PP_modules
    // ppmods is union of activated PP_modules
    public void selectPP() {
        //order based on csd_pp_ref[0].cfgcombovals[0]
        int tmp = 0;
        int tmp1 = 0;
        int flg = 0;
        // The order combo picks one permutation, e.g. index 3 gives {1,2,0}, which is wavelets,
        // then unsharp mask, then deconvolution.
        int[] ppordndx = pporders[orderindices[0]];
        //check cfgboolean's for deconv, wavelets, unsharp mask
        for (int i = 0; i < Commondef_pp.maxppmod_shrp; i++) {
            // Example with order {1,2,0}, modules 0 and 2 enabled and the loop visiting all three
            // entries: unsharp mask lands in ppmods[0] and deconvolution in ppmods[1]. tmp1 ends
            // as pptupleresndx[0], because the last enabled module in chain order supplies the
            // final result.
            int tmpx = ppordndx[i];
            if (csd_pp_ref[0].cfgbooleanvals[tmpx]) {
                ppmods[tmp] = ppmods_ord[tmpx];
                tmp++;
                tmp1 = Commondef_pp.pptupleresndx[tmpx];
                flg |= ppflags_ord[tmpx];
            }
        }
        //prep denoise if activated
        curnppmods[0] = tmp;
        // Denoise always runs first. Existing entries shift up one slot, from the top down so that
        // none are overwritten.
        if (csd_pp_ref[0].cfgbooleanvals[3]) {
            if (curnppmods[0] > 0) {
                for (int i = curnppmods[0] - 1; i >= 0; i--) ppmods[i + 1] = ppmods[i];
            }
            else tmp1 = Commondef_pp.pptupleresndx[3];//provider of 1st input set (denoise)    
            ppmods[0] = ppm_denoise;
            flg |= Commondef.ppflags_den;
            curnppmods[0]++;
        }
        // With nothing enabled, tmp1 stays 0 and curnppmods[0] is 0, so isppactive() is false.
        lastresndx_pp = tmp1;
        lastresndx_ie = lastresndx_pp;
        curppflags = flg;
    }
    
    /**
     * Finalizes the raw stack without post-processing, scaling by stc_f from buffer bufndx into
     * the export buffer.
     */
    public void finalize_stack(int bufndx, int icount, float stc_f) {
        curimgbufndx_read = bufndx;
        curstc_f = stc_f;
        curicount = icount;
        ourfinex.setsize(wd, ht);
        ourfinex.prep_finalizing(datatype, stc_f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);
        ourfinex.finalize_stack();
    }
    
    /**
     * Any selection change flagged since the last run is applied here, not at the moment the
     * setting changes.
     */
    public void preparePP(int bufndx, long nsec_stc) {
        curimgbufndx_read = bufndx;
        stacksec = nsec_stc;
        if (newppselection) {
            selectPP();
            newppselection = false;
        }
        wait_timeout = stacksec;
        // The stack time is split evenly across modules, e.g. 900 with three modules gives 300.
        if (curnppmods[0] > 0) wait_timeout /= curnppmods[0];
        zero_dcuxarray();
        pprunning = false;
    }
    
    /**
     * Denoise does not receive the debayer settings.
     */
    protected void fwdebayermodpat() {
        ppm_deconv.setdebayermodpatx(ppdebmode, debpatndx);
        ppm_wvl.setdebayermodpatx(ppdebmode, debpatndx);
        ppm_usmask.setdebayermodpatx(ppdebmode, debpatndx);
    }
    
    /**
     * The work buffer is reallocated only when the size changes or it does not exist yet;
     * otherwise it is reused without zeroing. Resetting ppcounter makes reexport show the plain
     * stack until runPP runs again.
     */
    public void prepare_gen(int iwd, int iht, int dtp, int inrm, float fnrm, float cdsc_f, int cdspw, int cdsph) {
        if (!(iwd == wd && iht == ht) || dcux_array == null) {
            wd = iwd;
            ht = iht;
            setup_dcuxarray();
        } else {
            wd = iwd;
            ht = iht;
        }
        curdsc_f = cdsc_f;
        curdspwdht[0] = cdspw;
        curdspwdht[1] = cdsph;
        ouriedt.initstuff(iwd, iht);
        ourfinex.setsize(iwd, iht);
        datatype = dtp;
        curnorm = inrm;
        curnorm_f = fnrm;
        wait_timeout = 12;
        ppcounter = 0;
        ourfinex.prep_finalizing(datatype, 1.0f, extimgbuffers[curimgbufndx_read], extimgbuffers[curimgbufndx_export]);
    }
    
    /**
     * Same size handling as prepare_gen, and it also applies a pending selection. The buffer is
     * always zeroed, so no result from a previous image is kept.
     */
    public void preparePP(int bufndx, int iwd, int iht, int dtp, int inrm, float fnrm) {
        curimgbufndx_read = bufndx;
        curicount = 0;
        datatype = dtp;
        if (!(iwd == wd && iht == ht) || dcux_array == null) {
            wd = iwd;
            ht = iht;
            setup_dcuxarray();
        } else {
            wd = iwd;
            ht = iht;
        }
        if (newppselection) {
            selectPP();
            newppselection = false;
        }
        zero_dcuxarray();
        curnorm = inrm;
        curnorm_f = fnrm;
        wait_timeout = 12;
    }    
    
    public void setextendedrgbmode(boolean em) {
    }    
    
    //run thread for postprocessing and export tasks
    public void run() {
        // GUI mode reports the processed image with its count and flags after export.
        if (isppactive()) runPP();
	else runnoPP();
        if (execversion == 0 && iif_eaaimg != null) iif_eaaimg.record_pped_img(curicount, curppflags);
    }
    
    public void runPP() {
        int tf = 0;
        pprunning = true;
        for (int i = 0; i < curnppmods[0]; i++) {
            tf = 0;
            // A one-module chain gets both the begin and end flags.
            if (i == 0) tf |= Commondef_pp.ppchainflag_beg;
            if (i == curnppmods[0] - 1) tf |= Commondef_pp.ppchainflag_end;
            // Modules run one after another on this thread. pprunning blocks updateimgedit from
            // exporting dcux_array while the chain writes to it.
            if (execversion == 0) ppmods[i].prepare(tf, -1, curimgbufndx_read, curicount, debpatndx, curstc_f);
            else ppmods[i].prepare(dcux_array, tf, -1, curimgbufndx_read, wd, ht, datatype);
            ppmods[i].run();
        }
        PPexport();
        pprunning = false;
        if (execversion == 1) ppcounter++;
    }
    
    //CALLED BY run/RUNPP
    protected void PPexport() {
        //CHECK FOR ACTIVATED IMGEDIT
        if (isimgedactive()) lastresndx_ie = ouriedt.apply_imgedit(0, dcux_array, lastresndx_pp, 0);
        else lastresndx_ie = lastresndx_pp;
        //MONO: IMPORT AND EXPORT FINAL IMAGE DATA IN DISPLAY.PROPERTIES, ONCE PPs HAVE BEEN EXECUTED
        if (execversion == 0) {
            // The frame is passed curdspwdht, whose two entries then serve as the display width
            // and height.
            curdsc_f = iif_eaaf.getdisplayscale(curdspwdht);
            ourfinex.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
            // The exporting flag is set on the image interface only for the duration of the
            // export.
            iif_eaaimg.setexporting(true);
            ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);
            iif_eaaimg.setexporting(false);
        }
        else {
            ourfinex.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
            ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);
        }
    }

    /**
     * In CLI mode the post-processed result is shown only once runPP has run since the last
     * prepare_gen; before that, the finalized stack is shown.
     */
    public void reexport(float dsc, int dwd, int dht) {
        curdsc_f = dsc;
        curdspwdht[0] = dwd;
        curdspwdht[1] = dht;
        ourfinex.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
        if (execversion == 0) ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);
        else if (ppcounter > 0) ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);
        else ourfinex.export_stack_disp();
    }
    
    // use ppm_deconv to import dummy image (no PP) for LUT change etc.
    public void dummyppimport() {
        // The deconvolution module with only the begin flag imports the image into dcux_array
        // without processing. Its result slot then becomes lastresndx_pp.
        if (execversion == 0) ppm_deconv.prepare(Commondef_pp.ppchainflag_beg, -1, curimgbufndx_read, curicount, debpatndx, curstc_f);
        else ppm_deconv.prepare(dcux_array, Commondef_pp.ppchainflag_beg, -1, curimgbufndx_read, wd, ht, datatype);
        ppm_deconv.importimage();
        lastresndx_pp = Commondef_pp.pptupleresndx[0];
    }

    /**
     * Only channel 0 is imported. With no active chain, the unprocessed image is first re-imported
     * so that the edit has a source.
     */
    public void updateimgedit(ChanCurve[] ccs, boolean imm) {
        ouriedt.importchancurve(0, ccs[0]);
        if (imm && !pprunning) {
            if (!isppactive()) dummyppimport();
            lastresndx_ie = ouriedt.apply_imgedit(0, dcux_array, lastresndx_pp, 0);
            ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);
        }
    }
    
    /**
     * Step-wise variant of runPP. ppx indexes the active chain ppmods, not the fixed module order,
     * and each step sets only the begin flag.
     */
    public void runPP_1(int ppx) {
        int tf = 0;
        tf |= Commondef_pp.ppchainflag_beg;
        if (execversion == 0) ppmods[ppx].prepare(tf, -1, curimgbufndx_read, curicount, debpatndx, curstc_f);
        else ppmods[ppx].prepare(dcux_array, tf, -1, curimgbufndx_read, wd, ht, datatype);
        ppmods[ppx].importstuff();
    }
    
    public void runPP_2(int ppx) {
        if (isppactive()) ppmods[ppx].processstuff();
    }
    
    public void runPP_3(int ppx) {
        // Exports the current lastresndx_ie regardless of ppx.
        ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);
    }
    
    /**
     * Mirrors PPexport for the no-module case, but without toggling the exporting flag.
     */
    public void runnoPP() {
        //USE DECON TO IMPORT IMAGE IF PP has NOT YET BEEN RUN
        dummyppimport();
        if (isimgedactive()) lastresndx_ie = ouriedt.apply_imgedit(0, dcux_array, lastresndx_pp, 0);
        else lastresndx_ie = lastresndx_pp;
        if (execversion == 0) curdsc_f = iif_eaaf.getdisplayscale(curdspwdht);
        ourfinex.prep_disp_scale(curdsc_f, curdspwdht[0], curdspwdht[1], extimgbuffers[curimgbufndx_export]);
        ourfinex.export_ppimage_disp(dcux_array, lastresndx_ie);        
    }    
    
    public void collectimglogdata(SaveExc sex, ImgLogDat ild) {
        // The log refers to the live read buffer and dcux_array, not to copies. Each active module
        // then adds its own settings.
        ild.ppf = 0;
        sex.img_int = extimgbuffers[curimgbufndx_read];
        sex.stackcount_f = curstc_f;
        sex.imgcount = curicount;
        sex.resndx = lastresndx_ie;
        sex.img_float_3dcus = null;
        sex.img_float_dcu = dcux_array;
        if (isppactive()) {
            for (int i = 0; i < curnppmods[0]; i++) {
                ppmods[i].collectimglogdata(sex, ild);
            }
        }
        else return;
    }
    
    public boolean isppactive() {
        return curnppmods[0] > 0;
    }
    
    public boolean isimgedactive() {
        // The edit is active when channel 0 reports a state above zero.
        if (ouriedt.getcstate(0) > 0) return true;
        else return false;
    }    
    
    public float[] getdcuxarray() {
        return dcux_array;
    }
    
    public float[][] getdcuxarrays() {
        return rgb_dcux_array;
    }
    
    public void setint(int cfgtndx, int cfgindx, int ndx) {
        // Config indices map by range: 0–5 deconvolution, 6–9 wavelets, 10–15 unsharp mask, 16 and
        // above denoise. The value is always read from config slot 0.
        if (ndx <= 5) setint_deconv(ppm_deconv, ndx, 0);
        else if (ndx <= 9) setint_wvl(ppm_wvl, ndx, 0);
        else if (ndx <= 15) setint_usm(ppm_usmask, ndx, 0);
        else setint_den(ppm_denoise, ndx, 0);
    }    

    public void setint_deconv(LR_Deconv dec, int ndx, int csdppsi) {
        // Iterations (1) and cascade count (2) are read as ints; the other indices are read as
        // floats through getfval.
        int n = csd_pp_ref[csdppsi].cfgintvals[ndx];
        if (ndx == 1) {
            dec.set_iter(n);
        } else if (ndx == 0) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            dec.set_radius(f);
        } else if (ndx == 2) {
            dec.set_cascnr(n);
        } else if (ndx == 4) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            dec.set_cascif(f);
        } else if (ndx == 3) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            dec.set_cascrf(f);
        } else if (ndx == 5) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            dec.set_contrastsens(f);
        }
    }
    
    public void setint_usm(USMask usm, int ndx, int csdppsi) {
        int n = csd_pp_ref[csdppsi].cfgintvals[ndx];
        if (ndx == 11) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            usm.set_strength(f);
        } else if (ndx == 10) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            usm.set_radius(f);
        } else if (ndx == 12) {
            usm.set_cascnr(n);
        } else if (ndx == 14) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            usm.set_cascsf(f);
        } else if (ndx == 13) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            usm.set_cascrf(f);
        } else if (ndx == 15) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            usm.set_contrastsens(f);
        }
    }
    
    public void setint_wvl(Wavelets wvl, int ndx, int csdppsi) {
        // Indices 6 to 8 each set one strength, and the index is passed on to say which.
        if (ndx >= 6 && ndx <= 8) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            wvl.set_strength(ndx, f);
        } else if (ndx == 9) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            wvl.set_contrastsens(f);
        }        
    }
    
    public void setint_den(Denoise den, int ndx, int csdppsi) {
        if (ndx == 17) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            den.set_strength(f);
        } else if (ndx == 16) {
            float f = csd_pp_ref[csdppsi].getfval(ndx);
            den.set_radius(f);
        }        
    }    
    
        
    public void setboolean(int cfgtndx, int cfgindx, int ndx) {
        // Indices below 5 only flag a reselection, which the next preparePP applies.
        if (ndx < 5) newppselection = true;
    }
    
    public void setcombo(int cfgtndx, int cfgindx, int ndx) {
        if (cfgtndx == Commondef.ecfg_pp) {
            if (ndx == 0) {
                orderindices[0] = csd_pp_ref[0].cfgcombovals[0];
                newppselection = true;
            }
        }
        else if (cfgtndx == Commondef.ecfg_sys) {
            // System combos 0 and 2 both feed the debug-mode test, so either change recomputes it
            // with the same rule as initcommon.
            if (ndx == 0 || ndx == 2) {
                int ndbexc = csd_sys_ref.cfgcombovals[2];
                int ndbm = csd_sys_ref.cfgcombovals[0];
                if ((ndbm & 2) == 2 && ndbexc == 1) ppdebmode = 1;
                else ppdebmode = 0;
                fwdebayermodpat();
            }
            else if (ndx == 1) {
                debpatndx = csd_sys_ref.cfgcombovals[1];
                fwdebayermodpat();
            }
        }
    }    
    
    //processing and export modules
    public ImgEdit ouriedt = null;
    /**
     * The mono exporter is the only one created, and ourfinex points to it.
     */
    public FinExporter ourfinex = null, ourfinex_mono = null;
    /**
     * ppmods holds the active chain in run order; ppmods_ord holds deconvolution, wavelets and
     * unsharp mask at fixed indices 0 to 2.
     */
    protected PPModuleBase[] ppmods, ppmods_ord;
    /**
     * Flag per fixed module index, in the same order as ppmods_ord.
     */
    protected int[] ppflags_ord = {Commondef.ppflags_dec, Commondef.ppflags_wvl, Commondef.ppflags_usm};
    protected LR_Deconv ppm_deconv;
    protected USMask ppm_usmask;
    protected Wavelets ppm_wvl;
    protected Denoise ppm_denoise;
    
    //local references to PP and system cfg
    protected Cfgstatusdat[] csd_pp_ref;
    /**
     * Only element 0 of curnppmods is used, and it holds the active chain length.
     */
    protected Cfgstatusdat csd_sys_ref;
    
    //current settings
    protected int[] curnppmods;
    /**
     * lastresndx_pp is the slot the chain leaves its result in; lastresndx_ie is that slot after
     * the image edit.
     */
    protected int lastresndx_pp, lastresndx_ie, curppflags;
    protected int datatype, curnorm;
    protected float curnorm_f;
    /**
     * 0 for GUI, 1 for CLI; this selects the prepare signature and the export path.
     */
    protected int execversion;
    protected int wd, ht;
    protected IIF_EAAFrame iif_eaaf;
    protected IIF_EAAimg iif_eaaimg;
    protected int curimgbufndx_read, curimgbufndx_export, curicount;
    protected long stacksec;
    protected float curstc_f;
    protected float curdsc_f;
    protected int[] curdspwdht = new int[2];
    protected long wait_timeout;
    /**
     * CLI runs since the last prepare_gen; reexport checks it.
     */
    protected int ppcounter = 0;
    protected int debpatndx, ppdebmode;
    /**
     * Set by setting changes and cleared once selectPP has applied them in a preparePP.
     */
    protected boolean newppselection = false;
    /**
     * One order-combo value per config slot; index 0 drives selectPP.
     */
    protected int[] orderindices;
    protected boolean pprunning = false;

    /**
     * Integer image buffers, selected by curimgbufndx_read and curimgbufndx_export.
     */
    protected int[][] extimgbuffers;
    //buffer for current call result
    public float[] dcux_array;
    public float[][] rgb_dcux_array, rgb_dcux_array_stk;
    //PP module order permutations
    protected int[][] pporders;
    
}
