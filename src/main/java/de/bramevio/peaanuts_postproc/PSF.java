/*
 * Builds sampled Gaussian point spread tables for five contrast levels, c running from 1.0 down to
 * 0.2 in steps of 0.2, where a level below 1 narrows the width to sigma*c. The constructor derives
 * sigma and the radius and allocates the arrays. init fills and normalises them. init_wkpsf or
 * interpolate_wkpsf then loads one level, or a blend of two, into the wkpsf working fields. The
 * tables store only the centre, one axis and one quadrant, relying on symmetry.
 */
package de.bramevio.peaanuts_postproc;

/**
 * Gaussian point spread function tables for several contrast levels.
 */

public class PSF {
  /**
   * Subsample factor: spr 3 averages a 3x3 grid per pixel, while a value of 1 takes the direct
   * single-sample path.
   */
  private float spr = 3.0f; // * subpixel resolution
  private int spri = (int) spr;
  /**
   * Because this is 1, the radius always comes from autofrcalc and the constructor's fr argument
   * is not used.
   */
  private int auto_f = 1; // 1=on; -> variable ourfr
  private double[] crange; 
  private float[] cfrange; 
  private float[] psfsum_L0;
	private float[] psfsum_Q0;
	private boolean twostagenrm;

	protected double sigma;
	protected double A;

	protected int ourfr;
	protected int ourfrp1;
	protected int ourpsfsz;

  protected int l0sz_c;

  protected int q0sz_c;
  public float[] cpsf_P0;
  public float[] cpsf_L0;
  public float[] cpsf_Q0;
    
	// working area
  public float wkpsf_P0;
	public float[] wkpsf_L0;
	public float[] wkpsf_Q0; 
	
  protected float deltac;
  protected float deltac_1;

	public PSF(double r_hf, int fr) {
		if(auto_f > 0) {
			ourfr = autofrcalc(r_hf);
		} else {
		  ourfr = fr;
		}
		ourfrp1 = ourfr + 1;
		twostagenrm = true;
		// r_hf is treated as the half width at half maximum: sigma = r_hf / sqrt(2 ln 2), about
		// r_hf / 1.1774.
		sigma = r_hf / Math.sqrt(2.0 * Math.log(2.0));
		// 1D Gaussian peak factor; its scale cancels under the two-stage normalisation in init.
		A = 1.0 / (Math.sqrt(2.0 * Math.PI) * sigma);
		setup_psfs();
	}

	/**
	 * Must run after construction before the tables hold values. Layouts are cpsf_P0[cc],
	 * cpsf_L0[i*5+cc] for axis offsets i = 1..ourfr, and cpsf_Q0[(j*ourfrp1+i)*5+cc] for i and j
	 * >= 1. Offset 0 of the i and j ranges is never written.
	 */
	public void init() {
		double sig2 = sigma * sigma; int i, j, ij;
    if(spri > 1) init_spr();
    int sprcnt2 = spri * spri; float sprnrm = sprcnt2; sprcnt2 *= 2;
		float tmp;
		int ic, pij0, cc;
		for(i = 0; i < 5; i++) {
			psfsum_L0[i] = 0;
			psfsum_Q0[i] = 0;
		}
		if(spri > 1) {
			
			for(cc = 0; cc < 5; cc++) cpsf_P0[cc] = spr_psf_calc(0, 0, sig2, crange[cc], sprnrm, sprcnt2);
			
			for(i = 1; i < ourfrp1; i++) {
				ic = (i * 5);
				for(cc = 0; cc < 5; cc++) {
					tmp = spr_psf_calc(i, 0, sig2, crange[cc], sprnrm, sprcnt2);
					psfsum_L0[cc] += tmp;
					cpsf_L0[ic+cc] = tmp;
				}
			}			
			for(j = 1; j < ourfrp1; j++) {
				pij0 = j * ourfrp1;
				for(i = 1; i < ourfrp1; i++) {
					ij = pij0 + i; ic = ij * 5;
					for(cc = 0; cc < 5; cc++) {
						tmp = spr_psf_calc(i, j, sig2, crange[cc], sprnrm, sprcnt2);
						psfsum_Q0[cc] += tmp;
						cpsf_Q0[ic+cc] = tmp;
					}
				}
			}
		} else {
		  for(cc = 0; cc < 5; cc++) cpsf_P0[cc] = psf_calc(0, 0, sig2, crange[cc]);
			for(i = 1; i < ourfrp1; i++) {
				ic = (i * 5);
				for(cc = 0; cc < 5; cc++) {
					tmp = psf_calc(i, 0, sig2, crange[cc]);
					psfsum_L0[cc] += tmp;
					cpsf_L0[ic+cc] = tmp;
				}
			}			
			for(j = 1; j < ourfrp1; j++) {
				pij0 = j * ourfrp1;
				for(i = 1; i < ourfrp1; i++) {
					ij = pij0 + i; ic = ij * 5;
					for(cc = 0; cc < 5; cc++) {
						tmp = psf_calc(i, j, sig2, crange[cc]);
						psfsum_Q0[cc] += tmp;
						cpsf_Q0[ic+cc] = tmp;
					}
				}
			}
		}
		// Normalises each level so the full kernel sums to 1, counting the centre, four axis arms
		// and four quadrants. A sum under 0.001 is replaced by 1 to avoid dividing by near zero.
		if(twostagenrm) {
			for(cc = 0; cc < 5; cc++) psfsum_L0[cc] = cpsf_P0[cc] + 4.0f*psfsum_L0[cc] + 4.0f*psfsum_Q0[cc];
			for(cc = 0; cc < 5; cc++) {
				if((psfsum_L0[cc]) < 0.001) psfsum_L0[cc] = 1.0f;
			}
			for(cc = 0; cc < 5; cc++) {
				cpsf_P0[cc] /= psfsum_L0[cc];
			}
			for(i = 1; i < ourfrp1; i++) {
				ic = i * 5;
				for(cc = 0; cc < 5; cc++) cpsf_L0[ic+cc] /= psfsum_L0[cc];
			}
			for(j = 1; j < ourfrp1; j++) {
				pij0 = j * ourfrp1;
				for(i = 1; i < ourfrp1; i++) {
					ij = pij0 + i; ic = ij * 5;
					for(cc = 0; cc < 5; cc++) cpsf_Q0[ic+cc] /= psfsum_L0[cc];
				}
			}
		}
		init_wkpsf();
	}

