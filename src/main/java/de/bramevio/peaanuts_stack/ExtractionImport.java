/*
 * Declares the copy routines that move the planet region of a stream frame into a buffer slot:
 * mono variants write into an int[], colour variants into a short[]. Each takes the outline eol,
 * strides, offsets, ROI width, ellipse and centroid positions and pld; overloads add a float
 * ratio, and the bilin variants use bilinear sampling.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts_base.ExtdOutline;

/**
 * Copies the planet region of a stream frame into the ring buffer slot, mono or color, plain or
 * bilinear.
 */
public interface ExtractionImport {

    /**
     * Mono copy without a ratio, the only form here that takes no float.
     */
    public void import_extraction(int[] cpc, ExtdOutline eol, int pris, int prisol, int prds, int prdsol,
                                  int roiwd, int ellx, int elly, int cogy, int cogx, int pld);

    public void import_extraction(int[] cpc, ExtdOutline eol, int pris, int prisol, int prds, int prdsol,
                                  int roiwd, int ellx, int elly, int cogy, int cogx, int pld, float ratio);

    public void import_extraction_bilin(int[] cpc, ExtdOutline eol, int pris, int prisol, int prds, int prdsol,
                                        int roiwd, int ellx, int elly, int cogy, int cogx, int pld, float ratio);

    /**
     * Takes pr0x, pr0y, dprs0x and dprs0y in place of the single pris and prds values of the other
     * variants.
     */
    public void import_extraction_bilin_udm(int[] cpc, ExtdOutline eol, int pr0x, int pr0y, int dprs0x, int dprs0y,
                                            int prisol, int prdsol, int roiwd, int ellx, int elly, int cogy,
                                            int cogx, int pld, float ratio);

    /**
     * Colour counterparts of the mono forms above, with the same parameter lists.
     */
    public void import_extraction_col(short[] cpc, ExtdOutline eol, int pris, int prisol, int prds, int prdsol,
                                      int roiwd, int ellx, int elly, int cogy, int cogx, int pld);

    public void import_extraction_col(short[] cpc, ExtdOutline eol, int pris, int prisol, int prds, int prdsol,
                                      int roiwd, int ellx, int elly, int cogy, int cogx, int pld, float ratio);

    public void import_extraction_bilin_col(short[] cpc, ExtdOutline eol, int pris, int prisol, int prds, int prdsol,
                                            int roiwd, int ellx, int elly, int cogy, int cogx, int pld, float ratio);
}
