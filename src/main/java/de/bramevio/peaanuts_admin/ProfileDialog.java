/*
 * Edits one Profile in a dialog built on ProfileDialogCommon, either an existing profile or a new
 * one that is then handed to the ProfileSet. It adds four checkboxes and six label rows to the
 * shared name and directory rows. The loadprofilesettings hook loads the profile's values into the
 * widgets, and evaluateandtransfer writes them back when OK is pressed. A failed check shows a
 * message in the info label and keeps the dialog open. On success the values are stored, the close
 * is reported to the ProfileSet and the dialog is disposed. Order matters in the constructor:
 * nl_lb sizes the label array, fields and panels must exist before layout, and finalizeframe loads
 * the values and sizes the window last.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/*************************************************************
 *   Profile - Editor Dialog
 *************************************************************/

public class ProfileDialog extends ProfileDialogCommon
{
    
    static final long serialVersionUID = 4711L;

/************************************************************************
 *   Instance fields
 ************************************************************************/
	
	private ProfileSet ref_pfs;      // reference to overhead object
	/**
	 * Values are written straight into this object, so editing an existing profile changes the
	 * very instance passed to the constructor.
	 */
	private Profile editprof;        // profile which is being edited
	
	private JCheckBox wjpcheckbox;
	private JCheckBox imglogcheckbox;
	private JCheckBox datesdcheckbox;
	private JCheckBox addsavecheckbox;
	
	
/********************************************************************
 *   Constructor:  created by ProfileSet                            *
 * @pf is Profile to edit                                           *
 * @fornew: true - create new Profile, false - edit                *
 ********************************************************************/
	public ProfileDialog(ImgInfoFrame iif,Point pos,ProfileSet pfs,Profile pf,boolean fornew)
	{ 
		super(iif,pos,fornew);
		 
		ref_pfs=pfs;
		editprof=pf;
		
		setTitle("PEAAnuts FC Plugin"); 
		
		// Total number of label rows: the three common ones from the base class plus six defined
		// here. It must be set before instantiate_fields allocates leftlabels.
		nl_lb=9;

		instantiate_fields();
	    
		instantiate_panels(); 
		
		setAlwaysOnTop(true);
		buildlayout();
		// Runs loadprofilesettings, so all widgets must already exist and be laid out by this
		// point.
		finalizeframe();
	}
	
/********************************************************************
 *   Instantiate the panels                                         *
 ********************************************************************/
    private void instantiate_panels()
    {
    	instantiate_common_panels();
    	
    	//a titled border
	    Border loweredetched=BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);  // lowered etched border!
	    Border titlebd=BorderFactory.createTitledBorder(loweredetched,"PEAAnuts Profile");
	    mainpanel.setBorder(titlebd);
	    
   }
	
/********************************************************************
 *   Instantiate the fields                                         *
 ********************************************************************/
	private void instantiate_fields()
	{
		instantiate_common_fields();
		
		wjpcheckbox=new JCheckBox();
		imglogcheckbox=new JCheckBox();
		datesdcheckbox=new JCheckBox();
		addsavecheckbox=new JCheckBox();
		
		// The array is sized by nl_lb. fillcommonlabels fills indices 0 to maxcommonlb-1, and the
		// following loop fills 3 to 8 from labelnames, so the "xxx" entries there are never shown.
		leftlabels=new PnsLabel[nl_lb];
		
		fillcommonlabels();  // create and fill first labels
		
		// fill additional left labels
        for(int i=maxcommonlb;i<nl_lb;i++)
            leftlabels[i]=new PnsLabel(labelnames[i],5);   // constructor of labels shall be called (Labels without connected fields!)
        
   	}
	
/********************************************************************
 *   Build the Layout                                               *
 ********************************************************************/
	private void buildlayout() 
	{
		buildmidlayout();
		buildbottomlayout();
		
		mainpanel.add(midpanel);
		mainpanel.add(bottompanel);
		
	}
	
	
/********************************************************************
 *   Build the content of the midpanel                              *
 ********************************************************************/
protected void buildmidlayout()
{
	super.buildmidlayout();
	
	// These rows continue after the three common ones. In the two-column grid each label is
	// followed by its widget, so the order of the add calls decides which label sits beside which
	// widget.
	leftlabels[3].setLabelFor(datesdcheckbox);
	leftlabels[4].setLabelFor(ftmonobox);
	leftlabels[5].setLabelFor(ftcolorbox);
	leftlabels[6].setLabelFor(wjpcheckbox);
	leftlabels[7].setLabelFor(imglogcheckbox);
	leftlabels[8].setLabelFor(addsavecheckbox);
	
    midpanel.add(leftlabels[3]);
	midpanel.add(datesdcheckbox);
	midpanel.add(leftlabels[4]);
	midpanel.add(ftmonobox);
	midpanel.add(leftlabels[5]);
	midpanel.add(ftcolorbox);
	midpanel.add(leftlabels[6]);
	midpanel.add(wjpcheckbox);
	midpanel.add(leftlabels[7]);
	midpanel.add(imglogcheckbox);
	midpanel.add(leftlabels[8]);
	midpanel.add(addsavecheckbox);

	
}
	
