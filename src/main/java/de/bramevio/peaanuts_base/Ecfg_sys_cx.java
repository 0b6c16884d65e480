package de.bramevio.peaanuts_base;

/** Status for central Peaanuts systems. */
public enum Ecfg_sys_cx {;
    
    public static final int DEBAYERMODE=0, DEBAYERPAT=1, DEBAYEREXEC=2;
    
    /**
     * One past the highest index, so it equals the entry count.
     */
    public static final int ECFG_SYS_CXMAX=3;
}
