/*
 * Stores the image width and height passed to init and fills the kernel interface; both kernelfunc
 * overloads return at once, leaving the array unchanged.
 */
package de.bramevio.peaanuts_postproc;

public class UsmUKernel implements PSFKernel {
	public UsmUKernel(int w_in,int h_in) {
		init(w_in,h_in);
	}

	public void kernelfunc(int j,int i,int pp0,
											    PSF thePSF,float[] dcuxar) {	
		return;
	}
	public void kernelfunc(int j,int i,int pp0,int ti, 
											   PSF thePSF,float[] dcuxar) {	
		return;
	}
		
	public void init(int w_in,int h_in) {
			wd=w_in;
			ht=h_in;
	}
	protected int wd;
	protected int ht;



}
