/*
 * Base for the diagnosis windows: it holds one test image in a mid panel plus a bottom row and
 * builds them in init through overridable hooks. Subclasses replace setupimage,
 * setupinfolabelpanel_l1, precalc_sizes and the layout builders, and init's fixed order makes sure
 * each hook finds what the earlier ones created.
 */
package de.bramevio.peaanuts_diagn;

import de.bramevio.peaanuts.IIF_FrameBase;
import de.bramevio.peaanuts.IIF_img;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.LogfileIF;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class TestFrame
	extends IIF_FrameBase
{
	static final long serialVersionUID = 4711L;
	
	public TestFrame(LogfileIF lif) {
		ourlif = lif;
	}
	
	public
	void init(Cfgstatusdat[] cs, int cfgcnt, int imgwd, int imght)
	{
		testimgdim= new Dimension(imgwd,imght);

		// Must come first: the sizing and mid layout steps below read testimgdim and add the image
		// created here.
		setupimage(testimgdim,ourlif);
		ourminsize = new Dimension(imgwd, imght);
		instantiate_tmbdims(imgwd,0,imgwd,20);
		instantiatemidpanelfields();
		// Built before precalc_sizes and buildbottomlayout, since subclasses size and place this
		// panel there.
		setupinfolabelpanel_l1();
		// afterburnercalc of sizes
		precalc_sizes();
		// layout building
		buildbaselayout(true);
		buildbottomlayout();
		buildmidlayout();
		
		finalize_size();
		finalizeframe();

	}
	
	protected
	void setupimage(Dimension dim, LogfileIF lif)
	{
		testimg = new IIF_img(dim,lif);
	}
		
	public
	void adjustsize(Dimension dim)
	{ 
		// Fields are copied into the existing testimgdim instead of replacing it, and the mid
		// panel sizes then follow the new image size.
		testimgdim.width  =dim.width;
		testimgdim.height =dim.height;
			
		testimg.adjustsize(dim);
		
		midwidth_imgs=testimgdim.width;
		middim.width=midwidth_imgs;
		middim.height=testimgdim.height;
		
		precalc_expectedwidth();
		
	}
	
	public
	void setnewtestimgframesize(int newsz, int pad)
	{ 
		// The image is made square, newsz on both sides.
		testimgdim.width =newsz;
		testimgdim.height=newsz;		
		testimg.adjustsize(testimgdim);
		
		midwidth_imgs=testimgdim.width;
		middim.width =midwidth_imgs;
		middim.height=testimgdim.height;
		precalc_expectedwidth();
		

	}

	
	
	protected
	void instantiatemidpanelfields()
	{
		testimgpanel = new JPanel();
		testimgpanel.setLayout(new BoxLayout(testimgpanel, BoxLayout.X_AXIS));
	}
	
	
	protected
	void precalc_sizes()  // afterburnercalc of sizes
	{
		midwidth_imgs=testimgdim.width;
		middim.height  = testimgdim.height;
		bottomdim.height=20;
	
		bottomdim.width= testimgdim.width;
		bottomwidth_fields = testimgdim.width;
		
		middim.width=testimgdim.width;
		topdim.width = testimgdim.width;
		topdim.height = 0;
		precalc_expectedwidth();
	}
	
	
	protected
	void precalc_expectedwidth()
	{
		// Frame width is the larger of image width and bottom field width, e.g. 320 and 400 give
		// 400.
		expected_width=(midwidth_imgs>bottomwidth_fields?midwidth_imgs:bottomwidth_fields);
	}
	
	
	protected
	void buildmidlayout()
	{
		testimgpanel.add(testimg);
		
		midpanel.setLayout(new BoxLayout(midpanel, BoxLayout.X_AXIS));
		midpanel.setBackground(backgrcol);
		midpanel.add(testimgpanel);
	}
	
	protected
	void buildbottomlayout()
	{
		bottompanel.setLayout( new BoxLayout(bottompanel, BoxLayout.X_AXIS));
	}
	
	
	protected
	JPanel setupinfolabelpanel_l1() 
	{
		infolabelpanel_l1=new JPanel();
		return infolabelpanel_l1;
	}
	
	
	protected LogfileIF ourlif=null;
	
	protected IIF_img testimg=null;
	protected JPanel infolabelpanel_l1;
	protected JPanel testimgpanel;
  
    protected Dimension testimgdim;
	

	
	


}
