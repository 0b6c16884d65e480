package de.bramevio.peaanuts_postproc;

/**
 * The ImgEdit class implements all post-processing code for image editing
 * and can modify images handed over to it using the public image processing 
 * methods. A set of four ChanCurveIE objects is associated with it, that 
 * have the actual processing code inside.
 *
 * @see ChanCurveIE
 */
public class ImgEdit {
    /**
     * Four curves; index 0 is handed to the others when all channels are processed together.
     */
    public ChanCurveIE ccies[];
    
    /**
     * Entries stay null until initstuff is called.
     */
    public ImgEdit() {
	ccies = new ChanCurveIE[4];
    }
    
    public ImgEdit(int iwd, int iht) {
	ccies = new ChanCurveIE[4];
	initstuff(iwd, iht);
    }
    
    public void initstuff(int iwd, int iht) {
	for (int i=0; i<4; ++i)
	    ccies[i] = new ChanCurveIE(iwd, iht);
    }

    public void importchancurve(int cx, ChanCurve cc) {
	ccies[cx].importchancurve(cc);
    }
    
    /**
     * ccs needs at least four entries.
     */
    public void importchancurves(ChanCurve ccs[]) {
	for (int i=0; i<4; ++i)
	    ccies[i].importchancurve(ccs[i]);
    }

    public int getcstate(int cx) {
	return ccies[cx].cstate;
    }

    public int getcstates() {
	int tmp=0;
	for (int i=0; i<4; ++i)
	    tmp+=ccies[i].cstate;
	return tmp;
    }

    public int apply_imgedit(int cx, float fp[], int rxi, int rxo) {
	return ccies[cx].apply_f(fp, rxi, rxo);
    }

    public int apply_imgedit(float fp[][], int rxi, int rxo) {
	int rx=rxi;
	// Channels 1 to 3 use ccies[0] as a second curve; only the last call's result is returned.
	for (int i=1; i<4; ++i)
	    rx=ccies[i].apply_f(ccies[0], fp[i-1], rxi, rxo);
	
	return rx;
    }

}
