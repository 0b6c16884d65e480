/*
 * Styles a JComboBox of strings from LayoutStuff. dimx indexes buttdims for the preferred size,
 * the two-index form also pins the minimum and maximum size to buttdims[dimx2], and the form
 * without a list starts empty.
 */
package de.bramevio.peaanuts_admin;

import javax.swing.JComboBox;

public class PnsComboBox extends JComboBox<String> {
    
    static final long serialVersionUID=4711;

    public PnsComboBox(String[] elist, int dimx) {
	super(elist);
	setFont(LayoutStuff.sysfonts[0]);
	setPreferredSize(LayoutStuff.buttdims[dimx]);
	setBackground(LayoutStuff.buttcol);
	setForeground(LayoutStuff.textcol);
    }
    public PnsComboBox(String[] elist, int dimx, int dimx2) {
	super(elist);
	setFont(LayoutStuff.sysfonts[0]);
	setPreferredSize(LayoutStuff.buttdims[dimx]);
	setMaximumSize(LayoutStuff.buttdims[dimx2]);
	setMinimumSize(LayoutStuff.buttdims[dimx2]);
	setBackground(LayoutStuff.buttcol);
	setForeground(LayoutStuff.textcol);
    }
    public PnsComboBox( int dimx) {
	super();
	setFont(LayoutStuff.sysfonts[0]);
	setPreferredSize(LayoutStuff.buttdims[dimx]);
	setBackground(LayoutStuff.buttcol);
	setForeground(LayoutStuff.textcol);
    }	
    
}
