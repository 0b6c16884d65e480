/*
 * Runs cascaded deconvolution on dcux_array, which holds four floats per pixel, with cascade
 * parameters and PSFs kept in a CascPSFBase. Both constructors call initcommon, which configures
 * capb, builds all three kernels and selects the pair in use. A prepare call must precede
 * processing: it checks parameters and initialises the selected kernels for the image size.
 * Processing then imports the image and, for each enabled cascade step, alternates a c pass and a
 * u pass per iteration.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

/**
 * The LR_Deconv class implements the secondary deconvolution stage, based on 
 * the Lucy-Richardson Method and tools known from the cascaded first stage 
 * that are implemented in the CascPSFBase class.
 * Additionally, the LR_Deconv supports color sensitivity adjustment.
 * 
 * @see CascPSFBase
 */ 
public class LR_Deconv extends PPModuleBase {
    
    /**
     * Creates the cascade helper before initcommon, which uses it.
     */
    public LR_Deconv(IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai, Cfgstatusdat csd, 
		     float[] dcuxar, int ibufs[][], int iwd, int iht, int dtp) {
	super(eaaf, iif_eaai, dcuxar, ibufs, iwd, iht, dtp);
	capb = new CascPSFBase();
	initcommon(csd);
    }
    
    public LR_Deconv(Cfgstatusdat csd, int ibufs[][], float fbufs[][]) {
	super(ibufs, fbufs);
	capb = new CascPSFBase();
	initcommon(csd);
    }
    
    public void initcommon(Cfgstatusdat csd) {
	// pass second stage index 1
	capb.initcommon(csd, ppflags_dec);
	initcsens(csd.getfval(5));
	
	// All kernels are built up front, and selectkernels only chooses between them.
	ourCKernel = new DecCKernel(wd, ht);
	ourUKernel = new DecUKernel(wd, ht);
	ourUKernel_cs = new DecUKernel_cs(wd, ht);
	selectkernels();
    }
    
    /**
     * The c kernel is the same in both cases. The colour-sensitivity branch uses the _cs u kernel,
     * and the other branch uses the plain one and also calls capb.init_cdds_wkpsf().
     */
    private void selectkernels() {
	if (do_csens) {
	    theCKernel = ourCKernel;
	    theUKernel = ourUKernel_cs;
	} else {
	    theCKernel = ourCKernel;
	    theUKernel = ourUKernel;
	    capb.init_cdds_wkpsf();
	}
    }
    
    @Override
    public void collectimglogdata(SaveExc sex, ImgLogDat ild) {
	collectdata_ilog(ild);
    }
    
    protected void collectdata_ilog(ImgLogDat ild) {
	ild.ppf |= ppflags_dec;
	capb.collectdata_ilog(ild, ppflags_dec);
	ild.dec_csensfact = csensfac;
    }
    
    
    // switch from d to u: copy slot 2 of each pixel into slot 0
    public void init_d_to_u() {
	for (int j=0; j<ht; ++j) {
	    int rowbase = j*wd;
	    for (int i=0; i<wd; ++i) {
		// For example, pixel 5 copies index 22 into index 20, and slots 1 and 3 stay unchanged.
		int p_dcu = 4*(rowbase+i);
		dcux_array[p_dcu] = dcux_array[p_dcu+2];
	    }
	}
    }

    
    public void set_iter(int it) {
	capb.set_iter(it);
    }
    
    public void set_radius(float r) {
	capb.set_radius(r);
    }
    
    public void set_cascnr(int canr) {
	capb.set_cascnr(canr);
    }
    
    public void set_cascif(float f) {
	capb.set_cascif(f);
    }
    
    public void set_cascrf(float rf) {
	capb.set_cascrf(rf);
    }
    
    @Override
    public void prepare(int flg, int ccx, int bufndx, int icount, int debpatx, float stc_f) {
	super.prepare(flg, ccx, bufndx, icount, debpatx, stc_f);
	preparedeconv_common();
	theCKernel.init(wd, ht);
	theUKernel.init(wd, ht);
    }
    
    @Override
    public void prepare(float dcuxar[], int flg, int ccx, int bufndx, int iwd, int iht, int dtp) {
	super.prepare(dcuxar, flg, ccx, bufndx, iwd, iht, dtp);
	preparedeconv_common();
	theCKernel.init(iwd, ht);
	theUKernel.init(iwd, ht);
    }
    
    public void preparedeconv_common() {
	capb.parametercheck();
	// Kernels are reselected only when prepare_common reports true.
	if (prepare_common())
	    selectkernels();
    }
    
    @Override
    public void importimage() {
	// The base import runs only when this module is flagged as the start of the chain.
	if ((ppchainposflag&Commondef_pp.ppchainflag_beg) == Commondef_pp.ppchainflag_beg)
	    super.importimage();
	else
	    init_d_to_u_zero_c();
    }
    
    private void cascdeconv() {
	int cc, ncasc = capb.casc_nr;
	int maxiter;
	for (cc=0; cc<ncasc; ++cc) {
	    iterations=0;
	    
	    maxiter = capb.cpds[cc].iter;
	    // Step 0 always runs, and later steps first copy slot 2 into slot 0.
	    if (cc>0) {
		// stop at the first cascade step that is switched off
		if (!(capb.cpds[cc].is_on))
		    break;
		init_d_to_u();
	    }
	    
	    if (do_csens) {
		// Colour sensitivity runs once per cascade step, before that step's iterations.
		consens.run(csensfac, ppflags_dec, maxiter, Commondef_pp.csensdec_tl);
	    }
	    // The do-while runs at least one iteration even if maxiter is 0, and the u kernel receives
	    // the 1-based iteration number.
	    do {
		++iterations;
		
		calc_c_image(capb.cpds[cc].thePSF);
		
		calc_u_image(capb.cpds[cc].thePSF, iterations);
	    } while (iterations<maxiter);
	    
	}
    }
    
    public void dodeconv() {
	importimage();
	cascdeconv();
    }

    @Override
    public void run() {
	dodeconv();
    }

    public void preparedeconv_post() {
	preparedeconv_common();
    }
    
    @Override
    public void importstuff() {
	importimage();
    }

    @Override
    public void processstuff() {
	cascdeconv();
    }
    
    public void dodeconv_post3() {
    }
    
    public float[] getdcuarray() {
	return dcux_array;
    }
    
    /**
     * The c pass covers every pixel, including the border.
     */
    protected void calc_c_image(PSF thepsf) {
	int cwd = wd;
	int cht = ht;
	int pp0;
	for (int j=0; j<cht; ++j) {
	    int rowbase = j*cwd;
	    for (int i=0; i<cwd; ++i) {
		pp0 = 4*(rowbase+i);
		
		theCKernel.kernelfunc(j, i, pp0, thepsf, dcux_array);
		
	    }
	}
    }
    
    protected void calc_u_image(PSF thepsf, int ti) {
	int thefr = thepsf.ourfr;
	// skip a border of the PSF radius on every side
	int wdr = wd - thefr;
	int htr = ht - thefr;

	int pp0;

	for (int j=thefr; j<htr; ++j) {
	    int rowbase = j*wd;
	    for (int i=thefr; i<wdr; ++i) {
		pp0 = 4*(rowbase+i);
		theUKernel.kernelfunc(j, i, pp0, ti, thepsf, dcux_array);
	    }
	}
    }

    private CascPSFBase capb=null;

    protected PSFKernel theCKernel;
    protected PSFKernel theUKernel;
    protected DecCKernel ourCKernel;
    protected DecUKernel ourUKernel;
    protected DecUKernel_cs ourUKernel_cs;
    protected int iterations;
}
