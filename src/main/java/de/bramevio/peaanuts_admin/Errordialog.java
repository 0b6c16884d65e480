/*
 * Shows a small always-on-top dialog with an error or notice: a message looked up by group and
 * index in Commondef_error.infoerrormessages, an optional extra text line, and an OK button that
 * disposes it. The constructor's steps depend on each other: seticon picks infoicon by the iserror
 * flag, and instantiatefields uses that icon when building the message label and creates the
 * panels and button. buildlayout then creates mainpanel and places the parts in it, before it
 * becomes the content pane and the window is packed to its preferred size.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class Errordialog extends JDialog
{   
    /**
     * egrp and endx must be valid indices into infoerrormessages, or building the label throws
     * ArrayIndexOutOfBoundsException.
     */
    public Errordialog( JFrame parent, int egrp, int endx, String mess, boolean iserror )
    {
        super( parent );

        // Must run before instantiatefields, which reads infoicon to decide whether the message
        // label gets an icon.
        seticon( iserror );
        instantiatefields( egrp, endx, mess );
        buildlayout();

        if ( iserror)
            setTitle( "PEAAnuts Error" );
        else
            setTitle( "PEAAnuts info" );

        setContentPane( mainpanel );

        mainpanel.validate();

        pack();
        setAlwaysOnTop( true );
    }

    private void buildlayout()
    {
        mainpanel     = new PnsPanel();
        mainpanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

        mainpanel.setAlignmentX( 0.5f );

        // Empty panels flank the message label and the OK button; the extra text label, when
        // present, is added after them.
        fieldpanel.add( pp[0] );
        fieldpanel.add( errorlabel );
        fieldpanel.add( pp[1] );
        bottompanel.add( pp[2] );
        bottompanel.add( okbutton );
        bottompanel.add( pp[3] );
        
        if ( messlabel != null)
            fieldpanel.add( messlabel );

        mainpanel.add( fieldpanel );
        mainpanel.add( bottompanel );
    }

    public void seticon( boolean iserr )
    {
        // set up application icon
        //------------------------
        URL imgURL = ImgInfoFrame.class.getResource( "images/pns_32.png" );

        // getResource resolves the relative path against ImgInfoFrame's package and yields null
        // when the file is missing; in that case the window keeps its default icon.
        if( imgURL != null )
        {
            icon = new ImageIcon( imgURL );

            if( icon != null )
            {
                setIconImage( icon.getImage() );
            }
        }

        if ( iserr)
        {
            // set info icon for error
            //------------------------
            imgURL = ImgInfoFrame.class.getResource( "images/pns_err32.png" );
            infoicon = new ImageIcon( imgURL );
        }
        else
        {
            // set info icon for notice
            //-------------------------
            imgURL = ImgInfoFrame.class.getResource( "images/pns_exclm32.png" );
            infoicon = new ImageIcon( imgURL );
        }
    }

    private void instantiatefields( final int egrp, final int endx, final String mess )
    {
        fieldpanel    = new PnsPanel( 1 );

        Border loweredetched = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
        fieldpanel.setBorder( loweredetched );

        // The label is built once here, so calling the public seticon later changes the window
        // icon and infoicon but not this label.
        if ( infoicon != null)
        {
            errorlabel = new PnsLabel(
                Commondef_error.infoerrormessages[ egrp ][ endx ],
                infoicon, SwingConstants.RIGHT );

            errorlabel.setVerticalTextPosition( SwingConstants.CENTER );
            errorlabel.setHorizontalTextPosition( SwingConstants.RIGHT );
        }
        else
        {
            errorlabel = new PnsLabel( Commondef_error.infoerrormessages[ egrp ][ endx ] );
        }

        // A null mess leaves messlabel null, and buildlayout then skips adding it.
        if ( mess != null )
            messlabel = new PnsLabel( mess );
        else
            messlabel = null;



        okbutton      = new PnsButton( "OK", 3 );

        okbutton.addActionListener( new ActionListener()
        {
            public void actionPerformed( final ActionEvent e )
            {
                // Releases the dialog's window resources and closes it; nothing else is done on
                // OK.
                dispose();
            }
        } );

        bottompanel = new PnsPanel();
        pp = new PnsPanel[4];
        final int n_pp = pp.length;

        for ( int i = 0; i < n_pp; i++ )
            pp[i] = new PnsPanel();
    }

    /**
     * JDialog is Serializable, so a fixed id is declared for it.
     */
    static final long serialVersionUID = 4711L;

    private ImageIcon icon        = null;
    private ImageIcon infoicon    = null;

    private PnsPanel mainpanel;
    private PnsPanel fieldpanel;
    private PnsPanel bottompanel;

    private PnsPanel[]   pp;

    private PnsLabel errorlabel;
    private PnsLabel messlabel = null;

    private JButton okbutton;
}
