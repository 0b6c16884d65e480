/*
 * Copies one extracted outline into a ring-buffer slot and re-expresses it relative to the centre
 * of gravity, clamped to the image width. A subclass first sets the image size with setimgdim and
 * the ring buffer with setrb. After filling a slot chosen through the Accumulator, it calls one of
 * the two import_extraction_ol forms. The ratio form also scales the positions and picks source
 * rows for a resized output.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts_base.ExtdOutline;

public class ExtractionImportBase {

    protected Accumulator accum;

    public ExtractionImportBase(Accumulator ac) {
        accum = ac;
    }


    public void setimgdim (int w, int h) {
        wd = w; ht = h;
    }

    public void setrb (Ringbuffer rb) {
        this.rb_ref = rb;
    }

    // copies the outline relative to the COG x, clamped to the image width
    public void import_extraction_ol (ExtdOutline roiol,
                                      int rbx,
                                      int prisol, int prdsol, int elly, int cogy, int cogx,
                                      int pld) {
        // Each outline row holds four ints, and only the first three of each row are written here.
        int[] olp = rb_ref.efs_ring[rbx].eolbuf.ol;
        int[] srcol = roiol.ol;
        int[] pdim = rb_ref.efs_ring[rbx].eolbuf.pldims;
        int[] srcpdim = roiol.pldims;
        // Allowed range after shifting: for wd 640 it is -320..319, so a source x of 500 with cogx
        // 100 becomes 400 and is clamped to 319.
        int wdlim_up = wd/2 -1;
        int wdlim_down = -wd/2;
        rb_ref.efs_ring[rbx].reset_info(pld,cogx);
        for (int j=0;j<elly;j++) {
            int jp = 4*j;
            int lroi = prisol+jp;
            int lex = prdsol+jp;
            for (int k=0;k<3;k++) {
                int tmp;
                // Zero marks an empty entry; it is tested before the shift and stored as zero, so
                // it never gets offset.
                if ((tmp=srcol[lroi+k]) != 0) {
                    tmp -= cogx;
                    if (tmp < wdlim_down) {
                        tmp = wdlim_down;
                    } else if (tmp > wdlim_up) {
                        tmp = wdlim_up;
                    }
                    olp[lex+k] = tmp;
                } else {
                    olp[lex+k] = 0;
                }
            }
        }
        // Plot dims: entries 0 and 2 are shifted by cogx, entries 1 and 3 by cogy, without
        // clamping.
        pdim[0] = srcpdim[0]-cogx;
        pdim[2] = srcpdim[2]-cogx;
        pdim[1] = srcpdim[1]-cogy;
        pdim[3] = srcpdim[3]-cogy;
    }

    public void import_extraction_ol (ExtdOutline roiol,
                                      int rbx,
                                      int prisol, int prdsol, int elly, int cogy, int cogx,
                                      int pld, float ratio) {
        int[] olp = rb_ref.efs_ring[rbx].eolbuf.ol;
        int[] srcol = roiol.ol;
        int[] pdim = rb_ref.efs_ring[rbx].eolbuf.pldims;
        int[] srcpdim = roiol.pldims;
        int wdlim_up = wd/2 -1;
        int wdlim_down = -wd/2;
        // pld and cogx are stored in the scaled frame; for example, ratio 2 turns cogx 300 into
        // 150.
        rb_ref.efs_ring[rbx].reset_info((int)(pld/ratio),(int)(cogx/ratio));
        for (int j=0;j<elly;j++) {
            int jr = (int)(j * ratio);	// take next closest pixel from source image
            int lroi = prisol+4*jr;
            int lex = prdsol+4*j;
            for (int k=0;k<3;k++) {
                int tmp;
                if (srcol[lroi+k] != 0) {
                    // Shifts first, then divides and truncates toward zero: source 500, cogx 100
                    // and ratio 2 give 200, and a shifted -101 at ratio 2 gives -50.
                    tmp = (int)((srcol[lroi+k] - cogx)/ratio);
                    if (tmp < wdlim_down) {
                        tmp = wdlim_down;
                    } else if (tmp > wdlim_up) {
                        tmp = wdlim_up;
                    }
                    olp[lex+k] = tmp;
                } else {
                    olp[lex+k] = 0;
                }
            }
        }
        pdim[0] = (int) ((srcpdim[0]-cogx)/ratio);
        pdim[2] = (int) ((srcpdim[2]-cogx)/ratio);
        pdim[1] = (int) ((srcpdim[1]-cogy)/ratio);
        pdim[3] = (int) ((srcpdim[3]-cogy)/ratio);
    }

    protected int wd = 0, ht = 0;

    public Ringbuffer rb_ref;

}
