package de.bramevio.peaanuts_base;

//indices into the accumulator combo params
public enum Ecfg_accum_cx {
	;public static final int ACCUMCX_XX1 = 0,
							ACCUMCX_XX2 = 1,
			               /**
			                * 2, the length of ecfg_accum_comboparam and ncomboparams[1].
			                */
			               ECFG_ACCUM_CXMAX = ACCUMCX_XX2 + 1;	
}
