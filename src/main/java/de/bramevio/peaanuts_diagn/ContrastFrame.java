/*
 * Renders one channel of a four-value-per-pixel float buffer as gray, or three such buffers as
 * red, green and blue, into a packed RGB buffer sized at construction, then pushes it into the
 * inherited test image and repaints.
 */
package de.bramevio.peaanuts_diagn;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.LogfileIF;

public class ContrastFrame
	extends TestFrame
{
	static final long serialVersionUID = 4711L;
	
	/**
	 * One packed 0xRRGGBB int per pixel, row-major, wd*ht entries; the float buffers must
	 * therefore cover at least 4*wd*ht values.
	 */
	private	int [] cvimgbuf;
	private int wd; private int ht;
	
	public ContrastFrame(LogfileIF lif, int w, int h) {
		super(lif);
		setTitle("Diagnosis tool: Contrast image");
		wd=w; ht=h;
		
		cvimgbuf=new int[wd*ht];
		 
	}
	
	public
	void init(Cfgstatusdat[] cs, int cfgcnt, int imgwd, int imght)
	{
		super.init(cs,cfgcnt,imgwd,imght);
		testimg.init(cs, cfgcnt);
	}
	
	public
	void updateimage(float[] dcuxar, int cvpos)
	{
	int d,p_o0,p_o,p_cv,i,j,btmp,itmp;
	 d=wd;
	 for(j=0;j<ht;j++)
	 {
	    p_o0=j*d;
	    for(i=0;i<wd;i++)
	    {
	       p_o=p_o0+i;
	       // Four floats are stored per pixel and cvpos picks which one is shown, e.g. pixel 10
	       // with cvpos 2 reads index 42.
	       p_cv=4*(p_o0+i)+cvpos;
	       btmp=(int)(255.0f*dcuxar[p_cv]);
	       if (btmp >255) btmp=255;
           // Copying the byte into all three channels gives gray: 0.5 scales to 127 and packs as
           // 0x7F7F7F.
           itmp=(btmp<<16) | (btmp<<8) | btmp;
           cvimgbuf[p_o]=itmp;
	    }
	 }
	 testimg.ourrWr.setDataElements(0, 0,wd, ht,cvimgbuf); 
	 testimg.repaint();
	}
	
	public
	void updateimage(float[][] rgb_dcuxar, int cvpos)
	{
		int d,p_o0,p_o,p_cv,i,j,btmp,itmp;
		 d=wd;
		 for(j=0;j<ht;j++)
		 {
		    p_o0=j*d;
		    for(i=0;i<wd;i++)
		    {
		       p_o=p_o0+i;
		       // Same interleaved layout as the gray version, but each colour channel is read from
		       // its own array.
		       p_cv=4*(p_o0+i)+cvpos;
		       // Red
		       btmp=(int)(255.0f*rgb_dcuxar[0][p_cv]);
		       if (btmp >255) btmp=255;
		       itmp=(btmp<<16);
		       
		       // Green
		       btmp=(int)(255.0f*rgb_dcuxar[1][p_cv]);
		       if (btmp >255) btmp=255;
		       itmp|=(btmp<<8);
		       
		       // Blue
		       btmp=(int)(255.0f*rgb_dcuxar[2][p_cv]);
		       if (btmp >255) btmp=255;
		       itmp|=(btmp);
		       
		       // storing...
	           cvimgbuf[p_o]=itmp;
		    }
		 }
		 testimg.ourrWr.setDataElements(0, 0,wd, ht,cvimgbuf); 
		 testimg.repaint();
		
	}
	
}
