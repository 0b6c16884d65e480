/*
 * Shows a small always-on-top about window owned by the plugin's main frame. The constructor
 * creates the icon, text labels and OK button, stacks them on one panel and packs the window to
 * fit, and the OK button hands closing back to the owning frame.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_admin.PnsButton;
import de.bramevio.peaanuts_admin.PnsLabel;
import de.bramevio.peaanuts_admin.PnsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

/**
 *    ----------------------------------------------------------------------------<br>
 *    class Aboutdialog<br>
 *    ----------------------------------------------------------------------------<br>
 *    The Aboutdialog class represents a popup window owned by the {@link ImgInfoFrame}.<br>
 *    Its only task is to show the about message.<br>
 *
 */

public class Aboutdialog extends JDialog
{
	static final long serialVersionUID = 4711;
	
	Aboutdialog( ImgInfoFrame iif )
	{
		super( iif );
		iif_ref = iif;

		// The fields must exist before buildlayout adds them to the panel, so this order is
		// required.
		instantiatefields( );
		buildlayout( );
		setContentPane( mainpanel );
		mainpanel.validate( );
		pack( );
		setAlwaysOnTop( true );
	}
    
	/**
	 * Creates and initialises the data fields.
	 */

	private void instantiatefields( )
	{
		// The image is looked up relative to ImgInfoFrame; if it is missing, the first label falls
		// back to plain text.
		URL imgURL = ImgInfoFrame.class.getResource( "images/pns_64.png" );
		if (imgURL != null) {
			icon = new ImageIcon( imgURL );
		}

		aboutlabels = new PnsLabel[nlabels];

		fcversionlabel = new PnsLabel( "for FireCapture 2.7.xx" );

		if (icon != null)
		{
			aboutlabels[0] = new PnsLabel( abouttext[0], icon, SwingConstants.CENTER );
			aboutlabels[0].setVerticalTextPosition( SwingConstants.BOTTOM );
			aboutlabels[0].setHorizontalTextPosition( SwingConstants.CENTER );
		}
		else {
			aboutlabels[0] = new PnsLabel( abouttext[0] );
		}

		// Fills indexes 1 to 3 from abouttext, because index 0 carries the icon and the last index
		// holds the version.
		for (int i = 1; i < nlabels - 1; ++i ) {
			aboutlabels[i] = new PnsLabel( abouttext[i] );
		}

		aboutlabels[nlabels - 1] = new PnsLabel( "Actual Version: 1.0.0wip10" );

		okbutton = new PnsButton(" OK ", SwingConstants.RIGHT);
		okbutton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				// Closing goes through the owning frame rather than this dialog.
				iif_ref.closeaboutdialog( );
			}
		} );
	}
	
	/**
	 * Pushes the labels of the array <b><code>aboutlabels[]</code></b> onto the <i>main panel</i> of the GUI.
	 */
	
	private void buildlayout( )
	{
		mainpanel = new PnsPanel( 1 );
		
		for ( int i = 0; i < nlabels; ++i )
		{
			mainpanel.add( aboutlabels[i] );
		}
		
		// Added after the loop, so it sits below the version label and above the button.
		mainpanel.add( fcversionlabel );
		mainpanel.add( okbutton );
	}

	
	private String[] abouttext =
		{	"PEAAnuts FireCapture plugin",
			" for stream analysis and  ",
			" live stacking/sharpening ",
			" (c) 2024  Jane Doe  "
		};
		
	private ImgInfoFrame iif_ref = null;
	
	private ImageIcon icon = null;

	
	/**
	 * Must equal the length of abouttext plus one, because the loop reads abouttext up to index
	 * nlabels - 2 and the last slot is filled separately.
	 */
	private int nlabels = 5;

	
	// GUI stuff
	
	private PnsPanel mainpanel;
	private PnsLabel[] aboutlabels;
	private PnsLabel fcversionlabel;
	private PnsButton okbutton;
}
