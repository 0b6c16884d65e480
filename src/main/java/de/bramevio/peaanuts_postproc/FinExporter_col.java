/*
 * Converts a colour stack or float channel planes into packed 0xRRGGBB display pixels, optionally
 * resampled. finalize_stack rescales the interleaved RGB stack inp_stk in place to the 0..65535
 * range, which is the range export_stack_disp assumes when it divides by 257. Both display exports
 * and export_ppimage_disp look at curdsc_f: inside 0.99..1.01 they copy pixel for pixel at wd x
 * ht, otherwise they bilinearly resample into a curdspwdht[0] x curdspwdht[1] target. Float planes
 * hold four slots per pixel, and resndx chooses which slot is read.
 */
package de.bramevio.peaanuts_postproc;

/**
 * The FinExporter_col class implements necessary methods to process and 
 * export the final, full-color image, based on the FinExporter base class.
 */
public class FinExporter_col extends FinExporter {
    public FinExporter_col() { }
    
    @Override
    public void finalize_stack() {
	// multiply color data, from e.g. [0..2^16) or at least [0..2^8), to [0..2^16)
	float f = 257.0f/curstc_f;  // 2^16/2^8 +1, to make sure (2^8-1)*257 = 2^16-1
	int d=wd;
	for (int j=0; j<ht; ++j) {
	    int rowbase = j*d;
	    for (int i=0; i<d; ++i) {
		int pr = 3*(rowbase + i);
		// red
		float ftmp=(float)inp_stk[pr]*f;
		// The cast truncates, and only the upper end is clamped.
		int btmp=(int)ftmp;
		if (btmp>65535) btmp=65535;
		inp_stk[pr]=btmp;
		++pr;
		// green
		ftmp=(float)inp_stk[pr]*f;
		btmp=(int)ftmp;
		if (btmp>65535) btmp=65535;
		inp_stk[pr]=btmp;
		++pr;
		// blue
		ftmp=(float)inp_stk[pr]*f;
		btmp=(int)ftmp;
		if (btmp>65535) btmp=65535;
		inp_stk[pr]=btmp;
	    }
	}
    }    
    
    @Override
    public void export_stack_disp() {
	// A scale within one percent of 1 is treated as no resampling.
	if (curdsc_f > 1.01 || curdsc_f < 0.99)
	    export_stack_disp(curdsc_f);
	else {
	    // 255/65535 equals 1/257, so 65535 maps to 255 and 32896 maps to about 128.
	    float disp_f=(float)(255.0/65535.0);
	    int d=wd;
	    int btmp, btmp2;
	    for (int j=0; j<ht; ++j) {
		int rowbase = j*d;
		for (int i=0; i<d; ++i) {

		    int pw = rowbase + i;

		    int pr=3*pw;
		    // red
		    float ftmp=(float)inp_stk[pr]*disp_f;
		    btmp=(int)ftmp;
		    if (btmp>255) btmp=255;
		    // Red goes into bits 16..23, green into 8..15 and blue into 0..7.
		    btmp2 = btmp<<16;
		    ++pr;
		    // green
		    ftmp=(float)inp_stk[pr]*disp_f;
		    btmp=(int)ftmp;
		    if (btmp>255) btmp=255;
		    btmp2 |= btmp<<8;
		    ++pr;
		    // blue
		    ftmp=(float)inp_stk[pr]*disp_f;
		    btmp=(int)ftmp;
		    if (btmp>255) btmp=255;
		    btmp2 |= btmp;

		    outp_disp[pw] = btmp2;
		}
	    }
	}
    }
    
