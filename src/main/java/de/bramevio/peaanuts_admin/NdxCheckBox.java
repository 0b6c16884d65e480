package de.bramevio.peaanuts_admin;

import javax.swing.JCheckBox;

public class NdxCheckBox extends JCheckBox
{ // A checkBox with a cfgstatusdat() parameter number (parameter index)
  // for checks & updates.

  static final long serialVersionUID=4711L;

  /**
   * Parameter index handed to Cfgstatusdat by the listener; setndx can reassign it.
   */
  public int ourndx;

  public NdxCheckBox(String lb, int ndx)
  { super(lb); ourndx=ndx; }


  public void setndx(int ndx) { ourndx=ndx; }

}
