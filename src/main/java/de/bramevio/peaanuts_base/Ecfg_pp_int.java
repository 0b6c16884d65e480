/*
 * Assigns each image post-processing integer setting a fixed index, grouped into DECONV/CASCDEC,
 * WVL, USM/CASCUSM and DENOISE entries.
 */
package de.bramevio.peaanuts_base;

/** Indices for the configuration values used for image post processing. */
public enum Ecfg_pp_int {;
    public static final int DECONVRADIUS=0, DECONVITER=1, CASCDEC_N=2, CASCDEC_RF=3, CASCDEC_IF=4,CONTRASTSENS_DEC=5;
    public static final int WVL_LAYER0=6, WVL_LAYER1=7, WVL_LAYER2=8, CONTRASTSENS_WVL=9;
    public static final int USMRADIUS=10, USMVALUE=11, CASCUSM_N=12, CASCUSM_RF=13, CASCUSM_VALF=14, CONTRASTSENS_USM=15;
    public static final int DENOISERADIUS=16, DENOISEVALUE=17;
  
    /**
     * Indices run 0 to 17 without gaps, so 18 serves as the value count.
     */
    public static final int ECFG_PP_INTMAX=18;
}
