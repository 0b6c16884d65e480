/*
 * JLabel whose constructors all apply the shared LayoutStuff text colour and a LayoutStuff font;
 * they differ in which font they use and whether they fix the size.
 */
package de.bramevio.peaanuts_admin;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PnsLabel extends JLabel
{
    static final long serialVersionUID = 4711;
	
    public PnsLabel(String ltxt)
	{
	super(ltxt);
	this.setFont(LayoutStuff.sysfonts[0]);
	this.setForeground(LayoutStuff.textcol);
	}
    /**
     * Sets preferred, minimum and maximum size to dim so box layouts can neither stretch nor
     * shrink the label.
     */
    public PnsLabel(String ltxt,Dimension dim)
	{
	super(ltxt);
	this.setFont(LayoutStuff.sysfonts[0]);
	this.setForeground(LayoutStuff.textcol);
	this.setPreferredSize(dim);
	this.setMaximumSize(dim);
	this.setMinimumSize(dim);
	}
    /**
     * dimx indexes LayoutStuff.buttdims, and only the preferred size is set.
     */
    public PnsLabel(String ltxt,int dimx)
	{
	super(ltxt);
	this.setFont(LayoutStuff.sysfonts[0]);
	this.setPreferredSize(LayoutStuff.buttdims[dimx]);
	this.setForeground(LayoutStuff.textcol);
	}
    /**
     * Uses sysfonts[2]; when fxsz is false the eaaevdims entry is ignored.
     */
    public PnsLabel(String ltxt,int dimx,boolean fxsz)
	{
	super(ltxt);
	this.setFont(LayoutStuff.sysfonts[2]);
	if(fxsz)
	    {
	    this.setPreferredSize(LayoutStuff.eaaevdims[dimx]);
	    this.setMaximumSize(LayoutStuff.eaaevdims[dimx]);
	    this.setMinimumSize(LayoutStuff.eaaevdims[dimx]);
	    }
	this.setForeground(LayoutStuff.textcol);
	}
    public PnsLabel(String ltxt,ImageIcon ic,int orient)
	{
	super(ltxt,ic,orient);
	this.setFont(LayoutStuff.sysfont_ss);
	this.setForeground(LayoutStuff.textcol);
	}
}
