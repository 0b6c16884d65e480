package de.bramevio.peaanuts_admin;

import java.awt.Dimension;
import java.nio.charset.Charset;

public interface Commondef_adm {
    static final int filetype_mono_ndx_fits8 = 0;
    static final int filetype_mono_ndx_fits16si = 1;
    static final int filetype_mono_ndx_fits16usi = 2;
    static final int filetype_mono_ndx_fits32flt = 3;
    static final int filetype_mono_ndx_png = 4;
    static final int filetype_mono_ndx_jpg = 5;
    static final int filetype_mono_ndx_max = 6;

    static final int filetype_color_ndx_tiff8 = 0;
    static final int filetype_color_ndx_tiff16 = 1;
    static final int filetype_color_ndx_fits16usi = 2;
    static final int filetype_color_ndx_png = 3;
    static final int filetype_color_ndx_jpg = 4;
    static final int filetype_color_ndx_max = 5;

    static final int max_addfilterstrings = 8;
    static final int max_defaultfilterstrings = 8;
    static final char commentsign = '#';
    static final String defdir = System.getProperty("user.home");
    static final String cfgfilesubdir = ".peaanuts_cfg";
    static final String cfgfilesubdir_dev = ".peaanutsdev_cfg";
    static final String profileending = ".ppf";
    static final String profileending_pn = ".pof";
    static final String commonprofilename = "common.ppf";
    static final String commonprofilename_pn = "pn_common.pof";
    static final String profileendingfilter = "*.ppf";
    static final String profileendingfilter_pn = "*.pof";
    static final String cfgfile = "peaanuts.cfg";
    static final String cfgfile_pn = "postnuts.cfg";
    static final Charset commoncharset = Charset.forName("US-ASCII");
    static final String configheader2 = "PEAAnuts FC plugin configuration file. Do not edit manually!\n";
    static final String configheader2_pn = "POST configuration file. Do not edit manually!\n";
    static final String profileheader2 = "PEAAnuts FC plugin profile. Do not edit manually!\n";
    static final String profileheader2_pn = "POSTnuts profile. Do not edit manually!\n";
    static final String configheader = "#V1.0.0wip10 PEAAnuts FC plugin configuration file. Do not edit manually!\n";
    static final String configheader_pn = "#V1.0.0wip10 POST configuration file. Do not edit manually!\n";
    static final String profileheader = "#V1.0.0wip10 PEAAnuts FC plugin profile. Do not edit manually!\n";
    static final String profileheader_pn = "#V1.0.0wip10 POSTnuts profile. Do not edit manually!\n";
    static final String profilefooter = "bonzo";

    static String getcfgfilesubdir() {
        return cfgfilesubdir;
    }

    static final String[] imgtypes_mono = {
            "FITS( 8 bit)",
            "FITS(16 bit)",
            "FITS(16 bit unsigned)",
            "FITS(32 bit float)",
            "PNG",
            "JPG"
    };

    static final String[] imgtypes_color = {
            "TIFF( 8 bit uncompr.)",
            "TIFF(16 bit uncompr.)",
            "FITS( 3 ch. 16 bit unsgn.)",
            "PNG",
            "JPG"
    };
    static final String[][] imgtypes = {imgtypes_mono,
                                        imgtypes_color
    };

    static final String[] plimgsizestrings_fix = {
            "100",      //0   100
            "150",      //1   150
            "200",      //2   200
            "250",      //3   250
            "300",      //4   300
            "350",      //5   350
            "400",      //6   400
            "500",      //7   500
            "600",      //8   600
            "700",      //9   700
            "800"       //10   800
    };

    static final int szcombo_maxszstring = 13;
    static final int szcombo_freesizendx = 11;
    static final int szcombo_roidimndx = 12;
    static final int dsccombo_maxscstring = 8;
    static final int dsccombo_freedscndx = 7;
    static final int[] plimgsizes_fix = {
            100, //0   100
            150, //1   150
            200, //2   200
            250, //3   250
            300, //4   300
            350, //5   350
            400, //6   400
            500, //7   500
            600, //8   600
            700, //9   700
            800  //10   800
    };
    static final int[] dscs_fix = {
            50,     //0   50 %
            75,     //1   75 %
            100,    //2   100 %
            125,    //3   125 %
            150,    //4   150 %
            175,    //5   175 %
            200     //6   200 %
    };
    static final String[] dscstrings_fix = {
            "50 %",     //0   50
            "75 %",     //1   75
            "100 %",     //2   100
            "125 %",     //3   125
            "150 %",     //4   150
            "175 %",     //5   175
            "200 %"     //6   200
    };
    static final String[] def_filterstrings = {
            "--",
            "L",
            "RGB",
            "R",
            "G",
            "B",
            "IR",
            "UV"
    };
    static final int onevaldialogmode_imgsz = 0;
    static final int onevaldialogmode_dsc = 1;
    static final int onevaldialogmode_profname = 2;
    static final int onevaldialogmode_free = 3;
    static final Dimension jcompsize_l = new Dimension(140,24);
    static final Dimension jcompsize_r = new Dimension(240,24);
    static final Dimension jcompsize_sl = new Dimension(300,24);
    static final Dimension jcompsize1dbh = new Dimension(80,40);   // 1D, height 2
    static final Dimension jcompsize2dbh = new Dimension(140,40);   // 2D, height 2
    static final Dimension jcompsize3 = new Dimension(100,20);   // label small
    static final Dimension jcompsize4 = new Dimension(40, 20);   // small small
    static final Dimension jcompsize_b = new Dimension(360, 24);   // 1D Dialog button

}
