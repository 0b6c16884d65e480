/*
 * Asks for one value whose meaning depends on the mode: 0 an image size, 1 a display scale in
 * percent, 2 a new profile name, 3 an integer with no limits. The constructor sets the limits and
 * builds fields and layout; the dialog stays open until OK passes evaluateandtransfer or Cancel is
 * pressed. Accepted numbers go into the caller's cfgparambuf array, which this dialog holds by
 * reference and writes into directly. The related ImgInfoFrame, SizeSelector or ProfileSet is then
 * notified, while Cancel calls their reset methods in modes 0 and 1.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_base.Commondef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class OneValueDialog extends JDialog
{
  static final long serialVersionUID=4711L;


  public OneValueDialog(JFrame parent, ImgInfoFrame iif, SizeSelector sl,
                                                    int[] pbuf, ProfileSet pfs, int mode)
  {
    super(parent); ref_iif=iif; ref_ssel=sl; ref_pfs=pfs; ourmode=mode;
    cfgparambuf=pbuf;

    // Only modes 0 and 1 have range limits; mode 0's upper bound is the frame's maximum image size
    // at the moment the dialog is built.
    switch(ourmode)
    { case 0:
        sizelimits[0]=Commondef.cfgcom_minfreesize; sizelimits[1]=ref_iif.getcurmaximgsize();
      break;
      case 1:
        sizelimits[0]=Commondef.cfgcom_minfreedsc; sizelimits[1]=Commondef.cfgcom_maxfreedsc;
      break;
      default:
      break;
    }

    instantiatefields();
    buildlayout();

    setContentPane(mainpanel); mainpanel.validate(); pack();
    setAlwaysOnTop(true);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);  // dont close on X, only via OK/Cancel, so Cancel restores the combo
  }


  private void instantiatefields()
  { sizetext=new PnsTextField(20,5);

    switch(ourmode)
    { case 0: sizelb=new PnsLabel("Image size: ");
        // The field starts with the value already in the buffer: index 5 for image size, index 7
        // for display scale.
        sizetext.setText(String.format("%d",cfgparambuf[5]));
      break;
      case 1: sizelb=new PnsLabel("Display scale: [%]");
        sizetext.setText(String.format("%d",cfgparambuf[7]));
      break;
      case 2:
        sizelb=new PnsLabel("New profile name");
        sizetext.setText("");
      break;
      case 3:
        sizelb=new PnsLabel("Enter value");
        sizetext.setText("");
      break;
      default:
        sizelb=new PnsLabel("Bonzo!");
        sizetext.setText("Call the police!");
      break;
    }

    infolb=new PnsLabel("         ");
    fieldpanel=new PnsPanel();
    buttonpanel=new PnsPanel();
    infopanel=new PnsPanel();

    okbutton=new PnsButton("OK",4);
    okbutton.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      { if(evaluateandtransfer())
        { setVisible(false); dispose(); }
      }
    });

    cancelbutton=new PnsButton("Cancel",4);
    cancelbutton.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      { transfercancellation(); setVisible(false); dispose(); }
    });
  }


  private void buildlayout()
  { mainpanel=new PnsPanel(BoxLayout.Y_AXIS);

    fieldpanel.add(sizelb); fieldpanel.add(sizetext);
    infopanel.add(infolb);
    buttonpanel.add(okbutton); buttonpanel.add(cancelbutton);

    mainpanel.add(fieldpanel); mainpanel.add(infopanel); mainpanel.add(buttonpanel);
  }


  /**
   * On rejected input it returns false and leaves a message in infolb, which keeps the dialog open
   * because OK only closes on true; nothing is written or notified in that case.
   */
  private boolean evaluateandtransfer()
  { inputtmp=180;

    if(ourmode<2 || ourmode==3)
    { try
      { String s=sizetext.getText();
        inputtmp=Integer.parseInt(s);
        // Limits are inclusive; mode 3 only needs a parseable integer, so -5 is accepted there.
        if(ourmode!=3 && (inputtmp<sizelimits[0] || inputtmp>sizelimits[1]) )
        { String lims=String.format("Invalid input. Limits %d <= input <= %d",
                                    sizelimits[0],sizelimits[1]);
          infolb.setText(lims); return(false);
        }
      }
      catch(NumberFormatException x)
      { infolb.setText("Invalid input"); return(false); }
    }
    else
    { if(sizetext.getText().length()<1)
      { infolb.setText("Invalid input"); return(false); }

      // Without a ProfileSet, any non-empty name passes.
      if(ref_pfs!=null)
      { if(ref_pfs.checkexistingname(sizetext.getText())>0)
        { infolb.setText("Name already exists"); return(false); }
      }
    }

    // The buffer is written before other objects are notified, so anything they read from it
    // already holds the new value. Mode 0 also sets slot 0 to the free-size combo entry and mode 1
    // sets slot 6 to the free-scale entry, while mode 3 stores the raw value in slot 0.
    switch(ourmode)
    { case 0:
        cfgparambuf[0]=Commondef_adm.szcombo_freesizendx; cfgparambuf[5]=inputtmp;
        if(ref_iif!=null) ref_iif.setnewiifsize();
        if(ref_ssel!=null) ref_ssel.checkupdate_sizecombo_freesize();
      break;
      case 1:
        cfgparambuf[6]=Commondef_adm.dsccombo_freedscndx; cfgparambuf[7]=inputtmp;
        if(ref_iif!=null) ref_iif.setneweaadisplaysize();
      break;
      case 2:
        if(ref_pfs!=null) ref_pfs.saveselectedprofile_as2(sizetext.getText());
      break;
      case 3:
        cfgparambuf[0]=inputtmp;
      break;
      default:
      break;
    }
    infolb.setText("     ");
    return(true);
  }


  /**
   * Only modes 0 and 1 have state to reset; modes 2 and 3 close without side effects.
   */
  private void transfercancellation()
  { switch(ourmode)
    { case 0:
        if(ref_ssel!=null) ref_ssel.resetsizecombo(true);
      break;
      case 1:
        if(ref_iif!=null) ref_iif.keepeaadisplaysize();
      break;
      default:
      break;
    }
  }


  private ImgInfoFrame ref_iif=null;
  private SizeSelector ref_ssel=null;
  private ProfileSet ref_pfs=null;

  private int cfgparambuf[];

  private int sizelimits[]=new int[2];

  private int inputtmp;

   private PnsLabel sizelb,infolb;
   private PnsTextField sizetext;
   private PnsPanel mainpanel, fieldpanel, infopanel, buttonpanel;
    private PnsButton okbutton, cancelbutton;

   private int ourmode;
}
