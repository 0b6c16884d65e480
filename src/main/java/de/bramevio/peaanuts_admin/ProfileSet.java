package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_base.Cfgstatusdat;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;

/**
 * A collection of the user profiles
 */

public class ProfileSet implements Commondef_adm{
	//
	// ATTENTION - the public members are not yet coherently used -
	//                              better you use the access functions...
	//
	// -----------------------------------------------------------------
	// local class: User Profile Linked List
	// -----------------------------------------------------------------

	class ProfileLL {
		/**
		 * A node with a null pf is the empty head: while profcount is 0 the head exists but holds
		 * no profile, and insertprofile fills it before appending new nodes.
		 */
		Profile pf = null;
		ProfileLL next = null;
		 public ProfileLL (){
		 }
	}
	String[] elementtexts={
			"Profile"
	};
	String[] profpopmenunames={
			"Edit curr. profile",
			"Save curr. profile",
			"Save curr. profile as ..",
			"Reset curr. profile",
			"New profile",
			"Delete profile"
	};
	String[] configmenunames={
			"Edit configuration",
			"Save configuration",
			"Reset configuration"
	};
	
	private ImgInfoFrame ref_iif=null;
	private Profile tmp_prof=null;
	public ProfileLL ourprofiles;
	private JPopupMenu ourprofilepopup;
	private PnsComboBox profilecombo;
	private PnsButton profilebutton;
	PnsMenuItem menuItems[];
	public int profcount=0;
	int nprofmenuentries1=4;
	int nprofmenuentries2=2;
	int nconfmenuentries=3;
	int totalitems;
	private int faultyprofiles=0;
	private boolean blockswitchaction=false;
	private Profile selectedprofile;
	private ProfileDialog profdialog=null;
	private ProfileLL tmp_pll;
	private Point prefdlgpos;
	
	
	// -----------------------------------------------------------------
	// ProfileSet Constructor, init and selections
	// -----------------------------------------------------------------
	/**
	 * The ProfileSet Constructor
	 *    - iif is the reference to mother class ImgInfoFrame
	 * @param iif (ImgInfoFrame)
	 */
	public ProfileSet(ImgInfoFrame iif){
		ref_iif = iif;
		ourprofiles=new ProfileLL();
		// Dialog position starts at the frame origin. openprofilepopupmenu and
		// saveselectedprofile_as1 update it later.
		prefdlgpos=new Point(ref_iif.getX(),ref_iif.getY());
		profcount=0;
		faultyprofiles=0;
	}

	public void init(String sname){
		// Profiles must be loaded before the combo is built, because fillprofilecombo reads
		// selectedprofile.pname. The button must exist before the popup menu, because
		// createprofilePopupMenu attaches a mouse listener to it.
		loadprofiles();
		// If any stored profile file could not be read, the requested name is ignored and the head
		// of the list is selected.
		if (faultyprofiles>0){
			selectedprofile=ourprofiles.pf;	
		}else{
			selectedprofile=lookupprofile(sname);	
		}	
		setupprofilecombo();
		setupprofilebutton();
		createprofilePopupMenu();
	}
	
	/**
	 * returns reference to the profile button 
	 * @return (PnsButton)
	 */
	public JButton getprofilebutton() { return profilebutton; }
	
	public JComboBox<String> getprofilecombo() { return profilecombo; }
	
	public int getprofilecount() { return profcount; }
	
	public Profile getcurrentprofile() { return selectedprofile; }

	// -----------------------------------------------------------------
	// Profile management via the linked list
	// -----------------------------------------------------------------
	/**
	 * Methods inserts a new profile into the linked list
	 * @param p
	 */
	public void insertprofile(Profile p) {
		ProfileLL pll = ourprofiles;
		// The first profile goes into the existing head node. Later profiles are appended at the
		// tail, so list order is insertion order and the combo index of the newest profile is
		// profcount-1.
		if (profcount == 0){
			pll.pf = p;
			profcount = 1;
		} else {
		    for (;;) {
		    	if (pll.next==null) break;
		    	pll=pll.next;
		    }
		    pll.next=new ProfileLL();
		    pll.next.pf=p;
		    profcount++;
		}
	}
	
