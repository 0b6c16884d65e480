package de.bramevio.peaanuts_base;

public class PsG_Deb_BGGR extends PsG_Deb_Base  implements PseudoGreyDebayerIF
{

	public PsG_Deb_BGGR(int wd,int[] img,int[] gl)
	{
		super(wd,img,gl);
	}

	/**
	 * Pseudo-grey from each 2x2 cell: B at row 0, col 0 and R at row 1, col 1. The weights sum to
	 * 0.999, and the cast truncates, so all-100 samples give 99.
	 */
	@Override
	public void psg_deb_line(int ly)
	{
		int wd=iwd;

		// x x x x x x x x x x	(to be garanteed even wd)
		int plp00; // plp(0)
		int plp01;
		boolean even=((ly&1)==0); // even starts at plp00
		if(even)
		{
			plp00=ly*wd;
			plp01=plp00+wd;
		}
		else
		{
			plp01=ly*wd;
			plp00=plp01-wd;
		}

		float r,b;
		for(int i=0;i<wd;i+=2) // 2 px per step
		{
			final int plp0=plp00+i;
			final int plp1=plp01+i;
			// x0,y0
			r=0.264f*imgbf[plp1+1];
			b=0.065f*imgbf[plp0];
			psgline[i]=(int) ( r + 0.67 * imgbf[plp1] + b );

			//x1,y0
			psgline[i+1]=(int) ( r + 0.67 * imgbf[plp0+1] + b );
			

		}

	}
}