	/**
	 * A c below 1 shrinks the effective sigma to sigma*c, so c 0.6 gives a kernel 0.6 times as
	 * wide.
	 */
	private float psf_calc(int i, int j, double sig2, double c) {
		float psf = 0;
    double r2, psfij;
	  if(j != 0) {
			r2 = i*i + j*j; 
		} else {
			r2 = i*i;
		}
		if(c < 1.0) {
			psfij = -0.5*(r2/(sig2*c*c));
		} else {
			psfij = -0.5*(r2/sig2);
		}
		psf = (float) (A*Math.exp(psfij));
		return psf;
	}

	/**
	 * Averages A*exp over the spri*spri subsample offsets around (i, j). sprarray holds x,y pairs,
	 * so sp steps by 2.
	 */
	private float spr_psf_calc(int i, int j, double sig2, double c, float sprnrm, int sprcnt2) {
		float psfsum = 0; double r2, psfij; float si, sj;
		for(int sp = 0; sp < sprcnt2; sp+=2) {
			si = (float) i + sprarray[sp]; sj = (float) j + sprarray[sp+1];
	    r2 = (sj*sj + si*si);
	    if(c < 1.0) {
	      psfij = -0.5*(r2/(sig2*c*c));
	    } else {
	      psfij = -0.5*(r2/sig2);
	    } 
	    psfsum += (float) (A*Math.exp(psfij));
	  }
		psfsum /= sprnrm;
    return psfsum;
	}

	private float[] sprarray;
	
	/**
	 * For spr 3: the step is 1/3 and the start is -0.5+1/6 = -1/3, so the offsets are -1/3, 0 and
	 * 1/3 on each axis, centred on the pixel.
	 */
	private void init_spr() {
    float spstep = 1.0f / spr; int  k0, k = 0;
    float spstart[] = {0, 0}; spstart[0] = -(spr / 2f) * spstep + (spstep / 2f);
    spstart[1] = -(spr / 2f) * spstep + (spstep / 2f);
    sprarray = new float[2 * spri * spri];
    for(int j = 0; j < spri; j++) {
      k0 = (2 * j * spri);
      for(int i = 0; i < spri; i++) {
        k = k0 + (2 * i);
        sprarray[k] =   spstart[0] + (i * spstep);
        sprarray[k+1] = spstart[1] + (j * spstep);
      }
    }
	}

	/**
	 * Radius in pixels, scaled more for narrow kernels: rhf 0.8 gives round(3.2) = 3, 1.2 gives
	 * round(3.6) = 4, and 2.0 gives round(4.0) = 4.
	 */
	private int autofrcalc(double rhf) {
		int the_f = 1;
		if(rhf < 1.0) { the_f = 4; }
		else if(rhf < 1.6) { the_f = 3; }
		else  { the_f = 2; }
		return (int) ((rhf*the_f) + 0.5);
	}