	/**
	 * Removes profile with name pname form linked list
	 * @param pname
	 */
	public void removeprofile(String pname){
		ProfileLL pllact;
		ProfileLL pll = ourprofiles;
		// Names match ignoring case. The head is unlinked only when another node follows, so the
		// list never becomes empty. This needs at least one profile in the head.
		if (pll.pf.pname.equalsIgnoreCase(pname)){
			if (pll.next != null) {
				ourprofiles=pll.next;
				profcount--;
			}
		} else {
			for(;;) {
				if (pll.next==null) break;
				pllact=pll;
				pll=pll.next;
					if (pll.pf.pname.equalsIgnoreCase(pname)){
				    	pllact.next = pll.next;
				    	profcount--;
					}
			}
		}
	}
	
	// -----------------------------------------------------------------
	// reading and writing profiles
	// -----------------------------------------------------------------
	/**
	 * Reads the stored profile from file *.ppf accessible
	 * by path pp
	 * @param pp (Path)
	 * @return (int) negative on read error
	 */
	int readprofile(Path pp){
		int ret=0;
		Profile prof=new Profile();
		ret=prof.readprofile(pp);
        if (ret<0) {
			ref_iif.appendtolog(String.format("xxx Profile reading ret %d, errln %d\n",ret,prof.geterrline()));  
        }
		// Only a non-negative read result adds the profile to the list.
		if (ret>-1) insertprofile(prof);
		return ret;
	}
	/**
	 * Reads the common profile when exists. If not exists, creates one.
	 */
	private int loadcommonprofile(){
		int ret;
		// This is read before the other *.ppf files, so on an empty list the common profile
		// becomes the head.
		Path cpfpath = Paths.get(defdir,Commondef_adm.getcfgfilesubdir(),"common.ppf");
		if (Files.notExists(cpfpath)){
	    	insertnewdefaultprofile();
	    	return profcount;
		}
		ret=readprofile(cpfpath);
		// Only 0 counts as success here. Otherwise the file is deleted and a default profile is
		// inserted.
		if (ret == 0) return profcount;
		// can't read
		try {// file exists, but screwed: delete it
			boolean success = Files.deleteIfExists(cpfpath);
	        if (!success)
	        	ret=-1; // delete failure 
	    }catch (IOException x) {
	        // File permission problems are caught here.
	        ret=-2;
	    }
    	insertnewdefaultprofile();
    	return profcount;
    }
	
	/**
	 * Reads all stored profiles from file *.ppf found in
	 * this application's specific configuration directory
	 */
	public int loadprofiles() {
		int ret=0;
	    Path cfgpath = Paths.get(defdir,Commondef_adm.getcfgfilesubdir());
	    // With no configuration directory, a single default profile is used and no files are read.
	    if (Files.notExists(cfgpath)){
	    	insertnewdefaultprofile();
	    	return profcount;
	    }
	    loadcommonprofile();

	    // The order of directory entries is not specified by the platform, so the order of these
	    // profiles in the list and combo can vary.
	    try (DirectoryStream<Path> stream = Files.newDirectoryStream(cfgpath, "*.ppf")) {
	    	for (Path entry: stream) {
	    		// The exact, case-sensitive name is skipped, since loadcommonprofile already read
	    		// it.
	    		if (entry.getFileName().toString().compareTo("common.ppf")==0) continue;
	    		ret = readprofile(entry);
	    		if (ret<0){ // can't read; delete it
		    		try {// file exists, but screwed
		    			boolean success = Files.deleteIfExists(entry);
		    	        if (!success)
		    	        	ret=-1; // delete failure 
		    	    }catch (IOException x) {
		    	        // File permission problems are caught here.
		    	        ret=-2;
		    	    }
		    		// Unreadable files are deleted and counted. Any count above 0 makes init
		    		// select the head profile.
		    		faultyprofiles++;
	    		}
	        }
	    } catch (IOException x) {
	        // directory not readable: keep the profiles loaded so far
	    }
	    return profcount;
	}
	
