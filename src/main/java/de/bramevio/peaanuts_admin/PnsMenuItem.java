/*
 * JMenuItem styled with the shared LayoutStuff font, button background colour and text colour.
 */
package de.bramevio.peaanuts_admin;

import javax.swing.JMenuItem;

public class PnsMenuItem extends JMenuItem
{
    static final long serialVersionUID = 4711;
	
    public PnsMenuItem(String mtxt)
	{
	super(mtxt);
	this.setFont(LayoutStuff.sysfonts[0]);
	this.setBackground(LayoutStuff.buttcol);
	this.setForeground(LayoutStuff.textcol);
	}
}
