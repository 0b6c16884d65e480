/*
 * Fills a ring-buffer slot from a single-channel int image with one int per pixel. It can use a
 * straight copy, nearest-pixel scaling, bilinear scaling, or bilinear scaling on 2x2 blocks. Every
 * filling method takes a slot index from the Accumulator, sets curpld and writes fs1buf, with
 * source rows roiwd apart and destination rows wd apart. It then copies the outline through the
 * inherited import_extraction_ol and reports the slot with setfinishedrbindex_c last.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts_base.ExtdOutline;

public class ExtractionImport_Mono extends ExtractionImportBase implements ExtractionImport {

    public ExtractionImport_Mono(Accumulator ac) {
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
        int d = wd;
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j=0;j<elly;j++) {
            int p0 = pris+j*roiwd;
            int e0 = prds+j*d;
            for (int i=0;i<ellx;i++) {
                // pris and prds are the pixel offsets of the area's first pixel in the source and
                // in fs1buf; for example, pris 10, roiwd 100, j 2 and i 5 read cpc[215].
                stp[e0+i] = cpc[p0+i];
            }
        }
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld);
        accum.setfinishedrbindex_c(rbx);
    }

    @Override
    public void import_extraction(int[] cpc,
                                  ExtdOutline eol,
                                  int pris,  int prisol, int prds,  int prdsol,
                                  int roiwd, int ellx,   int elly,  int cogy,
                                  int cogx,  int pld, float ratio
    ) {
        int d = wd;
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j=0;j<elly;j++) {
            // Truncation picks the source row and column: ratio 2 maps output pixel (row 3, column
            // 4) to source row 6, column 8, so every second source pixel is used.
            int jr = (int)(j * ratio);
            int p0 = pris+jr*roiwd; // nearest source line
            int e0 = prds+j*d;
            for (int i=0;i<ellx;i++) {
                int ir = (int)(i*ratio);
                stp[e0+i] = cpc[p0+ir];
            }
        }
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld, ratio);
        accum.setfinishedrbindex_c(rbx);
    }

    @Override
    public void import_extraction_bilin (int[] cpc,
                                         ExtdOutline eol,
                                         int pris,   int prisol,
                                         int prds,   int prdsol,
                                         int roiwd,  int ellx,
                                         int elly,   int cogy,
                                         int cogx,   int pld,
                                         float ratio
    ) {
        int d = wd;
        // Each output pixel also reads source column ir+1 and row jr+1, and the loops end at
        // ellx-1 and elly-1.
        int ex_1 = ellx-1;
        int ey_1 = elly-1;
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j=0;j<ey_1;j++) {
            // j*ratio is split into the source row jr and the fraction fjr toward row jr+1; ratio
            // 0.5 at j 3 gives jr 1 and fjr 0.5.
            float fjr = j*ratio;
            int jr = (int) fjr;
            fjr -= jr;	// remaining ungridded distance Y (video pixel scale)
            float fjr_1 = 1F - fjr;
            int p0 = pris+jr*roiwd;	    // roi align, line 0
            int p1 = pris+(jr+1)*roiwd;	// roi align, line 1
            int e0 = prds+j*d;	// export align
            for (int i=0;i<ex_1;i++) {
                float fir = i*ratio;
                int ir = (int) fir;
                fir -= ir;	// remaining ungridded distance X (video pixel scale)
                float fir_1 = 1F - fir;
                int vi0j0 = cpc[p0+ir];
                int vi0j1 = cpc[p1+ir];
                int vi1j0 = cpc[p0+ir+1];
                int vi1j1 = cpc[p1+ir+1];
                // Blends vertically for each neighbouring column, then horizontally by fir. Values
                // 100 and 200 in column i and 300 and 400 in column i+1, at fjr 0.5 and fir 0.25,
                // give 150 and 350 and then 200.
                float fvi0jm = fjr_1 * vi0j0 + fjr * vi0j1;	// for X = i
                float fvi1jm = fjr_1 * vi1j0 + fjr * vi1j1;	// for X = i+1
                stp[e0+i] = (int)(fir_1 * fvi0jm + fir * fvi1jm); // bilinear intensity interpolation
            }
        }
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld, ratio);
        accum.setfinishedrbindex_c(rbx);
    }

    @Override
    public void import_extraction_bilin_udm (int[] cpc,
                                             ExtdOutline eol,
                                             int pr0x, int pr0y,
                                             int dprs0x, int dprs0y,
                                             int prisol,
                                             int prdsol,
                                             int roiwd, int ellx,
                                             int elly,  int cogy,
                                             int cogx,  int pld,
                                             float ratio
    ) {
        int d = this.wd;
        // Output extents are rounded down to even and reduced by one block: ellx 9 gives 6, so i
        // takes 0, 2 and 4, and each step writes a 2x2 output block.
        int ex_1 = 2*(ellx/2)-2;
        int ey_1 = 2*(elly/2)-2;
        // start positions aligned to even coordinates (2x2 blocks)
        int  pris = 2 * (pr0y/2) * roiwd + 2 * (pr0x/2);
        // Same even rounding for the destination start: dprs0x 5, dprs0y 3 and wd 640 give 2*640 +
        // 4 = 1284. The source start is built the same way from pr0x, pr0y and roiwd.
        int  prds = 2 * (dprs0y/2) * d + 2 * (dprs0x/2);
        int rbx =accum.getnewrbindex_c();
        rb_ref.efs_ring[rbx].curpld = pld;
        int[] stp = rb_ref.efs_ring[rbx].fs1buf;
        for (int j=0;j<ey_1;j+=2) {
            // Block row j/2 is scaled by ratio and its whole part is doubled back to a pixel row,
            // so the source row is always even. Ratio 1.5 at j 6 gives 4.5, so source row 8 with
            // fraction 0.5.
            float fjr = (j/2) * ratio;
            int jr = (int) fjr;
            fjr -= jr;	// remaining ungridded distance Y (video pixel scale)
            float fjr_1 = 1F - fjr;
            jr *= 2;
            int p000=pris+jr*roiwd;	   // roi align, line 0
            // The lower neighbour is two rows down, on the next block row, so each interpolation
            // only mixes pixels at the same position within their 2x2 blocks.
            int p100=pris+(jr+2)*roiwd; // roi align, next block line
            int e00 = prds+j*d;	              // export align
            for (int i=0;i<ex_1;i+=2) {
                float fir = (i/2)*ratio;
                int ir = (int) fir;
                fir -= ir;	// remaining ungridded distance X (video pixel scale)
                float fir_1 = 1F - fir;
                ir *= 2;
                int p00 = p000 + ir;
                // The right neighbour is likewise two columns over.
                int p01 = p00 + 2;
                int p10 = p100 + ir;
                int p11 = p10 + 2;
                int e0  = e00 + i;

                // Top-left output pixel of the block. The next three use the same weights, with
                // all four source indices shifted one column right, one row down, or both.
                int pd00=p00, pd01=p01, pd10=p10, pd11=p11, ed=e0;
                float fvi0jm=fjr_1*cpc[pd00] + fjr*cpc[pd10]; // for X = i, yj
                float fvi1jm=fjr_1*cpc[pd01] + fjr*cpc[pd11]; // for X = i+1, yj
                stp[ed] = (int)(fir_1*fvi0jm + fir*fvi1jm);
                pd00++; pd01++; pd10++; pd11++; ed++;
                fvi0jm=fjr_1*cpc[pd00] + fjr*cpc[pd10]; // for X = i, yj
                fvi1jm=fjr_1*cpc[pd01] + fjr*cpc[pd11]; // for X = i+1, yj
                stp[ed] = (int)(fir_1*fvi0jm + fir*fvi1jm);

                // Second output row of the block: the source indices move down one row and the
                // destination down one wd-wide row.
                pd00=p00+roiwd; pd01=p01+roiwd; pd10=p10+roiwd; pd11=p11+roiwd; ed=e0+d;
                fvi0jm=fjr_1*cpc[pd00] + fjr*cpc[pd10];
                fvi1jm=fjr_1*cpc[pd01] + fjr*cpc[pd11];
                stp[ed] = (int)(fir_1*fvi0jm + fir*fvi1jm);
                pd00++; pd01++; pd10++; pd11++; ed++;
                fvi0jm=fjr_1*cpc[pd00] + fjr*cpc[pd10];
                fvi1jm=fjr_1*cpc[pd01] + fjr*cpc[pd11];
                stp[ed] = (int)(fir_1*fvi0jm + fir*fvi1jm);
            }
        }
        // The outline is copied with the unaligned prisol and prdsol, not the even-rounded pixel
        // starts.
        import_extraction_ol(eol, rbx, prisol, prdsol, elly, cogy, cogx, pld, ratio);
        accum.setfinishedrbindex_c(rbx);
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

    }

}
