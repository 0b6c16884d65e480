package de.bramevio.peaanuts_admin;

import javax.swing.JButton;

public class Ndxbutton extends JButton
{ // A button with a cfgstatusdat() parameter number (parameter index)
  // for checks & updates.

  static final long serialVersionUID=4711L;

  /**
   * Parameter index of this button; setndx moves it to another parameter.
   */
  public int ourndx;


  public Ndxbutton(String nm, int ndx)
  { super(nm); ourndx=ndx; }


  public void setndx(int ndx) { ourndx=ndx; }

}
