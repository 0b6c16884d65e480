package de.bramevio.peaanuts_base;

/** Indices for Integer Config values used by different Peaanuts central systems. */
public enum Ecfg_sys_int {
 ;
    
    public static final int MAXCONTSTEPS=0, NEVDAVG=1, NF_LTEVDAVG=2;
    public static final int GREVPXBIN=3, SLPEVRANGE=4, SIZELIMIT=5;
    public static final int SYSINT_XX1=6, SYSINT_XX2=7;

    /**
     * One past the highest index, so it equals the entry count of eight.
     */
    public static final int ECFG_SYS_INTMAX=8;
        
}
