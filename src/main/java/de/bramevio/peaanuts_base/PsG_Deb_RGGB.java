/*
 * Turns one line of an RGGB Bayer image in imgbf into pseudo-grey values in psgline. An even line
 * and the odd line after it share the same 2x2 cells, so both produce identical output.
 */
package de.bramevio.peaanuts_base;

public class PsG_Deb_RGGB extends PsG_Deb_Base implements PseudoGreyDebayerIF
{

  public PsG_Deb_RGGB(int wd, int[] img, int[] gl)
  {
    super(wd, img, gl);
  }

  public void psg_deb_line(int ly)  // RGGB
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
	plp0 = plp00+i; plp1 = plp01+i; 
        /* R G */
	/* G B */
	r = 0.264f*imgbf[plp0];
	b = 0.065f*imgbf[plp1+1];
	psgline[i]=(int)(r + 0.670*imgbf[plp1] + b);
	psgline[i+1]=(int)(r + 0.670*imgbf[plp0+1] + b);
      }
    return;
    }

}
