/*
 * Base for a post-processing step that loads one image plane into the shared working array
 * dcux_array, which holds four floats per pixel, for later processing. A prepare call sets the
 * buffer index, colour component and chain-position flag. importimage then picks mono,
 * colour-component, debayered or post-mode loading from those fields. Contrast-sensitivity
 * settings are staged in a parameter cache and copied into the working fields only when
 * prepare_common is called. run, processstuff, importstuff and collectimglogdata do nothing here.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.InstantDebayer2;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

public class PPModuleBase implements Runnable, Commondef {
  
	/**
	 * Holds staged settings; paramset[0] marks a pending contrast-sensitivity change.
	 */
	class PP_ParamCache {
		public PP_ParamCache() {}
		public boolean paramset[] = new boolean[2];
	  public float pc_csensfac;
		public boolean do_csens;
    /**
     * Consumes the flag: after set_contrastsens, the first call with 0 returns true and clears it,
     * and the next call returns false.
     */
    public boolean check_paramset(int ndx) {
      if(paramset[ndx]) { paramset[ndx] = false; return true; }
      return false;
    }
  }
  protected PP_ParamCache ourpc;
	
	/**
	 * Frame-based setup (execversion 0). btsz counts the floats of dcux_array at four per pixel,
	 * so a 100x50 image gives 20000. The debayer is built over ibufs[0] and dcux_array.
	 */
	public PPModuleBase( IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai,
			                 float[] dcuxar, int[][] ibufs, 
			                 int iwd, int iht, int dtp ) {
    iif_eaaf = eaaf;
    iif_eaaimg = iif_eaai;		
		wd = iwd; ht = iht; btsz = (wd * ht) << 2;
		datatype = dtp;
		extimgbuffers = ibufs;
	  dcux_array = dcuxar;
	  execversion = 0;
	  ourpc = this.new PP_ParamCache();
	  consens = new Contrastsens(dcuxar, iwd, iht, Commondef_pp.pptupleresndx[0], Commondef_pp.pptuplecsvndx); 
	  idebay2 = new InstantDebayer2(ibufs[0], dcux_array, wd, ht);
	  curnorm = 65535; curnorm_f = 65535.0f;
	  // Set to -1 so the first prepare call always sees a changed image count.
	  curicount = -1; 
	  ppdebmode = 0; debpatndx = 0; debaccomp = false;
	}
  
  
  /**
   * Post-based setup (execversion 1). No Contrastsens or InstantDebayer2 is built, and wd, ht and
   * dcux_array stay unset until prepare(float[], ...) supplies them. With execversion 1,
   * importimage always goes through importimage_post.
   */
  public PPModuleBase(int[][] ibufs, float[][] fbufs) {
  	extimgbuffers = ibufs;
  	extimgbuffers_f = fbufs;
    execversion = 1;
    ourpc = this.new PP_ParamCache();
	  curnorm = 65535; curnorm_f = 65535.0f;
  }
  
  public void setppchainposflag(int flg) {
  	ppchainposflag = flg;
  }
  
  public void setdebayermodpatx(int ppmode, int pat) {
  	ppdebmode = ppmode; debpatndx = pat;
  }
  
	/**
	 * forstack selects dcux_array_stk, the buffer the debayered colour path reads and copies from,
	 * instead of the working array.
	 */
	public void set_dcuxarray(float[] dcuxar, boolean forstack) {
	  if(forstack) this.dcux_array_stk = dcuxar;
	  else this.dcux_array = dcuxar;
	}
	
  /**
   * Threshold for enabling contrast sensitivity: a factor of 0.005 leaves it off, while 0.02 turns
   * it on.
   */
  protected float ftiny1 = 0.01f;
  
  /**
   * Sets the working values directly and mirrors them into the cache without raising paramset[0].
   */
  protected void initcsens(float csf) {
    csensfac = csf;
    if(csensfac > ftiny1) do_csens = true; else do_csens = false;
    initpcache();
  }

  /**
   * Only stages the value; csensfac and do_csens change at the next prepare_common call.
   */
  public void set_contrastsens(float f) {
  	ourpc.pc_csensfac = f; ourpc.paramset[0] = true;
    if(f > ftiny1) ourpc.do_csens = true; else ourpc.do_csens = false;
  }
  
  protected void initpcache() {
    ourpc.do_csens = do_csens;
    ourpc.pc_csensfac = csensfac;
  }
  
	/**
	 * Frame-mode per-image setup. Passing the same icount again keeps debaccomp, so a later
	 * importimage copies the stored debayer result instead of debayering again.
	 */
	public void prepare(int flg, int ccx, int bufndx, int icount, int debpatx, float stc_f) {
		curimgbufndx_read = bufndx;
		// a new image needs a new debayer pass
		if(icount != curicount) {
			debaccomp = false;
		}
		curicount = icount; 
	  curstc_f = stc_f;
    ppchainposflag = flg;
    colcompndx = ccx;
    debpatndx = debpatx; idebay2.setdebayerpattern(debpatndx); 
  }

  /**
   * Post-mode setup: sets the image count to 0 and creates consens on first use. Otherwise it
   * passes the new array and size to consens.update.
   */
  public void prepare(float[] dcuxar, int flg, int ccx, int bufndx, int iwd, int iht, int dtp) {
    dcux_array = dcuxar;
    wd = iwd; ht = iht; datatype = dtp;
		curimgbufndx_read = bufndx;
		curicount = 0;
    ppchainposflag = flg;
    colcompndx = ccx;
	  if(this.consens == null) {
	  	this.consens = new Contrastsens(dcuxar, iwd, iht, 0, Commondef_pp.pptuplecsvndx);
	  } else { 
	  	consens.update(dcuxar, iwd, iht);
	  }
	}	
  
	/**
	 * Applies a pending contrast-sensitivity change from the cache, and returns true only when one
	 * was pending.
	 */
	public boolean prepare_common() {
    if(ourpc.check_paramset(0)) {
      csensfac = ourpc.pc_csensfac;
      do_csens = ourpc.do_csens;
      return true;
    }
    return false;
  }
 
	public void collectimglogdata(SaveExc sex, ImgLogDat ild) { }

	public void run() { }
	
	public void importstuff() {}

	
	public void processstuff() {}

	public void importimage() {
		importimage_27();
	}
	
	/**
	 * Frame mode treats colcompndx -1 as mono. With a colour component and ppdebmode > 0, the
	 * first call per image count debayers extimgbuffers[curimgbufndx_read] with dcux_array_stk and
	 * sets debaccomp. Later calls for the same count copy dcux_array_stk into dcux_array. Example:
	 * after prepare with icount 7, two imports debayer and then copy; prepare with icount 8
	 * debayers again.
	 */
	public void importimage_27() {
		if(execversion == 0) {
			if(colcompndx > -1) {
				if(ppdebmode > 0) {
					if(debaccomp) { // already done ...
						importimage_col();
					} else {
						idebay2.setinput(extimgbuffers[curimgbufndx_read], dcux_array_stk);
						idebay2.debayer(colcompndx);
						debaccomp = true;
					}
				} else {
				  importimage_col(extimgbuffers[curimgbufndx_read], colcompndx);
				}		  
			} else {
				importimage_mono(extimgbuffers[curimgbufndx_read]);
			}
		} else {
			importimage_post();
		}
	}

	/**
	 * Unlike importimage_27, loads only when the chain-begin bit is set in ppchainposflag, and
	 * never debayers.
	 */
	public void importimage_26() {
		if(execversion == 0) {
		if((ppchainposflag & Commondef_pp.ppchainflag_beg) == Commondef_pp.ppchainflag_beg) {
			if(colcompndx > -1) {
				importimage_col(extimgbuffers[curimgbufndx_read], colcompndx);
			} else {
				importimage_mono(extimgbuffers[curimgbufndx_read]);
			}
		}
		} else {
			importimage_post();
		}
	}
	
	/**
	 * Loads only at the start of the chain. Mono data comes from the float buffers when datatype
	 * is type_32bitfloat, otherwise from the int buffers.
	 */
	public void importimage_post() {
		if((ppchainposflag & Commondef_pp.ppchainflag_beg) == Commondef_pp.ppchainflag_beg) {
			if(colcompndx > -1) {
				importimage_col_post(extimgbuffers[curimgbufndx_read], colcompndx);
			} else {
				if(datatype == type_32bitfloat)  importimage_mono_post(extimgbuffers_f[curimgbufndx_read]);
				else importimage_mono_post(extimgbuffers[curimgbufndx_read]);
			}
		}
	}
	
  /**
   * For each pixel's four floats, copies slot 2 into slot 0 and clears slot 1; slot 3 is left
   * unchanged.
   */
  public void init_d_to_u_zero_c() {
		for(int j = 0; j < ht; j++) {
			int p_wd = j * wd;
			for(int i = 0; i < wd; i++) {
				int p_dcux = (p_wd + i) << 2;
				dcux_array[p_dcux] = dcux_array[p_dcux+2]; dcux_array[p_dcux+1] = 0f;
		  }
		}
  }
  
  /**
   * Clears only slot 1 of each pixel's four floats.
   */
  public void init_zero_c() {
		for(int j = 0; j < ht; j++) {
			int p_wd = j * wd;
			for(int i = 0; i < wd; i++) {
				int p_c = ((p_wd + i) << 2)+1;
				dcux_array[p_c] = 0f;
		  }
		}
  }
  
	/**
	 * Writes each pixel value into slots 0 and 2 and zeroes slot 1. fromimg must hold at least
	 * wd*ht values.
	 */
	public void importimage_mono(int[] fromimg) {
		for(int j = 0; j < ht; j++) {
			int p_wd = j * wd;
			for(int i = 0; i < wd; i++) {
				int p = p_wd + i;
				int p_dcux = p << 2;
				float f = fromimg[p];
				dcux_array[p_dcux] = f; dcux_array[p_dcux+1] = 0f;
				dcux_array[p_dcux+2] = f;
		  }
		}
	}
  
  public void importimage_mono_post(int[] fot) {
    float f;
    for(int j = 0; j < ht; j++) {
      int p_wd = j * wd;
      for(int i = 0; i < wd; i++) {
      	int p = p_wd + i; int p_dcux = p << 2;
      	f = fot[p];
        dcux_array[p_dcux] = f; dcux_array[p_dcux+1] = 0f;
        dcux_array[p_dcux+2] = f;
      }
    }
  }

  public void importimage_mono_post(float[] fot) {
    float f;
    for(int j = 0; j < ht; j++) {
      int p_wd = j * wd;
      for(int i = 0; i < wd; i++) {
      	int p = p_wd + i; int p_dcux = p << 2;
        f = fot[p];
        dcux_array[p_dcux] = f; dcux_array[p_dcux+1] = 0f;
        dcux_array[p_dcux+2] = f;
      }
    }
  }

	/**
	 * orig_img is interleaved at three ints per pixel and rgbx picks one of them; for example,
	 * pixel 10 with rgbx 2 reads index 32.
	 */
	public void importimage_col(int[] orig_img, int rgbx) {
		int p_wd, p, p_v, p_v_itg, p_dcux;
		float f;
		for(int j = 0; j < ht; j++) {
			p_wd = j * wd;
			for(int i = 0; i < wd; i++) {
				p = p_wd + i;
				p_dcux = p << 2;
				p_v_itg = p * 3; p_v = p_v_itg + rgbx;
		    f = orig_img[p_v];
				dcux_array[p_dcux] = f;
				dcux_array[p_dcux+1] = 0f;
				dcux_array[p_dcux+2] = f;
		  }
		}
	}

	/**
	 * Copies btsz floats, so both arrays need at least wd*ht*4 entries.
	 */
	public void importimage_col() { // copies the debayered stack buffer
		System.arraycopy(dcux_array_stk, 0, dcux_array, 0, btsz);
	}
	
  public void importimage_col_post(int[] orig_img, int rgbx) {
    int p_wd, p, p_dcux, p_v, p_v_itg;
    float f;
    for(int j = 0; j < ht; j++) {
      p_wd = j * wd; 
      for(int i = 0; i < wd; i++) {
        p = p_wd + i;
        p_dcux = p << 2;
        p_v_itg = p * 3; p_v = p_v_itg + rgbx;
        // calculate from colcomponent data
        f = orig_img[p_v];
        dcux_array[p_dcux] = f; dcux_array[p_dcux+1] = 0f;
        dcux_array[p_dcux+2] = f;
      }
    }
  }

	/**
	 * Bit set tested against Commondef_pp.ppchainflag_beg to decide whether the post and 26 import
	 * paths load the image.
	 */
	protected int ppchainposflag = 0;
	protected int colcompndx = 0;
	/**
	 * Working array, with each pixel's four floats starting at index p*4.
	 */
	protected float[] dcux_array;
	protected float[] dcux_array_stk;
	protected int[][] extimgbuffers;
	protected float[][] extimgbuffers_f;
	protected int curimgbufndx_read;
	/**
	 * Image count from the last prepare; a change of count clears debaccomp.
	 */
	protected int curicount;
	protected float curstc_f;
	protected int debpatndx;
	protected int ppdebmode;
	/**
	 * True once the current image count has been debayered.
	 */
	protected boolean debaccomp;
	protected int curnorm; protected float curnorm_f;
	protected boolean do_csens; 
	protected float csensfac;

  /**
   * the original arrays are kept in int[][] / float[][] buffers,
   * any upcasting is done when importing
   */
	
  protected IIF_EAAFrame iif_eaaf;
  protected IIF_EAAimg iif_eaaimg;
  public Contrastsens consens;
  protected InstantDebayer2 idebay2;
	
  protected int datatype;
  protected int execversion; // 0: frame based, 1: post based
  protected int wd;
  protected int ht;
  /**
   * Float count of dcux_array, wd*ht*4, set only by the frame-mode constructor.
   */
  protected int btsz;
  protected int iterations;
	
}
