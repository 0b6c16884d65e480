package de.bramevio.peaanuts_postproc;

/**
 * Implementations get the image size once through init, then fill kernels per pixel from a PSF.
 */
public interface PSFKernel {
	void init(int wd, int ht);

	void kernelfunc(int x, int y, int dengl_x, int dengl_y, PSF psf, float[] kernels);

	void kernelfunc(int x, int y, int dengl_x, PSF psf, float[] kernels);
	
}
