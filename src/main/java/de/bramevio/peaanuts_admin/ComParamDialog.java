/*
 * A modal-style Swing dialog for editing common parameters: start size, start profile, filter
 * names, font size and background color. The constructor copies ref_cpm's int, boolean and combo
 * arrays into local buffers, the widgets edit only those buffers, and OK copies them back, stores
 * the selected profile name and calls writecommonparams; Cancel just disposes. Adding a filter is
 * the exception, since it goes to ref_cpm at once. The constructor must load the buffers before
 * building widgets that read them, and build the layout before finalizeframe sets it as content.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_base.Commondef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ComParamDialog extends JDialog implements Commondef_adm, Commondef {
   
   static final long serialVersionUID = 4711L;
   
   /** Creates a new instance of ComParamDialog */
   
   public ComParamDialog(ImgInfoFrame iif) {
               
      ref_iif = iif;
      ref_cpm = iif.getcommonparams();
      ref_pfs = iif.ourprofileset;
      szsel = new SizeSelector();
      
      totalsize = new Dimension(220,180);
      
      setTitle("PEAAnuts FC Plugin");
      layoutselected = false;
            
      // Buffer lengths 10, 3 and 6 match the fixed loop counts in loadcommonparams and
      // evaluateandtransfer.
      commonintvals_buf     = new int[10];
      commonbooleanvals_buf = new boolean[3];
      commoncombovals_buf   = new int[6];
      
      loadcommonparams();
      // Combo buffer slots 1, 2 and 3 hold the red, green and blue parts of the background color;
      // changecolor writes the same slots.
      oldcolor = new Color(commoncombovals_buf[1], commoncombovals_buf[2], commoncombovals_buf[3]);
      // The size selector gets the int buffer array itself, so it works on the same array this
      // dialog copies back on OK.
      szsel.setup(commonintvals_buf, ref_iif);

      
      instantiatefields();
      buildlayout();
      finalizeframe();
      
   }
   
   private void instantiatefields()
   {
      // nl_lb must not exceed labelnames.length, and buildmidlayout uses labels 0 to 6.
      leftlabels = new PnsLabel[nl_lb];
      for(int i=0;i<nl_lb;i++)
      {
         leftlabels[i] = new PnsLabel(labelnames[i], 4);
      }
      
      emptylabel  = new PnsLabel("  ");
      
      
      addfilterbutton = new PnsButton("Add", 3);
      addfilterbutton.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addnewfilter();
         }
      }
      );
      
      colorbutton = new PnsButton("Color", 3);
      colorbutton.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            changecolor();
         }
      }
      );
      
      filtertext = new PnsTextField(20, 5);
      
      setupprofilecombo();
      setupfontsizecombo();
      
   }
   
   private void setupprofilecombo()
   {
      int selx = 0;
      profilecombo = new PnsComboBox(4);
      
      fillprofilecombo();

      int maxp = profilecombo.getItemCount();
      
      // Looks up the stored profile name among the combo items; if it is null or not found, selx
      // stays 0 and the first profile is selected.
      for(int i=0;i<maxp;i++)
      {
         if( ref_cpm.selprofname != null && ref_cpm.selprofname.equals(profilecombo.getItemAt(i)) )
         {
            selx = i;
            break;
         }
      }
      
      // index 1: selected profile
      commonintvals_buf[1] = selx;
      // The selection is set before the listener is added, so this start value does not pass
      // through the listener.
      profilecombo.setSelectedIndex(commonintvals_buf[1]);
      
      profilecombo.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            commonintvals_buf[1] = profilecombo.getSelectedIndex();
         }
      }  );
   }
   

   private void setupfontsizecombo()
   {
      // index 0: font size
      fontsizecombo = new PnsComboBox(LayoutStuff.fontsizetxts, 4);
      // Combo slot 0 is used as an index into LayoutStuff.fontsizetxts, so it must lie within that
      // list.
      fontsizecombo.setSelectedIndex(commoncombovals_buf[0]);
   
      fontsizecombo.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            marklayoutselected(0,fontsizecombo.getSelectedIndex());
         }
      }
      );
   
   }
   
   
   private void fillprofilecombo()
   {
      // Resets the profile iteration so getnextprofile starts from the first profile; item
      // positions in the combo then follow that order, which the index lookup in setupprofilecombo
      // relies on.
      ref_pfs.initallprofilelookup();
      Profile p = null;
      int tmpndx=0;
      
      while( (p=ref_pfs.getnextprofile()) != null)
      {
         profilecombo.insertItemAt(p.pname,tmpndx);
         tmpndx++;
      }
   }
   
   
   private void buildlayout()
   {
      //
      // we need two panels: 
      // mid panel (with labels, combos and buttons)
      // bottom panel (with info label, OK and cancel button)
      // construction proceeds therefore in two steps
      //
      buildmidlayout();
      buildbottomlayout();

      mainpanel = new PnsPanel(1);
      Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
      Border titlebd =  BorderFactory.createTitledBorder(loweredetched,"PEAAnuts Configuration");
      mainpanel.setBorder(titlebd);
      mainpanel.add(midpanel);
      mainpanel.add(bottompanel);
   }
   
   private void buildmidlayout()
   {
      //
      // we use a simple gridlayout
      //
      midpanel = new JPanel();
      // Zero rows with two columns lets the grid grow; each add pair below fills one row as label
      // then control, so the add order sets the row order.
      midpanel.setLayout(new GridLayout(0,2));
      
      midpanel.setBackground(LayoutStuff.backgrcol); 
      midpanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
      
      //
      // now add the components
      //
      midpanel.add(leftlabels[0]);
      midpanel.add(szsel.getcombo());
      
      midpanel.add(leftlabels[1]);
      midpanel.add(profilecombo);
      
      midpanel.add(leftlabels[2]);
      midpanel.add(filtertext);

      midpanel.add(leftlabels[3]);
      midpanel.add(addfilterbutton);

      midpanel.add(leftlabels[4]);
      // The empty label fills the control cell of the Layout heading row so the following pairs
      // stay aligned.
      midpanel.add(emptylabel);
      
      midpanel.add(leftlabels[5]);
      midpanel.add(fontsizecombo);

      midpanel.add(leftlabels[6]);
      midpanel.add(colorbutton);
      
   }
   
   private void buildbottomlayout()
   {
      //
      // we create the subpanel as grid, 1 column
      // with info label, OK and cancel button
      //
      bottompanel = new JPanel(new GridLayout(0,1));
      bottompanel.setBackground(LayoutStuff.backgrcol);
      bottompanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
      
      infolabel = new JLabel("    ");
      infolabel.setFont(LayoutStuff.sysfont_ss);
      infolabel.setPreferredSize(jcompsize_b);
   
      okbutton = new PnsButton("OK", 2);
      okbutton.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Buffers are written back before the dialog is disposed; Cancel skips this, leaving
            // ref_cpm as it was apart from filters added with Add.
            evaluateandtransfer();
            setVisible(false);
            dispose();
         }
      });
      
      cancelbutton = new PnsButton("Cancel", 3);
      cancelbutton.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
         }
      });
      

      // add subcomponents to bottompanel
      
      bottompanel.add(infolabel);
      bottompanel.add(okbutton);

      bottompanel.add(cancelbutton);
   
   }
   
   private void buildnewtotalsize()
   {
      //
      // we create our frame according to the size of the layouted panels
      //
      int ht = midpanel.getHeight() + bottompanel.getHeight() + 60;
      int wd = jcompsize_b.width;
      
      totalsize.width = wd;
      totalsize.height = ht;
      
   }
   
   private void finalizeframe()
   {
      setContentPane(mainpanel);
      mainpanel.validate();
      // pack must come before buildnewtotalsize, because the panel heights are zero until the
      // layout has been computed.
      pack();
      buildnewtotalsize();
      setPreferredSize(totalsize);
      setSize(totalsize);
      setAlwaysOnTop(true);
   }
   
   private void addnewfilter()
   {
      // The text field is cleared whether the name was rejected, refused by ref_cpm or added.
      if( checkname(filtertext.getText()) < 0 )
         infolabel.setText(errortexts[0]);
      else
      {
         if(ref_cpm.addfilter(filtertext.getText()) < 0)
            infolabel.setText(errortexts[1]);
         else
            infolabel.setText(infotexts[0]);
      }
      filtertext.setText("");
   }
   
   //
   // name check: no spaces or special characters allowed
   //
   private int checkname(String nm)
   {
      // Returns 0 for an accepted name and -1 otherwise; for example "my filter" fails at the
      // space and "raw" passes.
      int ret = 0;
      int len = nm.length();
      if(len < 1) return -1;     // an empty name cannot be stored
      
      for(int i=0;i<len;i++)
      {
         char c = nm.charAt(i);
         if( c == '?' || c == '"' || c == '&')
         {
            ret = -1;
            break;
         }
         if( c == '$' || c == '!' || c == '\'')
         {
            ret = -1;
            break;
         }
         if( c == '/' || c == '\\' || c == ':' || c == ' ')
         {
            ret = -1;
            break;
         }
      }
      return ret;
   }
   
   private void marklayoutselected(int xx, int selx)
   {
      // Only xx 0, the font size, stores a value; any call still flags a layout change.
      if(xx==0)
         commoncombovals_buf[0] = selx;
      
      layoutselected = true;
   }
   
   private void changecolor()
   {
      // showDialog returns null when the chooser is cancelled, in which case the stored color is
      // kept.
      Color newcolor = JColorChooser.showDialog( this,  "Background color", oldcolor);
      
      if(newcolor!=null)
      {
         commoncombovals_buf[1] = newcolor.getRed();
         commoncombovals_buf[2] = newcolor.getGreen();
         commoncombovals_buf[3] = newcolor.getBlue();
         layoutselected = true;
      }   
   }
   
   private void loadcommonparams()
   {
      for(int i=0;i<10;i++)
      {
         commonintvals_buf[i] = ref_cpm.commonintvals[i];
      }
      
      for(int i=0;i<3;i++)
      {
         commonbooleanvals_buf[i] = ref_cpm.commonbooleanvals[i];
      }
      
      for(int i=0;i<6;i++)
      {
         commoncombovals_buf[i] = ref_cpm.commoncombovals[i];
      }

   }

                                                                      
   private void evaluateandtransfer()
   {
      for(int i=0;i<10;i++)
      {
         ref_cpm.commonintvals[i] = commonintvals_buf[i];
      }
      // start-up and writecommonparams read the start profile by name, not by index 1
      ref_cpm.selprofname = profilecombo.getItemAt(commonintvals_buf[1]);
      
      for(int i=0;i<3;i++)
      {
         ref_cpm.commonbooleanvals[i] = commonbooleanvals_buf[i];
      }
      
      for(int i=0;i<6;i++)
      {
         ref_cpm.commoncombovals[i] = commoncombovals_buf[i];
      }
      
      
      // Only a font size or color change sets layoutselected, so start size or profile changes
      // show no notice.
      if(layoutselected)
         layoutinfo();
      
      // Called after all three arrays and the profile name are set, so the written parameters are
      // complete.
      ref_cpm.writecommonparams();
      
   }
   
   private void layoutinfo()
   {
      Point errpos = new Point();
      int egrp = Eerr_grp.ERRGRP_INFO;
      int endx = Eerr_info.INFO_LAYOUTCHANGE;
      
      Errordialog ed = new Errordialog(ref_iif, egrp, endx, null, false);
      // Places the notice slightly inside this dialog's top left corner.
      errpos.x = getX() + 10;
      errpos.y = getY() + 50;
      ed.setLocation(errpos);
      ed.setVisible(true);
   }
   
   
   /**
    * Order matches the rows added in buildmidlayout; the blank fourth entry labels the Add button
    * row.
    */
   String[] labelnames = {
"Start size    ", 
"Start profile ",
"Add filter    ",
"              ",
"Layout:       ",
"Font size     ",
"Backgr. color "
   };
   
   /**
    * Index 0 is shown when checkname rejects the text, index 1 when ref_cpm.addfilter returns a
    * negative value.
    */
   String[] errortexts = {
      "E: invalid name (no spaces or special chars allowed)",
      "E: too many filter names",
   };
   
   String[] infotexts = {
      "filter added", 
      "     "
   };
   
   /**
    * Number of left labels created, equal to the seven labelnames entries.
    */
   private int  nl_lb = 7;
              
   private ImgInfoFrame ref_iif;
   private CommonParams ref_cpm;
   private ProfileSet ref_pfs;
   private SizeSelector szsel;
   
   private PnsPanel mainpanel;
   private JPanel midpanel;
   private JPanel bottompanel;
   
   private Dimension totalsize;
   
   private PnsTextField filtertext;
   private PnsComboBox profilecombo;
   private PnsComboBox fontsizecombo;
      
   private PnsButton okbutton;
   private PnsButton cancelbutton;
   private PnsButton addfilterbutton;
   private PnsButton colorbutton;

   private PnsLabel[] leftlabels;
   private JLabel infolabel;
   private PnsLabel emptylabel;
      
   private Color oldcolor;
   
   /**
    * Working copies of ref_cpm's arrays; only evaluateandtransfer copies them back.
    */
   private int[] commonintvals_buf;
   private boolean[] commonbooleanvals_buf;
   private int[] commoncombovals_buf;
   private boolean sizehack = false;
   /**
    * Set when the font size or background color is changed, and read on OK to decide whether to
    * show the layout notice.
    */
   private boolean layoutselected = false;
          
}
