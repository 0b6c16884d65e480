package de.bramevio.peaanuts_base;

//indices into the common combo params
public enum Ecfg_common_cx {
	;public static final int 	FONTSZNDX = 0,
								BACKGRCOLR = 1,
								BACKGRCOLG = 2,
								BACKGRCOLB = 3,
								COMMONCX_XX1 = 4,
								COMMONCX_XX2 = 5,
								/**
								 * 6, the length of ecfg_common_comboparam. Indices 1..3 hold the
								 * background RGB there.
								 */
								ECFG_COMMON_CXMAX = COMMONCX_XX2 + 1;	
}
