/*
 * Holds a row width, a Bayer image buffer and an output line, and turns one image line into
 * pseudo-grey values, with one method for each of the four Bayer layouts. The constructor sets the
 * buffers through setstuff, which can also swap them later. The caller picks the method that
 * matches its sensor pattern. Every method weights red 0.264, green 0.670 and blue 0.065 and
 * writes wd output values.
 */
package de.bramevio.peaanuts_base;

public class PseudoGreyDebayer
{
  
  public PseudoGreyDebayer(int wd, int[] img, int[] gl)
  {
    setstuff(wd,img,gl);
  }

  public void setstuff(int wd, int[] img, int[] gl)
  {
    iwd = wd;
    imgbf = img;
    psgline = gl;
  }
    
  private int iwd;
  private int[] imgbf;
  private int[] psgline;

  public void psg_deb_line_RGGB(int ly)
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
	plp0 = plp00+i; plp1 = plp01+i; /* R G */
	                                /* G B */
	r = 0.264f*imgbf[plp0];
	b = 0.065f*imgbf[plp1+1];
	// The weights sum to 0.999, so a uniform cell of 100 gives 99.9, which the int cast truncates
	// to 99.
	psgline[i]=(int)(r + 0.670*imgbf[plp1] + b);
	psgline[i+1]=(int)(r + 0.670*imgbf[plp0+1] + b);
      }
    return;
    }

  public void psg_deb_line_BGGR(int ly)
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
	plp0 = plp00+i; plp1 = plp01+i; /* B G */
	                                /* G R */
	r = 0.264f*imgbf[plp1+1];
	b = 0.065f*imgbf[plp0];
	psgline[i]=(int)(r + 0.670*imgbf[plp1] + b);
	psgline[i+1]=(int)(r + 0.670*imgbf[plp0+1] + b);
      }
    return;
    }

  public void psg_deb_line_GRBG(int ly)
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
	plp0 = plp00+i; plp1 = plp01+i; /* G R */
	                                /* B G */
	r = 0.264f*imgbf[plp0+1];
	b = 0.065f*imgbf[plp1];
	psgline[i]=(int)(r + 0.670*imgbf[plp0] + b);
	psgline[i+1]=(int)(r + 0.670*imgbf[plp1+1] + b);
      }
    return;
    }

  public void psg_deb_line_GBRG(int ly)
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
	plp0 = plp00+i; plp1 = plp01+i; /* G B */
	                                /* R G */
	r = 0.264f*imgbf[plp1];
	b = 0.065f*imgbf[plp0+1];
	psgline[i]=(int)(r + 0.670*imgbf[plp0] + b);
	psgline[i+1]=(int)(r + 0.670*imgbf[plp1+1] + b);
      }
    return;
    }
}
