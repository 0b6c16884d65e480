package de.bramevio.peaanuts_base;

/** Status for single video frame image post processing.
    
*/
public enum Ecfg_pp_cx {;
    public static final int PPORDERINDEX=0, PPCX_XX1=1;
    public static final int PPCX_XX2=2;
    
    /**
     * One past the highest index, so it equals the entry count.
     */
    public static final int ECFG_PP_CXMAX=3;
}
