/*
 * Keeps a moving average over the last nmax valid frames of the five measures in evd, and compares
 * longer periods with each other. insertevd stores evd in a ring buffer, recomputes evdavg and
 * adds it to a period sum. Within each period of nlastmax inserts, evdlastmax follows the
 * extremes. At the period end, the period mean is compared with the previous one to set the down,
 * unchanged or up chars in evdstatus. isnewdata reports a ring wrap or a period end once. Config
 * changes arriving through the paramset methods restart counting, and setup must run before any
 * other call.
 */
package de.bramevio.peaanuts_base;

public class graphevdavg implements paramset {
	public void setup(Cfgstatusdat csdsys, Cfgstatusdat csdcom, LogfileIF loif) {
		csdref_sys=csdsys;
		csdref_common=csdcom;
		nmax=csdsys.cfgintvals[Ecfg_sys_int.NEVDAVG];
		nlastmax=csdsys.cfgintvals[Ecfg_sys_int.NF_LTEVDAVG];
		nfilled=0;
		cur_n=0;
		cur_nlastmax=0;
		// Slots 0 to 4 hold the measures; slot 5 is the validity flag that insertevd checks.
		evd=new int[6];
		evdavg=new int[5];
		evdlastmax=new int[5];
		evdlastavg=new int[5];
		evdlastavgaccum=new int[5];
		evdstatus=new char[5];
		int nmaxmax=csdsys.getmaxval(Ecfg_sys_int.NEVDAVG);
		evdavgaccum=new int[nmaxmax][5];
		ftol=0.05f;
		reset();
	}
	public boolean isnewdata() {
		// Set by insertevd and cleared by this read, so only the first caller after a ring wrap or
		// period end gets true.
		if (nlm_transfer==1) {
			nlm_transfer=0;
			return true;
		}
		return false;
	}

	public void setint(int cfgtndx, int cfgindx, int ndx) {
		if (cfgtndx==Commondef.ecfg_sys) {
			int n=csdref_sys.cfgintvals[ndx];
			if (ndx==Ecfg_sys_int.NEVDAVG) { nmax=n; resetcounter_n();}
			else if (ndx==Ecfg_sys_int.NF_LTEVDAVG) { nlastmax=n; resetcounter_nlt(); }

		}
	}
	public void setboolean(int cfgtndx, int cfgindx, int ndx) {
		if (cfgtndx==Commondef.ecfg_stream) {
			if (ndx==Ecfg_stream_bool.ISACTIVE) { invalidate_status(); }
		}
		else if (cfgtndx==Commondef.ecfg_sys) {
			if (ndx==Ecfg_sys_bool.AUTOADJEVDAVG) {
				if (csdref_sys.cfgbooleanvals[Ecfg_sys_bool.AUTOADJEVDAVG]) {
					float fr=csdref_common.getfval(Ecfg_common_int.NPREACCUM);
					autoadjust_avg(fr);
				}
			}

		}
	}
	 public void setcombo(int cfgtndx, int cfgindx, int ndx) { }

	void invalidate_status() {
		for(int i=0;i<5;i++) evdstatus[i]='o';
	}

	// down, unchanged, up
	static char [] statusindicators = { 'v', '-', '^' };
	public int [] evd;
	public int [] evdavg;
	public int [] evdlastmax;
	public char [] evdstatus;

	private int [] evdlastavg,evdlastavgaccum;
	private int [] [] evdavgaccum;

	private int cur_n,cur_nlastmax,nfilled,nmax,nlastmax;
	private int nlm_transfer;

	private float ftol;

	private Cfgstatusdat csdref_sys,csdref_common;


	// adapts both averaging lengths to the accepted-frame ratio
	public void autoadjust_avg(float accfratio) {
		// Example: a ratio of 0.5 gives df=0.3 and a ratio of 1 gives df=0; the counters are then
		// reset so that no sums over the old lengths remain.
		float df=(1f-accfratio)*0.6f;
		nmax=csdref_sys.getadaptedcfgval(Ecfg_sys_int.NEVDAVG,df,true);
		nlastmax=csdref_sys.getadaptedcfgval(Ecfg_sys_int.NF_LTEVDAVG,df,true);
		resetcounter_n();
	}


