package de.bramevio.peaanuts_base;

//indices into the common boolean params
public enum Ecfg_common_bool {
	;public static final int AUTOSAVE = 0,
							COMMON_BOOL_XX1 = 1,
							COMMON_BOOL_XX2 = 2,
							/**
							 * 3, the length of ecfg_common_booleanparam and nbooleanparams[5].
							 */
							ECFG_COMMON_BOOLMAX = COMMON_BOOL_XX2 + 1;	
}
