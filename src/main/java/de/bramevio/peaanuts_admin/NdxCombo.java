package de.bramevio.peaanuts_admin;

import javax.swing.JComboBox;

public class NdxCombo extends JComboBox<String>
{ // A ComboBox with a cfgstatusdat() parameter number (parameter index)
  // for checks & updates.

  static final long serialVersionUID=4711L;

  /**
   * Parameter index passed with the selected position to dispatch_comboaction.
   */
  public int ourndx;


  public NdxCombo(String[] strs, int ndx)
  { super(strs); ourndx=ndx; }


  public void setndx(int ndx) { ourndx=ndx; }

}
