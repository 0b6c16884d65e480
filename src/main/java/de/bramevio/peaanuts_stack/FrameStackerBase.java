/*
 * Holds the state shared by the mono and colour stackers, and forwards quality settings and
 * results to a Comparator created in setup.
 */
package de.bramevio.peaanuts_stack;

public class FrameStackerBase {

    protected Accumulator accum;

    public FrameStackerBase(Accumulator ac) {
        accum = ac;
    }

    public void addframe_ol(int rbx) {

    }

    public void setimgdim (int w, int h) {
        wd = w; ht = h;
        // ntot counts pixels and ntotc the ints of a three-channel image; for example, 640 by 480
        // gives 307200 and 921600.
        ntot = wd*ht;
        ntotc = 3*ntot;
    }

    public void setup(
            int[][] ib,
            Ringbuffer rb,
            int stc,
            float qlim,
            float qcaf,
            float qcafmin,
            float qcafmax,
            boolean cr)
    {
        this.ib_ref = ib;
        this.rb_ref = rb;
        stackcount = stc;
        // A fresh Comparator is made on every setup and given ht, so setimgdim has to come first.
        // All comparator forwarding methods need setup to have run.
        ourcomp = new Comparator();
        ourcomp.setup(ht, rb, qlim, qcaf, qcafmin, qcafmax, cr);
    }

    public void initcomparator() {
        ourcomp.initcomparing(stackcount);
    }

    public void set_imgndx(int ii) {
        this.imgndx = ii;
    }

    public void set_stackcount(int stc) {
        this.stackcount = stc;
    }

    public int getcompstatus() {
        return ourcomp.status;
    }

    public void resetstatus() {
        ourcomp.reset();
    }

    public void set_qualitylimit(float qlim) {
        ourcomp.set_qualitylimit(qlim);
    }

    public void set_qcadaptation(float qcadapt) {
        ourcomp.set_qcadaptation(qcadapt);
    }

    public float get_qualitylimit() {
        return ourcomp.get_qualitylimit();
    }

    public void set_contref (boolean cr) {
        ourcomp.set_contref(cr);
    }

    protected void setfinishedstacking() {
        // Subclasses call this once the target count is stacked, before reporting to the
        // Accumulator.
        ourcomp.calc_reference();
    }

    public int[] getrefol() {
        return ourcomp.getrefol();
    }

    public void getdevrange(float[] dvr, float[] ddr) {
        ourcomp.getdevrange(dvr, ddr);
    }

    protected int   stackcount = 0;
    protected int   imgndx = 0;
    protected int	wd, ht, ntot, ntotc;
    protected int	curbuf[];
    protected int   nstacked=0;
    /**
     * Processed and accepted frame counts in the current window of 20, used for the acceptance
     * rate.
     */
    protected int   curaccr_proc=0, curaccr_acc=0;

    // base wait of the thread waiting loop: 10, 20, 30 ... ms standby
    protected int   nwaitms = 10;
    /**
     * Sum of curqual over the added frames, passed to the Accumulator when stacking finishes.
     */
    protected float qualsum;

    public Ringbuffer rb_ref;
    public Comparator ourcomp;
    public int[][] ib_ref;

}
