/*
 * Builds the option controls for the image info frame: a button whose popup menu opens one of four
 * option dialogs, and two labeled combo boxes that set the common config's integer values 2 and 3.
 * The constructor reads each value's minimum, range and default from the common config and then
 * builds the widgets. A combo index maps to a value as minimum plus index, and a new value is
 * handed on through dispatch_intaction. When system flag 4 is set, a change also triggers the
 * frame's average adjustment and a slider refresh in option dialog 3. resetaccumcombos realigns
 * both combos with the stored values, using the resetting flag to silence their listeners.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class OptionHandler {
    
    /**
     * odgstuff and cfgref_common must be assigned before setup(), because setup reads the common
     * config and the popup handlers use odgstuff.
     */
    public OptionHandler (ImgInfoFrame iif) {
        ref_iif = iif;
        odgstuff = iif.optiondialogstuff;
        cfgref_common = ref_iif.cfgs[Commondef.ecfg_common];
        setup();
    }
    
    public JButton getoptionbutton () {
        return optionbutton;
    }
    
    public JComboBox<String> getnaccumcombo () {
        return naccumcombo;
    }
    
    public JComboBox<String> getnaccummultcombo () {
        return naccummultcombo;
    }
    
    public PnsLabel getnaccumlabel () {
        return naccumlabel;
    }
    
    public PnsLabel getnaccummultlabel () {
        return naccummultlabel;
    }
    
    /**
     * The limits must be read before the combos are built, since determine_naccumindex and
     * determine_naccummultindex use them to choose the first selection. The popup comes last
     * because it attaches a mouse listener to optionbutton, which must already exist.
     */
    private void setup () {
        naccum_range = cfgref_common.getrangecfgintval(2);
        naccum_min = cfgref_common.getminimumcfgintval(2);
        naccum_default = cfgref_common.getdefaultcfgintval(2);
        naccummult_range = cfgref_common.getrangecfgintval(3);
        naccummult_min = cfgref_common.getminimumcfgintval(3);
        naccummult_default = cfgref_common.getdefaultcfgintval(3);
        setupoptionbutton();
        setupnaccumcombo();
        setupnaccummultcombo();
        createoptionPopupMenu();
    }
    
    private void setupoptionbutton () {
        optionbutton = new PnsButton(elementtexts[0], 3);
        optionbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openoptionpopupmenu(optionbutton);
            }
        });
    }
    
    private void setupnaccumcombo () {
        naccumlabel = new PnsLabel(elementtexts[1]);
        naccumcombo = new PnsComboBox(naccumstrings, 2, 2);
        // The initial index is set before the listener is added, so building the combo does not
        // dispatch a value.
        naccumcombo.setSelectedIndex(determine_naccumindex());
        naccumcombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setnewnaccumval();
            }
        });
    }
    
    private void setupnaccummultcombo () {
        naccummultlabel = new PnsLabel(elementtexts[2]);
        naccummultcombo = new PnsComboBox(naccummultstrings, 2, 2);
        naccummultcombo.setSelectedIndex(determine_naccummultindex());
        naccummultcombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setnewnaccummultval();
            }
        });
    }
    
    /**
     * Both combos are reselected while resetting is true, so setnewnaccumval and
     * setnewnaccummultval return early instead of dispatching once per combo. Both values are then
     * dispatched explicitly afterwards.
     */
    public void resetaccumcombos () {
        resetting = true;
        naccumcombo.setSelectedIndex(determine_naccumindex());
        naccummultcombo.setSelectedIndex(determine_naccummultindex());
        resetting = false;
        // The reset values are already stored: hand them on to the modules, as a pick does.
        cfgref_common.dispatch_intaction(2, cfgref_common.cfgintvals[2]);
        cfgref_common.dispatch_intaction(3, cfgref_common.cfgintvals[3]);
    }
    
    private void openoptionpopupmenu (Component comp) {
        optionpopup.show(comp, comp.getX(), comp.getY());
        // Records the frame's position as the preferred dialog position for the option dialogs
        // opened from this menu.
        odgstuff.prefdlgpos.x = ref_iif.getX();
        odgstuff.prefdlgpos.y = ref_iif.getY();
        int tmp;
        // The left shift is applied only if x stays positive. With a shift of 100, a frame at x
        // 300 gives 200, while a frame at x 50 keeps 50.
        if ((tmp = odgstuff.prefdlgpos.x - Commondimensions.dlgpos_leftshift) > 0) // shift the preferred dialog position left where possible
            odgstuff.prefdlgpos.x = tmp;
    }
    
    private void createoptionPopupMenu () {
        JMenuItem[] menus = new JMenuItem[4];
        optionpopup = new JPopupMenu();
        optionpopup.setFont(LayoutStuff.sysfont_ss);
        optionpopup.setBackground(LayoutStuff.buttcol);
        optionpopup.setForeground(LayoutStuff.textcol);
        for (int i = 0; i < 4; i++) {
            menus[i] = new JMenuItem(optpopmenunames[i]);
            menus[i].setFont(LayoutStuff.sysfont_ss);
            menus[i].setBackground(LayoutStuff.buttcol);
            menus[i].setForeground(LayoutStuff.textcol);
            optionpopup.add(menus[i]);
        }
        // Each menu item opens the option dialog whose index matches its place in the menu.
        menus[0].addActionListener(new ActionListener() { // stream options
            public void actionPerformed(ActionEvent e) {
                odgstuff.openoptiondialog(0);
            }
        });
        menus[1].addActionListener(new ActionListener() { // stacking options
            public void actionPerformed(ActionEvent e) {
                odgstuff.openoptiondialog(1);
            }
        });
        menus[2].addActionListener(new ActionListener() { // postproc. options
            public void actionPerformed(ActionEvent e) {
                odgstuff.openoptiondialog(2);
            }
        });
        menus[3].addActionListener(new ActionListener() { // system options
            public void actionPerformed(ActionEvent e) {
                odgstuff.openoptiondialog(3);
            }
        });
        // This mouse listener is attached in addition to the button's click listener, which opens
        // the same popup.
        MouseListener popupListener = new P_PopupListener(optionpopup);
        optionbutton.addMouseListener(popupListener);
    }
    
    public void closealldialogs () {
        // Closes dialogs 0 to 3, the same indices the popup items open.
        for (int i = 0; i < 4; i++) odgstuff.closeoptiondialog(i);
    }
    
    public void setnewnaccumval () {
        int szx = naccumcombo.getSelectedIndex();
        // The index is converted to a value by adding the minimum. With a minimum of 2, index 3
        // gives 5.
        int na = naccum_min + szx;
        if (resetting) return; // set while resetaccumcombos() runs
        if (cfgref_common.cfgintvals[2] == na) return; // no change
        cfgref_common.dispatch_intaction(2, na);
        // Automatic adjustment runs only when system config flag 4 is set, and only after the new
        // value has been dispatched.
        if (odgstuff.ref_cfgs[Commondef.ecfg_sys].cfgbooleanvals[4]) {
            ref_iif.autoadjust_avg();
            specialupdatesliders();
        }
    }
    
    public void setnewnaccummultval () {
        int szx = naccummultcombo.getSelectedIndex();
        int na = naccummult_min + szx;
        if (resetting) return; // set while resetaccumcombos() runs
        if (cfgref_common.cfgintvals[3] == na) return; // no change
        cfgref_common.dispatch_intaction(3, na);
        if (odgstuff.ref_cfgs[Commondef.ecfg_sys].cfgbooleanvals[4]) {
            ref_iif.autoadjust_avg();
            specialupdatesliders();
        }
    }
    
    private int determine_naccumindex () {
        int na = cfgref_common.cfgintvals[2];
        // Finds the index whose value equals the stored one. With a minimum of 2 and a range of 4,
        // a stored 5 gives index 3.
        for (int i = 0; i <= naccum_range; i++) if (naccum_min + i == na) return i;
        // A stored value outside the range falls back to the default's index. For example, a
        // default of 3 with a minimum of 2 gives index 1.
        return naccum_default - naccum_min;
    }
    
    private int determine_naccummultindex () {
        int na = cfgref_common.cfgintvals[3];
        for (int i = 0; i <= naccummult_range; i++) if (naccummult_min + i == na) return i;
        return naccummult_default - naccummult_min;
    }
    
    /**
     * This does nothing unless dialog 3 has been created and is visible. If so, it pushes the
     * current values and initial slider values of system config entries 1 and 2 into that dialog's
     * sliders.
     */
    public void specialupdatesliders () {
        if (odgstuff.opdlgs[3] != null && odgstuff.opdlgs[3].isVisible()) {
            int ev, evs;
            ev = odgstuff.ref_cfgs[Commondef.ecfg_sys].cfgintvals[1];
            evs = odgstuff.ref_cfgs[Commondef.ecfg_sys].getinitialslidval(1);
            odgstuff.opdlgs[3].updateslider(1, ev, evs);
            ev = odgstuff.ref_cfgs[Commondef.ecfg_sys].cfgintvals[2];
            evs = odgstuff.ref_cfgs[Commondef.ecfg_sys].getinitialslidval(2);
            odgstuff.opdlgs[3].updateslider(2, ev, evs);
        }
    }
    
    /**
     * The combo entries are fixed strings. Their indices map to values through the config minimum,
     * not through the text.
     */
    String[] naccumstrings = { "2", "3", "4", "5", "6" };
    String[] naccummultstrings = { "2", "3", "4", "5", "6" };
    private int naccum_min, naccum_range, naccum_default;
    private int naccummult_min, naccummult_range, naccummult_default;
    String[] optpopmenunames = { "Stream options", "Stacking options", "Postproc.options", "System options", "Test/diagnosis" };
    String[] elementtexts = { "Options", "PA", "SPV x" };
    private JPopupMenu optionpopup;
    private PnsButton optionbutton;
    private PnsComboBox naccumcombo, naccummultcombo;
    private PnsLabel naccumlabel, naccummultlabel;
    /**
     * This stays true only for the duration of resetaccumcombos.
     */
    private boolean resetting = false;
    private OptiondialogStuff odgstuff = null;
    private ImgInfoFrame ref_iif = null;
    private Cfgstatusdat cfgref_common = null;
    
}
