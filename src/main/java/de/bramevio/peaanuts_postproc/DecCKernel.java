/*
 * Computes, one pixel at a time, the point-spread-function convolution of the current estimate
 * held in an interleaved float array with four slots per pixel. It reads slot 2 of the
 * neighbouring pixels and writes the weighted sum into slot 1 of the centre pixel. The PSF is
 * applied as a symmetric stencil: a centre weight wkpsf_P0, axis weights wkpsf_L0[i] shared by the
 * four pixels i steps away along the row and column, and quadrant weights wkpsf_Q0[frp1*j+i]
 * shared by the four diagonal mirror positions. kernelfunc uses an unclipped path for interior
 * pixels. Near the borders it splits the stencil into four quarter sums whose loop bounds stop at
 * the image edge. wd and ht must be set through init or the sizing constructor before any call.
 */
package de.bramevio.peaanuts_postproc;

/** Deconvolution kernel function: constructs convolved image
 */

public class DecCKernel implements PSFKernel  {

    /**
     * Image width in pixels; one row step in dcuar is 4*wd floats, because each pixel has four
     * slots.
     */
    protected int wd;
    protected int ht;

    public DecCKernel() {
    }

     public DecCKernel(int w, int h) {
         init(w,h);
     }


    /**
     * jc is the row, ic the column and pp0 the pixel's slot-0 index, 4*(jc*wd+ic). Only rows
     * fr..ht-frp1 combined with columns fr..wd-frp1 take the unclipped path; for example, with
     * wd=100, fr=3 and frp1=4 that is columns 3..96. Other columns in those rows go to
     * kernelfunc_lr, and rows outside that range go to the top or bottom variant, which also clip
     * columns.
     */
    public void kernelfunc(int jc, int ic, int pp0, PSF thePSF, float[] dcuar) {

        int frp1 = thePSF.ourfrp1;
        int fr = thePSF.ourfr;
        int wdmfrp1 = wd - frp1;
        int htmfrp1 = ht - frp1;

        float tmpsum = 0;

        int p_c = pp0 + 1;

            if ((jc >= fr) && (jc <= htmfrp1)) {
                if ((ic >= fr) && (ic <= wdmfrp1)) {
                    tmpsum = kernelfunc_center( jc,  ic,  pp0, thePSF, dcuar);

                } else {
                    tmpsum = kernelfunc_lr( jc,  ic,  pp0, fr,  frp1,  wdmfrp1, thePSF, dcuar);
                }
            } else {
                if (jc<fr) {
                        tmpsum = kernelfunc_t( jc,  ic,  pp0, fr,  frp1,  wdmfrp1, thePSF, dcuar);
                } else if (jc>htmfrp1) {
                        tmpsum = kernelfunc_b( jc,  ic,  pp0, fr,  frp1,  wdmfrp1, thePSF, dcuar);
                }
            }


        // Only slot 1 is written and the slot-2 input is left as it was, so neighbouring pixels
        // processed later still read the same estimate.
        dcuar[p_c] = tmpsum;

    }

    /**
     * Does nothing in this kernel; the convolution runs only through the five-argument form.
     */
    public void kernelfunc(int jc, int ic, int pp0, int ti, PSF thePSF, float[] dcuar) {

    }


