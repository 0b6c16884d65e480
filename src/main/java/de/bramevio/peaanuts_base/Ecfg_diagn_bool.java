/*
 * Holds constant integer indices for the boolean diagnostics config values.
 */
package de.bramevio.peaanuts_base;

/**  Config indices Peaanuts Diagnostics. */
public enum Ecfg_diagn_bool {;

    public static final int LOGOUTPUT=0, OUTLINEFRAME=1;
    
    public static final int ECFG_DIAGN_BOOLMAX=2;
}
