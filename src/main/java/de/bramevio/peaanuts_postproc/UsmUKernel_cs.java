/*
 * Extends UsmUKernel; its five-argument kernelfunc override also leaves the array unchanged.
 */
package de.bramevio.peaanuts_postproc;

public class UsmUKernel_cs extends UsmUKernel {
	public UsmUKernel_cs(int w_in,int h_in) {
		super(w_in,h_in);
		init(w_in,h_in);
	}

	public void kernelfunc(int j,int i,int pp0,
													 PSF thePSF,float[] dcuxar) {					
	}
}
