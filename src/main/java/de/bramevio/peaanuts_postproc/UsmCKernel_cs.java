package de.bramevio.peaanuts_postproc;

public class UsmCKernel_cs extends UsmCKernel {
	public UsmCKernel_cs(int w_in,int h_in) {
		super(w_in,h_in);
		init(w_in,h_in);
	}

	public void kernelfunc(int j,int i,int pp0,
													 PSF thePSF,float[] dcuxar) {					
		// interpolate the PSF for this pixel's value first
		float c=dcuxar[pp0+3];
		// This runs for every pixel, so the weights follow channel 3 pixel by pixel.
		thePSF.interpolate_wkpsf(c);
		super.kernelfunc(j,i,pp0,thePSF,dcuxar);	
	}
}
