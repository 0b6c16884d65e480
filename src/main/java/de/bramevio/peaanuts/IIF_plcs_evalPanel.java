/*
 * Shows five name/value label pairs in one left-to-right row. init stores the caller's int and
 * char arrays as references, so each refresh shows whatever the caller last wrote into them. init
 * must be called before refresh, and both arrays need at least five elements.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_admin.LayoutStuff;
import de.bramevio.peaanuts_admin.PnsLabel;
import de.bramevio.peaanuts_base.Commondef;

import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IIF_plcs_evalPanel extends JPanel implements Commondef {

	public IIF_plcs_evalPanel()
	{
		super();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));		
				
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);	
		
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		
		setBackground(LayoutStuff.backgrcol);
		
		namelabels = new PnsLabel[5];
		valuelabels = new PnsLabel[5];
	
		// Field initializers, including labelnames and labelvalues, have already run by this
		// point; this overrides the default of 100 so the width is summed only from the labels.
		minwidth = 0;
		for (int i=0; i<5; i++) {
			namelabels[i] = new PnsLabel(labelnames[i], 3, false);
			valuelabels[i] = new PnsLabel(labelvalues[i], 3, true);
			add(namelabels[i]);
			add(valuelabels[i]);
			
			// Each label adds twice its width, and 20 is added after the loop; one pair of 30-wide
			// labels would give 2*30 + 2*30 + 20 = 140.
			minwidth += 2*namelabels[i].getWidth();
			minwidth += 2*valuelabels[i].getWidth();
		}
				
		add(Box.createRigidArea(new Dimension(2, 0))); //whitespace
		add(new JLabel("")); //whitespace
		
		minwidth += 20;
		setMinimumSize(new Dimension(minwidth, LayoutStuff.fieldheight));
	}	
	
	public void init(int[] evdlm, char[] evdst)
	{
		evdlm_ref = evdlm;
		evdst_ref = evdst;
	}
	
	public int getminwidth()
	{
		return minwidth;
	}
	
	public void refresh(boolean pldet)
	{
		if (pldet) refresh_pldet();
		else refresh_nopl();
	}
	
	private void refresh_pldet()
	{
		//<D>: {int} {char(D/U/L)}     /length of D combo; D type (D/U/L)
	    //||: {int} {char(I/B)}        /length of || combo; || type (I/B)
		//^: {int} {char(U/P/C)}       /length of ^ combo; ^ state (U/P/C)
		//<>: {int} {char(+/-/D/U)}    /length of <> combo; <> type
		//v: {int} {char(+/-/D/U)}     /length of v combo; v type
		
		valuelabels[0].setText(String.format("%3d %c ", evdlm_ref[4], evdst_ref[4]));
		// The slots follow labelnames (D, ||, ^, <>, v), so slot 0 reads element 4, slot 1 reads
		// element 3, and slots 2 to 4 read elements 0 to 2; a value of 7 with 'U' formats as "  7
		// U ".
		valuelabels[1].setText(String.format("%3d %c ", evdlm_ref[3], evdst_ref[3]));
		valuelabels[2].setText(String.format("%3d %c ", evdlm_ref[0], evdst_ref[0]));
		valuelabels[3].setText(String.format("%3d %c ", evdlm_ref[1], evdst_ref[1]));
		valuelabels[4].setText(String.format("%3d %c ", evdlm_ref[2], evdst_ref[2]));
	}
	
	private void refresh_nopl()
	{	
		// Without pldet the D and ^ slots show dashes, while the other three slots still read
		// elements 3, 1 and 2.
		valuelabels[0].setText("--- - ");
		valuelabels[1].setText(String.format("%3d %c ", evdlm_ref[3], evdst_ref[3]));
		valuelabels[2].setText("--- - ");
		valuelabels[3].setText(String.format("%3d %c ", evdlm_ref[1], evdst_ref[1]));
		valuelabels[4].setText(String.format("%3d %c ", evdlm_ref[2], evdst_ref[2]));
	}
	
	private int[] evdlm_ref;
	private char[] evdst_ref;
	
	String[] labelnames = {" D: ", " ||: ", " ^: ", " <>: ", " v: "};
	String[] labelvalues = {"--- --", "--- --", "--- --", "--- --", "--- --"};
	private PnsLabel[] namelabels;
	private PnsLabel[] valuelabels;
	private int minwidth = 100;
	
	static final long serialVersionUID = 4711L;
}
