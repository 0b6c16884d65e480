/*
 * Static, page-indexed tables that describe an options dialog with five pages (stream, stacking,
 * postprocessing, system, test/diagnosis). They hold checkbox, combo and slider labels, how many
 * of each to show, how sliders are grouped under section headers, and per-element show and enable
 * flags. Per-page arrays are declared first and then gathered into two-dimensional tables whose
 * row index is the page; the flag tables add a sixth row for a common set. Many flag arrays are
 * built by the static init methods at the end, which run during interface initialization, and the
 * system page's combo data is taken from Versiondef.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Versiondef;

public interface Commondialogdef
{
    /**
     * Five page titles; their index (0 stream to 4 test/diagnosis) matches the row order of
     * slidernames, combonames, checkboxnames, nbool_show, nint_show, slgroups and slsectionheaders
     * below.
     */
    public final static String[] dialogtitles_0    = { "PEAAnuts stream options",
                                                   "PEAAnuts stacking options",
                                                   "PEAAnuts postproc. options",
                                                   "PEAAnuts system options",
                                                   "PEAAnuts test / diagnosis "
                                              };

    /**
     * A separate set of four titles, one general and one per colour channel R, G and B; no other
     * table here is indexed alongside it.
     */
    public final static String[] dialogtitles_1    = { "POSTnuts postproc options",
                                                   "POSTnuts postproc options (R)",
                                                   "POSTnuts postproc options (G)",
                                                   "POSTnuts postproc options (B)"
                                              };

    /**
     * Stream page checkboxes: six labels, while nbool_show[0] is 4 and the stream show and enable
     * arrays have five slots, so index 5 has no flag.
     */
    public final static String[] streamchkboxnames =
    {
        "Active",
        "Show isoline image",
        "Autodetect planet",
        "Show stream prev.",
        "Autoscale image        ",
        "xxx"
    };

    public final static String[] streamcombonames =
    {
        "xxx",
        "xxx"
    };

    /**
     * Stream sliders: the first four (Low, High, Vert.pos., Scaling) are the ones counted by
     * nint_show[0] = 4 and flagged true in showelem_int_stream.
     */
    public final static String[] streamslidnames =
    {
        "Low [%]: ",
        "High [%]: ",
        "Vert.pos.[%]: ",
        "Scaling  [%]: ",
        "xxx",
        "xxx"
    };

    public final static String[] accumchkboxnames =
    {
        "Fast initialization    ",
        "Continous reference    ",
        "xxx                    ",
        "xxx                    ",
        "xxx                    ",
        "xxx                    ",
        "xxx                     "
    };

    public final static String[] accumcombonames =
    {
        "xxx",
        "xxx"
    };

    /**
     * Stacking sliders: slgroups[1] = {2, 3, 1} puts the four counted ones as three under
     * "Stacking" (Stack count, Qual. lim., Qual. adapt.) and one under "Internal" (Ringbuffer).
     */
    public final static String[] accumslidnames =
    {
        "Stack count  : ",
        "Qual. lim.[%]: ",
        "Qual. adapt. : ",
        "Ringbuffer   : ",
        "xxx  ",
        "xxx  ",
        "xxx  ",
        "xxx  ",
        "xxx  "
    };

    public final static String[] ppchkboxnames =
    {
        "Deconvolution    ",
        "Wavelets         ",
        "Unsharp mask     ",
        "Denoise          ",
        "xxx"
    };

    public final static String[] ppcombonames =
    {
        "Application order        ",
        "xxx",
        "xxx"
    };

    /**
     * Row 0 pairs with ppcombonames[0] and lists all 3! = 6 orderings of Dec, Wvl and Usm,
     * matching the first three ppchkboxnames entries.
     */
    public final static String[][] ppcomboitems =
    {
        { "Dec-Wvl-Usm", "Dec-Usm-Wvl", "Wvl-Dec-Usm", "Wvl-Usm-Dec", "Usm-Dec-Wvl", "Usm-Wvl-Dec" },
        { "", "" }
    };

    /**
     * Eighteen postprocessing sliders in four blocks that follow slsectionheaders[2]: six for
     * deconvolution (Radius to CS), four for wavelets (L0, L1, L2, CS), six for unsharp mask and
     * two for denoise. 6 + 4 + 6 + 2 = 18 = nint_show[2].
     */
    public final static String[] ppslidnames =
    {
        "Radius     : ",
        "Iterat.    : ",
        "Csc. steps : ",
        "Rad. mult. : ",
        "Iter. mult : ",
        "CS [%]     : ",
        "L0    : ",
        "L1    : ",
        "L2    : ",
        "CS [%]:  ",
        "Radius    : ",
        "Strength  : ",
        "Csc. steps: ",
        "Rad. mult.: ",
        "Str. mult.: ",
        "CS     [%]: ",
        "Radius    :",
        "Strength  :"
    };

    /**
     * The trailing comma after the last entry is allowed by Java array initializers and adds no
     * element, so this array has seven entries, matching the seven slots of the sys checkbox
     * flags.
     */
    public final static String[] syschkboxnames =
    {
        "Show cross sect. intens. plot ",
        "Show isoline legend           ",
        "Perform plot evaluation       ",
        "Autodecrease isoline steps    ",
        "Autoadj. aver. for plot ev.   ",
        "xxx",
        "xxx",
    };

    /**
     * Combo labels, items, visible counts, groups and section headers for the system page, as well
     * as its combo flags, come from Versiondef, so that page's combo content is set outside this
     * interface.
     */
    public final static String[] syscombonames  = Versiondef.vspc_syscombonames;
    public final static String[][] syscomboitems = Versiondef.vspc_syscomboitems;

    public final static String[] sysslidnames =
    {
        "Isol.steps   : ",
        "Intern. averaging : ",
        "Recent max reset: ",
        "Avg. pixels: ",
        "Slope eval.range[%]: ",
        "Max. ROI size: ",
        "xxx",
        "xxx"
    };

    public final static String[] diagnchkboxnames =
    {
        "Log output  ",
        "Show Outline Frame  ",
        "xxx ",
        "xxx  "
    };

    public final static String[] diagncombonames =
    {
        "xxx",
        "xxx"
    };

    /**
     * Diagnosis sliders: nint_show[4] is 1, so only the first label is counted.
     */
    public final static String[] diagnslidnames =
    {
        "Bonzo     ",
        "xxx ",
        "xxx  "
    };

    /**
     * Row i holds the labels of page i in dialogtitles_0 order. These tables refer to the arrays
     * declared above, and Java rejects a forward reference in an initializer, so they must stay
     * after their parts.
     */
    public final static String[][] slidernames =
    {
        streamslidnames,
        accumslidnames,
        ppslidnames,
        sysslidnames,
        diagnslidnames
    };

    public final static String[][] combonames =
    {
        streamcombonames,
        accumcombonames,
        ppcombonames,
        syscombonames,
        diagncombonames
    };

    public final static String[][] checkboxnames =
    {
        streamchkboxnames,
        accumchkboxnames,
        ppchkboxnames,
        syschkboxnames,
        diagnchkboxnames
    };

    /**
     * Values 4, 2, 4, 4, 2; each is no larger than the matching label array and bool flag array,
     * e.g. stream has 6 labels and 5 flags against a count of 4. Keep that when changing a count.
     */
    public final static int[] nbool_show =              // number of bool entries to show
    {
        4,
        2,
        4,
        4,
        2
    };

    /**
     * Values 4, 4, 18, 6, 1; each fits within the page's label and int flag arrays. The
     * postprocessing page uses all 18 labels and flags, the others fewer than they hold.
     */
    public final static int[] nint_show =              // number of int entries to show
    {
        4,
        4,
        18,
        6,
        1
    };

    public final static int[] ncombo_show      = Versiondef.vspc_ncombo_show;

    /**
     * In each row the first entry equals the number of headers in the matching slsectionheaders
     * row. For pages 0 to 3 the remaining entries add up to that page's nint_show count, e.g.
     * stream {3, 2, 1, 1} has 3 headers and 2 + 1 + 1 = 4 sliders (Low/High, Vert.pos., Scaling).
     */
    public final static int[][] slgroups =
    {
        {
            3,
            2,
            1,
            1
        },
        {
            2,
            3,
            1
        },
        {
            4,
            6,
            4,
            6,
            2
        },
        {
            4,
            1,
            2,
            2,
            1
        },
        {
            1,
            1,
            1,
            1
        }
    };

    public final static int[][] combogroups         = Versiondef.vspc_combogroups;

    /**
     * One header list per page; the diagnosis page has a single empty header, matching the leading
     * 1 in slgroups[4].
     */
    public final static String[][] slsectionheaders =
    {
        {
            "Planet detection thresholds",
            "Cross section plot",
            "Scaling"
        },
        {
            "Stacking",
            "Internal"
        },
        {
            "LR Deconvolution",
            "Wavelets",
            "Unsharp Mask",
            "Denoise"
        },
        {
            "Isoline disp.",
            "Averaging",
            "Cross section plot",
            "Size limit"
        },
        {
            ""
        }
    };
    
    public final static String[][] combosectionheaders = Versiondef.vspc_combosectionheaders;

    /**
     * Flag arrays below are filled during interface initialization, either by the init methods or
     * by literals; the ones created with new boolean[2] start all false.
     */
    public final static int[] sllayoutmodes                  = initSllayoutmodes();
    public final static boolean[] showelem_bool_stream       = initShowelemBoolStream();
    public final static boolean[] enableelem_bool_stream     = initEnableelemBoolStream();
    public final static boolean[] showelem_combo_stream      = new boolean[2];
    public final static boolean[] enableelem_combo_stream    = new boolean[2];
    public final static boolean[] showelem_int_stream        = initShowelemIntStream();
    public final static boolean[] enableelem_int_stream      = initEnableelemIntStream();
    public final static boolean[] showelem_bool_accum        = initShowelemBoolAccum();
    public final static boolean[] enableelem_bool_accum      = initEnableelemBoolAccum();
    public final static boolean[] showelem_combo_accum       = new boolean[2];
    public final static boolean[] enableelem_combo_accum     = new boolean[2];
    public final static boolean[] showelem_int_accum         = initShowelemIntAccum();
    public final static boolean[] enableelem_int_accum       = initEnableelemIntAccum();
    public final static boolean[] showelem_bool_pp           = initShowelemBoolPp();
    public final static boolean[] enableelem_bool_pp         = initEnableelemBoolPp();
    public final static boolean[] showelem_combo_pp          = initShowelemComboPp();
    public final static boolean[] enableelem_combo_pp        = initEnableelemComboPp();
    /**
     * Eighteen true entries, one per ppslidnames label, so every postprocessing slider has its
     * show flag set, while enableelem_int_pp leaves the wavelet ones false.
     */
    public final static boolean[] showelem_int_pp	     = { true, true, true,
            true,
            true, true, true,
            true,
            true, true, true,
            true,
            true, true, true,
            true,
            true, true
                                                      };
    public final static boolean[] enableelem_int_pp          = initEnableelemIntPp();
    public final static boolean[] showelem_bool_sys          = initShowelemBoolSys();
    public final static boolean[] enableelem_bool_sys        = initEnableelemBoolSys();
    public final static boolean[] showelem_combo_sys         = Versiondef.vspc_showelem_combo_sys;
    public final static boolean[] enableelem_combo_sys       = Versiondef.vspc_enableelem_combo_sys;
    public final static boolean[] showelem_int_sys           = initShowelemIntSys();
    public final static boolean[] enableelem_int_sys         = initEnableelemIntSys();
    /**
     * Diagnosis flags are three-element literals, all true, so all three diagnosis slider labels
     * and the first three checkbox labels have both flags set.
     */
    public final static boolean[] showelem_bool_diagn        = { true, true, true };
    public final static boolean[] enableelem_bool_diagn      = { true, true, true };
    public final static boolean[] showelem_combo_diagn       = new boolean[2];
    public final static boolean[] enableelem_combo_diagn     = new boolean[2];
    public final static boolean[] showelem_int_diagn         = { true, true, true };
    public final static boolean[] enableelem_int_diagn       = { true, true, true };
    /**
     * The common set has no label row in the five-row name tables; it only appears as the sixth
     * row of the flag tables.
     */
    public final static boolean[] showelem_bool_common       = initShowelemBoolCommon();
    public final static boolean[] enableelem_bool_common     = initEnableelemBoolCommon();
    public final static boolean[] showelem_combo_common      = new boolean[2];
    public final static boolean[] enableelem_combo_common    = new boolean[2];
    public final static boolean[] showelem_int_common        = initShowelemIntCommon();
    public final static boolean[] enableelem_int_common      = initEnableelemIntCommon();

    /**
     * Flag tables have six rows: the five pages, then the common set. They hold the same array
     * objects as the fields above, so writing an element through either name changes both; final
     * only fixes the references.
     */
    public final static boolean[][] showelemflg_bool =
    {
        showelem_bool_stream,
        showelem_bool_accum,
        showelem_bool_pp,
        showelem_bool_sys,
        showelem_bool_diagn,
        showelem_bool_common
    };

    public final static boolean[][] enableelemflg_bool           =
    {
        enableelem_bool_stream,
        enableelem_bool_accum,
        enableelem_bool_pp,
        enableelem_bool_sys,
        enableelem_bool_diagn,
        enableelem_bool_common
    };

    public final static boolean[][] showelemflg_int =
    {
        showelem_int_stream,
        showelem_int_accum,
        showelem_int_pp,
        showelem_int_sys,
        showelem_int_diagn,
        showelem_int_common
    };

    public final static boolean[][] enableelemflg_int =
    {
        enableelem_int_stream,
        enableelem_int_accum,
        enableelem_int_pp,
        enableelem_int_sys,
        enableelem_int_diagn,
        enableelem_int_common
    };

    public final static boolean[][] showelemflg_combo            =
    {
        showelem_combo_stream,
        showelem_combo_accum,
        showelem_combo_pp,
        showelem_combo_sys,
        showelem_combo_diagn,
        showelem_combo_common
    };

    public final static boolean[][] enableelemflg_combo          =
    {
        enableelem_combo_stream,
        enableelem_combo_accum,
        enableelem_combo_pp,
        enableelem_combo_sys,
        enableelem_combo_diagn,
        enableelem_combo_common
    };

    // parameters for slider layout
    static public int[] initSllayoutmodes()
    {
        // Five slots, one per page; slots 0 to 3 get 1 and slot 4 (diagnosis) stays at Java's
        // default 0.
        int[] ret = new int[5];

        ret[0] = 1;
        ret[1] = 1;
        ret[2] = 1;
        ret[3] = 1;

        return ret;
    }

    static public boolean[] initShowelemBoolStream()
    {
        // Slot 0 ("Active") stays false and slots 1 to 4 are true; there is no slot for the sixth
        // stream label.
        boolean[] ret = new boolean[5];

        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;

        return ret;
    }

    static public boolean[] initEnableelemBoolStream()
    {
        boolean[] ret = new boolean[5];

        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;

        return ret;
    }

    static public boolean[] initShowelemIntStream()
    {
        // The first four stream sliders are flagged; slot 4 stays false.
        boolean[] ret = new boolean[5];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;

        return ret;
    }

    static public boolean[] initEnableelemIntStream()
    {
        boolean[] ret = new boolean[5];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;

        return ret;
    }

    static public boolean[] initShowelemBoolAccum()
    {
        // Only the first two stacking checkboxes (Fast initialization, Continous reference) are
        // flagged, matching nbool_show[1] = 2.
        boolean[] ret = new boolean[5];

        ret[0] = true;
        ret[1] = true;

        return ret;
    }

    static public boolean[] initEnableelemBoolAccum()
    {
        boolean[] ret = new boolean[5];

        ret[0] = true;
        ret[1] = true;

        return ret;
    }

    static public boolean[] initShowelemIntAccum()
    {
        // Six slots, of which the first four are true, matching nint_show[1] = 4.
        boolean[] ret = new boolean[6];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;

        return ret;
    }

    static public boolean[] initEnableelemIntAccum()
    {
        boolean[] ret = new boolean[6];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;

        return ret;
    }

    static public boolean[] initShowelemBoolPp()
    {
        boolean[] ret = new boolean[5];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;

        return ret;
    }

    static public boolean[] initEnableelemBoolPp()
    {
        // Slot 1 (Wavelets) stays false here although initShowelemBoolPp sets it, so it is shown
        // but its enable flag is off.
        boolean[] ret = new boolean[5];

        ret[0] = true;
        ret[2] = true;
        ret[3] = true;

        return ret;
    }

    static public boolean[] initShowelemComboPp()
    {
        // Only slot 0, the "Application order" combo, is flagged out of three.
        boolean[] ret = new boolean[3];

        ret[0] = true;

        return ret;
    }

    static public boolean[] initEnableelemComboPp()
    {
        boolean[] ret = new boolean[3];

        ret[0] = true;

        return ret;
    }

    static public boolean[] initEnableelemIntPp()
    {
        // Slots 6 to 9, the wavelet sliders L0, L1, L2 and CS, stay false; the deconvolution,
        // unsharp mask and denoise sliders are enabled.
        boolean[] ret = new boolean[18];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;
        ret[5] = true;
        ret[10] = true;
        ret[11] = true;
        ret[12] = true;
        ret[13] = true;
        ret[14] = true;
        ret[15] = true;
        ret[16] = true;
        ret[17] = true;

        return ret;
    }

    static public boolean[] initShowelemBoolSys()
    {
        // Slot 1 ("Show isoline legend") stays false here while initEnableelemBoolSys sets it, so
        // it has its enable flag but no show flag.
        boolean[] ret = new boolean[7];

        ret[0] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;

        return ret;
    }

    static public boolean[] initEnableelemBoolSys()
    {
        boolean[] ret = new boolean[7];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;

        return ret;
    }

    static public boolean[] initShowelemIntSys()
    {
        // Six of eight system slider slots are true, matching nint_show[3] = 6.
        boolean[] ret = new boolean[8];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;
        ret[5] = true;

        return ret;
    }

    static public boolean[] initEnableelemIntSys()
    {
        boolean[] ret = new boolean[8];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;
        ret[5] = true;

        return ret;
    }

    static public boolean[] initShowelemBoolCommon()
    {
        // The common set flags one checkbox slot out of three.
        boolean[] ret = new boolean[3];

        ret[0] = true;

        return ret;
    }

    static public boolean[] initEnableelemBoolCommon()
    {
        boolean[] ret = new boolean[3];

        ret[0] = true;

        return ret;
    }

    static public boolean[] initShowelemIntCommon()
    {
        // The common set flags slots 0 to 7 out of ten int slots.
        boolean[] ret = new boolean[10];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;
        ret[5] = true;
        ret[6] = true;
        ret[7] = true;

        return ret;
    }

    static public boolean[] initEnableelemIntCommon()
    {
        boolean[] ret = new boolean[10];

        ret[0] = true;
        ret[1] = true;
        ret[2] = true;
        ret[3] = true;
        ret[4] = true;
        ret[5] = true;
        ret[6] = true;
        ret[7] = true;

        return ret;
    }
}
