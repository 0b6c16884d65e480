/*
 * Contract for a Runnable stacking worker. setup and setimgdim configure it, and initframestacking
 * selects and clears the target image buffer. run or addframes pulls checked frames from the ring
 * buffer into that buffer, and the getters expose the quality-check results.
 */
package de.bramevio.peaanuts_stack;

public interface FrameStacker extends Runnable {

    public void run();

    public void setup(int[][] ib, Ringbuffer rb, int stc, float qlim, float qcaf, float qcafmin, float qcafmax, boolean cr);

    public void set_imgndx(int ii);

    public void set_stackcount(int stc);

    public void set_qualitylimit(float qlim);

    public void set_qcadaptation(float qcadapt);

    public void set_contref(boolean cr);

    public float get_qualitylimit();

    public int getcompstatus();

    public void resetstatus();

    public void setimgdim(int w, int h);

    public void initframestacking(int imgx);

    public void addframes();

    public void addframe(int rbx);

    public int[] getrefol();

    public void getdevrange(float[] dvr, float[] ddr);

}
