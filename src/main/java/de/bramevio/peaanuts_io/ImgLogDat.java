/*
 * Public data holder for one image's log entry: stacking counts and timing, quality, value range,
 * scaling and sharpening or denoising parameters, passed along to write_imagelog.
 */
package de.bramevio.peaanuts_io;

public class ImgLogDat {

	public long nsec;
	public int nproc, nstck, accpc, lost, ccstat;
	public int debexec;
	public int autoscale;
	public int manualscalepercent;
	public float quallim;
	public int wd, ht, ppf;
	public float dec_rad; public int dec_iter, dec_cascnr; public float dec_iterstrfact, dec_radfact, dec_csensfact; public float usm_rad, strength; public int usm_cascnr; public float usm_iterstrfact, usm_radfact,  usm_csensfact; 
	public float den_rad, den_strength;
	public float minval, maxval;
	public float avgqual;
	
	/**
	 * Sets only the fields known when stacking finishes, leaving the processing parameters
	 * untouched.
	 */
	public void insert_stkfin(long ns, int np, int stc, int ap, int lt, int cs, float qlim, float avgq){nsec = ns; nproc = np; nstck = stc; accpc = ap; lost = lt; ccstat = cs; quallim = qlim; avgqual = avgq;};
	/**
	 * accpc resets to 100 and debexec to -1, not 0; quallim, wd, ht and the filter parameters keep
	 * their values.
	 */
	public void reset() { ppf = 0; nsec = 0; nproc = 0; nstck = 0; accpc = 100; lost = 0; ccstat = 0; minval = 0; maxval = 0; avgqual = 0; debexec = -1; autoscale = 0;};
}