	/**
	 * crange runs 1.0, 0.8, 0.6, 0.4, 0.2. deltac_1 is 5 and turns interpolation distances into
	 * weights.
	 */
	private void setup_psfs() {
    cpsf_P0 = new float[5]; 
  	l0sz_c = ourfrp1*5; cpsf_L0 = new float[l0sz_c];
		wkpsf_L0 = new float[ourfrp1];
		q0sz_c = ourfrp1 * ourfrp1 * 5;
		cpsf_Q0 = new float[q0sz_c];
		wkpsf_Q0 = new float[ourfrp1 * ourfrp1];
		psfsum_L0 = new float[5];
		psfsum_Q0 = new float[5];
		double delta = 0.2; crange = new double[5];
		this.cfrange = new float[5];
		for(int i = 0; i < 5; i++) {
			crange[i] = 1.0 - (i) * delta;
			cfrange[i] = (float) crange[i];
		}
		deltac = (float) delta; deltac_1 = 1.0f / deltac;
	}
	
	/**
	 * Loads level 0, c = 1.0, the widest kernel.
	 */
	public void init_wkpsf() {
		wkpsf_P0 = cpsf_P0[0];
		float f; int ic; int cx = 0; int pij0; int pij;
		for(int i = 1; i < ourfrp1; i++) {
			ic = i * 5;
			f = cpsf_L0[ic+cx];
			wkpsf_L0[i] = f;
		}
		for(int j = 1; j < ourfrp1; j++) {
			pij0 = j * ourfrp1;
			for(int i = 1; i < ourfrp1; i++) {
				pij = pij0 + i;
				ic = pij * 5;
				f = cpsf_Q0[ic+cx];
				wkpsf_Q0[pij] = f;
			}
		}
	}
	
	/**
	 * cx must be in 0..4.
	 */
	public void init_wkpsf(int cx) {
		wkpsf_P0 = cpsf_P0[cx];
		float f; int ic; int pij0; int pij;
		for(int i = 1; i < ourfrp1; i++) {
			ic = i * 5;
			f = cpsf_L0[ic+cx];
			wkpsf_L0[i] = f;
		}
		for(int j = 1; j < ourfrp1; j++) {
			pij0 = j * ourfrp1;
			for(int i = 1; i < ourfrp1; i++) {
				pij = pij0 + i;
				ic = pij * 5;
				f = cpsf_Q0[ic+cx];
				wkpsf_Q0[pij] = f;
			}
		}
	} 
	
  /**
   * Linear blend of two neighbouring levels. curc 0.7 picks levels 1 and 2 (0.8 and 0.6), where f1
   * = 0.1 and f2 = 0.1 scale to 0.5 each. curc 0.75 gives weight 0.75 on 0.8 and 0.25 on 0.6.
   * Above 1.0, the f1 clamp yields level 0 alone.
   */
  public void interpolate_wkpsf(float curc) {
  	int minx = -1; int maxx = -1;
  	for(int i = 1; i < 5; i++) {
  		if(curc >= this.cfrange[i]) {
  			minx = i-1; maxx = i; break;
  		}
  	} // -> minx at most 3
  	// No level lies at or below curc, which means curc is under 0.2, so the last pair, 0.4 and
  	// 0.2, is used.
  	if(minx < 0) { minx = 3; maxx = 4; }
  	float f1 = this.cfrange[minx] - curc;
  	// we _shouldn't_ get outside this frame, prevent anyway
  	if(f1 < 0.0) f1 = 0.0f;
  	float f2 = this.deltac - f1;
  	if(f2 < 0.0) f2 = 0.0f;  	
  	f1 *= this.deltac_1; f2 *= this.deltac_1;
  	wkpsf_P0 = (f2 * cpsf_P0[minx]) + (f1 * cpsf_P0[maxx]);
		int ic; int pij0; int pij;
		for(int i = 1; i < ourfrp1; i++) {
			ic = i * 5;
			wkpsf_L0[i] = (f2 * cpsf_L0[ic+minx]) + (f1 * cpsf_L0[ic+maxx]);
		}
		for(int j = 1; j < ourfrp1; j++) {
			pij0 = j * ourfrp1;
			for(int i = 1; i < ourfrp1; i++) {
				pij = pij0 + i;
				ic = pij * 5;
				wkpsf_Q0[pij] = (f2 * cpsf_Q0[ic+minx]) + (f1 * cpsf_Q0[ic+maxx]);
			}
		}
	}
 
}
