package de.bramevio.peaanuts_base;

//indices into the accumulator boolean params
public enum Ecfg_accum_bool {
	;public static final int FASTINIT = 0,
							CONTINOUSREF = 1,
							ACCUMBOOL_XX1 = 2,
							ACCUMBOOL_XX2 = 3,
							ACCUMBOOL_XX3 = 4,
							/**
							 * 5, the length of ecfg_accum_booleanparam and nbooleanparams[1].
							 */
							ECFG_ACCUM_BOOLMAX = ACCUMBOOL_XX3 + 1;	
}
