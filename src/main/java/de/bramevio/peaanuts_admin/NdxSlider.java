package de.bramevio.peaanuts_admin;

import javax.swing.JSlider;

public class NdxSlider extends JSlider
{ // A JSlider with a cfgstatusdat() parameter number (parameter index)
  // for checks & updates.

  static final long serialVersionUID=4711L;

  /**
   * Parameter index used to convert the position and dispatch the value.
   */
  public int ourndx;


  public NdxSlider(int ndx)
  { super(); ourndx=ndx; }

  public void setndx(int ndx) { ourndx=ndx; }

}
