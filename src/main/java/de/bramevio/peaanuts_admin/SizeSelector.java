package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the SizeSelector, holding the image size combo
 */

public class SizeSelector {
	public PnsComboBox sizecombo;
	private int[] assocbuf;
	private ImgInfoFrame ref_iif;
	private boolean sizehack = false;
	private boolean is_setup=false;
	SizeSelector() { }
	
	public boolean issetup() { return is_setup; }
	
	public PnsComboBox getcombo() { return sizecombo; }
	
	/**
	 * Sets up the size combo bound to the given buffer
	 * @param buf
	 * @param iifrf
	 */	
	public void setup(int[] buf, ImgInfoFrame iifrf){
		assocbuf=buf;
		ref_iif=iifrf;
		// assocbuf[5] is shown in the label of the free-select item, which is appended after the
		// fixed size strings.
		String tmp1=String.format("Free select (%d)",assocbuf[5]);
		sizecombo=new PnsComboBox(Commondef_adm.plimgsizestrings_fix,3);
		sizecombo.addItem(tmp1);
		
		// clamp the stored index to the last item
		int tt=sizecombo.getItemCount();
		tt--;
		// Example: 12 items gives a last index of 11, so a stored 14 becomes 11.
		if (assocbuf[0] > tt) {
			assocbuf[0]=tt;
		}
		// Selected before the listener is added, so setup triggers no size change.
		sizecombo.setSelectedIndex(assocbuf[0]);
		sizecombo.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					setselectedsize(sizecombo.getSelectedIndex());}
				}
			);
		is_setup=true;
	}
	
	/**
	 * Method reselects the stored size in the sizecombo
	 */	
	public void resetsizecombo(boolean silent) {
		if (silent) { 
			// sizehack makes setselectedsize ignore the events caused by this reselection.
			sizehack = true;
			sizecombo.setSelectedIndex(assocbuf[0]);
			sizehack = false;
		} else {
			sizecombo.setSelectedIndex(assocbuf[0]);
		}
	}
	
	/**
	 * Method checks the sizecombo free size item
	 */	
	public void checkupdate_sizecombo_freesize() {
		// Index 11 is taken as the free-select item, which assumes plimgsizestrings_fix holds 11
		// entries.
		if (assocbuf[0]==Commondef_adm.szcombo_freesizendx) { // the "free size" index
			sizehack = true;
			String tmp1=String.format("Free select (%d)",assocbuf[5]);
			// The item is re-added to refresh its number. sizehack suppresses the selection events
			// this causes.
			sizecombo.removeItemAt(Commondef_adm.szcombo_freesizendx);
			sizecombo.addItem(tmp1);
			sizecombo.setSelectedIndex(Commondef_adm.szcombo_freesizendx);
			sizehack = false;
		}	
	}

	//
	// The action routine
	//
    /**
     * Set selected size
     */	
	private void setselectedsize(int ndx) {
		if (sizehack) return;
		// The free item opens a value dialog on assocbuf and does not store index 11 here.
		if (ndx==Commondef_adm.szcombo_freesizendx) {
			Point p=new Point();
			p.x=ref_iif.getX()+20;
			p.y=ref_iif.getY()+20;
			OneValueDialog isd=new OneValueDialog(ref_iif,ref_iif,this,assocbuf,null,Commondef_adm.onevaldialogmode_imgsz);
			isd.setLocation(p);
			isd.setVisible(true);
		}else{
			assocbuf[0]=ndx;
			if (ref_iif != null) ref_iif.setnewiifsize();
		}
	}
}