    /**
     * Bilinear downscale or upscale by the factor dsc. Target pixel (i, j) samples source position
     * (i/dsc, j/dsc). For example, with dsc = 0.75 and i = 2, the source x is 2.667, so column 2
     * gets weight 0.333 and column 3 gets weight 0.667.
     */
    public void export_stack_disp(float dsc) {
	float disp_f=(float)(255.0/65535.0);
	int btmpcc[] = new int[3];
	float ratio=1.0f/dsc;
	int cwd=wd;
	int cwd_1=cwd-1;
	int cht_1=ht-1;
	int sdwd = curdspwdht[0];
	int sdht = curdspwdht[1];
	int ir, jr;
	float fjr, fir;

	for (int j=0; j<sdht; ++j) {
	    fjr=(float)j*ratio;
	    jr=(int)fjr;
	    fjr-=(float)jr;
	    float fjr_1=1.0f-fjr;
	    int p_o0 = jr*cwd;
	    int p_o1;
	    // On the last source row the lower neighbour is the row itself, so reads stay in bounds.
	    if (jr<cht_1)
		p_o1=(jr+1)*cwd; else p_o1=jr*cwd;
	    int p_d0 = j*sdwd;
	    
	    for (int i=0; i<sdwd; ++i) {
		fir=(float)i*ratio;
		ir=(int)fir;
		fir-=(float)ir;
		float fir_1=1.0f-fir;

		int p_c00 = 3*(p_o0+ir);
		int p_c01 = 3*(p_o1+ir);

		// The last source column has no right neighbour, so vi1jm reuses vi0jm and the horizontal
		// blend has no effect.
		if (ir<cwd_1) {
		    int p_c10 = 3*(p_o0+ir+1);
		    int p_c11 = 3*(p_o1+ir+1);
		    for (int cc=0; cc<3; ++cc) {
			int vi0j0 = inp_stk[p_c00+cc];
			int vi0j1 = inp_stk[p_c01+cc];
			int vi1j0 = inp_stk[p_c10+cc];
			int vi1j1 = inp_stk[p_c11+cc];
			float vi0jm = fjr_1*vi0j0+fjr*vi0j1;
			float vi1jm = fjr_1*vi1j0+fjr*vi1j1;
			int btmp = (int)((fir_1*vi0jm+fir*vi1jm)*disp_f);
			if (btmp>255)
			    btmp=255;
			btmpcc[cc]=btmp;
		    }
		} else {
		    for (int cc=0; cc<3; ++cc) {
			int vi0j0 = inp_stk[p_c00+cc];
			int vi0j1 = inp_stk[p_c01+cc];
			float vi0jm = fjr_1*vi0j0+fjr*vi0j1;
			float vi1jm = vi0jm;
			int btmp = (int)((fir_1*vi0jm+fir*vi1jm)*disp_f);
			if (btmp>255)
			    btmp=255;
			btmpcc[cc]=btmp;
		    }
		}
		
		outp_disp[p_d0+i] = (btmpcc[0]<<16) | (btmpcc[1]<<8) | btmpcc[2];
	    }
	}
	
    }
    
    /**
     * Without resampling, all three channels are packed into outp_disp by three passes over the
     * image.
     */
    public void export_ppimage_disp(float[][] ipf, int resndx) {
	if (curdsc_f > 1.01 || curdsc_f < 0.99)
	    export_ppimage_disp(ipf, resndx, curdsc_f);
	else {
	    
	    // red first: it overwrites the pixel, the other channels are or-ed in
	    export_colchan_disp(ipf[0], resndx, 16);
	    export_colchan_disp(ipf[1], resndx, 8);
	    export_colchan_disp(ipf[2], resndx, 0);
	}
    }

    /**
     * Renders only channel cc, as grey, into its own buffer outp_disp_rgb[cc].
     */
    public void export_ppimage_disp(float[][] ipf, int resndx, int cc) {
	if (curdsc_f > 1.01 || curdsc_f < 0.99)
	    export_ppimage_disp(ipf, resndx, curdsc_f, cc);
	else {
	    export_colchan_disp(ipf[cc], outp_disp_rgb[cc], resndx);
	}
    }
    
    // applicable for resolution x1, without downscaling
    private void export_colchan_disp(float[] ipf, int resndx, int shft) {
	float disp_f=(float)(255.0/65535.0);
	for (int j=0; j<ht; ++j) {
	    for (int i=0; i<wd; ++i) {
		int p_o = j*wd+i;
		// Pixel p occupies float slots 4p..4p+3, and resndx selects one of them.
		int p_dcu = 4*p_o+resndx;
		// multiply color data, from [0..2^16) to [0..2^8)
		int btmp=(int)(ipf[p_dcu]*disp_f);
		if (btmp>255) btmp=255;
		// Shift 16 assigns the pixel and so discards earlier content, while the other shifts OR
		// into it, so red must be written first.
		if (shft == 16)
		    outp_disp[p_o] = btmp<<16;
		else if (shft > 0)
		    outp_disp[p_o] |= btmp<<shft;
		else
		    outp_disp[p_o] |= btmp;
	    }
	}
    }
    
    private void export_colchan_disp(float[] ipf, int[] op, int resndx) {
	float disp_f=(float)(255.0/65535.0);
	for (int j=0; j<ht; ++j) {
	    int po0 = j*wd;
	    for (int i=0; i<wd; ++i) {
		int p_o = po0+i;
		int p_dcu = 4*p_o+resndx;
		// multiply color data, from [0..2^16) to [0..2^8)
		int btmp=(int)(ipf[p_dcu]*disp_f);
		if (btmp>255) btmp=255;
		// The same byte is written to all three channels, which gives a grey pixel.
		op[p_o] = (btmp<<16) | (btmp<<8) | btmp;
	    }
	}
    }
    
