package de.bramevio.peaanuts;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 *    ---------------------------------------<br>
 *    class IIF_EAAQualGraph<br>
 *    ---------------------------------------<br>
 *    The IIF_EAAQualGraph class is derived from {@link IIF_GraphBase}<br>
 *    and specifically crafted to show the quality data.<br>
 *
 */

public class IIF_EAAQualGraph extends IIF_GraphBase
{
	static final long serialVersionUID = 4711;

	/**
	 * constructor, creates the graph image of the dimension <b>dim</b>.
	 * @param dim - the {@link Dimension} of the new image.
	 * @param xt - the x marker tick counter.
	 * @param yt - the y grid line counter.
	 */
	public IIF_EAAQualGraph( Dimension dim, int xt, int yt )
	{
		super( dim, xt, yt );
		
		// One vertical position is kept per pixel column of the graph.
		qualline = new int[dim.width];
		nstop = 0; // x position to start drawing on the graph
		nstart = 0; // marks the part of the line to be (re-)drawn
		wrapped = false;
		// This is the start column of the last section in moving mode; a width of 200 gives 190.
		wdm1trfsz = dim.width - trfsect_sz; // used when shifting the quality data
		accqual = 0.0f;
		
		paintgrid( );
	}


	/**
	 * Sets the inherited flag <code><i>resizing</i></code> to <code><b>true</b></code>,
	 * calls the parent class method "{@link IIF_GraphBase#adjustsize( Dimension )}" 
	 * and finally recreates the array used for the quality plot in the new width,
	 * starting the graph again at the left border.
	 *
	 * @param dim - {@link Dimension} of the new image.
	 */
	@Override
	public void adjustsize( Dimension dim )
	{
		resizing = true;
		super.adjustsize( dim );
		qualline = new int[dim.width];
		wdm1trfsz = dim.width - trfsect_sz;
		reset( false );
	}
	

	/**
	 * Updates the graph image section by section, starting again at the left border
	 * when the right border has been reached.
	 *
	 * @param cqlim - the current quality limit value (0.0...1.0) for the marker line.
	 * @param newqualvals - contains the current set of stored quality values.
	 */
	public void updategraph( float cqlim, float[] newqualvals )
	{
		// Each call advances one section of trfsect_sz columns, so newqualvals needs at least
		// trfsect_sz entries.
		nstart = nstop;
		nstop += trfsect_sz;

		setqualtrfsect( nstart, newqualvals );
		drawgridsection( nstart, nstop );
		// The previous end point is blacked out before the new section draws its own point.
		overwritelastpoint( );
		paintmarker( nstart, nstop, cqlim );
		imginsertqualtrfsect( nstart, nstop );
		
		// The width is expected to be a multiple of trfsect_sz (200 gives 20 sections). Otherwise
		// the last section indexes past qualline.
		if ( nstop >= grwd )
		{
			nstop = 0; // start again at the left border
		}
		
		repaint( );
	}

	
	/**
	 * Updates the graph image in the moving mode: once the graph is filled,
	 * the drawn line is shifted to the left for each new set of values.
	 *
	 * @param cqlim - the current quality limit value (0.0...1.0) for the marker line.
	 * @param newqualvals - contains the current set of stored quality values.
	 */
	public void updategraph_moving( float cqlim, float[] newqualvals )
	{
		// Once the graph is full, each call redraws the grid, shifts the line left by one section
		// and appends the new values at the right end.
		if ( wrapped )
		{
			paintgrid( );
			paintmarker( 0, grwd, cqlim );
			// Shifting must come before setqualtrfsect fills the tail, or the new values would be
			// moved left and overwritten.
			imginsertshiftqualline( );
			setqualtrfsect( wdm1trfsz, newqualvals );
			imginsertqualtrfsect( 0, grwd );
		}
		else
		{
			nstart = nstop;
			setqualtrfsect( nstop, newqualvals );
			paintmarker( 0, grwd, cqlim );
			nstop += trfsect_sz;
			imginsertqualtrfsect( nstart, nstop );
	    	if ( nstop >= grwd ) wrapped = true;
		}
		
		repaint( );
	}
    
	
	/**
	 * Resets the instance to the initial state.
	 * @param do_repaint - the flag used to control if the method 
	 * {@link IIF_EAAQualGraph#repaint()} is called here or not.
	 */
	public void reset( boolean do_repaint )
	{
		// nstart is not reset here; updategraph sets it from nstop before using it.
		for ( int i = 0; i < grwd; ++i )
		{
			qualline[i] = 0;
		}
		
		nstop = 0;
		wrapped = false;
		paintgrid( );
		
		// reset the pixel marker for the drawn points
		for ( int i = 0; i < 3; ++i )
		{
			// After a reset, the next overwritelastpoint blacks out pixel (0,0).
			lastpoint[i][0] = 0;
			lastpoint[i][1] = 0;
		}
		
		accqual = 0.0f;
		
		if ( do_repaint ) repaint( );
	}
	
					
	/**
	 * Returns the accumulated image quality divided by <b>stkcount</b>.
	 */
	public float getavgqual( int stkcount )
	{
		// A stkcount of 0 gives Infinity or NaN through float division, not an exception.
		return ( accqual / ((float) stkcount ));
	}
	
	
	// ----------------------------------------------------------
	// internal private methods
	// ----------------------------------------------------------

