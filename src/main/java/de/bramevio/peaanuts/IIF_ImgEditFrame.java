/*
 * Opens a window that edits the per-channel curves of an image through an IIF_ImgEditGraph. It has
 * a channel selector and four buttons, and each simply forwards to the graph. The constructor
 * first decides between colour and mono from the image data type. It then creates the widgets,
 * computes the band sizes and builds the layout in a fixed order, ending with the inherited
 * finalize calls. On close it tells the parent frame and resets every curve, so edits that were
 * not saved elsewhere are dropped.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_admin.LayoutStuff;
import de.bramevio.peaanuts_admin.PnsButton;
import de.bramevio.peaanuts_admin.PnsComboBox;
import de.bramevio.peaanuts_admin.PnsPanel;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.LogfileIF;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

public class IIF_ImgEditFrame extends IIF_FrameBase
{
	static final long serialVersionUID = 4711L;

	public IIF_ImgEditFrame(IIF_img img, int imgdtp, LogfileIF lf, IIF_FrameBase parent)
	{
		setTitle("PEAAnuts img. ed.");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// The graph is built before the colour check and the widgets, because the combo and button
		// listeners call into ouriedg.
		ouriedg = new IIF_ImgEditGraph(Commondef.imgeditgraphdim, img, lf);
		lif = lf;

		parentfb = parent;

		// -1 or 64: color image data
		if( (imgdtp == type_rgbcol) || (imgdtp == type_rgbcol16bit) )
			iscolor = true;
		else
			iscolor = false;
	//phase1 layouting

		instantiate_tmbdims(imgeditgraphdim.width, 0, imgeditgraphdim.height, 2*LayoutStuff.ourbuttminsize_xs.height);	
			
		// The minimum size leaves room for the graph plus two button rows stacked below it.
		ourminsize = new Dimension(imgeditgraphdim.width, imgeditgraphdim.height + 2*LayoutStuff.ourbuttminsize_xs.height);

		// Must come after iscolor is set, because setupchannelcombo picks its entries from it. It
		// must also come before the build*layout calls, or those would add null components.
		instantiate();

	//phase 2 layouting
		precalc_sizes();

		buildbaselayout(true);

		buildtoplayout();

		buildbottomlayout();
		buildmidlayout();		

		finalize_size();

		finalizeframe();
	}

	private void instantiate()
	{
		// The number passed with each label is kept as given; its meaning lives in PnsButton.
		resetbutton = new PnsButton("Reset", 3);
		resetbutton.setMinimumSize(LayoutStuff.ourbuttminsize_s);
		resetbutton.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{reset();}});

		resetchannelbutton = new PnsButton("Reset chan.", 4);
		resetchannelbutton.setMinimumSize(LayoutStuff.ourbuttminsize_l);
		resetchannelbutton.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{resetchannel();}});

		invertbutton = new PnsButton("Invert", 4);
		invertbutton.setMinimumSize(LayoutStuff.ourbuttminsize_s);
		invertbutton.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{invert();}});
			
		invertchannelbutton = new PnsButton("Invert chan.", 4);
		invertchannelbutton.setMinimumSize(LayoutStuff.ourbuttminsize_l);
		invertchannelbutton.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{invertchannel();}});

		imgeditgraphpanel = new PnsPanel();
		imgeditgraphpanel.setAlignmentX(0.5f);

		// Built last in instantiate, but it only depends on iscolor and ouriedg, which are both
		// already set.
		setupchannelcombo();
	}

	/**
	 * First button row: the channel combo, then the channel reset and the full reset.
	 */
	private PnsPanel setupbuttpanel1()
	{
		PnsPanel pp = new PnsPanel();		
		pp.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		pp.add(channelcombo);
		pp.add(resetchannelbutton);
		pp.add(resetbutton);
		return pp;
	}

	private PnsPanel setupbuttpanel2()
	{
		PnsPanel pp = new PnsPanel();		
		pp.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		pp.add(invertchannelbutton);
		pp.add(invertbutton);
		return pp;
	}

	/**
	 * Combo index i selects chancurves[i] in the graph: 0 Value, 1 Red, 2 Green, 3 Blue. A mono
	 * image only offers index 0.
	 */
	private void setupchannelcombo()
	{
		if(iscolor)
			channelcombo = new PnsComboBox(channelstrings_c, 3);
		else
			channelcombo = new PnsComboBox(channelstrings_m, 3);
		// The index is set before the listener is attached, so this initial selection does not
		// call setchannel.
		channelcombo.setSelectedIndex(0);
		channelcombo.addActionListener(new ActionListener()
			{ public void actionPerformed(ActionEvent e)
				{ouriedg.setchannel(channelcombo.getSelectedIndex());
				}});
	}

	public void reset()
	{
		ouriedg.reset();
	}

	public void resetchannel()
	{
		ouriedg.resetchannel();
	}

	public void invert()
	{
		// The graph uses iscolor to decide between resetting all curves and inverting the value
		// curve, or inverting only the active channel.
		ouriedg.invert(iscolor);
	}
	public void invertchannel()
	{
		ouriedg.invertchannel(iscolor);
	}

	public void dispose()
	{
		// Lets the parent know this subframe has closed, passing the id sfid_imgeditframe.
		if(parentfb != null)
			parentfb.subframeclosed(sfid_imgeditframe);

		// Resets all four curves, which also pushes the unedited curves to the image, before the
		// window is torn down.
		reset();
		super.dispose();
	}

	private void buildtoplayout()
	{
	}
	private void buildmidlayout()
	{
		imgeditgraphpanel.add(ouriedg);

		// A vertical box holds the graph panel in the middle band.
		midpanel.setLayout(new BoxLayout(midpanel, BoxLayout.Y_AXIS));
		midpanel.add(imgeditgraphpanel);
	}

	private void buildbottomlayout()
	{
		buttpanel1 = setupbuttpanel1();
		buttpanel2 = setupbuttpanel2();
		
		// The two button rows are stacked vertically in the bottom band.
		bottompanel.setLayout(new BoxLayout(bottompanel, BoxLayout.Y_AXIS));
		bottompanel.add(buttpanel1);
		bottompanel.add(buttpanel2);
	}

	private void precalc_sizes()
	{
		// The width set here for bottomdim is replaced at the next step by the button-row width.
		topdim.width = middim.width = bottomdim.width = imgeditgraphdim.width;
		topdim.height = 0;
		middim.height = imgeditgraphdim.height;
		bottomdim.height = 2*LayoutStuff.ourbuttminsize_xs.height;

		// The width of two small buttons and one large one.
		bottomdim.width = LayoutStuff.ourbuttminsize_s.width + LayoutStuff.ourbuttminsize_l.width + LayoutStuff.ourbuttminsize_s.width;
			
		// The frame width is the wider of the button row and the graph; for example, buttons of 60
		// + 100 + 60 = 220 next to a 256-wide graph give 256.
		expected_width = (bottomdim.width > imgeditgraphdim.width) ? bottomdim.width : imgeditgraphdim.width;
	}

	
	private IIF_FrameBase parentfb = null;


	public LogfileIF lif;	

	private IIF_ImgEditGraph ouriedg;

	private PnsButton resetbutton;
	private PnsButton resetchannelbutton;
	private PnsButton invertbutton;
	private PnsButton invertchannelbutton;
	private PnsComboBox channelcombo;

	private PnsPanel buttpanel1;
	private PnsPanel buttpanel2;

	private PnsPanel imgeditgraphpanel;	

	/**
	 * The order must match the chancurves indices used by IIF_ImgEditGraph.
	 */
	private String channelstrings_c[] = {"Value", "Red", "Green", "Blue"};
	private String channelstrings_m[] = {"Value"};
	private boolean iscolor = false;
}
