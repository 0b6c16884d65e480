/*
 * Fills a ring-buffer slot from an interleaved three-channel short image, by one-to-one copy, by
 * nearest-pixel scaling or by bilinear interpolation. Each filling method asks the Accumulator for
 * a slot index, sets its curpld and writes fs1buf. It then copies the outline through the
 * inherited import_extraction_ol and only then reports the index with setfinishedrbindex_c, so the
 * slot is complete when it is reported. Source rows are roiwd pixels apart and destination rows wd
 * pixels apart. Pixel offsets are multiplied by 3 to reach the R, G, B entries.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts_base.ExtdOutline;

public class ExtractionImport_Color extends ExtractionImportBase implements ExtractionImport {

    public ExtractionImport_Color(Accumulator ac) {
        super(ac);
    }

    @Override
    public void import_extraction(int[] cpc,
                                  ExtdOutline eol,
                                  int pris,  int prisol,
                                  int prds,  int prdsol,
                                  int roiwd, int ellx,
                                  int elly,  int cogy,
                                  int cogx,  int pld
    ) {

    }

    @Override
    public void import_extraction(int[] cpc,
                                  ExtdOutline eol,
                                  int pris,  int prisol,
                                  int prds,  int prdsol,
                                  int roiwd, int ellx,
                                  int elly,  int cogy,
                                  int cogx,  int pld,
                                  float ratio
    ) {

    }

    @Override
    public void import_extraction_bilin (int[] cpc,
                                         ExtdOutline eol,
                                         int pris,  int prisol,
                                         int prds,  int prdsol,
                                         int roiwd, int ellx,
                                         int elly,  int cogy,
                                         int cogx,  int pld,
                                         float ratio
    ) {

    }

    @Override
    public void import_extraction_bilin_udm (int[] cpc,
                                             ExtdOutline eol,
                                             int pr0x,  int pr0y,
                                             int dprs0x,  int dprs0y,
                                             int prisol,
                                             int prdsol,
                                             int roiwd,
                                             int ellx,
                                             int elly,
                                             int cogy,
                                             int cogx,
                                             int pld,
                                             float ratio
    ) {

    }

    @Override
    public void import_extraction_col (short[] cpc,
                                       ExtdOutline eol,
                                       int pris,  int prisol,
                                       int prds,  int prdsol,
                                       int roiwd, int ellx,
                                       int elly,  int cogy,
                                       int cogx,  int pld
    ) {
        // The destination row stride is the image width set by setimgdim, not the ROI width.
        int d = wd;
        // Slot index from the Accumulator; it is reported back at the end, after the pixels and
        // the outline are in place.
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j = 0; j < elly; j++) {
            int p0 = pris+j*roiwd;
            int e0 = prds+j*d;
            for (int i = 0; i < ellx; i++) {
                // Pixel offsets become array offsets times three: with pris 10, roiwd 100, j 2 and
                // i 5, red is read at 3*(10+200+5) = 645, green at 646 and blue at 647.
                int p = 3*(p0+i);  // colored source pixels
                int e = 3*(e0+i);
                stp[e]   = cpc[p];
                stp[e+1] = cpc[p+1];
                stp[e+2] = cpc[p+2];
            }
        }
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld);
        accum.setfinishedrbindex_c(rbx);
    }

    @Override
    public void import_extraction_col (short[] cpc,
                                       ExtdOutline eol,
                                       int pris,  int prisol,
                                       int prds,  int prdsol,
                                       int roiwd, int ellx,
                                       int elly,  int cogy,
                                       int cogx,  int pld,
                                       float ratio
    ) {
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j = 0; j <elly; j++) {
            // Nearest-pixel scaling by truncation: ratio 1.5 maps output row 3 to source row 4 and
            // output column 5 to source column 7.
            int jr = (int)(j * ratio);
            int p0 = pris+jr*roiwd; // nearest source line
            int e0 = prds+j*wd;
            for (int i = 0; i <ellx; i++) {
                int ir = (int)(i*ratio);
                int p = 3*(p0+ir);
                int e = 3*(e0+i);
                stp[e]   = cpc[p];
                stp[e+1] = cpc[p+1];
                stp[e+2] = cpc[p+2];
            }
        }
        // The ratio form of the outline copy keeps the outline rows in step with the scaled pixel
        // rows.
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld, ratio);
        accum.setfinishedrbindex_c(rbx);
    }

    @Override
    public void import_extraction_bilin_col (short[] cpc,
                                       ExtdOutline eol,
                                       int pris,  int prisol,
                                       int prds,  int prdsol,
                                       int roiwd, int ellx,
                                       int elly,  int cogy,
                                       int cogx,  int pld,
                                       float ratio
    ) {
        int d = wd;
        // The output loops run to ellx-1 and elly-1, and each output pixel reads source columns ir
        // and ir+1 and rows jr and jr+1.
        int ex_1 = ellx-1;
        int ey_1 = elly-1;
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j = 0; j <ey_1; j++) {
            // Source position j*ratio is split into a whole row jr and a fraction fjr that weights
            // row jr+1; ratio 1.5 at j 3 gives jr 4 and fjr 0.5, so both rows count half.
            float fjr = j*ratio;
            int jr = (int) fjr;
            fjr -= jr;	// remaining ungridded distance Y (video pixel scale)
            float fjr_1 = 1F - fjr;
            int p0 = pris+jr*roiwd;		// roi align, line 0
            int p1 = pris+(jr+1)*roiwd;	// roi align, line 1
            int e0 = prds+j*d;	// export align
            for (int i=0;i<ex_1;i++) {
                float fir = i*ratio;
                int ir = (int) fir;
                fir -= ir;	// remaining ungridded distance X (video pixel scale)
                float fir_1 = 1F - fir;
                // Array offsets of the four neighbours at three ints per pixel: cb00 and cb10 lie
                // on row jr, cb01 and cb11 on row jr+1, and cb10 and cb11 are one pixel to the
                // right.
                int cb00 = 3*(p0+ir);
                int cb01 = 3*(p1+ir);
                int cb10 = 3*(p0+ir+1);
                int cb11 = 3*(p1+ir+1);
                int e= 3*(e0+i);	// export top left anchor
                for (int k=0;k<3;k++) { // for R, G, B
                    int vi0j0 = cpc[cb00+k];
                    int vi0j1 = cpc[cb01+k];
                    int vi1j0 = cpc[cb10+k];
                    int vi1j1 = cpc[cb11+k];
                    // Interpolates down the columns first, then across. With fjr 0.25 and values
                    // 100 and 200 the column value is 125, and fir 0.5 between 125 and 175 gives
                    // 150; the int cast truncates.
                    float fvi0jm = fjr_1 * vi0j0 + fjr * vi0j1;	// for X = i
                    float fvi1jm = fjr_1 * vi1j0 + fjr * vi1j1;	// for X = i+1
                    stp[e+k] = (int)(fir_1 * fvi0jm + fir * fvi1jm); // bilinear intensity interpolation
                }
            }
        }
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld, ratio);
        accum.setfinishedrbindex_c(rbx);
    }

}
