/*
 * JPanel that lays itself out with a BoxLayout and uses the LayoutStuff background colour unless a
 * colour is passed.
 */
package de.bramevio.peaanuts_admin;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class PnsPanel extends JPanel
{
  static final long serialVersionUID = 4711;
	
  public PnsPanel()
  {
	super();
	this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
	this.setBackground(LayoutStuff.backgrcol);
  }

  /**
   * or must be a BoxLayout axis constant such as BoxLayout.Y_AXIS.
   */
  public PnsPanel(int or)
  {
	super();
	this.setLayout(new BoxLayout(this,or));
	this.setBackground(LayoutStuff.backgrcol);
  }

  public PnsPanel(int or,Color col)
  {
	super();
	this.setLayout(new BoxLayout(this,or));
	this.setBackground(col);
  }
}
