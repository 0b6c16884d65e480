/*
 * Keeps up to four option dialogs for one module, one per slot, each opened at a shared preferred
 * position. set_Cfgs must run before any dialog is opened, because the dialog's Cfgstatusdat is
 * taken from ref_cfgs by slot index. Opening a slot that already holds a dialog does nothing. A
 * dialog clears its own slot when it is disposed.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.IIF_FrameBase;
import de.bramevio.peaanuts_base.Cfgstatusdat;

import java.awt.Point;

public class OptiondialogStuff
{
    public Point prefdlgpos;
    public Optiondialog[] opdlgs;
    public Cfgstatusdat[] ref_cfgs;
    private IIF_FrameBase parentframe;
    private int modulendx;
  /*------------------------------------*/
    public OptiondialogStuff(IIF_FrameBase pf, int modndx){
	
	parentframe=pf;
	modulendx=modndx;
	prefdlgpos= new Point();
	
	// Fixed at four slots; a larger index throws ArrayIndexOutOfBoundsException.
	opdlgs= new Optiondialog[4];
	for (int i=0;i<4; i++) {
		opdlgs[i] =null;
	    }
    }
    /*------------------------------------*/
    public void set_Cfgs(int cfgcnt, Cfgstatusdat cfgs[]) {
        int i;
        ref_cfgs=new Cfgstatusdat[cfgcnt];
        for (i=0; i< cfgcnt; i++){
            ref_cfgs[i]=cfgs[i];
        }
    }
  /*------------------------------------*/
    public void setprefferredpos(int x, int y) {
	int tmp;
	prefdlgpos.x=x; prefdlgpos.y=y;
	// x moves left by dlgpos_leftshift only if the result stays positive; with a shift of 100, x
	// 300 becomes 200 while x 80 stays 80.
	if ( (tmp=prefdlgpos.x-Commondimensions.dlgpos_leftshift) > 0) prefdlgpos.x=tmp;
    }
  /*------------------------------------*/
    public void set_apply_imm_state(int ndx, int val) {
	if (opdlgs[ndx]!=null) {
	    opdlgs[ndx].set_apply_imm_state(val);
	}
    }
  /*------------------------------------*/
    public void openoptiondialog(int cfx) {
	if (opdlgs[cfx]==null) {
	    opdlgs[cfx]= new Optiondialog(parentframe, this, ref_cfgs[cfx], modulendx, cfx, cfx);
	    finalizedlg(opdlgs[cfx]);
	}
    }
  /*------------------------------------*/
    public void openoptiondialog(int cfx, int dlx) {
	// cfx selects the layout tables and dlx selects the slot and the Cfgstatusdat; the
	// one-argument form uses one index for both.
	if (opdlgs[dlx]==null) {
	    opdlgs[dlx]= new Optiondialog(parentframe, this, ref_cfgs[dlx], modulendx, cfx, dlx);
	    finalizedlg(opdlgs[dlx]);
	}
    }
  /*------------------------------------*/
    public void unregisteroptiondialog(int dx) {
	opdlgs[dx]=null;
    }
  /*------------------------------------*/
    private void finalizedlg(Optiondialog od) {
	// Values are loaded before listeners are attached, and the dialog is packed before it is
	// placed and shown.
	od.initialize();
	od.setactionstuff();
	od.finalizedialog();
	od.setLocation(prefdlgpos);
	od.setVisible(true);
	od.setAlwaysOnTop(true);
    }
  /*------------------------------------*/
    public void closeoptiondialog(int cfx) {
	if (opdlgs[cfx]!=null) {
	    opdlgs[cfx].setVisible(false);
	    // dispose already clears the slot through unregisteroptiondialog, so the next line only
	    // repeats that.
	    opdlgs[cfx].dispose();
	    opdlgs[cfx]=null;
	}
    }
}
