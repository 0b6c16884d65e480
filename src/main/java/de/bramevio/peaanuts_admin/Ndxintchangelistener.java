/*
 * Turns each slider move into a config value through slidtocfgval for the slider's parameter
 * index, then sends it to Cfgstatusdat. It also shows that value in the dialog's label, so the
 * label displays the converted value rather than the raw slider position.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Cfgstatusdat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Ndxintchangelistener implements ChangeListener
{ // Changelistener for the sliders in the control-options panel.

  public Cfgstatusdat csdref;
  public NdxSlider slid;
  public Optiondialog ourdlg;


  public Ndxintchangelistener(Cfgstatusdat csd, NdxSlider sl, Optiondialog dd)
  { csdref=csd; slid=sl; ourdlg=dd; }


  @Override
  public void stateChanged(ChangeEvent e)
  { int pos=slid.getValue();
    int cfgval=csdref.slidtocfgval(slid.ourndx,pos,false);
    csdref.dispatch_intaction(slid.ourndx,cfgval);
    ourdlg.updateslidlabel(slid.ourndx,cfgval);
  }

}
