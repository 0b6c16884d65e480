/*
 * Holds public static final constants for the post-processing package, and classes get them by
 * implementing this interface.
 */
package de.bramevio.peaanuts_postproc;

public interface Commondef_pp
{
public static final int olndx_accum=0;
public static final int olndx_ref=1;

public static final float fastinitfrmreduction=0.20f;	// fraction of frames used for the fast initialisation

public static final int ppchainflag_beg=1;
public static final int ppchainflag_end=2;
/**
 * final fixes only this array reference, so its elements can still be changed.
 */
public static final int[] pptupleresndx={ 2, 2, 2, 2 };
public static final int pptuplecsvndx=3;
public static final int maxppmod_shrp=3;
public static final int maxppmod_all=4;
public static final int psfctuplesz=5;
public static final double psfcmin=1.0d;
public static final double psfcmax=0.2d;

public static final float csensdec_tl=0.3f;
public static final float csensusm_tl=1.0f;


/**
 * The four tuple positions are indices 0 to 3, and pptuplecsvndx equals pptuple_xpos.
 */
public static final int pptuple_dpos=0;
public static final int pptuple_cpos=1;
public static final int pptuple_upos=2;
public static final int pptuple_xpos=3;

}
