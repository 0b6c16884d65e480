/*
 * Turns one line of a GRBG Bayer image in imgbf into pseudo-grey values in psgline. In each 2x2
 * cell, red weighted 0.264 and blue weighted 0.065 are added to each of its two greens, weighted
 * 0.670.
 */
package de.bramevio.peaanuts_base;

public class PsG_Deb_GRBG extends PsG_Deb_Base implements PseudoGreyDebayerIF
{

  public PsG_Deb_GRBG(int wd, int[] img, int[] gl)
  {
    super(wd, img, gl);
  }

  public void psg_deb_line(int ly)  // GRBG
  {
    float r,b;
    int plp0,plp1;
    int plp00,plp01;
    int wd=iwd;

    if ((ly & 0x0001)==0) // even line
      {
	plp00 = ly*wd; plp01 = plp00+wd;
      }
    else
      {
	plp01 = ly*wd; plp00 = plp01 - wd;
      }

    for (int i=0;i<wd;i+=2)
      {
	plp0 = plp00+i; plp1 = plp01+i; /* G R B G */
	r = 0.264f*imgbf[plp0+1];
	b = 0.065f*imgbf[plp1];
	psgline[i]=(int)(r + 0.670*imgbf[plp0] + b);
	psgline[i+1]=(int)(r + 0.670*imgbf[plp1+1] + b);
      }
    return;
    }
}
