package de.bramevio.peaanuts_base;

/** Indices for the configuration values used for high speed sensor stream processing. */
public enum Ecfg_stream_int {;
    
    public static final int PLDET_LWTHRESH=0, PLDET_HITHRESH=1, CRSSLINEPOS=2;
    public static final int SCALING=3, STREAMINT_XX2=4;

    /**
     * One past the highest index, so it equals the entry count.
     */
    public static final int ECFGINTMAX=5;
 
}
