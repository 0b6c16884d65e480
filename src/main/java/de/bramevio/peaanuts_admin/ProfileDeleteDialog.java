/*
 * Shows a small always-on-top dialog where the user picks one stored profile from a combo box and
 * deletes it with OK. The ProfileSet supplies the names and performs the deletion. The name of the
 * profile currently in use is passed in so that it can be refused, as the 'common' profile is.
 * Each combo selection runs a check that sets a message, colors the message panel and enables OK
 * only for a deletable name. That name is kept in selectedfordeletionname until OK passes it to
 * the ProfileSet. The constructor must create the components before laying them out, and both
 * buttons hide and dispose the dialog.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Commondef;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProfileDeleteDialog extends JDialog implements Commondef_adm,Commondef
{
	 static final long serialVersionUID = 4711L;

	/********************************************************************
	 *   Instance fields                                                *
	 ********************************************************************/
	
	private JComboBox<String> ourprofilecombo;
	/**
	 * Supplies the combo entries and performs the actual deletion; the dialog only holds the
	 * reference.
	 */
	private ProfileSet ourpfs;
	private JButton okbutton;
	private JButton cancelbutton;
	private JLabel descrlabel;
	private JLabel messlabel;
	private JPanel mainpanel;
	private JPanel buttonpanel;
	private JPanel messpanel;
	
	private String selectedname;         // name of the actually selected profile
	/**
	 * Name that passed the checks and may be deleted. It is reset to empty whenever the chosen
	 * entry is refused, and the OK handler reads it.
	 */
	private String selectedfordeletionname;
	
	/********************************************************************
	 *   Constructor                                                    *
	 ********************************************************************/
	public ProfileDeleteDialog(ProfileSet pfs,Point pos,String csname)
	{
		super();
		
		selectedname=csname;
	
		ourpfs=pfs;
		selectedfordeletionname="";
		
		// Components must exist before buildlayout adds them to panels, and the combo listener
		// relies on okbutton and messlabel already being created.
		instantiatefields();
		
		buildlayout();

		setContentPane(mainpanel);
		mainpanel.validate();
		pack();
		// The window close button is ignored, so the dialog only goes away through OK or Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);  // dont close on XX, only via button
		setLocation(pos);
		setAlwaysOnTop(true);
	}
	
	/********************************************************************
	 *   Setup Profile-declaration combo box                            *
	 ********************************************************************/
	private void setupprofilecombo()
	{
		ourprofilecombo=new JComboBox<String>();
		ourprofilecombo.setFont(ssfont);
		ourprofilecombo.setPreferredSize(Commondimensions.ourbuttminsize_l);
	    
	    ourpfs.fillprofilecombo(ourprofilecombo);  // Fill combo with stored profile names
	    
	    // With more than one profile, index 1 preselects the first entry after index 0, which is
	    // taken to be 'common'. With a single profile only index 0 exists.
	    if(ourpfs.profcount>1)
	    	ourprofilecombo.setSelectedIndex(1);   // select NOT common if profiles exist
	    else
	    	ourprofilecombo.setSelectedIndex(0);   // or select common, if only it exists
	    
	    
	    // The listener is added after the preselection, so that preselection is not checked and OK
	    // stays disabled until the user picks an entry.
	    ourprofilecombo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
	        { confirmdeleteprofile();  } } );
	    
	}
	
	/********************************************************************
	 *   confirm deletion of selected profile                              *
	 ********************************************************************/
	private void confirmdeleteprofile()
	{
		selectedfordeletionname=ourprofilecombo.getItemAt(ourprofilecombo.getSelectedIndex());
	  
		// The comparison ignores case, so "Default" and "default" count as the same profile.
		if(selectedfordeletionname.equalsIgnoreCase(selectedname)) {
			switchmesspanelcolors(true);
			messlabel.setText("The actually selected profile cannot be deleted");
			okbutton.setEnabled(false);
			// Clearing the name and disabling OK together keeps a refused entry from reaching
			// deleteprofile_ll.
			selectedfordeletionname="";
		}
		else if(selectedfordeletionname.equalsIgnoreCase("common")) {
			switchmesspanelcolors(true);
			messlabel.setText("The 'common' profile cannot be deleted");
			okbutton.setEnabled(false);
			selectedfordeletionname="";
		}
		else {
			switchmesspanelcolors(false);
		 	messlabel.setText("Pressing OK deletes the selected profile. Cannot be undone!");
			// Only this branch enables OK, so the OK handler only runs with a name that passed
			// both checks.
			okbutton.setEnabled(true);
		}
		
	}
	
    /********************************************************************
     *   delete selected profile                                        *
	 ********************************************************************/
    private void transferandclose()
    {
	    // The deletion happens before the dialog closes; there is no further confirmation step.
	    ourpfs.deleteprofile_ll(selectedfordeletionname);
	 
    	setVisible(false);
    	dispose();
    }
	
    /********************************************************************
	 *   Cancel pressed: Close dialog, just return to caller            *
	 ********************************************************************/
    private void cancelandclose()
    {
    	setVisible(false);
    	dispose();
    }

	/********************************************************************
	 *   Instantiate the fields                         *
	 ********************************************************************/
	 private void instantiatefields()
	 {

		 messlabel=new JLabel("    ");
		 messlabel.setFont(Commondef.ssfont);
		 messlabel.setPreferredSize(jcompsize_r);
		 
		 descrlabel=new JLabel("Select a profile to delete:                 ");
		 descrlabel.setFont(Commondef.ssfont);
		 descrlabel.setPreferredSize(jcompsize_r);

		 okbutton=new JButton(" OK ");
		 okbutton.setFont(Commondef.ssfont);
		 okbutton.setBackground(Color.DARK_GRAY);
		 // Stays disabled until confirmdeleteprofile accepts a selection.
		 okbutton.setEnabled(false);
		 okbutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { transferandclose() ;} } );
		 
		 cancelbutton=new JButton(" Cancel ");
		 cancelbutton.setFont(Commondef.ssfont);
		 cancelbutton.setBackground(Color.DARK_GRAY);
		 cancelbutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { 
			 cancelandclose();
		 } } );
		 
		 setupprofilecombo();   // set combo of profiles
		 
	 }

	/********************************************************************
	 *   Build the Layout                           *
	 ********************************************************************/
	private void buildlayout() 
	{
		
		mainpanel=new JPanel();
		mainpanel.setLayout(new BoxLayout(mainpanel,BoxLayout.Y_AXIS));
		mainpanel.setBackground(backgrcol);
		
		buttonpanel=new JPanel();  // to place the OK / Cancel button 
		buttonpanel.setLayout(new BoxLayout(buttonpanel,BoxLayout.X_AXIS));
		buttonpanel.setBackground(backgrcol);
		
		messpanel=new JPanel();
		messpanel.setLayout(new BoxLayout(messpanel,BoxLayout.X_AXIS));
		messpanel.setBackground(backgrcol);
		
		buttonpanel.add(okbutton);
	    buttonpanel.add(cancelbutton);
		
	    messpanel.add(messlabel);
	    
		mainpanel.add(descrlabel);
		mainpanel.add(ourprofilecombo);
		mainpanel.add(messpanel);
		mainpanel.add(buttonpanel);
				
	}

    /********************************************************************
	 *   set background colors for message panel                                *
	 ********************************************************************/
	private void switchmesspanelcolors(boolean towarn)
	{
		// true shows a warning as bold black text on yellow; false restores the normal background
		// with white regular text.
		if(towarn) {
			messpanel.setBackground(Color.YELLOW);
			messlabel.setForeground(Color.BLACK);
			messlabel.setFont(ssfont_bld);
		}
		else {
			messpanel.setBackground(backgrcol);
			messlabel.setForeground(Color.WHITE);
			messlabel.setFont(ssfont);
		}
	}

}  // class
