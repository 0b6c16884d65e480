/*
 * Provides the shared base of the profile editor dialogs. It holds a name field, a directory field
 * with a Browse button backed by a directory-only file chooser, OK and Cancel buttons, an info
 * label and two image file type combo boxes. A subclass calls the instantiate and build methods in
 * order, then finalizeframe. The hooks loadprofilesettings, evaluateandtransfer and
 * stuffbeforeclosing do nothing here and are meant to be overridden. OK only calls
 * evaluateandtransfer, so closing on success is up to the subclass, while Cancel reports the close
 * and disposes the dialog directly. checkname validates typed names and directories before they
 * are stored.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Commondef;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*************************************************************
 *   Common Part of Profile - Editor Dialog
 *************************************************************/

public class ProfileDialogCommon extends JDialog implements Commondef_adm,Commondef
{
    
    static final long serialVersionUID = 4711L;

	
 
/********************************************************************
 *   Constructor                                                    *
 ********************************************************************/
	public ProfileDialogCommon(JFrame pfr,Point pos,boolean fornew)
	{
		// The JFrame becomes the owner of the dialog and is also kept in parent_f.
		super(pfr);
		
		parent_f=pfr;
		// Must be set before instantiate_common_fields, which makes the name field editable only
		// for new profiles.
		newprof=fornew;
		
	    fc=new JFileChooser();
	    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
		
		// Placeholder size; buildnewtotalsize overwrites its width and height after packing.
		totalsize=new Dimension(220,180); // default totalsize
		
		setLocation(pos);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);  // dont close on XX, only via OK/Cancel, which report the close

	}
	
/********************************************************************
 *   final Operations of Frame                                      *
 ********************************************************************/
	protected void finalizeframe()
	{
		// Calls the subclass override, so the widget values are set before the window is packed.
		loadprofilesettings();
		
		setContentPane(mainpanel);
		mainpanel.validate();
		pack();
		// Must follow pack(), which lays out the panels. Before that their heights are zero and
		// the computed height would be just 60.
		buildnewtotalsize();
		setPreferredSize(totalsize);
	    setSize(totalsize);
	    
		setAlwaysOnTop(true);
	}
	
/********************************************************************
 *   Instantiate the panels                                         *
 ********************************************************************/
    protected void instantiate_common_panels()
    {
    	JPanel pnl2=null;
    	
        mainpanel=new PnsPanel(1);
    	
		// GridLayout(0,2) allows any number of rows in two columns, so components added in pairs
		// form label and field rows.
		midpanel=pnl2=new JPanel();  // mid panel, 2 columns
		pnl2.setLayout(new GridLayout(0,2));
		pnl2.setBackground(LayoutStuff.backgrcol);
		pnl2.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	

		// One column, so the info label, OK and Cancel stack vertically.
		bottompanel=pnl2=new JPanel();  // bottom panel
		pnl2.setLayout(new GridLayout(0,1));
		pnl2.setBackground(LayoutStuff.backgrcol);
		pnl2.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
   }
	
/********************************************************************
 *   Instantiate the fields                                         *
 ********************************************************************/
	protected void instantiate_common_fields()
	{
		
		nametext=new PnsTextField(20,5);
		nametext.setEditable(newprof);   // we can change names in the profile management only for NEW entries!
		
		dirtext=new PnsTextField(40,5);
		browsebutton=new PnsButton("Browse",6);
		browsebutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { selectdirectory() ;} } );
		
		okbutton=new PnsButton("OK",4);
		okbutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { 
			// Closing is left to evaluateandtransfer, so a failed check keeps the dialog open.
			evaluateandtransfer() ;
			} } );
		cancelbutton=new PnsButton(" Cancel ",4);
		cancelbutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { 
			// Cancel also goes through the hook, so a subclass is informed on both exit paths.
			stuffbeforeclosing();
			setVisible(false);
			dispose();
			} } );
		
		infolabel=new JLabel("    ");  // to write info and error messages
		infolabel.setFont(LayoutStuff.sysfont_ss);
		infolabel.setPreferredSize(jcompsize_b);
		
		ftmonobox=new PnsComboBox(imgtypes_mono,6);
		ftcolorbox=new PnsComboBox(imgtypes_color,6);
		
	   
   	}
	
/********************************************************************
 *   Fill common first labels of mid panel                          *
 ********************************************************************/
	protected void fillcommonlabels()
	{
        // leftlabels must already be allocated by the subclass with at least maxcommonlb entries.
        for(int i=0;i<maxcommonlb;i++)
            leftlabels[i]=new PnsLabel(labelnames_common[i],5);
	}
	
/********************************************************************
 *   Compute the total size of the dialog from the panels           *
 ********************************************************************/
	protected void buildnewtotalsize()
	{
	 
		 // The height adds 60 pixels to the two panels: a midpanel of 150 and a bottompanel of 60
		 // give 270. The width comes from jcompsize_b, not from the panels.
		 int ht=midpanel.getHeight()+bottompanel.getHeight()+60;
		 int wd=jcompsize_b.width;
		 
         totalsize.width=wd;
         totalsize.height=ht;

	}
	
