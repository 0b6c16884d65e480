/*
 * Smooths an image by blending each pixel toward a local average. After importimage, AvgKernel
 * runs over every pixel, and calc_u_image then writes slot 2 as slot 0 moved toward slot 1 by the
 * configured strength. The averaging radius comes from capb.cpds[0].r_hf and is reapplied to
 * AvgKernel after each base-class prepare.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

/** Denoiser - basically a local averager
 */

public class Denoise extends USMask {
    private AvgKernel ourAKernel;

    public Denoise(IIF_EAAFrame eaaf, IIF_EAAimg iif_eaai, Cfgstatusdat csd, float[] dcuxar, int[][] ibufs, int iwd, int iht, int dtp) {
        super(eaaf, iif_eaai, csd, dcuxar, ibufs, iwd, iht, dtp);
    }

    public Denoise(Cfgstatusdat csd, int[][] ibufs, float[][] fbufs) {
        super(csd, ibufs, fbufs);
    }

    public void initcommon(Cfgstatusdat csd) {
        capb.initcommon(csd, ppflags_den);
        initcsens(0.0f);
        ourCKernel = new UsmCKernel(wd, ht);
        ourAKernel = new AvgKernel(wd,ht,capb.cpds[0].r_hf);
        selectkernels();
    }

    public void prepare(int flg, int ccx, int bufndx, int icount, int debpatx, float stc_f) {
        super.prepare(flg, ccx, bufndx, icount, debpatx, stc_f);
        ourAKernel.init(wd,ht,capb.cpds[0].r_hf);
    }

    public void prepare(float[] dcuxar, int flg, int ccx, int bufndx, int iwd, int iht, int dtp) {

        super.prepare(dcuxar, flg, ccx, bufndx, iwd, iht, dtp);

        ourAKernel.init(iwd,iht,capb.cpds[0].r_hf);
    }

    /**
     * Sets the denoise bit in the log's flag word and lets capb add its settings for that flag.
     */
    public void collectimglogdata(SaveExc sex, ImgLogDat ild) {

        ild.ppf |= ppflags_den;
        capb.collectdata_ilog(ild,ppflags_den);
    }

    public void run() {
        dodenoise();
    }

    public void dodenoise() {
        importimage();
        calc_c_image_avg();
        calc_u_image();
    }

    protected void calc_c_image_avg() {

        for (int j=0; j<ht; j++) {
            int p = j * wd;
            for (int i=0; i<wd; i++) {
                int pp0 = 4*(p+i);
                ourAKernel.kernelfunc(j, i, pp0, dcux_array);
            }
        }
    }


    private void calc_u_image() {

        int w = wd;
        int h = ht;
        int ppt = 4;

        float tf = capb.cpds[0].strength;

        for (int j=0; j<h; j++) {
            int p00 = j * w;
            for (int i=0; i<w; i++) {
                int p0 = ppt * (p00 + i);
                // u = s0 - (s0 - s1)*strength, so strength 0 keeps the input and 1 takes slot 1;
                // 0.5 with s0=100 and s1=80 gives 90.
                float tmp = (dcux_array[p0] - dcux_array[p0+1]) * tf;
                dcux_array[p0+2] =  dcux_array[p0] - tmp;
            }
        }
    }


}
