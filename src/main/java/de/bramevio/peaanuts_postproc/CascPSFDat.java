/*
 * One stage of the cascade, holding its iterations, strength, radius and the PSF built from that
 * radius and fr = round(f * radius). A stage made by the no-argument constructor stays off and has
 * no PSF until init runs.
 */
package de.bramevio.peaanuts_postproc;

public class CascPSFDat {
	public int iter;
	public float r_hf;
	public float strength;
	public PSF thePSF;
	public boolean is_on;
	private int fr;
	private float f;
	
	public CascPSFDat() {
		is_on = false;
	}
	
	public CascPSFDat(int it, float str, float the_f, float rhf) {
		init(it, str, the_f, rhf);
	}
	
	public void init(int it, float str, float the_f, float rhf) {
		iter = it;
		strength = str;
		r_hf = rhf;
		f = the_f;
		fr = (int) (the_f*r_hf+0.5);
		thePSF = new PSF(r_hf, fr);
		thePSF.init();
		is_on = true;
	}
	
	/**
	 * Keeps iter, strength and f from the last init, so init must have run first.
	 */
	public void re_init(float nr_hf) {
		r_hf = nr_hf;
		fr = (int) (f*r_hf+0.5);
		thePSF = new PSF(r_hf, fr);
		thePSF.init();
		is_on = true;
	}
	
	public void init_wkpsf() {
		if (is_on) {
			thePSF.init_wkpsf();
		}
	}

	void setonoff(boolean oo) {
		is_on = oo;
	}
}