/********************************************************************
 *   Transfer data of selected profile to GUI                       *
 ********************************************************************/
 protected void loadprofilesettings()
 {

	    // A stored index is applied only if it is below the number of available types; otherwise
	    // the combo box keeps its default selection.
	    if(editprof.imgsavetype[0]<filetype_mono_ndx_max) ftmonobox.setSelectedIndex(editprof.imgsavetype[0]);  
	    if(editprof.imgsavetype[1]<filetype_color_ndx_max) ftcolorbox.setSelectedIndex(editprof.imgsavetype[1]);  
	    wjpcheckbox.setSelected(editprof.gen_wjp_filenames);
	    imglogcheckbox.setSelected(editprof.save_imagelog);
	    datesdcheckbox.setSelected(editprof.gen_datesubdirs);
	    addsavecheckbox.setSelected(editprof.add_save_stack);
	 
	    nametext.setText(editprof.pname);
		dirtext.setText(editprof.resworkdir);

 }
 
/********************************************************************
 *   Evaluate data and transfer into the actual profile settings    *
 ********************************************************************/
  protected void evaluateandtransfer()

  {
	 String tmp;
	 
	 // A name can only be typed for a new profile (the name field is read-only otherwise), so only
	 // then is it checked.
	 if(newprof)  // for NEW profiles, check the entered name
	 {
        tmp=nametext.getText();
		// purename=true also forbids spaces, ':', '/' and '\', on top of the characters refused in
		// both modes.
		if(checkname(tmp,true)<0) {
		   errorinform(0);
		   return;
		}
	  
        // A positive result means the ProfileSet already holds this name, which shows error text
        // 2.
        if(ref_pfs.checkexistingname(tmp)>0) {  // name already existing?
	      errorinform(2);
	      return;
        }
	  
        editprof.pname=tmp;
    }
	 
	 tmp=dirtext.getText();
	 if(checkname(tmp,false)<0) {    // for Directory, only some critical signs are not allowed (but ":" and "\" and "/" are o.k.)
		 errorinform(1);
		 // Returning here keeps the dialog open, and the directory and options are not yet
		 // written.
		 return;
	 }
	 
	 editprof.resworkdir=tmp;
	 
	 // The types are stored as combo indexes, the same form that loadprofilesettings reads back.
	 editprof.imgsavetype[0]=ftmonobox.getSelectedIndex();
	 editprof.imgsavetype[1]=ftcolorbox.getSelectedIndex();
	 
	 editprof.gen_wjp_filenames=wjpcheckbox.isSelected();
	 editprof.save_imagelog=imglogcheckbox.isSelected();
	 editprof.gen_datesubdirs=datesdcheckbox.isSelected();
	 editprof.add_save_stack=addsavecheckbox.isSelected();
	
	// successful (thru all checks until here);
	 if(newprof) 
		ref_pfs.acceptnewprofile(editprof);									 
	 
	 // For a new profile, acceptnewprofile has already been called before the close is reported.
	 // Cancel reports the close too, through the base class.
	 stuffbeforeclosing();
		
	 setVisible(false);
	 dispose();
	 
  }
  
  /********************************************************************
   *   Stuff before closing the Profile dialog                        *
   ********************************************************************/
    protected void stuffbeforeclosing()
    {
 	   ref_pfs.profileeditorclosed();   // report to ProfileSet
    }
	
/********************************************************************
 *   inform errors                                                  *
 ********************************************************************/
	private void errorinform(int ndx)
	{
		// ndx selects from errortexts: 0 for a bad name, 1 for a bad directory, 2 for a duplicate
		// name. Nothing resets this font and color afterwards.
		infolabel.setFont(LayoutStuff.sysfont_ss_bold);
		infolabel.setForeground(Color.yellow);
		infolabel.setText(errortexts[ndx]);
	}

    	
  /********************************************************************
	 *   Instance fields                                                *
	 ********************************************************************/
	 
	String[] labelnames={
	       	   		  "xxx",
	       	   		  "xxx ",
	       	   		  "xxx",
	       	   		  "Generate date subdirs.:",
	                  "Img. file type (mono): ",
	                  "Img. file type  (color):",
	                  "Generate WinJupos names:",
	                  "Write image log: ",
	                  "Add. save unproc. stack: "
	 };
	 
	
}   // class
