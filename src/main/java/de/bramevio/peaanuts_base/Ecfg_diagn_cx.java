/*
 * Holds integer indices for diagnostics status entries, plus their count.
 */
package de.bramevio.peaanuts_base;

/** Status for Peaanuts Diagnostics.*/
public enum Ecfg_diagn_cx {
    /**
     * No enum constants; the type only carries static indices.
     */
    ;
    
    public static final int DIAGNCX_XX1=0, DIAGNCX_XX2=1;
    
    public static final int ECFG_DIAGN_CXMAX=2;
        
}
