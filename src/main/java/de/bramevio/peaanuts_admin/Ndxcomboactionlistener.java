/*
 * Passes the combo's selected position, not its text, to Cfgstatusdat under the combo's parameter
 * index; JComboBox reports -1 when nothing is selected, and that is passed on unchanged.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Cfgstatusdat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Ndxcomboactionlistener implements ActionListener
{ // Combo actionlistener for the control-options panel.

  public Cfgstatusdat csdref;
  public NdxCombo xbox;
  public Optiondialog ourdlg;


  public Ndxcomboactionlistener(Cfgstatusdat csd, NdxCombo x, Optiondialog dd)
  { csdref=csd; xbox=x; ourdlg=dd; }


  @Override
  public void actionPerformed(ActionEvent e)
  { int ix=xbox.getSelectedIndex(); csdref.dispatch_comboaction(xbox.ourndx,ix); }

}
