/*
 * Shows a fixed-size grid graph built from two off-screen RGB images: a grid image, drawn once
 * from the tick counts, and a graph image that subclasses draw into. Grid pixels are copied into
 * the graph image as a whole, by column range or by single row. The constructor and adjustsize run
 * the same sequence: rebuild both images, pin the component to the given size, compute the grid
 * spacing, then redraw the grid. setgriddat must run before drawgrid, because drawgrid reads lcx,
 * lcy and hmid. The paramset setters do nothing here.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.paramset;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class IIF_GraphBase extends Component implements paramset
{
	static final long serialVersionUID = 4711L;
	protected Cfgstatusdat csdref_sys;

	public IIF_GraphBase(Dimension dim, int xt, int yt)
	{
		grwd = dim.width;
		grht = dim.height;
		grht_1 = grht - 1;
		grwd_1 = grwd - 1;

		xtics = xt;
		ytics = yt;

		setupbuffimages();

		setSize(dim);
		setPreferredSize(dim);
		setMaximumSize (dim);
		setMinimumSize (dim);

		setgriddat();
		drawgrid();
	}

	protected void setupbuffimages()
	{
		graphimg = new BufferedImage(grwd, grht, BufferedImage.TYPE_INT_RGB);
		graph_g2d = graphimg.createGraphics();
		graph_g2d.setColor(Color.black);

		gridimg = new BufferedImage(grwd, grht, BufferedImage.TYPE_INT_RGB);
		grid_g2d = gridimg.createGraphics();
		grid_g2d.setColor(Color.black);

	}

	public void initbase(Cfgstatusdat csdsys)
	{
		csdref_sys = csdsys;
	}

	public int getheight()
	{
		return grht;
	}

	public void adjustsize(Dimension dim)
	{
		grwd = dim.width;
		grht = dim.height;

		setupbuffimages();

		setSize(dim);
		setPreferredSize(dim);
		setMaximumSize (dim);
		setMinimumSize (dim);

		setgriddat();
		drawgrid();
	}

	protected void drawgrid()
	{
		int y = 0, x = 0;
		// Half the x tick count: the number of vertical lines drawn on each side of the centre,
		// counting the centre line itself.
		int xtm = xtics/2;
		
		// grid_g2d was set to black, so this clears the whole grid to black before the lines are
		// set pixel by pixel.
		grid_g2d.fillRect(0, 0, grwd, grht);

		for( int ll = 0; ll < ytics + 1; ll++)
		{
			// The last horizontal line goes on row grht - 1 rather than lcy * ytics, so the bottom
			// edge is always drawn and never falls outside the image; with grht 200 and ytics 10
			// the rows are 0, 20, ..., 180 and 199.
			if(ll == ytics)
				y = grht - 1;
			else
				y = lcy * ll;

			for( int i = 0; i < grwd; i++)
				gridimg.setRGB(i, y, gridcol);
		}

		if(ytics > 0)
		{
			for( int ll = 0; ll < xtm; ll++)
			{
				// Vertical lines spread outward from the centre; with grwd 300 and xtics 10, hmid
				// is 150, lcx is 30 and xtm is 5, giving columns 150, 180, 210, 240, 270 and,
				// mirrored, 120, 90, 60, 30.
				x = hmid + lcx * ll;
	
				for( int j = 0; j < grht; j++)
					gridimg.setRGB( x, j, gridcol);
	
				// At ll 0 the mirrored column equals hmid, so it is skipped to avoid drawing the
				// centre line twice.
				if(ll != 0)
				{
					x = hmid - lcx * ll;
	
					for( int j = 0; j < grht; j++)
						gridimg.setRGB( x, j, gridcol);
				}
			}
		}
	}

	protected void drawgridsection(int xstart, int xend)
	{
		// Takes grid columns xstart .. xend and places them at the same columns of the graph.
		graph_g2d.drawImage(gridimg, xstart, 0, xend, grht,  xstart, 0, xend, grht, null);
	}
	/**
	 * Copies the single grid row yht into the graph, so a horizontal line drawn there is replaced
	 * by the grid pixels under it.
	 */
	protected void drawgridline(int yht)
	{
		graph_g2d.drawImage(gridimg, 0, yht, grwd, yht + 1,  0, yht, grwd, yht + 1, null);
	}

	protected void setgriddat()
	{
		// Integer division, so leftover pixels stay at the right and bottom; a tick count of 0
		// throws ArithmeticException here.
		hmid = grwd / 2;
		lcx = grwd / xtics;
		lcy = grht / ytics;
	}

	/**
	 * Copies the whole grid over the graph image, wiping anything drawn there.
	 */
	protected void paintgrid()
	{
		graph_g2d.drawImage(gridimg, 0, 0, grwd, grht, 0, 0, grwd, grht, null);
	}

	public void setint(int cfgtndx, int cfgindx, int ndx)
	{
	}

	public void setboolean(int cfgtndx, int cfgindx, int ndx)
	{
	}

	public void setcombo(int cfgtndx, int cfgindx, int ndx)
	{

	}

	protected boolean resizing = false;
	protected int grht;		// our displayed graph height & width 
	protected int grwd;
	protected int grht_1;	// " -1
	protected int grwd_1;

	protected int xtics = 8;
	protected int ytics = 10;
	protected int lcy;		// y-spacing between gridlines
	protected int lcx;
	protected int hmid;		// center line

	/**
	 * Dark grey, written straight into the TYPE_INT_RGB grid with setRGB.
	 */
	protected int gridcol = 0x333333;

	protected BufferedImage	graphimg = null;
	protected BufferedImage	gridimg = null;
	protected Graphics2D  	graph_g2d = null;
	protected Graphics2D  	grid_g2d = null;

}
