package de.bramevio.peaanuts;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 *    ---------------------------------------<br>
 *    class IIF_EAA_AccRGraph<br>
 *    ---------------------------------------<br>
 *    The IIF_EAA_AccRGraph class is derived from {@link IIF_GraphBase}<br>
 *    and specifically crafted to show the accept ratio data.<br>
 *
 */

public class IIF_EAA_AccRGraph extends IIF_GraphBase
{
	static final long serialVersionUID = 4711;

	
	/**
	 * constructor, creates the graph image of the dimension <b>dim</b>.
	 * @param dim - the {@link Dimension} of the new image.
	 * @param xt - the x marker tick counter.
	 * @param yt - the y grid line counter.
	 */
	public IIF_EAA_AccRGraph( Dimension dim, int xt, int yt )
	{
		super( dim, xt, yt );
		
		// -1 means no line has been drawn yet, so there is no old row to restore.
		oldline = -1;
		
		paintgrid( );
	}

	
	/**
	 * Resets the instance to the initial state.
	 * 
	 * @param do_repaint - the flag used to control if the method 
	 * {@link IIF_EAA_AccRGraph#repaint()} is called here or not.
	 */

	public void reset( boolean do_repaint )
	{
		paintgrid( );
		oldline = -1;
		
		if ( do_repaint ) repaint( );
	}
	

	/**
	 * Updates the graph image.
	 * 
	 * @param newcaccr - the current accept ratio value.
	 */
	public void updategraph( float newcaccr )
	{
		// Ratio 1.0 maps to row 0 and 0.0 to row grht_1. Values outside 0..1 are ignored without a
		// repaint.
		int ga = grht_1 - ((int) (newcaccr * grht_1));
		
		if ( (ga < 0) || (ga > grht_1) )
		{
			return;
		}
		else
		{
			// The image is only touched when the row changes. The old row is restored with its
			// grid line before the new line is drawn.
			if ( ga != oldline )
			{
				if ( oldline >= 0 ) drawgridline( oldline );
				
				for ( int x = 0; x < grwd; ++x )
				{
					graphimg.setRGB( x, ga, caccrcol );
				}
				
				oldline = ga;
			}
			
			// Repaints even when the row is unchanged.
			repaint( );
		}
	}
	
	
	public void paint( Graphics g )
	{
		Graphics2D g2 = (Graphics2D) g;
		
		g2.drawImage( graphimg, 0, 0, grwd, grht, 0, 0, graphimg.getWidth( null ), graphimg.getHeight( null ), null );
	}
		
	
	// -------------------------------------------------------------
	// private data fields
	// -------------------------------------------------------------
	
	private int caccrcol = 0x948946; // current accept ratio line color, dark gold
	
	private int oldline;
}
