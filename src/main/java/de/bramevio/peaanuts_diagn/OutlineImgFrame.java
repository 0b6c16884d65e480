/*
 * Diagnosis window showing an outline image above a row of three numeric readouts. It plugs into
 * TestFrame's init sequence through its hooks: setupimage creates an OutlineImg and registers it
 * as the test image, setupinfolabelpanel_l1 builds the readout row, precalc_sizes widens the
 * bottom area for it and buildbottomlayout places it. displayoutline_n_stuff then refreshes
 * readouts and outline together.
 */
package de.bramevio.peaanuts_diagn;

import de.bramevio.peaanuts_admin.Commondimensions;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.LogfileIF;

import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OutlineImgFrame
	 extends TestFrame

{
	static final long serialVersionUID = 4711L;
	
	
	public OutlineImgFrame(LogfileIF lif, int counter) {
		super(lif);
		
		
		setTitle("Diagnosis tool: Outline");
		
	}
	
	public
	void init(Cfgstatusdat[] cs, int cfgcnt, int imgwd, int imght)
	{
		// olimg is only created inside super.init, through the setupimage override, so it is still
		// null before this line.
		super.init(cs,cfgcnt,imgwd,imght);
		olimg.init(cs, cfgcnt);
	}
	
	protected
	void setupimage(Dimension dim, LogfileIF lif)
	{
		olimg = new OutlineImg(dim,lif);
		// Sharing one object as testimg lets the base class size and lay it out while this class
		// keeps the OutlineImg type for outline drawing.
		testimg=olimg;
	}
		
	
	public
	void  displayoutline_n_stuff(int [] ol,  int []refol,
			float dav, float dmax, float qual,
			int cogx
			)
	{
		updateinfo(dav,dmax,qual);
		olimg.updateoutlinedisplay(ol,refol,cogx);
		
	}
	
	public
	void updateinfo(float dav, float dmax, float qu)
	{
		// Shown with two decimals; the labels exist only after init has run
		// setupinfolabelpanel_l1.
		valuelabels_l1[0].setText(String.format("%.2f ",dav));
		valuelabels_l1[1].setText(String.format("%.2f ",dmax));
		valuelabels_l1[2].setText(String.format("%.2f ",qu));
	}
	
	protected
	void precalc_sizes()
	{
		super.precalc_sizes();
		// Bottom width is three size-3 plus three size-4 label widths; expected width is
		// recomputed because the base call used the old bottom width.
		bottomwidth_fields = 3*Commondimensions.eaainfovaluelabelsize_3.width  
		+ 3*Commondimensions.eaainfovaluelabelsize_4.width; 
		bottomdim.width=bottomwidth_fields;
		precalc_expectedwidth();
	}
	protected
	void buildbottomlayout()
	{
		// Replaces the base horizontal bottom layout with a vertical one holding the readout row.
		bottompanel.setLayout( new BoxLayout(bottompanel, BoxLayout.Y_AXIS));
		bottompanel.add(infolabelpanel_l1);	
	}
	
	
	@Override
	protected JPanel setupinfolabelpanel_l1() 
	{
		// a horizontal row of three labelled values:
		// average deviation, max. deviation and quality
		infolabelpanel_l1=new JPanel();
		infolabelpanel_l1.setLayout(new BoxLayout(infolabelpanel_l1,BoxLayout.X_AXIS));
		infolabelpanel_l1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		infolabelpanel_l1.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		infolabelpanel_l1.setBackground(backgrcol);
		
		// Array length comes from ninfolabels_l1, so labelnames_l1 and labelvalues_l1 need at
		// least that many entries.
		namelabels_l1=new JLabel[ninfolabels_l1];
		valuelabels_l1=new JLabel[ninfolabels_l1];
		for(int i=0; i<ninfolabels_l1; i++)
		{
			namelabels_l1[i] = new JLabel(labelnames_l1[i]);
			valuelabels_l1[i] = new JLabel(labelvalues_l1[i]);
			namelabels_l1[i].setForeground(foregrbrightextcol);
			valuelabels_l1[i].setForeground(foregrbrightextcol);
			namelabels_l1[i].setFont(msfont);
			valuelabels_l1[i].setFont(msfont);
			valuelabels_l1[i].setPreferredSize(Commondimensions.eaainfovaluelabelsize_6);
			valuelabels_l1[i].setMaximumSize(Commondimensions.eaainfovaluelabelsize_6);
			valuelabels_l1[i].setMinimumSize(Commondimensions.eaainfovaluelabelsize_6);
			infolabelpanel_l1.add(namelabels_l1[i]);
			infolabelpanel_l1.add(valuelabels_l1[i]);
		}
		
		// The first value label is narrowed to size 4 after the loop gave all three size 6.
		valuelabels_l1[0].setPreferredSize(Commondimensions.eaainfovaluelabelsize_4);
		valuelabels_l1[0].setMaximumSize(Commondimensions.eaainfovaluelabelsize_4);
		valuelabels_l1[0].setMinimumSize(Commondimensions.eaainfovaluelabelsize_4);		
		
		// a label without text for parity
		infolabelpanel_l1.add(Box.createRigidArea(new Dimension(2,0)));
		
		infolabelpanel_l1.add(new JLabel(""));
		return infolabelpanel_l1;
	}
	
	
	public OutlineImg  olimg=null;
	
    private JLabel[] namelabels_l1; private JLabel[] valuelabels_l1;
    private int ninfolabels_l1=3;
    
    String[] labelnames_l1= {
    		 "Avg dev: ",
         "Max. dev: ",
         "Qual.   : ",  
	};

    String[] labelvalues_l1= {
   		 "     ",	
   		 "     ",
         "     ",
	};
	
    

}
