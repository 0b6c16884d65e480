/*
 * Turns the integer stack and the post-processed float planes into packed gray RGB integers for
 * display. finalize_stack rescales the stack in place by the stacking factor and datatype. The
 * export methods divide by 257 and clip to 255, copying pixel for pixel when the display scale is
 * within 1% of 1 and resampling bilinearly to the prep_disp_scale size otherwise. setup resets the
 * scale to 1, so prep_disp_scale must come after it, and prep_finalizing supplies the datatype,
 * factor and buffers that finalize_stack uses.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.InstantDebayer2;

/**
 * Export final reconstructed images after post-processing
 */

public class FinExporter {

    /**
     * Display width at index 0 and height at index 1; only the resampling paths read it.
     */
    protected int[] curdspwdht = new int[2];
    protected int wd;
    protected int ht;

    // stack image holds 16-bit magnitude values, display image gets clipped 8-bit gray values
    protected float curdsc_f;
    /**
     * Divisor applied to every stack value in finalize_stack.
     */
    protected float curstc_f;
    protected int datatype;
    int[] inp_stk;
    int[] outp_disp;
    int[][] outp_disp_rgb;
    float[] inp_f;
    float[] outp_f;

    protected InstantDebayer2 idebay2;


     public void setup(int w, int h, int[] ip, int[] op, float[] ifp, float[] ofp){
         wd = w;
         ht = h;
         inp_stk = ip;
         outp_disp = op;
         inp_f = ifp;
         outp_f = ofp;
         curdsc_f = 1.0f;
     }

    public void setsize(int w, int h) {
        wd = w;
        ht = h;
    }

    public void prep_disp_scale(float dsc, int dwd, int dht, int[] dispimg) {
        curdsc_f = dsc;
        curdspwdht[0] = dwd;
        curdspwdht[1] = dht;
        outp_disp = dispimg;
    }

    public void prep_finalizing(int dtp, float stc_f, int[] stkimg, int[] dispimg) {

        datatype = dtp;
        curstc_f = stc_f;
        inp_stk = stkimg;
        outp_disp = dispimg;

    }

    public void prep_finalizing_rgb(int[][] dispimgs) {
        outp_disp_rgb = dispimgs;

    }


    /**
     * 8-bit data is multiplied by 257 so that 255 maps to 65535; with curstc_f=4 a stacked value
     * of 400 becomes 25700. 16-bit data is only divided, other datatypes keep f=1, and results
     * above 65535 are clipped.
     */
    public void finalize_stack() {

        float f = 1.0f;
        int d = wd;
        if (datatype == Commondef.type_8bit) {
            f = 257.0f /curstc_f;
        } else if (datatype == Commondef.type_16bit) {
            f = 1.0f /curstc_f;
        }

        for (int j=0; j<ht; j++) {
            int p0 = j * d;
            for (int i=0; i<d; i++) {
                int p = p0 + i;

                float ftmp = ((float) inp_stk[p]) * f;
                int btmp = (int) ftmp;

                if (btmp>65535) {
                    btmp = 65535;
                }
                inp_stk[p] = btmp;
            }
        }
    }



    public void export_stack_disp() {

        // Scales from 0.99 to 1.01 take the direct path, whose output index equals the stack
        // index, so outp_disp must hold wd*ht entries.
        if (((curdsc_f >1.01) || (curdsc_f <0.99))) {
            export_stack_disp(curdsc_f);
            return;
        }

        float disp_f = 1.0f/257.0f;
        int d = wd;

        for (int j=0; j<ht; j++) {
            int p0 = j * d;
            for (int i=0; i<d; i++) {
                int p = p0 + i;

                float ftmp = ((float) inp_stk[p]) * disp_f;
                int btmp = (int) ftmp;

                if (btmp>255) {
                    btmp = 255;
                }

                // Puts the same byte into red, green and blue; 65535 gives 255, packed as
                // 0xFFFFFF.
                outp_disp[p] = ((btmp<<16) | (btmp<<8) | btmp);
            }
        }
    }



