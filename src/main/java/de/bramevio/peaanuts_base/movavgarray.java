package de.bramevio.peaanuts_base;

/**
 * Like movavg, but ne channels share one write index and one validity ring.
 */
public class movavgarray  {
	public void setup(Cfgstatusdat csdsys,int n,int[] lav, boolean wvld) {
		nmaxmax = csdsys.getmaxval(Ecfg_sys_int.NEVDAVG);
		int nm = csdsys.cfgintvals[Ecfg_sys_int.NEVDAVG];
		// nmaxmax comes from the configured maximum, so avgadjust can later raise nmax up to it.
		setup(nmaxmax,nm,n,lav,wvld);
	}
	public void setup(int nmama,int nm, int nel, int[] lav, boolean wvld) {
		nmaxmax = nmama;
		nmax = nm;
		ne=nel;
		vals=new int[ne][nmaxmax];
		lastavgs=new int [ne];
		for(int i=0;i<ne;i++)
			for(int j=0;j<nmaxmax;j++) vals[i][j]=0;
		// New Java int arrays start at zero, so valids needs no explicit clearing.
		if (wvld) { valids=new int[nmaxmax]; wvalid=true; }
		else wvalid=false;
		for(int k=0;k<ne;k++) lastavgs[k]=lav[k];
		float fnm=0.6f;
		validthresh=(int)(nmax*fnm);
	}
	public void init(int[] valar, boolean full) {
		for(int i=0;i<ne;i++) {
			lastavgs[i]=valar[i];
		}
		if (full) {
			for(int k=0;k<ne;k++)
				for(int j=0;j<nmax;j++) vals[k][j]=valar[k];
			nfilled_vals=nmax; cur_n_vals=0;
			if (wvalid) {
				nfilled_valids=nmax; cur_n_valids=0;
				for(int i=0;i<nmax;i++) valids[i]=1;
			}
		}
		else {
			// A null retavg only updates lastavgs.
			insert(valar, null);
			if (wvalid) { valids[cur_n_valids]=1; cur_n_valids++; nfilled_valids++; }
		}
	}
	public void reset(int[] valar) {
		for(int i=0;i<ne;i++)
			for(int j=0;j<nmax;j++) vals[i][j]=0;
		resetcounters(true);
		init(valar,false);
	}

	public void avgadjust(int nnm, boolean reset) {
		// Rows were sized to nmaxmax, so nnm must not exceed it.
		if (nnm>nmax) {							// increase: initialize the new space
			for(int i=0;i<ne;i++)
				for(int j=nmax;j<nnm;j++) vals[i][j]=0;
			if (wvalid) for(int i=nmax;i<nnm;i++) valids[i]=0;
			// Writing goes on behind the filled slots, so the new ones are averaged only once written.
			cur_n_vals=nfilled_vals; if (wvalid) cur_n_valids=nfilled_valids;
		}
		if (reset) {	// complete reset (invalidate array, index and counter)
			for(int i=0;i<ne;i++)
				for(int j=0;j<nmax;j++) vals[i][j]=0;
			if (wvalid) {
				for(int i=0;i<nmax;i++) valids[i]=0;
			}
			resetcounters(true);
		}
		else {
			// Keeps the first nnm columns as the window; the write index restarts at 0 only when they
			// are all filled.
			if (nnm<nmax) {					// reduce: just trim the counters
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

	private int [] [] vals;
	private int [] valids;
	private int [] lastavgs;
	private int validthresh;
	public int nmax;
	public int nmaxmax;
	private int ne;
	private int nfilled_vals,nfilled_valids;
	private int cur_n_vals,cur_n_valids;
	private boolean wvalid;


	// no validity check here; callers check the values beforehand
	public void insert(int[] v, int[] retavg) {
		for(int i=0;i<ne;i++)
			vals[i][cur_n_vals]=v[i];
		cur_n_vals++;
		if (nfilled_vals<nmax) nfilled_vals++;
		if (cur_n_vals==nmax) cur_n_vals=0;
		recalcavgs(retavg);
	}

	// inserts only if all values are positive, otherwise returns the last averages;
	// vld[0] reports whether enough inputs were valid
	public void insert_wv(int[] v, int [] retavg, int[] vld) {
		boolean allvalid=true;
		for(int i=0;i<ne;i++) if (v[i]<=0) { allvalid=false; break; }
		// One non-positive channel discards the whole sample for all channels, but it still counts
		// as an invalid entry.
		if (allvalid) { insert(v, retavg); valids[cur_n_valids]=1; }
		else {
			// Callers may pass null when they need no result.
			if (retavg!=null) { transferlastavgs(retavg); }
			valids[cur_n_valids]=0;
		}
		cur_n_valids++;
		if (nfilled_valids<nmax) nfilled_valids++;
		if (cur_n_valids==nmax) cur_n_valids=0;
		vld[0]=recalcavgvalid();
	}
	private int recalcavgvalid() {
		int tmp=0;
		for(int i=0;i<nfilled_valids;i++) tmp+=valids[i];
		return (tmp>=validthresh)?1:0;
	}
	public void transferlastavgs(int [] ret) {
		for(int i=0;i<ne;i++) ret[i]=lastavgs[i];
	}
	private void recalcavgs(int [] retar) {
		int tmp=0;
		for(int n=0;n<ne;n++) {
			tmp=0;
			for(int i=0;i<nfilled_vals;i++) tmp+=vals[n][i];
			// Integer division truncates, e.g. a sum of 17 over 4 slots gives 4.
			tmp/=nfilled_vals;
			lastavgs[n]=tmp;
		}
		if (retar!=null) {
			for(int i=0;i<ne;i++) retar[i]=lastavgs[i];
		}
	}
}