	/**
	 * Puts the relative image quality values provided by the calling of the method
	 * {@link IIF_EAAQualGraph#updategraph(float, float[])} or {@link IIF_EAAQualGraph#updategraph_moving(float, float[])}
	 * into the array "<b><code>int[] qualline</code></b>" which is used for saving 
	 * the vertical positions of the actual quality values in the graph image.
	 * Furtheron the quality value is added to the accumulated value 
	 * "<code>accqual</code>".
	 * 
	 * @param start - the starting index for inserting into the <i>qualline</i> array.
	 * @param qvals - the current source array of quality values.
	 * 
	 */
	private void setqualtrfsect( int start, float[] qvals )
	{
		for ( int i = 0; i < trfsect_sz; ++i )
		{
			// Quality 1.0 maps to row 0 (top) and 0.0 to row grht_1 (bottom); with grht_1 99, 0.5
			// gives 99 - 49 = 50. Values outside 0..1 give a row outside the image.
			qualline[i + start] = grht_1 - ( (int) (grht_1 * qvals[i]) );
			accqual += qvals[i];
		}
	}
	

	/**
	 * Shifts the values of the array "<b><code>qualline</code></b>" to the left by one
	 * section and draws the shifted values into the graph image. 
	 */
	private void imginsertshiftqualline( )
	{
		for ( int i = 0, j = trfsect_sz; i < wdm1trfsz; ++i, ++j )
		{
			qualline[i] = qualline[j];
			graphimg.setRGB( i, qualline[i], qualgraphcol );
		}
	}
	
	
	/**
	 * Paints a data section from the data quality array "<b><code>qualline</code></b>"
	 * from the positions marked by <b><code>start</code></b> and 
	 * <b><code>stop</code></b> into the graph image.
	 * 
	 * @param start - the starting index for inserting into the <i>qualline</i> array.
	 * @param stop - the stop index for inserting into the <i>qualline</i> array.
	 */
	private void imginsertqualtrfsect( int start, int stop )
	{
		int i;
		for ( i = start; i < stop; ++i )
		{
			graphimg.setRGB( i, qualline[i], qualgraphcol );
		}
		
		// The end point is marked by three pixels: (i-1, y) plus two pixels one row above, or one
		// row below when y is the top row.
		i = stop - 1;
		
		lastpoint[0][0] = i - 1;
		lastpoint[0][1] = qualline[i];
		graphimg.setRGB( (i - 1), qualline[i], pointcol );
		
		// Row 0 is the top border, so the row above would be -1 and outside the image.
		if ( qualline[i] > 0 ) // above the 0 line, normal case
		{
			lastpoint[1][0] = i - 1;
			lastpoint[1][1] = qualline[i] - 1;
			graphimg.setRGB( (i - 1), (qualline[i] - 1), pointcol );
			lastpoint[2][0] = i;
			lastpoint[2][1] = qualline[i] - 1;
			graphimg.setRGB( i, (qualline[i] - 1), pointcol );
		}
		else // at the top border of the graph
		{
			lastpoint[1][0] = i - 1;
			lastpoint[1][1] = qualline[i] + 1;
			graphimg.setRGB( (i - 1), (qualline[i] + 1), pointcol );
			lastpoint[2][0] = i;
			lastpoint[2][1] = qualline[i] + 1;
			graphimg.setRGB( i, (qualline[i] + 1), pointcol );
		}
	}
	
	
	/**
	 * Removes the last drawn point.
	 */
	private void overwritelastpoint( )
	{
		for ( int i = 0; i < 3; ++i )
		{
			graphimg.setRGB( lastpoint[i][0], lastpoint[i][1], blackcol );
		}
	}
	
	
	/**
	 * Draws a quality limit marker into the quality graph from the positions marked 
	 * by <b><code>start</code></b> and <b><code>stop</code></b>. 
	 * 
	 * @param start - horizontal starting position of the marker.
	 * @param stop - horizontal stop position of the marker.
	 * @param ql - the current quality limit value.
	 */
	private void paintmarker( int start, int stop, float ql )
	{
		// Uses the same mapping as setqualtrfsect, so the marker lines up with the quality values.
		int gq = grht_1 - ((int) (ql * grht_1));
		
		for ( int i = start; i < stop; ++ i )
		{
			graphimg.setRGB( i, gq, quallimcol );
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
	
	private static final int trfsect_sz = 10; // number of quality values drawn per update
	
	private int[] qualline; // vertical positions of the quality values in the graph image
	
	private int qualgraphcol = 0x948946; // quality graph line color, dark yellow
	private int pointcol     = 0xd9cd83; // marker point color, light yellow
	private int quallimcol   = 0xc7334b; // quality limit line color, red
	private final int blackcol    = 0x000000; // background color, black
	
 	/**
 	 * Holds x,y pairs of the three end point pixels so overwritelastpoint can erase them.
 	 */
 	private int[][] lastpoint = new int[][] { new int[2], new int[2], new int[2] }; // coords of last pixels drawn in the quality graph
	private int wdm1trfsz;
	
	private int nstart; // marks the part of the line to be (re-)drawn
	private int nstop;
	
	private boolean wrapped; // indicates "wrap around" for moving mode
	
	private float accqual; // being updated in setqualtrfsect
}
