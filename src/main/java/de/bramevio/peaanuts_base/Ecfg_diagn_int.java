package de.bramevio.peaanuts_base;

/**  Config indices Peaanuts Diagnostics. */
public enum Ecfg_diagn_int {;

    public static final int BONZO=0;
    
    /**
     * One past the highest index, so it equals the entry count.
     */
    public static final int ECFG_DIAGN_INTMAX=1;
    
}
