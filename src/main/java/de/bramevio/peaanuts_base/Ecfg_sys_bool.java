package de.bramevio.peaanuts_base;

/** Indices for Boolean Config values used by different Peaanuts central systems. */
public enum Ecfg_sys_bool {
   ;
    
    /**
     * These are declared out of order: SHOWCONTINFO is 1 and SHOWGRAPHEVD is 2.
     */
    public static final int SHOWCSGRAPH=0, SHOWGRAPHEVD=2, SHOWCONTINFO=1;
    public static final int AUTOADJCONT=3, AUTOADJEVDAVG=4;
    public static final int SYSBOOL_XX1=5, SYSBOOL_XX2=6;

    public static final int ECFG_SYS_BOOLMAX=7;
        
}