	public void reset() {
		for(int i=0;i<5;i++) { evd[i]=0; evdavg[i]=0; evdlastmax[i]=0; evdlastavg[i]=0; evdlastavgaccum[i]=0; }
		for(int i=0;i<5;i++) { evdstatus[i]=statusindicators[1]; }
		// Slots 3 and 4 track minima, so they start high for the first average to replace them.
		evdlastmax[3]=10000;
		evdlastmax[4]=10000;
	}


	private void resetcounter_n() {
		nfilled=0;
		cur_n=0;
		resetcounter_nlt();
	}
	private void resetcounter_nlt() {
		cur_nlastmax=0;
		for(int i=0;i<5;i++)  evdlastavgaccum[i]=0;
	}
	public void insertevd() {
		// evd[5] marks the entry as valid
		if (evd[5]<=0) return;

		// This is a ring write at cur_n; nfilled caps at nmax so recalcavg divides by the number
		// of real entries, e.g. 3 after three inserts into a 10-slot window.
		for(int i=0;i<5;i++) evdavgaccum[cur_n][i]=evd[i];
		cur_n++;
		if (nfilled<nmax) nfilled++;
		recalcavg();

		if (cur_n==nmax) { cur_n=0;  nlm_transfer=1; }

		cur_nlastmax++;
		if (cur_nlastmax==nlastmax) { resetlastmax(); setlastavgstatus(); nlm_transfer=1; }
		else setlastmax();
	}
	public void recalcavg() {
		int [] evdavg=this.evdavg;
		evdavg[0]=0;
		evdavg[1]=0;
		evdavg[2]=0;
		evdavg[3]=0;
		evdavg[4]=0;
		for(int j=0;j<nfilled;j++)
			for(int i=0;i<5;i++) evdavg[i]+=evdavgaccum[j][i];
		for(int i=0;i<5;i++) {
			evdavg[i]/=nfilled;
			evdlastavgaccum[i]+=evdavg[i];
		}
	}

	public void setlastmax() {
		for(int i=0;i<3;i++) {
			if (evdavg[i]>evdlastmax[i]) { evdlastmax[i]=evdavg[i]; evdstatus[i]=statusindicators[2]; }
		}
		// the last two values are tracked as minimum
		if (evdavg[3]<evdlastmax[3]) { evdlastmax[3]=evdavg[3]; evdstatus[3]=statusindicators[0]; }
		if (evdavg[4]<evdlastmax[4]) { evdlastmax[4]=evdavg[4]; evdstatus[4]=statusindicators[0]; }

	}
	public void resetlastmax() {
		for(int i=0;i<5;i++) evdlastmax[i]=evdavg[i];
		cur_nlastmax=0;
	}

	public void setlastavgstatus() {
		for(int i=0;i<5;i++) {
			int tmpt;
			// first three values tolerate a fraction ftol of the previous average as fluctuation
			if (i<3) { float ft=(float)(evdlastavg[i])*ftol; if (ft<1) { if (evdlastavg[i]<50) ft=0; else ft=1; } tmpt=(int)ft; }
			else tmpt=0;

			// The sum holds one average per insert, so dividing by nlastmax gives the period mean.
			// Example: a previous mean of 200 gives tolerance 10, and a new mean of 215 sets '^',
			// 205 sets '-', 185 sets 'v'. Slots 3 and 4 use zero tolerance, so any change shows.
			evdlastavgaccum[i]/=nlastmax;
			int tmp=evdlastavgaccum[i]-evdlastavg[i];
			if (tmp>tmpt) evdstatus[i]=statusindicators[2];
			else if (tmp<0 && (-tmp)>=tmpt) evdstatus[i]=statusindicators[0];
			else evdstatus[i]=statusindicators[1];

			evdlastavg[i]=evdlastavgaccum[i];
			evdlastavgaccum[i]=0;
		}
	}
}
