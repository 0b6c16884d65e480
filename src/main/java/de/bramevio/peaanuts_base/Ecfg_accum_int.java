package de.bramevio.peaanuts_base;

//indices into the accumulator int params
public enum Ecfg_accum_int { 
	;public static final int 	NACCUMEAA = 0,
								QUALITYLIMIT = 1,
								QCADAPTFAC = 2,
								RINGBUFSZ = 3,
								ACCUMINT_XX1 = 4,
								ACCUMINT_XX2 = 5,
								/**
								 * 6, equal to nintparams[1]. The first four indices match the
								 * commented rows of ecfg_accum_intsliderparam.
								 */
								ECFG_ACCUM_INTMAX = ACCUMINT_XX2 + 1;	
}
