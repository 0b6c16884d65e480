package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.contourdat;
import de.bramevio.peaanuts_base.graphevdavg;
import de.bramevio.peaanuts_base.pixcacheInt;
import de.wonderplanets.firecapture.plugin.CamInfo;
import de.wonderplanets.firecapture.plugin.IFilter;
import de.wonderplanets.firecapture.plugin.IFilterListener;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * FireCapture filter that sets up its processing modules and info frame lazily, on the first
 * frame, and repeats that setup whenever frame kind, bit depth or size changes.
 */
public class PEAAnuts implements IFilter, Commondef {

    /**
     * 0 means no setup has completed; 1 means set up for mono frames, 2 for rgb frames.
     * computeMono and computeColor run setup again whenever this does not match their frame kind.
     */
    private int pcinit = 0;

    private boolean resetting = false;

    /**
     * Range of the last completed setup: 255 for 8 bit mono, 65535 for 16 bit mono, -1 for rgb, 0
     * after a reset.
     */
    private int lasttp = 0;

    /**
     * Counts setup attempts that have not completed, but not those put off while the frame is
     * still being built; a frame whose init threw counts. It is cleared only at the end of a full
     * setup, by init00 or by release.
     * appendToLogfile reports any nonzero value.
     */
    private int failedsetupcalls = 0;

    private boolean procready = false;

    private int status = filter_active;  //denotes if the module is running: 0 - not running, 1 - running ok, 2 - frame size exceeding the limits

    private int imgwd = 0;  //actual image size (active image size in running procedure)
    private int imght = 0;

    private int newimgwd = 0;   //new image size (checked for exceeding limits)
    private int newimght = 0;

    public graphevdavg ourgedav = null;

    private pixcacheInt ourpixcache = null;

    private contourdat ourcontours = null;

    private ImgInfoFrame iif = null;

    /**
     * Static, so all instances share these blocks, and every call to init00 replaces them with
     * fresh ones.
     */
    public static Cfgstatusdat cfgstat_stream; //: this is a block of shared variables, accessible from all objects which are used by the plug-in;
    public static Cfgstatusdat cfgstat_sys;
    public static Cfgstatusdat cfgstat_common;

    private static description ourdescription = null;

    private IFilterListener ifl;

    //--------------------------------------------------------------------------------------------