	/**
	 * Inserts a default profile if the profile list is empty or not readable
	 */
	int insertnewdefaultprofile() {
		int ret=0;
		Profile prof = new Profile(0,0); //default profile
		insertprofile(prof);
		return ret;
	}
	
	// -----------------------------------------------------------------
	// access to the list
	// -----------------------------------------------------------------
	
	/**
	 * Initializes profile lookup action 
	 */
	public void initallprofilelookup(){
		// tmp_pll is one shared cursor. lookupprofile, lookupselectedprofile and checkexistingname
		// also reset it, so they must not run while iterating with getnextprofile.
		tmp_pll = ourprofiles;
	}
	
	/**
	 * Do while tmp_pll != null
	 */
	public Profile getnextprofile(){
		// Returns null at the end of the list, and also right away when the head holds no profile
		// yet.
		Profile p=null;
		if (tmp_pll != null){
			p  = tmp_pll.pf;
			tmp_pll = tmp_pll.next;
		}
		return p;
	}	
	
	/**
	 * This method will lookup the selected profile provided by the comboItem list of profiles
	 * @return (Profile)
	 */	
	 public Profile lookupselectedprofile(){
	 	tmp_pll = ourprofiles;
	 	Profile p=null;
		// With no selection, getItemAt(-1) yields null, nothing matches, and the head profile is
		// returned.
		String pn=profilecombo.getItemAt(profilecombo.getSelectedIndex());
		while ((tmp_pll != null) && (!tmp_pll.pf.pname.equalsIgnoreCase(pn))) {
			tmp_pll=tmp_pll.next;
		}
		if (tmp_pll != null) { 
			p = tmp_pll.pf;
		}else{ // should(must) never happen
			p=ourprofiles.pf; //default
		}
		return p;
	}
	
	/**
	 * This method will return the profile provided by the string name
	 * @param sname
	 * @return (Profile)
	 */
	public Profile lookupprofile(String sname){
	 	tmp_pll = ourprofiles;
		// The first case-insensitive match wins. Only a match updates selectedprofile. The
		// fallback to the head leaves it unchanged.
		while ((tmp_pll != null) && (!tmp_pll.pf.pname.equalsIgnoreCase(sname))) {
			tmp_pll=tmp_pll.next;
		}
		if (tmp_pll != null) { 
			selectedprofile = tmp_pll.pf;
			return tmp_pll.pf;
		}else{ // should(must) never happen
			return ourprofiles.pf; //default
		}
	}
	
