/*
 * Holds the row width, source image and output line buffer for the pseudo-grey line debayerers;
 * setstuff rebinds all three.
 */
package de.bramevio.peaanuts_base;

public class PsG_Deb_Base
{
	public PsG_Deb_Base(int wd,int[] img,int[] gl)
	{
		setstuff(wd,img,gl);
	}
	
	public void setstuff(int wd,int[] img,int[] gl)
	{
		iwd=wd;
		imgbf=img;
		psgline=gl;
	}
	
	protected int iwd;
	protected int[] imgbf;
	protected int[] psgline;
	
}
