package de.bramevio.peaanuts_postproc;

/**
 * Implementations get the image size once through init, then fill dcuar per pixel from a PSF.
 */
public interface PSFKernel {
	void init(int wd, int ht);

	void kernelfunc(int jc, int ic, int pp0, int ti, PSF thePSF, float[] dcuar);

	void kernelfunc(int jc, int ic, int pp0, PSF thePSF, float[] dcuar);
	
}