    /**
     * Each pass adds the four mirror positions that share one weight: right, up, left and down at
     * distance i, then the four diagonals at row offset j and column offset i. With frp1=3 this
     * reads 1 + 4*2 + 4*4 = 25 pixels, a 5x5 block.
     */
    protected float kernelfunc_center(int jc, int ic, int pp0, PSF thePSF, float[] dcuar) {

        int frp1 = thePSF.ourfrp1;
        int p_u = pp0 + 2;
        float tmpsum = thePSF.wkpsf_P0 * dcuar[p_u];

            for (int i=1; i<frp1; i++) {
                int ppdp = 4*i*wd;
                int ppi = 4*i;
                int p1 = pp0 + ppi + 2;
                int p2 = pp0 - ppdp + 2;
                int p3 = pp0 - ppi + 2;
                int p4 = pp0 + ppdp + 2;
                float tmp = dcuar[p1] + dcuar[p2] + dcuar[p3] + dcuar[p4];
                tmpsum += thePSF.wkpsf_L0[i] * tmp;
            }

            for (int j=1; j<frp1; j++) {
                int pij0 = frp1 * j;
                int ppdp = 4*j*wd;
                for (int i=1; i<frp1; i++) {
                    int pij = pij0 + i;
                    int ppi = 4*i;
                    int p1 = pp0 - ppdp + ppi + 2;
                    int p2 = pp0 - ppdp - ppi + 2;
                    int p3 = pp0 + ppdp - ppi + 2;
                    int p4 = pp0 + ppdp + ppi + 2;
                    float tmp = dcuar[p1] + dcuar[p2] + dcuar[p3] + dcuar[p4];
                    tmpsum += thePSF.wkpsf_Q0[pij] * tmp;
                }
            }

        return tmpsum;

    }


