/*
 * Applies one multiplicative update to the estimate in slot 2 of the same four-slot pixel layout.
 * For each position in the PSF stencil it divides slot 0 by slot 1 (the slot DecCKernel fills with
 * the convolution), weights these ratios with the PSF, and multiplies the sum into slot 2, in the
 * form of a Richardson–Lucy step. Only the six-argument kernelfunc does work. No edge clipping is
 * done, so every neighbour up to frp1-1 away must lie within dcuar.
 */
package de.bramevio.peaanuts_postproc;

/**
 * Deconvolution update kernel function: applies measured vs. simulated error update to original image
 */

public class DecUKernel implements PSFKernel {

    protected int wd;
    protected int ht;


    public DecUKernel() {
    }

     public DecUKernel(int w, int h) {
         init(w,h);
     }


    public void kernelfunc(int jc, int ic, int pp0, PSF thePSF, float[] dcuar) {

    }

    public void kernelfunc(int jc, int ic, int pp0, int ti, PSF thePSF, float[] dcuar) {
        int p_u = pp0 + 2;
        dcuar[p_u] *= kernelfunc_int(jc,ic,pp0,thePSF,dcuar);
    }

    protected float kernelfunc_int(int jc, int ic, int pp0, PSF thePSF, float[] dcuar) {

        int[] pds = new int[4];
        int frp1 = thePSF.ourfrp1;
        float tmp1 = dcuar[pp0+1];
        // Divisors below 0.01, zero and negative values included, are replaced by 1; a neighbour
        // whose slot 1 holds 0.005 therefore contributes its slot-0 value unchanged.
        if (tmp1<0.01f) { tmp1=1.0f;}
        float tmpsum = thePSF.wkpsf_P0 * dcuar[pp0]/tmp1;

            for (int i=1; i<frp1; i++) {
                float tmp=0.0f;
                int ppdp = 4*i*wd;
                int ppi = 4*i;
                pds[0] = pp0 + ppi;
                pds[1] = pp0 + ppdp;
                pds[2] = pp0 - ppi;
                pds[3] = pp0 - ppdp;
                for (int k=0; k<4; k++) {
                    int xtmp=pds[k]; tmp1 = dcuar[xtmp+1]; if (tmp1<0.01f) { tmp1 = 1.0f;}
                    tmp += dcuar[xtmp]/tmp1;
                }
                tmpsum += thePSF.wkpsf_L0[i] * tmp;
            }
            for (int j=1; j<frp1; j++) {
                int pij0 = frp1 * j;
                int ppdp = 4*j*wd;
                for (int i=1; i<frp1; i++) {
                    float tmp = 0.0f;
                    int pij = pij0 + i;
                    int ppi = 4*i;
                    pds[0] = pp0 + ppdp + ppi;
                    pds[1] = pp0 + ppdp - ppi;
                    pds[2] = pp0 - ppdp - ppi;
                    pds[3] = pp0 - ppdp + ppi;
                    for (int k=0; k<4; k++) {
                        int xtmp=pds[k]; tmp1 = dcuar[xtmp+1]; if (tmp1<0.01f) { tmp1 = 1.0f;}
                        tmp += dcuar[xtmp]/tmp1;
                    }
                    tmpsum += thePSF.wkpsf_Q0[pij] * tmp;
                }
            }

        return tmpsum;

    }


    public void init(int w, int h) {
        wd = w;
        ht = h;
    }
}
