/*
 * Builds a non-resizable dialog of checkboxes, combo boxes and sliders for one configuration,
 * choosing every name, count, show/enable flag and group size by the index cx into
 * per-configuration tables. The constructor creates only the widgets whose show flag is set and
 * estimates a minimum height. It then nests them into a two-column check grid, grouped combo
 * panels and grouped slider panels with alternating backgrounds. Callers must run initialize, then
 * setactionstuff, then finalizedialog; OptiondialogStuff does this so that loading values into the
 * widgets happens before any listener is attached. dispose clears the dialog's slot in its owning
 * OptiondialogStuff.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.IIF_FrameBase;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class Optiondialog extends JDialog
implements Commondialogdef, Commondef
{

    static final long serialVersionUID=4711;

    String[] chknames;
    String[] slidnames;
    String[] comnames;
    String[][] comboitems;
    boolean[] showelem_c;
    boolean[] enableelem_c;
    boolean[] showelem_com;
    boolean[] enableelem_com;
    boolean[] showelem_sl;
    boolean[] enableelem_sl;
    /**
     * These defaults are always overwritten from nbool_show, nint_show and ncombo_show in the
     * constructor, and are used only for the height estimate.
     */
    int ncshow=7;
    int ncomshow=1;
    int nslshow=10;
    int ourcfgndx=0;
    int ourdlgndx=0;

    /**
     * Counts of integer, boolean and combo parameters for this configuration; every widget and
     * label array is sized to these, not to the shown counts.
     */
    private int ourmxint=0;
    private int ourmxbool=0;
    private int ourmxcombo=0;

    /**
     * Mode 0 stacks each slider under its label, counting two rows of height. Any other mode puts
     * label and slider side by side in an hzslpanels row; mode 1 also fixes their sizes so the
     * rows line up.
     */
    int oursllayoutmode;

    PnsButton   closebutton;
    PnsButton   apply_immbutton;
    PnsPanel panel1;
    PnsPanel combopanel1;

    NdxCheckBox[] elements_c;  
    PnsLabel[] checklabels;
    PnsLabel[] intlabels;
    PnsLabel[] combolabels;
      
    NdxCombo[] elements_com;
    NdxSlider[] elements_s;
    PnsLabel[] sectheads_s;
    PnsLabel[] sectheads_s_compl;
    PnsLabel[] sectheads_com;
    PnsLabel[] sectheads_com_compl;
    PnsPanel[] sliderbackgrpanels;
    PnsPanel[] combobackgrpanels;
    PnsPanel[] hzslpanels;
    PnsPanel[] hzcombopanels;
    PnsPanel[] ckpanels;
    PnsPanel[] combopanels;
      
    Cfgstatusdat   csdref;
    
    IIF_FrameBase parentframe=null;
    OptiondialogStuff odgstuff=null;

    int   nslgroups;
    /**
     * Exclusive end index of each group, for example sizes 4, 2, 5 give limits 4, 6, 11.
     */
    int[] slgrouplimits;
    boolean withsectheads_sl=false;
    int	  ncomgroups;
    int[] comgrouplimits;
    boolean withsectheads_com=false;
      
    boolean norecurse=false;
    
    private int ht;
    /**
     * ht is still 0 when this field initializer runs, so the height is filled in only once the
     * constructor has summed the rows.
     */
    private Dimension ourminsize= new Dimension(260,ht);
    
    Color[] activebuttoncolors={Color.red,Color.green,Color.yellow}; 

      
  /*------------------------------------*/
    public Optiondialog(IIF_FrameBase pf, OptiondialogStuff od, Cfgstatusdat csd, int mx, int cx, int dx){
	int i;
	int grp=0;
	// Row height is 1.3 field heights, truncated toward zero.
	int fht= (int) (1.3f * LayoutStuff.fieldheight);
	parentframe=pf;
	odgstuff=od;
	csdref=csd;
	ourcfgndx=cx;	
	ourdlgndx=dx;
	
	// Any mx other than 0 or 1 leaves the title unset.
	if (mx==0){
	    setTitle(dialogtitles_0[dx]);
	} else if (mx==1) {
	    setTitle(dialogtitles_1[dx]);
	    setFont(LayoutStuff.sysfont_ss);
	}
	
	ourmxint=nintparams[cx];
	ourmxbool=nbooleanparams[cx];
	ourmxcombo=ncomboparams[cx];
	
	chknames=checkboxnames[cx];
	slidnames= slidernames[cx];
	comnames=combonames[cx];
	
	showelem_c=showelemflg_bool[cx];
	enableelem_c=enableelemflg_bool[cx];
	
	showelem_sl= showelemflg_int[cx];
	enableelem_sl= enableelemflg_int[cx];
	
	showelem_com= showelemflg_combo[cx];
	enableelem_com= enableelemflg_combo[cx];
	    
	ncshow=nbool_show[cx];
	nslshow=nint_show[cx];
	ncomshow=ncombo_show[cx];
	
	// comboitems is indexed by combo number when each shown combo is built below.
	if (cx==2){
	    comboitems= ppcomboitems;
	} else if ( (cx==3) && (ncomshow>0) ) {
	    comboitems= syscomboitems;
	} else {
	    comboitems=null;
	}
	    
	setFont(LayoutStuff.sysfont_ss);
	oursllayoutmode=sllayoutmodes[cx];
		
	// For example, with fht 26, 7 checks and 10 sliders, mode 0 gives 182 + 520 = 702; mode 1
	// gives 182 + 260 = 442.
	ht=  ncshow*fht ;
	if (oursllayoutmode==0) {
	    ht+= nslshow*2*fht ;
	} else {
	    ht+= nslshow*fht ;
	    hzslpanels= new PnsPanel[ourmxint];
	}
	ht+= ncomshow*fht ;
	
	// For any other cx apply_immbutton stays null, so set_apply_imm_state may only reach dialogs
	// built with cx 2.
	if (cx==2) {
	    apply_immbutton =new PnsButton("Apply imm.",3);
	    apply_immbutton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			parentframe.apply_imm(2);
		    }
		});
	}
	
	closebutton= new PnsButton("Close",3);
	// group limits are cumulative end indices of the group sizes
	nslgroups= slgroups[cx][0];
	slgrouplimits= new int[nslgroups];
	slgrouplimits[0]=slgroups[cx][1];
	for (i=1; i<nslgroups; i++) { 
	    slgrouplimits[i]= slgrouplimits[i-1] + slgroups[cx][i+1]; 
	}
	
	ncomgroups= combogroups[cx][0];
	comgrouplimits= new int[ncomgroups];
	comgrouplimits[0]=combogroups[cx][1];
	for (i=1; i<ncomgroups; i++) { 
	    comgrouplimits[i]= comgrouplimits[i-1] + combogroups[cx][i+1]; 
	}
	
	sliderbackgrpanels= new PnsPanel[nslgroups];
	combobackgrpanels= new PnsPanel[ncomgroups];
	
	// Section headers are used only when the first header string is non-empty; each group header
	// then adds one row of height.
	if (slsectionheaders[cx][0].length() >0) {
	    withsectheads_sl=true;
	    sectheads_s= new PnsLabel[nslgroups];
	    sectheads_s_compl= new PnsLabel[nslgroups];
	    for (i=0; i<nslgroups; i++) {
		sectheads_s[i]= new PnsLabel(slsectionheaders[cx][i]);
		sectheads_s_compl[i]= new PnsLabel("     ");
	    }
	    ht+= nslgroups*(fht);
	}
	
	if (combosectionheaders[cx][0].length() >0) {
	    withsectheads_com=true;
	    sectheads_com= new PnsLabel[ncomgroups];
	    sectheads_com_compl= new PnsLabel[ncomgroups];
	    for (i=0; i<ncomgroups; i++) {
		sectheads_com[i]= new PnsLabel(combosectionheaders[cx][i]);
		sectheads_com_compl[i]= new PnsLabel("     ");
	    }
	    ht+= ncomgroups*(fht);
	}
	
	ourminsize.height=ht;
	
	
	// Hidden entries stay null, and every later loop skips them by testing the widget for null.
	elements_c= new NdxCheckBox[ourmxbool];
	checklabels=new PnsLabel[ourmxbool];
	for (i=0;i<ourmxbool;i++){
	    if (showelem_c[i]){
		elements_c[i]= new NdxCheckBox("", i);
		elements_c[i].setFont(LayoutStuff.sysfont_ss);
		elements_c[i].setForeground(LayoutStuff.textcol);
		elements_c[i].setAlignmentX(LEFT_ALIGNMENT);
		checklabels[i]= new PnsLabel(chknames[i]);
		elements_c[i].setEnabled(enableelem_c[i]);
		checklabels[i].setEnabled(enableelem_c[i]);
	    } else {
		elements_c[i]=null;
	    }
	}
	
	combolabels= new PnsLabel[ourmxcombo];
	elements_com= new NdxCombo[ourmxcombo];
	for (i=0;i<ourmxcombo;i++){
	    if (showelem_com[i]){
		elements_com[i]=new NdxCombo(comboitems[i], i);
		elements_com[i].setFont(LayoutStuff.sysfont_ss);
		elements_com[i].setForeground(LayoutStuff.textcol);
		elements_com[i].setBackground(LayoutStuff.backgrcol);
		elements_com[i].setAlignmentX(LEFT_ALIGNMENT);
		combolabels[i]= new PnsLabel(comnames[i]);
		elements_com[i].setEnabled(enableelem_com[i]);
		combolabels[i].setEnabled(enableelem_com[i]);
	    } else {	
		elements_com[i]=null;
		combolabels[i]=null;
	    }
	}
	intlabels= new PnsLabel[ourmxint];
	elements_s=new NdxSlider[ourmxint];
	for (i=0;i<ourmxint;i++){
	    if (showelem_sl[i]){
		intlabels[i]= new PnsLabel(slidnames[i]);
		elements_s[i]=new NdxSlider(i);
		elements_s[i].setFont(LayoutStuff.sysfont_ss);
		elements_s[i].setForeground(LayoutStuff.textcol);
		if (oursllayoutmode==1) {
		    intlabels[i].setMinimumSize(Commondef_adm.jcompsize_l);
		    intlabels[i].setMaximumSize(Commondef_adm.jcompsize_l);
		    intlabels[i].setPreferredSize(Commondef_adm.jcompsize_l);
		    elements_s[i].setMinimumSize(Commondef_adm.jcompsize_sl);
		    elements_s[i].setMaximumSize(Commondef_adm.jcompsize_sl);
		    elements_s[i].setPreferredSize(Commondef_adm.jcompsize_sl);
		}
		intlabels[i].setEnabled(enableelem_sl[i]);
		elements_s[i].setEnabled(enableelem_sl[i]);
	    } else {
		intlabels[i]= null;
		elements_s[i]=null;
	    }
	}
	
	PnsPanel closepanel = new PnsPanel();
	closepanel.add(closebutton);
	
	// The starting enabled state of the apply button is read from the parent frame.
	if (cx==2) {
	    closepanel.add(apply_immbutton);
	    i= parentframe.get_apply_imm_state(2);
	    set_apply_imm_state(i);
	}
	 
	JPanel checkpanel1 = new JPanel();
		
	checkpanel1.setBackground(LayoutStuff.backgrcol_ck);		
	// Zero rows with two columns lets the grid grow one row per shown checkbox, label on the left.
	checkpanel1.setLayout(new GridLayout(0, 2));
		
	for (i=0;i<ourmxbool;i++){
	    if (elements_c[i]!=null) {
		checkpanel1.add(checklabels[i]);
		checkpanel1.add(elements_c[i]);
	    }
	}
	
	if (ourmxcombo>0) {
	    hzcombopanels= new PnsPanel[ourmxcombo];
	    for (int g=0; g< ncomgroups; g++) {
		combobackgrpanels[g] = new PnsPanel(1,LayoutStuff.backgrcol_com);
		combobackgrpanels[g].setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    }
	    grp=0;
	    // This first pass only creates a row panel for each shown combo; the second pass fills the
	    // panels and places them.
	    for (int k=0; k<ourmxcombo; k++) {
		if (elements_com[k]!=null) {
		    if ( k>=comgrouplimits[grp]) {
			if (grp<(ncomgroups-1)) { grp++; }
		    }
		    hzcombopanels[k]=new PnsPanel();
		}
	    }
	    grp=0;
	    if (withsectheads_com) {
		combobackgrpanels[grp].add(sectheads_com[grp]);
	    }
	    // The group advances only on a shown combo, by at most one step, and never past the last
	    // group.
	    for (i=0; i<ourmxcombo; i++){
		if (elements_com[i]!=null) {
		    if ( i >= comgrouplimits[grp] ) {
			if (grp<(ncomgroups-1)) { grp++; }
			if (withsectheads_com) {
			    combobackgrpanels[grp].add(sectheads_com[grp]);
			}
		    }
		    hzcombopanels[i].add(combolabels[i]);
		    hzcombopanels[i].add(elements_com[i]);
		    combobackgrpanels[grp].add(hzcombopanels[i]);
		}
	    }
	}
	// Even groups get the bright background and odd groups the dark one.
	for (int g=0; g< nslgroups; g++) {
	    sliderbackgrpanels[g] = new PnsPanel(1);
	    sliderbackgrpanels[g].setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    if ((g&1) ==0) { sliderbackgrpanels[g].setBackground(LayoutStuff.backgrcol_br); }
		else { sliderbackgrpanels[g].setBackground(LayoutStuff.backgrcol_dk); }
	 }
	 
	
	// Unlike the combo pass, this checks every index, hidden ones included, and does not clamp
	// grp. The slider limits must therefore reach ourmxint.
	if (oursllayoutmode==0) {
	    grp=0;
	    if (withsectheads_sl) {
		sliderbackgrpanels[grp].add(sectheads_s[grp]);
	    }
	    for (i=0;i<ourmxint;i++){
		if ( i >= slgrouplimits[grp] ) {
		    grp++;
		    if (withsectheads_sl) {
			sliderbackgrpanels[grp].add(sectheads_s[grp]);
		    }
		}
		if (elements_s[i]!=null){
		    sliderbackgrpanels[grp].add(intlabels[i]);
		    sliderbackgrpanels[grp].add(elements_s[i]);
		}
	    }
	} else {
	    grp=0;
	    // Each row panel takes its group's alternating background so the row blends into the group
	    // panel.
	    for (int k=0; k<ourmxint; k++) {
		if (elements_s[k]!=null) {
		    if ( k>=slgrouplimits[grp]) {
			if (grp<(nslgroups-1)) { grp++; }
		    }
		    hzslpanels[k]=new PnsPanel();
		    if ((grp&1) ==0) { hzslpanels[k].setBackground(LayoutStuff.backgrcol_br); }
		    else { hzslpanels[k].setBackground(LayoutStuff.backgrcol_dk); }
		}
	    }
	    grp=0;
	    if (withsectheads_sl) {
		sliderbackgrpanels[grp].add(sectheads_s[grp]);
	    }
	    for (i=0; i<ourmxint; i++){
		if (elements_s[i]!=null) {
		    if ( i>=slgrouplimits[grp]) {
		       if (grp<(nslgroups-1)) { grp++; }
			if (withsectheads_sl) {
			    sliderbackgrpanels[grp].add(sectheads_s[grp]);
			}
		    }
		    hzslpanels[i].add(intlabels[i]);
		    hzslpanels[i].add(elements_s[i]);
		    
		    sliderbackgrpanels[grp].add(hzslpanels[i]);
		}
	    }
	}
		
		
	// panel1 stacks the check grid, the combo groups, the slider groups and the button row, in
	// that order.
	panel1 = new PnsPanel(1);
	panel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	
	panel1.add(checkpanel1);
	
	if (ourmxcombo>0) {
	    for (int k=0; k<ncomgroups; k++) {
		panel1.add(combobackgrpanels[k]);
	    }
	}	
	
	for (int k=0; k<nslgroups; k++) {
	    panel1.add(sliderbackgrpanels[k]);
	}
		
	panel1.add(closepanel);	
		
    }
      
  /*------------------------------------*/
    public void initialize() {
	
	int i,vv;
	float tmp;
	
	for (i=0;i<ourmxbool;i++){		// CHECKBOXES (no action listeners yet)
	    if (elements_c[i] != null) {
		elements_c[i].setSelected(csdref.cfgbooleanvals[i]);
	    }
	}
	for (i=0;i<ourmxcombo;i++){		// COMBO BOXES  (no action listeners yet)
	    if (elements_com[i]  != null) {
		elements_com[i].setSelectedIndex(csdref.cfgcombovals[i]);
	    }
	}
	
	for (i=0;i<ourmxint;i++){		// SLIDERS (no change listeners yet)
	    if (elements_s[i]  != null) {
		// The slider takes a position from getinitialslidval, which can differ from the configured
		// value shown in the label.
		vv= csdref.getinitialslidval(i);
		elements_s[i].setValue(vv);
		// Column 5 of sliderparam set to 1 selects a two-decimal float label from getfval.
		// Otherwise the raw integer is printed; "% d" pads positive numbers with a space.
		if (csdref.sliderparam[i][5] ==1) {
		    tmp= csdref.getfval(i);
		    intlabels[i].setText(slidnames[i] + String.format("%.2f ",tmp));
		} else {
		    intlabels[i].setText(slidnames[i] + String.format("% d ",csdref.cfgintvals[i]));
		}
	    }
	}
	// Configurations 0 and 3 let checkbox 4 disable some sliders, so that state is applied once at
	// start.
	if (ourcfgndx==3) {
	    updatesliderstates(4);
	} else if (ourcfgndx==0) {
	    updatesliderstates(4);
	}
    }
      
  /*------------------------------------*/
    public void set_apply_imm_state(int val) {
	if (val>0) {
	    apply_immbutton.setEnabled(true);
	} else {
	    apply_immbutton.setEnabled(false);
	}
    }
  /*------------------------------------*/
    public void setactionstuff() {
	int i;
	for (i=0;i<ourmxbool;i++){		// CHECKBOXES
	    if (elements_c[i] != null) {
		elements_c[i].addActionListener(new Ndxbooleanactionlistener(csdref,elements_c[i], this));
	    }
	}
	for (i=0;i<ourmxcombo;i++){		// COMBO BOXES 
	    if (elements_com[i]  != null) {
		elements_com[i].addActionListener(new Ndxcomboactionlistener(csdref,elements_com[i], this));
	    }
	}
	for (i=0;i<ourmxint;i++){		// SLIDERS 
	    if (elements_s[i]  != null) {
		elements_s[i].addChangeListener(new Ndxintchangelistener(csdref,elements_s[i], this));
	    }
	}
	closebutton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    dispose();
		}
	    });
    }
  /*------------------------------------*/
    public void updateslidlabel(int ndx, int val) {
	float tmp;
	// In integer mode val is printed; in float mode val is ignored and the label comes from
	// getfval.
	if (elements_s[ndx]!=null) {
	    if (csdref.sliderparam[ndx][5] ==1) {
		tmp= csdref.getfval(ndx);
		intlabels[ndx].setText(slidnames[ndx] + String.format("%.2f ",tmp));
	    } else {
		intlabels[ndx].setText(slidnames[ndx] + String.format("% d ",val));
	    }
	}
	
    }
  /*------------------------------------*/
    public void updateslider(int ndx, int val, int sval) {
	float tmp;
	if (elements_s[ndx]!=null) {
	    // sval is the slider position and val the value printed in the label; the two can differ.
	    elements_s[ndx].setValue(sval);
	    if (csdref.sliderparam[ndx][5] ==1) {
		tmp= csdref.getfval(ndx);
		intlabels[ndx].setText(slidnames[ndx] + String.format("%.2f ",tmp));
	    } else {
		intlabels[ndx].setText(slidnames[ndx] + String.format("% d ",val));
	    }
	}
    }
  /*------------------------------------*/
    public void updatesliderstates(int specialndx) {
	int ev,evs;
	// Only specialndx 4 has an effect. In configuration 3, checking it disables sliders 1 and 2
	// and moves them back to their configured values; in configuration 0 it disables slider 3.
	// Those widgets must have been shown, or they are null here.
	if (ourcfgndx==3) {
	    if (specialndx==4) {
		if (elements_c[specialndx].isSelected()) { 
		    elements_s[1].setEnabled(false);
		    elements_s[2].setEnabled(false);
		    intlabels[1].setEnabled(false);
		    intlabels[2].setEnabled(false);
		    ev= csdref.cfgintvals[1];
		    evs= csdref.getinitialslidval(1);
		    updateslider(1,ev,evs);
		    ev= csdref.cfgintvals[2];
		    evs= csdref.getinitialslidval(2);
		    updateslider(2,ev,evs);
		} else {
		    elements_s[1].setEnabled(true);
		    elements_s[2].setEnabled(true);
		    intlabels[1].setEnabled(true);
		    intlabels[2].setEnabled(true);
		}
	    }
	} else if (ourcfgndx==0) {
	    if (specialndx==4) {
		if (elements_c[specialndx].isSelected()) { 
		    elements_s[3].setEnabled(false);
		    intlabels[3].setEnabled(false);
		} else {
		    elements_s[3].setEnabled(true);
		    intlabels[3].setEnabled(true);
		}
	    }
	}
    }
  /*------------------------------------*/
    public void dispose() {
	// The slot is cleared before the window is released, so the owner can open a new dialog at
	// this index. The close button and DISPOSE_ON_CLOSE both end up here.
	odgstuff.unregisteroptiondialog(ourdlgndx);
	super.dispose();
    }
  /*------------------------------------*/

    public void finalizedialog() {
	// Must come after the constructor has built panel1; pack then sizes the dialog to its
	// children's preferred sizes.
	setContentPane(panel1);	
	panel1.validate();	
	setResizable(false);	
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);	
	pack();
    }
}
