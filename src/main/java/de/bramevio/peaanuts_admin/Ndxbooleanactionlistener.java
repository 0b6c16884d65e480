/*
 * Passes a checkbox's new state to Cfgstatusdat under the box's parameter index. Only after the
 * config is updated does it ask the option dialog to update its slider states for that same index.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Cfgstatusdat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Ndxbooleanactionlistener implements ActionListener
{ // Checkbox actionlistener for the control-options panel.

  public Cfgstatusdat csdref;
  public NdxCheckBox xbox;
  public Optiondialog ourdlg;


  public Ndxbooleanactionlistener(Cfgstatusdat csd, NdxCheckBox x, Optiondialog dd)
  { csdref=csd; xbox=x; ourdlg=dd; }


  @Override
  public void actionPerformed(ActionEvent e)
  { boolean sel=xbox.isSelected(); csdref.dispatch_booleanaction(xbox.ourndx,sel);
    ourdlg.updatesliderstates(xbox.ourndx);
  }
}