/********************************************************************
 *   Build the content of the midpanel                              *
 ********************************************************************/
	protected void buildmidlayout()
	{    
        // The third common label is blank, so the Browse button sits in the right column below the
        // directory field.
        leftlabels[0].setLabelFor(nametext);
        leftlabels[1].setLabelFor(dirtext);
        leftlabels[2].setLabelFor(browsebutton);

        midpanel.add(leftlabels[0]);
		midpanel.add(nametext);
		midpanel.add(leftlabels[1]);
		midpanel.add(dirtext);
	    midpanel.add(leftlabels[2]);
	    midpanel.add(browsebutton);
  	}
	

/********************************************************************
 *   Build the content of the bottompanel                              *
 ********************************************************************/
	protected void buildbottomlayout()
	{    	
		bottompanel.add(infolabel);
  	    bottompanel.add(okbutton);
	    bottompanel.add(cancelbutton);
  	}
	
/********************************************************************
 *   Dummy: Transfer data of selected entry to GUI                  *
 ********************************************************************/
 protected void loadprofilesettings()
 {
 }
 
/********************************************************************
 *   Dummy: Evaluate data and transfer into the actual settings    *
 ********************************************************************/
  protected void evaluateandtransfer()
  {
  }
  
  /********************************************************************
   *   Dummy: Stuff before closing the  dialog                        *
   ********************************************************************/
    protected void stuffbeforeclosing()
    {
    }
  
  /********************************************************************
   *   Select directory                                               *
   ********************************************************************/
  	protected void selectdirectory()
  	{
  	    // Blocks until the chooser closes. Only an approved choice overwrites the directory text;
  	    // canceling leaves it as it was.
  	    int returnVal = fc.showOpenDialog(this);  // fc must be initialized before
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File file = fc.getSelectedFile();
            dirtext.setText(file.getPath());
        }
  	}

  /********************************************************************
   *   Check Names for allowed chars                                  *
   ********************************************************************/
   protected int checkname(String nm,boolean purename)
   {
	   // Returns 0 when the text is acceptable and -1 otherwise.
	   int ret=0;
	   char c;
	   int len=nm.length();
	   
	   // Any text shorter than two characters, including an empty one, is refused before the
	   // characters are checked.
	   if(len<2) return -1;  // min. length of 2 is requested!
	   
	  for(int i=0;i<len;i++) 
	  {
	      c=nm.charAt(i);
	      // These characters are refused in both modes: ? " & $ ! and the single quote.
	      if(c=='?' || c=='\"' || c=='&' ) {	 ret=-1; break; }  
          if (c == '$' || c == '!' || c == '\'') 	{ret = -1; break;}      // ':' and '/','\\' allowed  (for directories)
          
          // Example: "my profile" passes with purename false but fails here because of the space,
          // and "C:/img" passes as a directory but not as a name.
          if(purename) 
          {
    	    if (c == '/' || c == '\\' || c == ':' || c == ' ')      // only for names spaces and the important dir separators are forbidden
    		        {	ret = -1; 	break; }
          }
		   
	  }
		return ret;
   }
   
   
  /********************************************************************
	 *   Instance fields                                                *
	 ********************************************************************/

   protected boolean newprof = false;       // flag true in case of a new profile
   
   protected Dimension totalsize;
   
   protected PnsPanel mainpanel;
   protected JPanel midpanel;
   protected JPanel bottompanel; 
   
   protected PnsTextField nametext;
    
   protected PnsButton okbutton;
   protected PnsButton cancelbutton;
   protected PnsButton browsebutton;

   protected PnsTextField dirtext;
   protected PnsComboBox ftmonobox;
   protected PnsComboBox ftcolorbox;
   
   protected int nl_lb;
   /**
    * Number of label rows shared by all dialogs (name, directory and the Browse row); subclasses
    * start their own labels at this index.
    */
   protected int maxcommonlb=3;
   protected PnsLabel[] leftlabels;
   
   /**
    * Final and created in the constructor, so selectdirectory can always use it.
    */
   protected final JFileChooser fc;
   
   protected String[] labelnames_common={
   		  "Profile name: ",
   		  "Image directory: ",
   		  "             ",  // empty label for button pos
   		 };
   
   protected JLabel infolabel;     // label for INFO and ERROR messages
   
   /**
    * Callers pick a message by its index, so the order of these texts must stay as it is.
    */
   protected String[] errortexts=
   {
		   "***E: invalid name (no spaces or special chars allowed)",
		   "***E: invalid directory (no spaces or special chars allowed)",
		   "***E: name already exists"
   };
   
   protected JFrame parent_f;  // reference to parent JFrame
}   // class
