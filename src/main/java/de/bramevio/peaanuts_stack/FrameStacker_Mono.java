/*
 * Mono counterpart of the colour stacker, with the same polling, quality check and stopping rule.
 * It clears and sums ntot ints, one per pixel, into ib_ref[imgx].
 */
package de.bramevio.peaanuts_stack;

public class FrameStacker_Mono extends FrameStackerBase implements FrameStacker {

    public FrameStacker_Mono (Accumulator ac) {
        super(ac);
    }

    @Override
    public void run() {
        this.addframes();
    }

    @Override
    public void initframestacking(int imgx) {
        imgndx = imgx;
        curbuf = ib_ref[imgx];
        qualsum = 0;
        nstacked = 0;
        curaccr_proc=0; curaccr_acc=0;
        for (int i=0;i<ntot;i++) {
            curbuf[i]=0;
        }
        initcomparator();
    }

    @Override
    public void addframes() {
        int rbx=0, nwrep=1, nws=nwaitms*nwrep;
        float caccr=1F;	// acceptance rate over the last 20 processed frames
        // The negative codes -2 and -1 make the thread sleep, for nwaitms or for the growing nws.
        // -3 or below leaves the loop, so stacking then ends without setfinishedstacking.
        while ((rbx=accum.getnewrbindex_a())>-3)
        {
            if (nwrep>8) {
                nwrep=1;
            }
            if (rbx<0) {
                if (rbx==-2) {	// no new data
                    try {
                        Thread.sleep(nwaitms);
                    } catch(InterruptedException e) {
                        continue;
                    }
                } else {
                    try {
                        Thread.sleep(nws);
                    } catch(InterruptedException e) {}
                    nwrep++;
                    nws=nwaitms*nwrep;
                }
            } else {
                curaccr_proc++;

                if (ourcomp.qualitycheck(rbx)) {
                    addframe(rbx);
                    nstacked++;
                    curaccr_acc++;
                }
                if (curaccr_proc == 20) {	//  accepted/processed ratio
                    caccr = (float)(curaccr_acc)/20;
                    curaccr_acc = 0;
                    curaccr_proc = 0;
                }
                // Called for every processed slot, accepted or not; caccr stays 1 until 20 frames
                // have been processed.
                accum.setfinishedrbindex_a(rbx, nstacked, caccr);

                // Reaching stackcount computes the comparator's reference, reports the count and
                // the quality sum, and returns from run.
                if (nstacked==this.stackcount) {
                    setfinishedstacking();
                    accum.setfinishedstacking(this.stackcount, qualsum);
                    break;
                }
            }
        }
    }

    @Override
    public void addframe(int rbx) {
        int[] rb_buf = rb_ref.efs_ring[rbx].fs1buf;
        // Element-wise sum of the slot's fs1buf into the target buffer, plus the slot's quality
        // into qualsum.
        for (int i=0;i<ntot;i++) curbuf[i] += rb_buf[i];
        qualsum += rb_ref.efs_ring[rbx].curqual;
    }
}