    /**
     * Display pixel (i,j) samples source position (i/dsc, j/dsc); with dsc=2, j=3 gives row 1.5,
     * so rows 1 and 2 are each weighted 0.5. On the last row the lower row falls back to the
     * current one. The display size must keep i/dsc below wd and j/dsc below ht, since ir and jr
     * are not clipped.
     */
    private void export_stack_disp(float dsc) {

        float disp_f = 1.0f/257.0f;
        float ratio = 1.0f / dsc;


        int cwd = wd;
        int cwd_1 = cwd -1;
        int cht_1 = ht -1;

        int sdwd = curdspwdht[0];
        int sdht = curdspwdht[1];

        for (int j=0; j<sdht; j++) {
            float fjr = (float) j * ratio;
            int jr = (int) fjr;
            fjr = fjr - (float) jr;
            float fjr_1 = 1.0f - fjr;

            int p_o0 = jr * cwd;
            int p_o1 = (jr<cht_1) ? (jr+1)*cwd : jr * cwd;
            int p_d0 = j * sdwd;

            for (int i=0; i<sdwd; i++) {

                float vi0jm, vi1jm;

                float fir = (float) i * ratio;
                int ir = (int) fir;
                fir = fir - (float)ir;
                float fir_1 = 1.0f - fir;

                // The last column has no right neighbour, so its value is used for both sides of
                // the column blend.
                if (ir<cwd_1) {
                    int vi0j0 = inp_stk[p_o0 + ir];
                    int vi0j1 = inp_stk[p_o1 + ir];
                    int vi1j0 = inp_stk[p_o0 + ir +1];
                    int vi1j1 = inp_stk[p_o1 + ir +1];
                    vi0jm = fjr_1 * (float) vi0j0 + fjr * (float) vi0j1;
                    vi1jm = fjr_1 * (float) vi1j0 + fjr * (float) vi1j1;
                } else {
                    int vi0j0 = inp_stk[p_o0 + ir];
                    int vi0j1 = inp_stk[p_o1 + ir];
                    vi0jm = fjr_1 * (float) vi0j0 + fjr * (float) vi0j1;
                    vi1jm = vi0jm;
                }

                int btmp = (int) ((fir_1 * vi0jm + fir * vi1jm) *disp_f);

                if (btmp>255) {
                    btmp = 255;
                }

                outp_disp[p_d0 + i] = ((btmp<<16) | (btmp<<8) | btmp);
            }
        }
    }

    /**
     * resndx selects one of the four float slots per pixel, at index 4*pixel+resndx; scaling and
     * clipping match export_stack_disp.
     */
    public void export_ppimage_disp(float[] ipf, int resndx) {
        if (((curdsc_f >1.01) || (curdsc_f <0.99))) {
            export_ppimage_disp(ipf, resndx, curdsc_f);
            return;
        }
        for (int j=0; j<ht; j++) {
            int p_o0 = j * wd;

            for (int i=0; i<wd; i++) {
                int p_o = p_o0 + i;
                int p_dcu = 4*p_o+resndx;

                int btmp = (int) (ipf[p_dcu] / 257.0f);

                if (btmp>255) {
                    btmp = 255;
                }

                outp_disp[p_o] = ((btmp<<16) | (btmp<<8) | btmp);
            }
        }

    }


    /**
     * Same bilinear scheme as the integer stack path, reading slot resndx of each pixel.
     */
    private void export_ppimage_disp(float[] ipf, int resndx, float dsc) {

        float ratio = 1.0f / dsc;


        int cwd = wd;
        int cwd_1 = cwd -1;
        int cht_1 = ht -1;

        int sdwd = curdspwdht[0];
        int sdht = curdspwdht[1];

        for (int j=0; j<sdht; j++) {
            float fjr = (float) j * ratio;
            int jr = (int) fjr;
            fjr = fjr - (float) jr;
            float fjr_1 = 1.0f - fjr;

            int p_o0 = jr * cwd;
            int p_o1 = (jr<cht_1) ? (jr+1)*cwd : jr * cwd;
            int p_d0 = j * sdwd;

            for (int i=0; i<sdwd; i++) {

                float vi0jm, vi1jm;

                float fir = (float) i * ratio;
                int ir = (int) fir;
                fir = fir - (float)ir;
                float fir_1 = 1.0f - fir;

                if (ir<cwd_1) {
                    float vi0j0 = ipf[4*(p_o0 + ir)+resndx];
                    float vi0j1 = ipf[4*(p_o1 + ir)+resndx];
                    float vi1j0 = ipf[4*(p_o0 + ir +1)+resndx];
                    float vi1j1 = ipf[4*(p_o1 + ir +1)+resndx];
                    vi0jm = fjr_1 * vi0j0 + fjr * vi0j1;
                    vi1jm = fjr_1 * vi1j0 + fjr * vi1j1;
                } else {
                    float vi0j0 = ipf[4*(p_o0 + ir)+resndx];
                    float vi0j1 = ipf[4*(p_o1 + ir)+resndx];
                    vi0jm = fjr_1 * vi0j0 + fjr * vi0j1;
                    vi1jm = vi0jm;
                }

                int btmp = (int) ((fir_1 * vi0jm + fir * vi1jm) /257.0f);

                if (btmp>255) {
                    btmp = 255;
                }

                outp_disp[p_d0 + i] = ((btmp<<16) | (btmp<<8) | btmp);
            }
        }
    }


}