    /**
     * Same bilinear scheme as export_stack_disp(float), but it reads slot resndx of the three
     * float planes instead of inp_stk.
     */
    private void export_ppimage_disp(float[][] ipf, int resndx, float dsc) {
	float disp_f=(float)(255.0/65535.0);
	int btmpcc[] = new int[3];
	float ratio=1.0f/dsc;
	int cwd=wd;
	int cwd_1=cwd-1;
	int cht_1=ht-1;
	int sdwd = curdspwdht[0];
	int sdht = curdspwdht[1];
	for (int j=0; j<sdht; ++j) {
	    float fjr=(float)j*ratio;
	    int jr=(int)fjr;
	    fjr-=(float)jr;
	    float fjr_1=1.0f-fjr;
	    int p_o0 = jr*cwd;
	    int p_o1;
	    if (jr<cht_1)
		p_o1=(jr+1)*cwd; else p_o1=jr*cwd;
	    int p_d0 = j*sdwd;
	    
	    for (int i=0; i<sdwd; ++i) {
		float fir=(float)i*ratio;
		int ir=(int)fir;
		fir-=(float)ir;
		float fir_1=1.0f-fir;

		if (ir<cwd_1) {
		    for (int cc=0; cc<3; ++cc) {
			float vi0j0 = ipf[cc][4*(p_o0+ir)+resndx];
			float vi0j1 = ipf[cc][4*(p_o1+ir)+resndx];
			float vi1j0 = ipf[cc][4*(p_o0+ir+1)+resndx];
			float vi1j1 = ipf[cc][4*(p_o1+ir+1)+resndx];
			float vi0jm = fjr_1*vi0j0+fjr*vi0j1;
			float vi1jm = fjr_1*vi1j0+fjr*vi1j1;
			int btmp = (int)((fir_1*vi0jm+fir*vi1jm)*disp_f);
			if (btmp>255)
			    btmp=255;
			btmpcc[cc]=btmp;
		    }
		} else {
		    for (int cc=0; cc<3; ++cc) {
			float vi0j0 = ipf[cc][4*(p_o0+ir)+resndx];
			float vi0j1 = ipf[cc][4*(p_o1+ir)+resndx];
			float vi0jm = fjr_1*vi0j0+fjr*vi0j1;
			float vi1jm = vi0jm;
			int btmp = (int)((fir_1*vi0jm+fir*vi1jm)*disp_f);
			if (btmp>255)
			    btmp=255;
			btmpcc[cc]=btmp;
		    }
		}
		
		outp_disp[p_d0+i] = (btmpcc[0]<<16) | (btmpcc[1]<<8) | btmpcc[2];
	    }
	}
    }
    
    /**
     * Single-channel variant of the resampler, writing grey pixels into outp_disp_rgb[cc].
     */
    private void export_ppimage_disp(float[][] ipf, int resndx, float dsc, int cc) {
	float disp_f=(float)(255.0/65535.0);
	float ratio=1.0f/dsc;
	int cwd=wd;
	int cwd_1=cwd-1;
	int cht_1=ht-1;
	int sdwd = curdspwdht[0];
	int sdht = curdspwdht[1];
	int op[]=outp_disp_rgb[cc];
	for (int j=0; j<sdht; ++j) {
	    float fjr=(float)j*ratio;
	    int jr=(int)fjr;
	    fjr-=(float)jr;
	    float fjr_1=1.0f-fjr;
	    int p_o0 = jr*cwd;
	    int p_o1;
	    if (jr<cht_1)
		p_o1=(jr+1)*cwd; else p_o1=jr*cwd;
	    int p_d0 = j*sdwd;
	    
	    for (int i=0; i<sdwd; ++i) {
		float fir=(float)i*ratio;
		int ir=(int)fir;
		fir-=(float)ir;
		float fir_1=1.0f-fir;

		int btmp;
		if (ir<cwd_1) {
		    float vi0j0 = ipf[cc][4*(p_o0+ir)+resndx];
		    float vi0j1 = ipf[cc][4*(p_o1+ir)+resndx];
		    float vi1j0 = ipf[cc][4*(p_o0+ir+1)+resndx];
		    float vi1j1 = ipf[cc][4*(p_o1+ir+1)+resndx];
		    float vi0jm = fjr_1*vi0j0+fjr*vi0j1;
		    float vi1jm = fjr_1*vi1j0+fjr*vi1j1;
		    btmp = (int)((fir_1*vi0jm+fir*vi1jm)*disp_f);
		    if (btmp>255)
			btmp=255;
		} else {
		    float vi0j0 = ipf[cc][4*(p_o0+ir)+resndx];
		    float vi0j1 = ipf[cc][4*(p_o1+ir)+resndx];
		    float vi0jm = fjr_1*vi0j0+fjr*vi0j1;
		    float vi1jm = vi0jm;
		    btmp = (int)((fir_1*vi0jm+fir*vi1jm)*disp_f);
		    if (btmp>255)
			btmp=255;
		}
		
		op[p_d0+i] = (btmp<<16) | (btmp<<8) | btmp;
	    }
	}
    }
    
}
