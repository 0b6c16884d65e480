/*
 * Draws an editable curve per channel over a 10 by 10 grid and sends every committed edit to the
 * linked IIF_img. Four ChanCurve objects are held (Value, Red, Green, Blue), and only the active
 * one is drawn and edited. Three image layers are used: the grid, the graph image (a copy of the
 * grid made by cachefixedbackground), and the curve image that paint shows. A mouse press picks a
 * clip point, an existing anchor, or a new anchor on the curve. A drag moves the pick with a live
 * preview. A release commits it, redraws, and passes all four curves to IIF_img.updateimgdisplay.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.LogfileIF;
import de.bramevio.peaanuts_postproc.ChanCurve;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

public class IIF_ImgEditGraph extends IIF_GraphBase
{
	static final long serialVersionUID = 4711L;

	public IIF_ImgEditGraph(Dimension dim, IIF_img theimg, LogfileIF lf)
	{
		super(dim, 10, 10);
		img_ref = theimg;
		// Creates curveimg before update_graph draws into it.
		setupgraphimage();
		lif = lf;

		activechannel = 0;
		movcnt = 0;

		// Runs before update_graph because that copies graphimg, which holds the grid only after
		// this call.
		cachefixedbackground();
		// Must come before update_graph, which indexes chancurves.
		initapstuff();
		update_graph();

		// Press and release use two separate adapters, and drag uses a motion listener; together
		// they make up one edit gesture.
		addMouseListener(new MouseAdapter() 
			{ public void mousePressed(MouseEvent e)
					{ checkcapointclick(e);
            }});

		addMouseMotionListener(new MouseAdapter() 
			{ public void mouseDragged(MouseEvent e)
					{ drawnewclippedline(e);}});

		addMouseListener(new MouseAdapter() 
			{ public void mouseReleased(MouseEvent e)
					{ finalizenewclippedline(e);}});
	}

	private void initapstuff()
	{
		chancurves = new ChanCurve[4];

		for( int i = 0; i < 4; i++)
		{
			// Each curve matches the graph's pixel size and uses the colour pair at its channel
			// index.
			chancurves[i] = new ChanCurve(grwd, grht, linecols[i], linecols_move[i]);
			chancurves[i].setup();
			chancurves[i].resetclips();
			chancurves[i].resetaps();
			chancurves[i].cstate = 0;
		}
	}

	protected void setupgraphimage()
	{
		curveimg = new BufferedImage(grwd, grht, BufferedImage.TYPE_INT_RGB);
		curve_g2d = curveimg.createGraphics();
		curve_g2d.setColor(Color.black);
	}

	public void setchannel(int cx)
	{
		activechannel = cx;
		
		cachefixedbackground();
		
		update_graph();
	}

	public int getstate(final int cx)
	{
		return chancurves[cx].cstate;
	}

	private void checkcapointclick(MouseEvent me)
	{
		int mex = me.getX();
		int mey = me.getY();

		// Hits are tested in a fixed order: clip points first, then existing anchors, then the
		// curve itself. The first hit wins and returns.
		int px = chancurves[activechannel].checkcapointclick(true, mex, mey);
		// A new press restarts the drag step count, so the first drag event redraws the
		// background.
		movcnt = 0;

		if(px > -1)
		{
			chancurves[activechannel].setmovestate_clip(px);
			// The first clip move lifts the curve from state 0 to 1 and seeds its line cache from
			// the grid image.
			if(chancurves[activechannel].cstate == 0)
			{
				chancurves[activechannel].cstate = 1;
				chancurves[activechannel].initlinecache(gridimg);
			}
			return;
		}

		px = chancurves[activechannel].checkcapointclick(false, mex, mey);
		if(px > -1)
		{
			// correct anchor point
			chancurves[activechannel].setmovestate_anchor(px);
			chancurves[activechannel].coveranchor(curveimg,  px);
			return;
		}

		// At most two anchors can be added: with none, a hit on the curve adds the first and sets
		// state 2; with one, it adds the second and sets state 3. The < checks only ever raise the
		// state.
		if(chancurves[activechannel].naps == 0)
		{
			if(chancurves[activechannel].oncurve(mex, mey) == true)
			{
				chancurves[activechannel].setmovestate_anchor(0);
				if(chancurves[activechannel].checkmovestate(mex, mey, true))
				{
					if(chancurves[activechannel].cstate < 2)
					{
						chancurves[activechannel].cstate = 2;
						chancurves[activechannel].addanchorpoint(curveimg, mex, mey);
					}
					return;
				}
			}		
		} else if(chancurves[activechannel].naps == 1)
		{
			if(chancurves[activechannel].oncurve(mex, mey))
			{
				chancurves[activechannel].setmovestate_anchor(1);
				if(chancurves[activechannel].checkmovestate(mex, mey, true))
				{
					if(chancurves[activechannel].cstate < 3)
					{
						chancurves[activechannel].cstate = 3;
						chancurves[activechannel].addanchorpoint(curveimg, mex, mey);
					}
					return;
				}
			}
		}

		// not hit
		chancurves[activechannel].reset_cms();
	}

	private void drawnewclippedline(MouseEvent me)
	{
		int mex = me.getX();
		int mey = me.getY();

		// Drag events only act when checkmovestate accepts them, which depends on the press having
		// set a move state.
		if(chancurves[activechannel].checkmovestate(mex, mey, false) == true)
		{
			if(chancurves[activechannel].clipselected())
			{
				chancurves[activechannel].setclippoint(mex, mey);
			} else
			{
				chancurves[activechannel].setanchorpoint(mex, mey);
			}

			// movcnt counts drag steps since the press. Only step 0 copies the background into
			// curveimg; later steps draw over the current curve image.
			if(movcnt == 0)
			{
				curve_g2d.drawImage(graphimg, 0, 0, grwd, grht, 0, 0, grwd, grht, null);
			}
			chancurves[activechannel].paintclippedline(curveimg, movcnt);

			movcnt++;
			repaint();
		}
	}

	private void finalizenewclippedline(MouseEvent me)
	{
		int mex = me.getX();
		int mey = me.getY();

		// The release position is applied once more, the same way a drag step would apply it.
		if(chancurves[activechannel].checkmovestate(mex, mey, false) == true)
		{
			if(chancurves[activechannel].clipselected())
				chancurves[activechannel].setclippoint(mex, mey);
			else
				chancurves[activechannel].setanchorpoint(mex, mey);
		}

		// The committed state is settled and fully redrawn before the move state is cleared and
		// the curves are sent to the image.
		chancurves[activechannel].setcstate();
		update_graph();

		chancurves[activechannel].reset_cms();
		updateimgedit();
	}

	private void updateimgedit()
	{
		if(img_ref != null)
			img_ref.updateimgdisplay(chancurves);
	}

	public void reset()
	{
		for( int i = 0; i < 4; i++)
		{
			chancurves[i].resetclips();
			chancurves[i].resetaps();
			chancurves[i].cstate = 0;
			// Unlike the first clip press, which seeds the cache from gridimg, a reset seeds the
			// line cache from the current curve image.
			chancurves[i].initlinecache(curveimg);
		}
		update_graph();
		updateimgedit();
	}

	public void resetchannel()
	{
		chancurves[activechannel].resetclips();
		chancurves[activechannel].resetaps();
		chancurves[activechannel].cstate = 0;
		chancurves[activechannel].initlinecache(curveimg);

		update_graph();
		updateimgedit();
	}

	public void invert(boolean iscolor)
	{
		// For colour, every channel is reset and only the value curve (index 0) is inverted. For
		// mono, only the active curve is inverted, with no reset.
		if(iscolor)
		{
			for( int i = 0; i < 4; i++)
			{
				chancurves[i].resetclips();
				chancurves[i].resetaps();
				chancurves[i].cstate = 0;
				chancurves[i].initlinecache(curveimg);
			}
			chancurves[0].invert();
		}
		else
			chancurves[activechannel].invert();

		update_graph();
		updateimgedit();
	}
	public void invertchannel(boolean iscolor)
	{
		chancurves[activechannel].invert();

		update_graph();
		updateimgedit();
	}

	public void update_graph()
	{
		// Redraw order is background, line, points, anchors, then slope lines, each drawn over the
		// last; only the active channel is shown.
		curve_g2d.drawImage(graphimg, 0, 0, grwd, grht, 0, 0, grwd, grht, null);

		chancurves[activechannel].paintclippedline(curveimg, 0);
		chancurves[activechannel].paintallpoints(curve_g2d);
		chancurves[activechannel].paintanchors(curveimg);
		chancurves[activechannel].paintslopelines(curve_g2d);

		repaint();
	}

	public void cachefixedbackground()
	{
		paintgrid();
	}
	public void paint(Graphics g) 
	{
		Graphics2D g2 = (Graphics2D) g;
		// Scales curveimg into grwd by grht, which is 1:1 while both share the graph size.
		g2.drawImage(curveimg, 0, 0, grwd, grht, 0, 0, curveimg.getWidth(null), curveimg.getHeight(null), null);
	}

	protected BufferedImage	curveimg = null;
	protected Graphics2D  	curve_g2d = null;

	/**
	 * Index order is Value, Red, Green, Blue, matching the channel combo; the _move entries are
	 * darker shades of the same colours.
	 */
	private int[] linecols = {0xdddddd, 0xdd0000, 0x00dd00, 0x6666dd};
	private int[] linecols_move = {0xaaaaaa, 0xaa0000, 0x00aa00, 0x444466};
	private ChanCurve chancurves[];
	private int activechannel = 0;
	private int movcnt = 0;

	private IIF_img img_ref;

	public LogfileIF lif; 
}
