/*
 * Stacks colour frames by summing accepted ring-buffer slots into one of the image buffers.
 * initframestacking clears ntotc entries of ib_ref[imgx] and restarts the comparator. run then
 * polls the Accumulator and passes each ready slot through the Comparator's quality check. It adds
 * the accepted slots and stops once stackcount frames are in.
 */
package de.bramevio.peaanuts_stack;

public class FrameStacker_Color extends FrameStackerBase implements FrameStacker {

    public FrameStacker_Color (Accumulator ac) {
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
        for (int i=0;i<ntotc;i++) {
            curbuf[i]=0;
        }
        initcomparator();
    }

    @Override
    public void addframes() {

        int rbx=0, nwrep=1, nws=nwaitms*nwrep;
        float caccr=1F;	// acceptance rate over the last 20 processed frames

        // An index of 0 or more is a ready slot, and -2 means no new data and waits nwaitms. -1
        // waits nws, which grows by nwaitms per wait, while nwrep is put back to 1 once past 8. -3
        // or lower ends the loop.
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

                if (ourcomp.qualitycheck(rbx)) {	//  rbx:  next buffer to be added
                    addframe(rbx);
                    nstacked++;
                    curaccr_acc++;
                }	// else nstacked not raised

                if (curaccr_proc == 20) {
                    // Updated once per 20 processed frames and reported with every slot; 15
                    // accepted out of 20 gives 0.75.
                    caccr = (float)(curaccr_acc)/20;
                    curaccr_acc = 0;
                    curaccr_proc = 0;
                }

                accum.setfinishedrbindex_a(rbx, nstacked, caccr);

                // all frames stacked: finish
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
        int rb_buf[] = rb_ref.efs_ring[rbx].fs1buf;
        for (int i=0;i<ntotc;i++) curbuf[i] += rb_buf[i];
        qualsum += rb_ref.efs_ring[rbx].curqual;
    }

}
