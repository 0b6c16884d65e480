package de.bramevio.peaanuts_admin;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * JButton styled from LayoutStuff. dimx indexes buttdims, fx indexes sysfonts, and ourndx starts
 * at 0 in every constructor. The margin is small, so the label fits the small fixed sizes.
 */
public class PnsButton extends JButton{
    
    static final long serialVersionUID=4711;
    public int ourndx;
    

    public PnsButton(String btxt, int dimx){
	super(btxt);
	setPreferredSize(LayoutStuff.buttdims[dimx]);
	setMargin(new Insets(0,2,0,2));
	setFont(LayoutStuff.sysfonts[0]);	
	setBackground(LayoutStuff.buttcol);
	setForeground(LayoutStuff.textcol);
	setindex(0);	
    } 
    public PnsButton(String btxt, int dimx, int fx){
	super(btxt);
	setPreferredSize(LayoutStuff.buttdims[dimx]);
	setMargin(new Insets(0,2,0,2));
	setFont(LayoutStuff.sysfonts[fx]);	
	setBackground(LayoutStuff.buttcol);
	setForeground(LayoutStuff.textcol);
	setindex(0);	
    }
    public PnsButton(String btxt, int dimx, Color scol) {
	super(btxt);
	setFont(LayoutStuff.sysfonts[0]);
	// This custom-colour variant uses white text and does not take keyboard focus when clicked.
	setFocusable(false);
	setPreferredSize(LayoutStuff.buttdims[dimx]);
	setMargin(new Insets(0,2,0,2));
	setBackground(scol);
	setForeground(Color.WHITE);
	setindex(0);	
    }
    /*------------------------------------*/
    public void setindex(int ix) {
	ourndx=ix;
    }
    
}
