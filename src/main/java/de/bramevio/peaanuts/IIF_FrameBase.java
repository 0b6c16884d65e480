/*
 * Serves as a base window that lays out a vertical stack of top, middle and bottom panels, sizes
 * them, and keeps four apply-immediately states mirrored into an option dialog helper.
 * instantiate_tmbdims must run before buildbaselayout and buildnewtotalsize, which read the
 * dimensions it creates. expected_width must be set before finalize_size packs the frame.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_admin.OptiondialogStuff;
import de.bramevio.peaanuts_admin.PnsPanel;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;

import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class IIF_FrameBase extends JFrame implements Commondef {

	static final long serialVersionUID=4711;

	public IIF_FrameBase()
	{
		for(int i=0;i<4;i++) apply_imm_states[i]=0;
		seticon();
	}
	
/////////    
    public void seticon()
    {
		// The icon is looked up relative to the ImgInfoFrame class; if the resource is missing,
		// the default icon stays.
		URL imgURL=ImgInfoFrame.class.getResource("images/pns_32.png");
		if(imgURL!=null)
		{
			ImageIcon icon=new ImageIcon(imgURL);
			
			if(icon!=null)
			 setIconImage(icon.getImage());
		}
		
    }
	    
////////
	public void setupdialogstuff(int mdx,int cfgcnt,Cfgstatusdat cfgs[])
	{
		modulendx=mdx;
		optiondialogstuff=new OptiondialogStuff(this,mdx);
		optiondialogstuff.set_Cfgs(cfgcnt,cfgs);
	}

////////
	public void setfonts(Font ssf,Font ssfb)
	{
		ourfont_ss=ssf;
		ourfont_ss_bold=ssfb;
	}
    ///////////
	
	
    protected void instantiate_tmbdims(int cwd,int th,int mh,int bh)
	{
		topdim=new Dimension(cwd,th);
		middim=new Dimension(cwd,mh);
		bottomdim=new Dimension(cwd,bh);
		
		// Minimum height is the sum of the three parts, so 100, 400 and 80 give 580.
		ourminsize=new Dimension(cwd,th+mh+bh);
	}
/////////
    
	protected void buildbaselayout(boolean wsep)
	{
		mainpanel=new PnsPanel(1);
		setContentPane(mainpanel);

		toppanel=new PnsPanel();
		toppanel.setMinimumSize(topdim);

		midpanel=new PnsPanel();
		midpanel.setMinimumSize(middim);
		
		// JFrame.add goes to the content pane, here mainpanel, so the spacer comes before the top
		// panel.
		if(wsep) add(Box.createRigidArea(new Dimension(0,2)));
		
		bottompanel=new PnsPanel();
		bottompanel.setMinimumSize(bottomdim);
		
		mainpanel.add(toppanel);
		mainpanel.add(midpanel);
		mainpanel.add(bottompanel);
		
		setContentPane(mainpanel);
	}
/////////
	protected void buildnewtotalsize()
	{
		toppanel.setSize(topdim);
		midpanel.setSize(middim);
		midpanel.setMaximumSize(middim);
		midpanel.setMinimumSize(middim);
		midpanel.setPreferredSize(middim);
		bottompanel.setSize(bottomdim);

		ourminsize.height= topdim.height+middim.height+bottomdim.height;
		// Width comes from expected_width rather than from the panel dimensions.
		ourminsize.width=expected_width;
	}
//////////
	protected void finalize_size()
	{
		buildnewtotalsize();
		mainpanel.validate();
		pack();
	}
////////////
	protected void finalizeframe()
	{
	}
//////////
	public void apply_imm(int ndx)
	{
	}
////////////
    public int get_apply_imm_state(int ndx)
    {
    	// ndx must be 0 to 3.
    	return(apply_imm_states[ndx]);
    }
////////
	public void set_apply_imm_state(int ndx,int val)
	{
		apply_imm_states[ndx]=val;
		// States are mirrored into the dialog helper only once setupdialogstuff has created it.
		if(optiondialogstuff!=null)
		{
			optiondialogstuff.set_apply_imm_state(ndx,val);
		}
	}
    
///////////
	public void subframeclosed(int sfid)
	{
	}
	
//////////
	public OptiondialogStuff optiondialogstuff=null;
	public Font ourfont_ss;
	public Font ourfont_ss_bold;

	public int[] apply_imm_states=new int[4];

	protected PnsPanel mainpanel;

	protected PnsPanel toppanel;
	protected PnsPanel midpanel;
	protected PnsPanel bottompanel;
	
	
	protected Dimension ourminsize;
    protected Dimension topdim;
    protected Dimension middim;
    protected Dimension bottomdim;
    
    protected int topwidth_fields;
    protected int midwidth_imgs;
    protected int bottomwidth_fields;
    
    protected int expected_width;
    
    protected int modulendx;
}