    public PEAAnuts() {
        // Builds fresh config blocks and a fresh graph object. The processing modules are only
        // rebuilt on the next frame, because pcinit is left at 0.
        init00();
    }
    //------------------------------------------------------------- stuff to be done in constructor for 'initializing' and on reset
    //--------------------------------------------------------------
    //
    public void init00() {
        pcinit = 0;
        lasttp = 0;
        failedsetupcalls = 0;
        procready = false;
        status = filter_active;
        cfgstat_stream = new Cfgstatusdat();
        cfgstat_sys = new Cfgstatusdat();
        cfgstat_common = new Cfgstatusdat();
        ourgedav = new graphevdavg();
        // The old frame is hidden and released before its reference is dropped, so it does not
        // stay on screen.
        if (iif != null) {
            iif.setVisible(false);
            iif.fcrelease();
        }
        iif = null;

        // wait a moment after closing ImgInfoFrame
        try {
            // wait 500 milliseconds
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }

    //--------------------------------------------------------------------------------------------
    private void init_iif(final int roiwd, final int roiht) {
        iif = new ImgInfoFrame(this);
        iif.init(cfgstat_stream, cfgstat_sys, cfgstat_common, ourgedav, roiwd, roiht);
        iif.setAlwaysOnTop(true);
        iif.setVisible(true);
    }

    private void createandshowIIFGui(final int roiwd, final int roiht) {
        // invokeAndWait blocks the frame thread until the info frame exists, so this must not be
        // called from the event dispatch thread.
        try {
            //  Create a Runnable to initializes the GUI and show it on the AWT-event dispatching thread.
            //  This construct is used to get the frame to show up within the right thread (at least on mac).
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    init_iif(roiwd, roiht);
                }
            });
        } catch (InvocationTargetException e) {
            // The frame's init threw: the attempt stays counted, so it is reported as failed.
            failedsetupcalls++;
            e.printStackTrace();
        } catch (InterruptedException e) {

            // An interrupted wait is only printed; setup continues and then depends on
            // getinitstate of whatever frame exists.
            e.printStackTrace();
        }
    }

    //--------------------------- here starts the 'standard stuff' which is only called when a frame arrives, not when processing it
    /**
     * Called before the first image frame is processed to init stuff
     */
    private void initstuff(byte[] bytePixels, int wd, int ht) {
        int tp = type_8bit;
        int absmax = 255;

        // A buffer of two bytes per pixel selects the 16 bit range. For example, 640x480 gives
        // 307200 pixels, so 614400 bytes. Any other length is treated as 8 bit.
        if (bytePixels.length == (2 * wd * ht)) {  //check for size of data array to differentiate 8 bit B/W and (10-16) bit B/W
            tp = type_16bit;
            absmax = 65535;
        }
        // Setup is skipped only if it is already done for mono with the same range and the size
        // last accepted by autocheckszlimstatus.
        if (pcinit == pcinit_mono && tp == lasttp && newimgwd == imgwd && newimght == imght) {  //case 1: proccess data immediately
            return;     //case 2: if called from 'computeMono', initstuff() is notionally exited, then the process will directly go to the 'proceesallpixels' line in computeMono()
        }
        setupandconnectstuff(wd, ht, absmax, tp, pcinit_mono);
    }

    private void initstuff(int[] rgbPixels, int wd, int ht) {
        int tp = type_rgbcol;      //--> rgb indicator
        int absmax = 255; //--> absmax is set to 255 for rgb data

        if (pcinit == pcinit_color && tp == lasttp && newimgwd == imgwd && newimght == imght) {  //case 1: proccess data immediately
            return;     //case 2: if called from 'computeColor', initstuff() is notionally exited, then the process will directly go to the 'proceesallpixels' line in computeColor()
        }
        setupandconnectstuff(wd, ht, absmax, tp, pcinit_color);
    }

    /**
     * actual init step, called from within initstuff()
     **/
    private void setupandconnectstuff(int wd, int ht, int am, int tp, int pci) {
        // For am = 255 this gives startmax 204, sm_r 102 and sm_b 20. For am = 65535 it gives
        // 52428, 26214 and 5242, all of which fit in a short.
        int startmax = (int) (am * 0.8F);  //set to 80% as start values, changed for r and b channel for color mode
        short sm_r = (short) (startmax * 0.5F);
        short sm_b = (short) (startmax * 0.1F);
        // The attempt is counted before any early return. Once an attempt has failed (its frame's
        // init threw, or it failed past the ready check), every later call stops at the next check
        // until the counter is cleared.
        failedsetupcalls++;
        if (iif == null) {
            createandshowIIFGui(wd, ht);
        }
        if (failedsetupcalls > 1) {
            return;
        }
        // 9 is the frame's ready state. Until it is reached, setup is abandoned, pcinit stays
        // unchanged and the attempt is not counted, so the next frame tries again.
        if (iif == null || iif.getinitstate() != 9) {
            failedsetupcalls--;
            return;
        }    //this is to give the GUI the time to initialize, since initializing GUIs runs in separate threads in some environments

        // Every completed setup replaces both modules, so references held from an earlier setup
        // become stale.
        ourpixcache = new pixcacheInt();
        ourcontours = new contourdat();

        ourpixcache.setup(cfgstat_stream, cfgstat_sys, cfgstat_common, wd, ht, tp);
        // The contours share the cache's processing buffers, so the cache must be set up first.
        ourcontours.setup(cfgstat_stream, cfgstat_sys, cfgstat_common, ourpixcache.pixcache_proc_ref, ourpixcache.pixcachecol_proc_ref, am, wd, ht);

        if (tp == type_rgbcol) {
            ourcontours.setcontourstepscol(startmax, sm_r, sm_b);
        }  //special start values for 'rgb array' array
        else {
            ourcontours.setcontoursteps(startmax);
        }  //special start values for 'mono' array
        ourcontours.setcontourstepscol(startmax, sm_r, sm_b); //color start values are set in any case

        imgwd = wd;
        imght = ht;

        // Registration must follow module creation, because the config blocks keep references to
        // these new objects.
        connectactions();  // order here is important
        if (iif != null) {
            iif.showit(true);
            iif.prepare(imgwd, imght, ourpixcache.pixcache_eaa_ref, ourpixcache.pixcache_proc_ref, ourpixcache.pixcachecol_eaa_ref, ourpixcache.pixcachecol_proc_ref, ourpixcache.eol_ref, am, tp);
            ourpixcache.setrefs_iif(ourcontours, iif, this);       //order here is important
        } else {
            status = filter_off;
        }
        // pcinit and lasttp are set only after the modules are wired up, so frames that arrive
        // earlier keep retrying setup.
        pcinit = pci;
        lasttp = tp;

        // Must follow the pcinit assignment, because autoadjust_avg does nothing while pcinit is
        // 0.
        autoadjust_avg();
        failedsetupcalls = 0;
    }

    /**
     * Connecting all active modules to events
     */
    private void connectactions() {
        connectmainstreamactions();
        connect_sys_actions();
    }

    private void connectmainstreamactions() {
        cfgstat_stream.registermodule(ourcontours, 1, -1, -1);
        cfgstat_stream.registermodule(ourcontours, 0, -1, -1);
        cfgstat_stream.registermodule(ourpixcache, 2, 2, -1);
        cfgstat_stream.registermodule(ourpixcache, 0, 1, -1);
        cfgstat_stream.registermodule(ourpixcache, 1, -1, -1);
        cfgstat_common.registermodule(ourpixcache, 2, -1, -1);
        cfgstat_common.registermodule(ourpixcache, 3, -1, -1);
    }

    private void connect_sys_actions() {
        cfgstat_sys.registermodule(ourcontours, 0, 3, -1);
        cfgstat_sys.registermodule(ourcontours, 1, 4, -1);
        cfgstat_sys.registermodule(ourgedav, 1, 4, -1);
        cfgstat_sys.registermodule(ourgedav, 2, -1, -1);
        cfgstat_sys.registermodule(ourpixcache, 3, 4, 0);
        cfgstat_sys.registermodule(ourpixcache, 1, -1, 1);
    }

    //------------------------ routine to handle averaging variables if framerate is changed
    public void autoadjust_avg() {
        // Acts only after setup and while sys flag 4 is set. The rate is passed unchanged to all
        // three averaging modules.
        if (pcinit > 0 && cfgstat_sys.cfgbooleanvals[4]) {
            float fr = cfgstat_common.getfval(2);
            ourgedav.autoadjust_avg(fr);
            ourcontours.autoadjust_avg(fr);
            ourpixcache.autoadjust_avg(fr);
        }
    }

    //---------------------------------------------------------------------------------------------- trigger reinit
    private void reset_all() {
        pcinit = 0;
        lasttp = 0;
    }

    /**
     * Clearing pcinit forces a full setup, including new buffers, on the next frame.
     */
    private void reset_img() {  //called when a new frame size is arriving
        pcinit = 0;
        lasttp = 0;
    }

    //------------------------------------------------------------------ What follows are mostly default settings
    /**
     * provides the name of the plug-in
     */
    @Override
    public String getName() {
        return "PEAAnuts (v 1.0.0wip10)";
    }

    /**
     * the plug-in description
     */
    @Override
    public String getDescription() {
        if (ourdescription == null) {
            ourdescription = new description();
        }
        return ourdescription.getText();
    }

    //------------------------------------------------------------------ Value field and slider related part of the plug-in
    /**
     * the label for the max value field
     */
    @Override
    public String getMaxValueLabel() {
        // The label appears only while sys flag 2 is set, the same flag that makes the compute
        // methods insert event data.
        if (cfgstat_sys.cfgbooleanvals[2]) {
            return "Plot ev.(max)";    // label for the additional event plot
        } else {
            return null;
        }
    }

    /**
     * the current value, which is displayed in the max value field. activates the values/slider panel
     */
    @Override
    public String getMaxValue() {
        return null;
    }

    /**
     * Returns true if the maxValue field should be used or false otherwise
     */
    @Override
    public boolean useValueFields() {   //useValueFields -> enables/disables slider panel
        return false;
    }

    /**
     * the label for the current value field
     */
    @Override
    public String getCurrentValueLabel() {
        return null;
    }

    @Override
    public String getCurrentValue() {
        return null;
    }

    @Override
    public int getInitialSliderValue() {
        return 0;
    }

    @Override
    public String getStringUsage(int arg0) {
        return null;
    }

    @Override
    public void sliderValueChanged(int arg0) {
    }

    @Override
    public boolean useSlider() {
        return false;
    }

    @Override
    public void imageSizeChanged() {
        reset_img();
    }

    @Override
    public void filterChanged(String prevFilter, String filterName) {
    }

    //------------------------------------------------------------------- functions related to plug-in in general
    /**
     * if the plug-in version does not equal FireCapture, the plug-in will not
     * be loaded
     */
    @Override
    public String getInterfaceVersion() {
        // Must match the host's plug-in interface version, or the plug-in is not loaded.
        return "1.1";
    }

    @Override
    public void activated() {
    }


    //-----------------------------------------------------------------------------------------------

    @Override
    public void release() {
        // State is reset only if a frame exists. The config blocks and modules are kept until the
        // next setup replaces them.
        if (iif != null) {
            iif.stuffbeforeclosing();
            iif.setVisible(false);
            iif.fcrelease();
            iif = null;
            pcinit = 0;
            lasttp = 0;
            failedsetupcalls = 0;
            procready = false;
            status = filter_active;
        }
    }

    /**
     * called when the plugin needs to capture, setting this to false will
     * bypass FireCaptures capture functionality
     **/
    @Override
    public boolean capture() {
        return true;
    }

    /**
     * here stuff is done, when a b/w frame is due
     */
    @Override
    public synchronized void computeMono(byte[] bytePixels, Rectangle imageSize, CamInfo info) {
        int ht = imageSize.height;
        int wd = imageSize.width;

        // Filled with three values by the pixel cache and passed on to the frame for display.
        int[] cogdat = new int[3];

        // A change between 8 and 16 bit also repeats the setup.
        if (pcinit != pcinit_mono || lasttp != (bytePixels.length == 2 * wd * ht ? type_16bit : type_8bit)) {
            if (resetting) {
                return;
            }
            initstuff(bytePixels, wd, ht);
        }

        // Processing runs only when status is 1 and setup has completed. Other frames skip it but
        // are still reported as done.
        if (autocheckszlimstatus(wd, ht) == filter_active && pcinit == pcinit_mono) {  // "image oversized" for status = 2
            procready = ourpixcache.loadandprocesspixels(bytePixels, cogdat, false);  //proccess data immediately
            if (procready) {
                if (cfgstat_sys.cfgbooleanvals[2]) {
                    ourgedav.insertevd();
                }
                if (ourgedav.isnewdata()) {
                    iif.refresh_evd(cfgstat_stream.planetdetected);
                }  //stretch any of additional eventdatacolumns, if necessary
                if (cfgstat_stream.planetdetected) {
                    iif.extractandshowplanet_stream(cogdat[0], cogdat[1], cogdat[2]);
                } else {    //no planet detected
                    iif.cleardisplay();
                }
            }
        }
        // Called for every frame that gets past the reset check, so a listener must be registered
        // before the first frame.
        ifl.filterDone(this);
    }

    /**
     * here stuff is done, when a rgb frame is due
     */
    @Override
    public synchronized void computeColor(int[] rgbPixels_in, Rectangle imageSize, CamInfo info) {
        // Called when a new image (color) needs to be processed
        int ht = imageSize.height;
        int wd = imageSize.width;

        int[] cogdat = new int[3];

        // Alternating between mono and color frames triggers a full setup on each switch.
        if (pcinit != pcinit_color) {
            if (resetting) {
                return;
            }
            initstuff(rgbPixels_in, wd, ht);
        }
        //here we activate a status and check if planet image size is ok
        if (autocheckszlimstatus(wd, ht) == filter_active && pcinit == pcinit_color) {   //  true if not 'image oversized' for status = 2

            procready = ourpixcache.loadandprocesspixels_col(rgbPixels_in, cogdat, false);  //basic image processing
            if (procready) {
                if (cfgstat_sys.cfgbooleanvals[2]) {
                    ourgedav.insertevd();
                }
                if (ourgedav.isnewdata()) {
                    iif.refresh_evd(cfgstat_stream.planetdetected);
                }  //stretch any of additional eventdatacolumns, if necessary
                if (cfgstat_stream.planetdetected) {
                    iif.extractandshowplanet_stream(cogdat[0], cogdat[1], cogdat[2]);
                } else {    //no planet detected
                    iif.cleardisplay();
                }
            }
        }
        ifl.filterDone(this);
    }

    @Override
    public boolean isNullFilter() {
        return false;
    }

    /**
     * Indicates if the filter wants to process an image directly after
     * capturing
     *
     * @return true if the filter wants to process the image before it is
     * captured. computeMono or computeColor will not be called if processEarly
     * is true.
     */
    @Override
    public boolean processEarly() {
        // Must stay false, or computeMono and computeColor are never called.
        return false;
    }

    /**
     * the plugin has the possibillity to know when the capture is stopped,
     * started
     */
    @Override
    public void captureStarted() {
    }

    @Override
    public void captureStoped() {
    }

    @Override
    public boolean supportsColor() {
        return true;
    }

    public boolean supportsMono() {
        return true;
    }

    public void registerFilterListener(IFilterListener listener) {
        ifl = listener;
    }

    @Override
    public JButton getButton() {
        return null;
    }
    //----------------------------------------------------------------------------------------------------
    /**
     * called when control panel Reset button is pressed
     */
    public synchronized void reset_iif() {
        // Synchronized with the compute methods, so a frame in progress ends before init00 drops
        // the frame and the modules, and frames arriving meanwhile wait until it has finished.
        if (iif != null) {
        resetting = true;
        }
        init00();
        resetting = false;
    }

    /**
     * Change status if button on left hand side of slider panel is pressed
     */
    public int togglecheckszlimstatus() {
        // Cycle: 1 or 2 goes to 0, and 0 goes to 1 or 2. With a limit of 1024, 800x600 gives 1 but
        // 1024x600 gives 2, because both sides must be strictly smaller.
        if (status < 1) {   //(status = 0): user_clicked: toggle on from idle/off ...
            if ((imgwd < cfgstat_sys.cfgintvals[5]) && (imght < cfgstat_sys.cfgintvals[5])) {
                status = filter_active;  //image size within limits ... (Note: this should rarely be the case if user_clicked was needed!)
            } else {
                status = filter_standby;  // #denotes "oversized image error"
            }
        } else {
            status = filter_off;  //... toggle off to idle (default)
        }

        // The module flags are cleared only when the modules exist, that is after at least one
        // completed setup.
        if ((status == filter_off || status == filter_standby) && pcinit > 0) { // if status = 0 toggled after activation or if image too large --> resettings to zero
            ourpixcache.setboolean(0, 0, 0);
            ourgedav.setboolean(0, 0, 0);
        }

        return status;
    }

    //----------------------------------------------------------------------------------------------------
    /**
     * routine to set status for image size exceeded limits
     */
    public int autocheckszlimstatus(int wd, int ht) {
        int oldstatus = status;
        // Status 0 is never changed here: only togglecheckszlimstatus can turn processing back on.
        if (status > 0) {  //if status = 1 since the filter was activated earlier. If later it is set to 0 for whatever reason, no automatic decision will take place
            if (wd < cfgstat_sys.cfgintvals[5] && ht < cfgstat_sys.cfgintvals[5]) {
                status = filter_active;
                // Sizes are recorded only when within limits, so an oversized frame leaves the
                // previous accepted size in place.
                newimgwd = wd;  //remember the new image size, compared in initstuff()
                newimght = ht;
            } else {
                status = filter_standby;     //status = 2 : "image oversized"
                if (pcinit > 0) { //pcinit <= 0 catches the case that no setup routines were executed before
                    ourpixcache.setboolean(0, 0, 0);
                    ourgedav.setboolean(0, 0, 0);
                }
            }
            if (status != oldstatus) { // change to iif only if status changed
                // The frame is notified only once it has reached ready state 9.
                if (iif != null && iif.getinitstate() == 9) {
                    iif.updateactivestatus(status);
                }  //ImgInfoFrame contains a central variable which must be updated. if this iif doesn't exist yet, update not yet necessary.
            }
        }
        return status;
    }

    //---------------------------------------------------------------------
    /**
     * routine to fetch status (0, 1 or 2)
     */
    public int getfilterstatus() {
        return (status);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public String getFilenameAppendix() {
        return null;
    }

    @Override
    public void appendToLogfile(Properties property) {
        // A nonzero counter means a setup attempt started but did not complete.
        if (failedsetupcalls > 0) {
            property.setProperty("peaanuts", "unknown plugin startup error");
        }
    }
}
