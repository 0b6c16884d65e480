/*
 * Draws up to two outlines into the inherited image, one set of points per display row: the
 * current outline first, then a reference outline over it, each given as left, right and middle
 * offsets from the horizontal centre.
 */
package de.bramevio.peaanuts_diagn;

import de.bramevio.peaanuts.IIF_img;
import de.bramevio.peaanuts_base.LogfileIF;

import java.awt.Dimension;

public class OutlineImg
	extends IIF_img
{  //
   // Outline image specialized
   //
	static final long serialVersionUID = 4711L;

	public OutlineImg(Dimension dim, LogfileIF lif)
	{
		super(dim,lif);

	}

	public
	void updateoutlinedisplay(int[] ol, int[] refol, 
			int cogx
			)
	{ int l,r,m,i,i2;
	  int ht,wd,wd_2;
	  
	  wd_2=dispwd/2;
	  wd=dispwd;
	  ht=dispht;
	  
	  // fill overall background
	  ourg2d.fillRect(0, 0, dispwd, dispht);		  
	  
	  // first paint current value
	  if (ol != null)
	  {
		  for(i=0;i<ht;i++)
		  {
			  // Each row owns four ints in the array, of which the first three are read, so row 5
			  // starts at index 20; rows whose left and right are both zero are skipped.
			  i2=(i<<2);
			  if ( ol[i2] != 0 || ol[i2+1] != 0)
			  {
				  try {
					  // Offsets are relative to the centre, so on a 200-pixel-wide display an
					  // offset of -30 lands in column 70; columns outside the display are not
					  // drawn.
					  l=ol[i2  ]+wd_2;
					  r=ol[i2+1]+wd_2;
					  m=ol[i2+2]+wd_2;
				  
					  if ( l>= 0 && l < wd )  
						  ourimg.setRGB(l, i, olpixel);
					  
					  if (r >= 0 && r < wd ) 
						  ourimg.setRGB(r, i, olpixel);
					  
					  if (m >= 0 && m < wd)
						  ourimg.setRGB(m, i, olpixel);
				  } catch(ArrayIndexOutOfBoundsException x)
				  {
					  logif.appendtolog(String.format("ol y: %d l:%d r:%d \n",i,ol[i2],ol[i2+1]));
				  }
			  }
		  }
	  }
	  // Painted after the current outline, so where both hit the same pixel the reference colour
	  // wins.
	  if (refol != null)
	  {
		  for(i=0;i<ht;i++)
		  {
			  i2=(i<<2);
			  if ( refol[i2] != 0 || refol[i2+1] != 0)
			  {
				      l=refol[i2  ]+wd_2;
					  if ( l>= 0 && l < wd )  
						  ourimg.setRGB(l, i, refolpixel);
					  r=refol[i2+1]+wd_2;
					  if (r >= 0 && r < wd )
						  ourimg.setRGB(r, i, refolpixel);
					  m=refol[i2+2]+wd_2;
					  if (m >= 0 && m < wd)
						  ourimg.setRGB(m, i, refolpixel);
			  }
		  }
	  }
	  
	  repaint();
	}
	
	
	
	 private int olpixel= (74<<16)  | (154<<8) | 154;
	 private int refolpixel=(255<<16)  | (255<<8) | 0;

	
	
	
	
}