	// -----------------------------------------------------------------
	// setup button and popup menu
	// -----------------------------------------------------------------
	/**
	 * Sets up the profile button, which opens the profile popup menu
	 */
	private void setupprofilebutton(){
		profilebutton = new PnsButton(elementtexts[0],3);
		profilebutton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					openprofilepopupmenu(profilebutton);
				}
		});
	}
	/**
	 * Sets up the combo box containing the profiles, in which one of the pre configured
	 * can be selected
	 */
	private void setupprofilecombo(){
		profilecombo = new PnsComboBox(4);
		int selx=fillprofilecombo(profilecombo);
	    // The selection is set before the listener is added, so filling the combo does not trigger
	    // switchprofile.
	    profilecombo.setSelectedIndex(selx);
	    profilecombo.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		switchprofile();
	    	}
	    });	
	}
	/**
	 * This method inserts all profiles in the combo
	 * and returns the index of the selected profile
	 */
	public int fillprofilecombo(JComboBox<String> pfc){
		// fills the combo with data from the list of all profiles
		// [ either after new start or deletion ]
		initallprofilelookup();
		Profile p=null;
		int tmpndx=0;
		int selx=0;
		while((p=getnextprofile())!=null){
			pfc.insertItemAt(p.pname,tmpndx);
			// If selectedprofile's name is not found, index 0 is returned. Needs selectedprofile
			// to be non-null.
			if (p.pname.equalsIgnoreCase(selectedprofile.pname)) selx = tmpndx;
			tmpndx++;
		}
		return selx;
	}
	
	/**
	 * This setups up the popup menu used to act on current profile
	 */
	public void createprofilePopupMenu(){
		// 4 + 2 + 3 = 9 items. Indices 0..5 are profile actions in profpopmenunames order, and
		// 6..8 are configuration actions.
		totalitems=nprofmenuentries1+nprofmenuentries2+nconfmenuentries;
		menuItems=new PnsMenuItem[totalitems];
		for (int i=0;i<totalitems;i++) menuItems[i]=null;
		int k=0;
		ourprofilepopup = new JPopupMenu();
		
		// fonts and colors
		ourprofilepopup.setFont(LayoutStuff.sysfont_ss);
		ourprofilepopup.setBackground(LayoutStuff.buttcol);
		ourprofilepopup.setForeground(LayoutStuff.textcol);
		int i;
		for (i=0;i<nprofmenuentries1;i++){
			// create the menu entries for the first batch
			menuItems[i]=new PnsMenuItem(profpopmenunames[i]);
			ourprofilepopup.add(menuItems[i]);
		}
	    ourprofilepopup.addSeparator();
		for (i=nprofmenuentries1;i<nprofmenuentries1+nprofmenuentries2;i++){
			// create the menu entries for the second batch
			menuItems[i]=new PnsMenuItem(profpopmenunames[i]);
			ourprofilepopup.add(menuItems[i]);
		}
		ourprofilepopup.addSeparator();
		
		// set up the action listeners for all entries  
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				editprofile();
			}
		});k++;									
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				saveselectedprofile();
			}
		});k++;
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				saveselectedprofile_as1();
			}
		});k++;
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				resetselectedprofile();
			}
		});k++;
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				newprofile();
			}
		});k++;
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				deleteprofile_dlg();
			}
		});k++;
		
		ourprofilepopup.addSeparator();
		
		menuItems[k]=new PnsMenuItem(configmenunames[0]);
		ourprofilepopup.add(menuItems[k]);
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				editconfiguration();
			}
		});k++;
		menuItems[k]=new PnsMenuItem(configmenunames[1]);
		ourprofilepopup.add(menuItems[k]);
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				saveconfiguration();
			}
		});k++;
		menuItems[k]=new PnsMenuItem(configmenunames[2]);
		ourprofilepopup.add(menuItems[k]);
		menuItems[k].addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				resetconfiguration();
			}
		});
		// set up the popup listener to show the popup menu at the mouse position
	    MouseListener popupListener = new P_PopupListener(ourprofilepopup);
		profilebutton.addMouseListener(popupListener);
	}

	/**
	 * This method initiates the profile popup-menu
	 */
	private void openprofilepopupmenu(Component comp){
		// Later dialogs open at the frame position plus the button's offset inside the frame.
		prefdlgpos.x=ref_iif.getX()+comp.getX();
		prefdlgpos.y=ref_iif.getY()+comp.getY();
		ourprofilepopup.show(comp, comp.getX(),comp.getY());
	}
	
	// -----------------------------------------------------------------
	// action routines for the single menu items
	// -----------------------------------------------------------------
	/**
	 * This method allows to edit the current selected profile ...
	 */	
	public void editprofile(){
			profdialog = new ProfileDialog(ref_iif,prefdlgpos,this,selectedprofile,false);
			profdialog.setLocation(prefdlgpos);
			profdialog.setVisible(true);
			// Only the six profile items are disabled. profileeditorclosed re-enables them, while
			// the configuration items stay usable.
			enableprofileeditactions(false);
	}
	/**
	 * Flag update after closing Profileeditor, re-enabling the popupactions
	 */	
	public void profileeditorclosed(){
		 enableprofileeditactions(true);
	}
	/**
	 * This method allows to create a new profile based on the defaults
	 */	
	public void newprofile(){
	 	Profile pp=new Profile();
        pp.setdefaults(0, false,true);
		profdialog = new ProfileDialog(ref_iif,prefdlgpos,this,pp,true);
		profdialog.setVisible(true);
		enableprofileeditactions(false);
	}
	
	/**
	 * Enabling or disabling the profile edit item of the popup menu
	 * @param enab (true for enable)
	 */
	private void enableprofileeditactions(boolean enab){
		int nprofitems=nprofmenuentries1+nprofmenuentries2;
		for (int i=0;i<nprofitems;i++) menuItems[i].setEnabled(enab);
	}
	
	/**
	 * Existing name check
	 * @param newname
	 * @return (1) for existing name, (0) OK
	 */	
	public int checkexistingname(String newname) {
		int ret=0;
		tmp_pll=ourprofiles;
		Profile p=null;
		while (tmp_pll != null) {
			p  = tmp_pll.pf;
			// The comparison ignores case, so "Work" and "work" count as the same name.
			if (p.pname.equalsIgnoreCase(newname)) { ret=1; break;}
			tmp_pll=tmp_pll.next;
		}
		return ret;
	}
	
	/**
	 * Method accepts a new Profile and updates the combobox lists, sets it into the
	 * linked list, notifies the frame and writes the profile.
	 * @param p
	 */	
	public void acceptnewprofile(Profile p) {
		// Blocks switchprofile while the combo is changed by code. The frame is notified
		// explicitly below.
		blockswitchaction=true;
		insertprofile(p);
		selectedprofile = p;
		// Example: with 3 profiles, profcount becomes 4 after the insert, so the new name goes to
		// combo index 3, matching its list position.
		profilecombo.insertItemAt(p.pname,profcount-1);
		profilecombo.setSelectedIndex(profcount-1);
		ref_iif.reactonswitchedprofile();
		int pret=p.writeprofile();
    	if (pret < 0) errorinfo(pret);
    	blockswitchaction=false;
	}
	
	/**
	 * This method saves the selected profile after syncing the config parameters
	 */	
	public void saveselectedprofile(){
		Cfgstatusdat[] cf = ref_iif.cfgs;
		if (selectedprofile != null) {
			// Copies the frame's four config sets into the profile before writing. Expects
			// ref_iif.cfgs to hold at least 4 entries.
			for (int i = 0;i<4;i++){
				cf[i].exportcfgvalues(selectedprofile.cfgintvalsets[i],selectedprofile.cfgbooleanvalsets[i],selectedprofile.cfgcombovalsets[i]);
			}
			int pret=selectedprofile.writeprofile();
	    	if (pret < 0) errorinfo(pret);
	    	return;
		}else{
			return;
		}
	}
	/**
	 * This method saves the selected profile under new name after syncing the config parameters
	 */	
	public void saveselectedprofile_as1(){
		Cfgstatusdat[] cf = ref_iif.cfgs;
		if (selectedprofile != null) {
			// The changes go to a copy. saveselectedprofile_as2 inserts tmp_prof, so this must run
			// first.
			tmp_prof=new Profile(selectedprofile,0);
			prefdlgpos.x=ref_iif.getX();
			prefdlgpos.y=ref_iif.getY();
			OneValueDialog ovd = new OneValueDialog(ref_iif,null,null,null,this,onevaldialogmode_profname);
			ovd.setLocation(prefdlgpos);
			ovd.setVisible(true);
			for (int i = 0;i<4;i++){
				cf[i].exportcfgvalues(tmp_prof.cfgintvalsets[i],tmp_prof.cfgbooleanvalsets[i],tmp_prof.cfgcombovalsets[i]);
			}
			return;
		}else{
			return;
		}
	}	
	
	/**
	 * Second step of saving the current profile ATTENTION: Changes a copy of selected!
	 */	
	public void saveselectedprofile_as2(String newn) {
		blockswitchaction=true;
		// tmp_prof must have been set by saveselectedprofile_as1.
		tmp_prof.setbasename(newn);
		
		insertprofile(tmp_prof);
		selectedprofile = tmp_prof;
		profilecombo.insertItemAt(tmp_prof.pname,profcount-1);
		profilecombo.setSelectedIndex(profcount-1);
		ref_iif.reactonswitchedprofile();
		int pret=tmp_prof.writeprofile();
    	if (pret < 0) errorinfo(pret);
    	
    	blockswitchaction=false;
	}

	/**
	 * This method resets the current profile's configuration to defaults
	 */	
	public void resetselectedprofile(){
		if (selectedprofile != null) {
			selectedprofile.setdefaults(0,false,false);
			selectedprofile.writeprofile();
			// Auto action #3: Profile changed
			ref_iif.reactonswitchedprofile();
		}
	}
	
	/**
	 * This method shows a dialog for final checkup before deleting the current profile
	 */	
	public void deleteprofile_dlg(){
		ProfileDeleteDialog pdd = new ProfileDeleteDialog(this,prefdlgpos,selectedprofile.pname);
		pdd.setVisible(true);
	}
	/**
	 * This method performs the deletion of the selected profile
	 */	
	public int deleteprofile_ll(String pname){
		int err=0;
		// Example: pname "work" gives "work.ppf" in the configuration subdirectory.
		String pfilename = new StringBuilder(String.valueOf(pname)).append(".ppf").toString();
		Path fullpath = Paths.get(defdir,Commondef_adm.getcfgfilesubdir(),pfilename);
		removeprofile(pname);
		// The list is unlinked first, then the combo is rebuilt from it with switching blocked, so
		// the frame is notified only when the current profile went.
		blockswitchaction=true;
		profilecombo.removeAllItems();
		int selx=fillprofilecombo(profilecombo);
	    profilecombo.setSelectedIndex(selx);
	    blockswitchaction=false;
	    // the current profile is gone: switch to the one the combo now shows, as a pick there does
	    if (selectedprofile.pname.equalsIgnoreCase(pname)) switchprofile();
		try {
			boolean success = Files.deleteIfExists(fullpath);
	        // deleteIfExists returns false when the file is absent, reported as -3. An IOException
	        // gives -4.
	        if (!success)
	        	err=-3;
	    }catch (IOException x) {
	        // File permission problems are caught here.
	        err=-4;
	    }
	    return err;
	}	
	
	//
	// =================================================================
	//      Configuration settings
	// =================================================================
	//
	/**
	 * This method edits the common parameters of the application -
	 * independent of the profile.
	 */	
	public void editconfiguration(){
		ComParamDialog cpd = new ComParamDialog(ref_iif);
	    cpd.setLocation(prefdlgpos);
		cpd.setVisible(true);
	}
	
	/**
	 * This method saves the common parameters of the application
	 */	
	public void saveconfiguration(){
		// The common parameters are written using the current profile's name.
		ref_iif.ourcommonparams.writecommonparams(selectedprofile.pname);
	}
	
	/**
	 * This method resets the common parameters of the application -
	 * based on the builtin defaults
	 */	
	public void resetconfiguration(){
		ref_iif.ourcommonparams.setdefaults(true);
		ref_iif.distribute_commonparams();
		
		// select the first profile again
	 	profilecombo.setSelectedIndex(0);
	}
	
	//
	// =================================================================
	//      Local "action" routines
	// =================================================================
	//
	/**
	 * This method is the action performed upon selection a new item
	 * via the profile selection combobox; it will change the
	 * selected profile and notify the frame
	 */	
	private void switchprofile(){
		
		// Set during changes made by code to the combo.
		if (blockswitchaction) return;
		
		String pn=profilecombo.getItemAt(profilecombo.getSelectedIndex());
		// lookupprofile already sets selectedprofile on a match. The assignment also covers the
		// head fallback.
		selectedprofile = lookupprofile(pn);

		// Auto action #3: Profile changed
		ref_iif.reactonswitchedprofile();
		
	}
	
	/**
	 * Shows an error dialog for a failed profile write
	 */
	private void errorinfo(int ret) {
	    Point errpos=new Point();
		int egrp=Eerr_grp.ERRGRP_IO;
		int endx=0;
	    	// -3 picks error entry 0 of group 0. Every other code picks entry 1.
	    	if (ret==-3) endx=Eerr_io.IOERR_HOMEDIR; else endx=Eerr_io.IOERR_PROFCONF;
			Errordialog ed = new Errordialog(ref_iif,egrp,endx,null,true);
			errpos.x=ref_iif.getX()+50;
			errpos.y=ref_iif.getY()+30;
			ed.setLocation(errpos);
			ed.setVisible(true);
	}
}
