package de.bramevio.peaanuts_base;

/** Indices for the configuration values used for image post processing. */
public enum Ecfg_pp_bool {;
  
    public static final int DECACTIVE=0;
    public static final int WVLACTIVE=1;
    public static final int USMACTIVE=2;
    public static final int DENOISEACTIVE=3;
    public static final int PPBOOL_XX2=4;
    
    /**
     * One past the highest index, so it equals the entry count of five.
     */
    public static final int ECFG_PP_BOOLMAX=5;
}
