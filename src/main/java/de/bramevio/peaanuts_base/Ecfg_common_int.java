package de.bramevio.peaanuts_base;

/** Indices for the configuration values needed by all components of the Peaanuts-Engine.
 */
public enum Ecfg_common_int{;
    // common config entries
    public static final int IMGSIZENDX=0;
    public static final int PROFNDX=1;
    public static final int NPREACCUM=2, NPREACCUMMULT=3;
    public static final int FILTERNDX=4;
    public static final int FREESIZEVALUE=5;
    public static final int DSCNDX=6, FREEDSCVALUE=7;
    public static final int COMMON_INT_XX1=8;
    public static final int COMMON_INT_XX2=9;
    /**
     * One past the highest index above, so it equals the entry count; keep it that way when adding
     * entries.
     */
    public static final int ECFG_COMMON_INTMAX=10;
    // end common config entries

}