    /**
     * Top-border path: the four quarter sums together cover each non-centre stencil position once.
     * psfimax and psfjmax are exclusive bounds. The upward reach is cut to jc+1, so jc=1 reads
     * only row 0 above it.
     */
    protected float kernelfunc_t(int jc, int ic, int pp0, int fr, int frp1, int wdmfrp1, PSF thePSF, float[] dcuar) {

            int psfimax, psfjmax;

            psfimax = frp1;
            psfjmax = frp1;

            float tmpsum = thePSF.wkpsf_P0 * dcuar[pp0 + 2];

            // Near the right edge the column reach becomes wd-ic: with wd=100 and ic=98 only i=1,
            // column 99, is read.
            if (ic > wdmfrp1) {
                psfimax = wd - ic;
            }

            tmpsum += bkf_L0Q3( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;
            if (ic > wdmfrp1) {
                psfimax = wd - ic;
            }
            psfjmax = jc + 1;

            tmpsum += bkf_L1Q0( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;
            // Near the left edge the reach becomes ic+1, so ic=0 skips every leftward term.
            if (ic < fr) {
                psfimax = ic + 1;
            }

            psfjmax = jc + 1;

            tmpsum += bkf_L2Q1( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;
            psfjmax = frp1;

            if (ic < fr) {
                psfimax = ic + 1;
            }

            tmpsum += bkf_L3Q2( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);

        return tmpsum;
    }

    /**
     * Bottom-border path: the downward reach is cut to ht-jc while the upward reach stays full, so
     * with ht=50 and jc=48 only row 49 below is read.
     */
    protected float kernelfunc_b(int jc, int ic, int pp0, int fr, int frp1, int wdmfrp1, PSF thePSF, float[] dcuar) {

            int psfimax, psfjmax;

            psfimax = frp1;
            psfjmax = frp1;

            float tmpsum = thePSF.wkpsf_P0 * dcuar[pp0 + 2];

            if (ic > wdmfrp1) {
                psfimax = wd - ic;
            }
            psfjmax = ht - jc;

            tmpsum += bkf_L0Q3( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;
            psfjmax = frp1;

            if (ic > wdmfrp1) {
                psfimax = wd - ic;
            }

            tmpsum += bkf_L1Q0( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;
            if (ic < fr) {
                psfimax = ic + 1;
            }
            psfjmax = frp1;

            tmpsum += bkf_L2Q1( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;
            if (ic < fr) {
                psfimax = ic + 1;
            }

            psfjmax = ht - jc;

            tmpsum += bkf_L3Q2( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);
        return tmpsum;
    }

    /**
     * Side-border path for rows inside the vertical range: both row reaches stay at frp1 and only
     * the column reach is cut.
     */
    protected float kernelfunc_lr(int jc, int ic, int pp0, int fr, int frp1, int wdmfrp1, PSF thePSF, float[] dcuar) {

            int psfimax, psfjmax;

            psfimax = frp1;
            psfjmax = frp1;

            float tmpsum = thePSF.wkpsf_P0 * dcuar[pp0 + 2];

            if (ic > wdmfrp1) {
                psfimax = wd - ic;
            }
            tmpsum += bkf_L0Q3( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;

            if (ic > wdmfrp1) {
                psfimax = wd - ic;
            }
            tmpsum += bkf_L1Q0( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);

            psfimax = frp1;
            if (ic < fr) {
                psfimax = ic + 1;
            }
            tmpsum += bkf_L2Q1( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);


            psfimax = frp1;

            if (ic < fr) {
                psfimax = ic + 1;
            }

            tmpsum += bkf_L3Q2( pp0, frp1, psfimax, psfjmax, thePSF, dcuar);

        return tmpsum;
    }


       /**
        * Right axis plus lower-right quadrant; the axis length follows psfimax, and the quadrant
        * is psfjmax rows by psfimax columns.
        */
       private float bkf_L0Q3(int pp0, int frp1, int psfimax, int psfjmax, PSF thePSF, float[] dcuar) {
        float tmpsum=0;
        for (int i=1; i<psfimax; i++) {
            int plq = pp0 + 4*i + 2;
            tmpsum += thePSF.wkpsf_L0[i] * dcuar[plq];
        }
        for (int j=1; j<psfjmax; j++) {
            int pij0 = frp1 * j;
            int ppdp = 4*j*wd;
            for (int i=1; i<psfimax; i++) {
                int pij = pij0 + i;
                int plq = pp0 + ppdp + 4*i + 2;
                tmpsum += thePSF.wkpsf_Q0[pij] * dcuar[plq];
            }
        }
        return tmpsum;

    }

     /**
      * Upward axis, whose length follows psfjmax, plus upper-right quadrant; subtracting ppdp
      * moves up by rows.
      */
     private float bkf_L1Q0(int pp0, int frp1, int psfimax, int psfjmax, PSF thePSF, float[] dcuar) {

        float tmpsum=0;
        for (int i=1; i<psfjmax; i++) {
                int plq = pp0 - 4*i*wd + 2;
                tmpsum += thePSF.wkpsf_L0[i] * dcuar[plq];
         }

         for (int j=1; j<psfjmax; j++) {
                int pij0 = frp1 * j;
                int ppdp = 4*j*wd;
                for (int i=1; i<psfimax; i++) {
                    int pij = pij0 + i;
                    int plq = pp0 - ppdp + 4*i + 2;
                    tmpsum += thePSF.wkpsf_Q0[pij] * dcuar[plq];
                }
            }
         return tmpsum;
     }

    /**
     * Left axis plus upper-left quadrant.
     */
    private float bkf_L2Q1(int pp0, int frp1, int psfimax, int psfjmax, PSF thePSF, float[] dcuar) {

        float tmpsum=0;
        for (int i=1; i<psfimax; i++) {
                int plq = pp0 - 4*i + 2;
                tmpsum += thePSF.wkpsf_L0[i] * dcuar[plq];
        }


         for (int j=1; j<psfjmax; j++) {
                int pij0 = frp1 * j;
                int ppdp = 4*j*wd;
                for (int i=1; i<psfimax; i++) {
                    int pij = pij0 + i;
                    int plq = pp0 - ppdp - 4*i + 2;
                    tmpsum += thePSF.wkpsf_Q0[pij] * dcuar[plq];
                }
            }
        return tmpsum;
    }

    /**
     * Downward axis plus lower-left quadrant.
     */
    private float bkf_L3Q2(int pp0, int frp1, int psfimax, int psfjmax, PSF thePSF, float[] dcuar) {
        float tmpsum=0;
        for (int i=1; i<psfjmax; i++) {
                int plq = pp0 + 4*i*wd + 2;
                tmpsum += thePSF.wkpsf_L0[i] * dcuar[plq];
         }

         for (int j=1; j<psfjmax; j++) {
                int pij0 = frp1 * j;
                int ppdp = 4*j*wd;
                for (int i=1; i<psfimax; i++) {
                    int pij = pij0 + i;
                    int plq = pp0 + ppdp - 4*i + 2;
                    tmpsum += thePSF.wkpsf_Q0[pij] * dcuar[plq];
                }
         }

        return tmpsum;
    }


    public void init(int w, int h) {
        wd = w;
        ht = h;
    }
}
