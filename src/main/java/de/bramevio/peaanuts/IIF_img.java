/*
 * Shows one RGB BufferedImage on a black background and keeps up to four Cfgstatusdat references,
 * a log and debayer settings. adjustsize either creates a blank image of a given size or adopts a
 * supplied image. Either way it pins the component to the image size and caches the image's
 * raster, with resizing true while the swap runs. updateimgdisplay and the paramset setters do
 * nothing here.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.LogfileIF;
import de.bramevio.peaanuts_base.paramset;
import de.bramevio.peaanuts_postproc.ChanCurve;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class IIF_img extends Component implements paramset, Commondef
{
	static final long serialVersionUID = 4711L;
	
	public IIF_img(Dimension dim, LogfileIF lif)
	{
		adjustsize(dim);
		logif = lif;
		cfgrs = new Cfgstatusdat[4];

		repaint();
		
		debayerexec = 0;
		debayerpat = 0;
		debayermode = 0;
		
		do_psychedelic = false;
	}

	public IIF_img(LogfileIF lif, Cfgstatusdat[] csds)
	{
		logif = lif;
		// The caller's array is kept as given rather than copied into a new four-slot array.
		cfgrs = csds;
		
		if(csds != null)
			cfgrs[0] = csds[0];
	}

	public IIF_img(Dimension dim, LogfileIF lif, Cfgstatusdat[] cs, int cfgcnt)
	{
		adjustsize(dim);
		logif = lif;
		cfgrs = new Cfgstatusdat[4];
		init(cs, cfgcnt);
		repaint();
	}

	public void init(Cfgstatusdat[] cs, int cfgcnt)
	{
		ourcfgcnt = cfgcnt;
		// cfgcnt 6 copies only cs[0] to cs[3]; a cs shorter than ourcfgcnt throws
		// ArrayIndexOutOfBoundsException.
		if(ourcfgcnt > 4)	// at most four configs are kept
			ourcfgcnt = 4;

		for(int i = 0; i < ourcfgcnt; i++)
			cfgrs[i] = cs[i];
	}

	public BufferedImage get2Dimg()
	{
		return ourimg;
	}

	public void adjustsize(Dimension dim)
	{
		resizing = true;
		// plesz is cleared on every resize, whichever overload is used.
		plesz = 0;
		ourimg = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
		ourg2d = ourimg.createGraphics();
		ourg2d.setColor(Color.black);

		dispht = dim.height;
		dispwd = dim.width;

		setSize(dispwd, dispht);
		setPreferredSize(dim);
		setMaximumSize (dim);
		setMinimumSize (dim);

		// ourg2d was set to black, so a new image starts black.
		ourg2d.fillRect(0, 0, dispwd, dispht);
		// The raster is fetched again after each swap so that pixel writes through ourrWr reach
		// the current image, not the replaced one.
		ourrWr = ourimg.getRaster();
		resizing = false;
	}

	public void adjustsize(BufferedImage bfi)
	{
		resizing = true;
		plesz = 0;
		// The supplied image is used directly and is not filled, so its existing pixels are shown;
		// later drawing changes the caller's image too.
		ourimg = bfi;
		ourg2d = ourimg.createGraphics();
		ourg2d.setColor(Color.black);

		dispht = bfi.getHeight();
		dispwd = bfi.getWidth();
		Dimension dim = new Dimension(dispwd, dispht);

		setSize(dispwd, dispht);
		setPreferredSize(dim);
		setMaximumSize (dim);
		setMinimumSize (dim);
		
		ourrWr = ourimg.getRaster();
		resizing = false;
	}

	public void paint(Graphics g) 
	{
		Graphics2D g2 = (Graphics2D) g;
		// Draws the image at dispwd by dispht, which is its own size after either adjustsize.
		g2.drawImage(ourimg, 0, 0, dispwd, dispht, null);
	}

	public void updateimgdisplay(ChanCurve[] ccs)
	{}

	public void cleardisplay()
	{
		ourg2d.fillRect(0, 0, dispwd, dispht);
		repaint();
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

	protected int ourcfgcnt = 4;
	protected int dispht;
	protected int dispwd;
	protected int datatype;
	protected BufferedImage		ourimg = null;
	protected Graphics2D		ourg2d = null;

	int xx = 0xFF4400;
	protected boolean resizing = false;

	public WritableRaster	ourrWr;
	protected Cfgstatusdat cfgrs[];

	protected LogfileIF			logif;

	protected int plesz;
	protected int plesz_2;

	protected int debayerexec = 0;
	protected int debayermode = 0;
	protected int debayerpat = 0;
	protected boolean do_psychedelic;

}
