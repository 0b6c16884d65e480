package de.bramevio.peaanuts_postproc;

/**
 * Scales the update per pixel by f = slot 3 minus ti. Nothing changes when f <= 0, and the full
 * factor applies when f > 1. Otherwise u becomes u*(f*factor + 1-f); for example, f=0.25 with
 * factor 2 gives 1.25u.
 */
public class DecUKernel_cs extends DecUKernel {

    public DecUKernel_cs(int w, int h) {
        super(w, h);
        init(w,h);
    }

    public void kernelfunc(int jc, int ic, int pp0, int ti, PSF thePSF, float[] dcuar) {
        int p_u = pp0 + 2;
        float tf = dcuar[pp0+3];

        float f = tf-ti;

        if (f>0) {
            if (f>1.0) {

            dcuar[p_u] *= kernelfunc_int(jc,ic,pp0,thePSF,dcuar);

            } else {
                float tmp = kernelfunc_int(jc,ic,pp0,thePSF,dcuar);
                dcuar[p_u] = f * tmp * dcuar[p_u] + (1.0f - f) * dcuar[p_u];
             }

        }
    }

    public void init(int w, int h) {
        super.init(w,h);
    }
}
