/*
 * JTextField of nc columns whose preferred size comes from LayoutStuff.buttdims[dimx] rather than
 * the column count, coloured like the buttons.
 */
package de.bramevio.peaanuts_admin;

import javax.swing.JTextField;

public class PnsTextField extends JTextField
{
    static final long serialVersionUID = 4711;
	
    public PnsTextField(int nc, int dimx)
	{
		super(nc);
		this.setFont(LayoutStuff.sysfonts[0]);
		this.setPreferredSize(LayoutStuff.buttdims[dimx]);
		this.setBackground(LayoutStuff.buttcol);
		this.setForeground(LayoutStuff.textcol);
	}
}
