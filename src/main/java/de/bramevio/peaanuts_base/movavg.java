package de.bramevio.peaanuts_base;

/**
 * Ring-buffer moving average of ints, optionally with a parallel ring of valid flags.
 */
public class movavg {
	public void setup(int nmaxmax,int nm,int lav, boolean wvld) {
		vals=new int[nmaxmax];
		nmax=nm;
		for(int i=0;i<nmaxmax;i++) vals[i]=0;
		if (wvld) { valids=new int[nmaxmax]; wvalid=true; for(int i=0;i<nmaxmax;i++) valids[i]=0; }
		else wvalid=false;
		lastavg=lav;
		float fnm=0.6f;
		// Example: nmax 10 requires 6 valid entries in the window.
		validthresh=(int)(nmax*fnm);
	}
	public void init(int val, boolean full) {
		lastavg=val;
		if (full) {
			for(int i=0;i<nmax;i++) vals[i]=val;
			nfilled_vals=nmax; cur_n_vals=0;
			if (wvalid) {
				nfilled_valids=nmax; cur_n_valids=0;
				for(int i=0;i<nmax;i++) valids[i]=1;
			}
		}
		else {
			insert(val);
			if (wvalid) { valids[cur_n_valids]=1; cur_n_valids++; nfilled_valids++; }
		}
	}
	public void reset(int val) {
		for(int j=0;j<nmax;j++) vals[j]=0;
		resetcounters(true);
		init(val,false);
	}

	public void avgadjust(int nnm, boolean reset) {
		if (nnm>nmax) {							// increase: initialize the new space
			// Arrays were sized to nmaxmax in setup, so nnm must not exceed it.
			for(int i=nmax;i<nnm;i++) vals[i]=0;
			if (wvalid) for(int i=nmax;i<nnm;i++) valids[i]=0;
			// Writing goes on behind the filled slots, so the new ones are averaged only once written.
			cur_n_vals=nfilled_vals; if (wvalid) cur_n_valids=nfilled_valids;
		}
		if (reset) {	// complete reset (invalidate array, index and counter)
			for(int i=0;i<nmax;i++) vals[i]=0;
			if (wvalid) {
				for(int i=0;i<nmax;i++) valids[i]=0;
			}
			resetcounters(true);
		}
		else {
			if (nnm<nmax) {					// reduce: just trim the counters
				// Keeps the first nnm stored values as the window. Writing restarts at slot 0 only
				// when they are all filled.
				resetcounters(false);
				if (nfilled_vals<nnm) cur_n_vals=nfilled_vals; else nfilled_vals=nnm;
				if (wvalid) { if (nfilled_valids<nnm) cur_n_valids=nfilled_valids; else nfilled_valids=nnm; }
			}
		}
		nmax=nnm;
		float fnm=0.6f;
		validthresh=(int)(nmax*fnm);
	}
	private void resetcounters(boolean full) {
		cur_n_vals=0;
		if (full) nfilled_vals=0;
		if (wvalid) { cur_n_valids=0; if (full) nfilled_valids=0; }
	}

	private int [] vals,valids;
	private int lastavg;
	private int validthresh;
	private int nmax;
	private int nfilled_vals,nfilled_valids;
	private int cur_n_vals,cur_n_valids;
	private boolean wvalid;


	public int insert(int v) {
		vals[cur_n_vals]=v;
		cur_n_vals++;
		if (nfilled_vals<nmax) nfilled_vals++;
		if (cur_n_vals==nmax) cur_n_vals=0;
		return recalcavg();
	}

	// averages only positive values and reports in vld[0] whether enough inputs were valid
	public int insert_wv(int v, int[] vld) {
		// Non-positive values never enter the average, and the previous average is returned.
		if (v>0) { lastavg=insert(v); valids[cur_n_valids]=1; }
		else  valids[cur_n_valids]=0;
		cur_n_valids++;
		if (nfilled_valids<nmax) nfilled_valids++;
		if (cur_n_valids==nmax) cur_n_valids=0;
		vld[0]=recalcavgvalid();
		return lastavg;
	}
	private int recalcavg() {
		int tmp=0;
		// Summing the first nfilled_vals slots covers the whole window once filled, whatever the
		// write position.
		for(int i=0;i<nfilled_vals;i++) tmp+=vals[i];
		tmp/=nfilled_vals;
		return tmp;
	}
	private int recalcavgvalid() {
		int tmp=0;
		for(int i=0;i<nfilled_valids;i++) tmp+=valids[i];
		return (tmp>=validthresh)?1:0;
	}
}
