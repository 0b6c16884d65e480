/*
 * Measures one graph line held in graphline_ev and writes five results plus a validity flag into
 * the evd array given to init. init and prepare must run before evalgraph. setrimregion places a
 * window at each edge of the plot span. evalgraph then finds the steepest rise in the left window
 * and the steepest fall in the right one, or both over the whole span. It also finds the closest
 * spacing of clip changes, the peak brightness and the above-trigger width. Slopes are then scaled
 * by brightness and width by plot width.
 */
package de.bramevio.peaanuts_base;

public class plcseval implements Commondef {
	Cfgstatusdat csdref_sys;
	public int [] graphline_ev;

	private float sloperes;
	private float widthres;

	private int iwd;
	private int absmax;

	public void init(Cfgstatusdat csdsys, int[] evd) {
		csdref_sys=csdsys;
		evdref=evd;
		rrfrac=(float)(csdsys.cfgintvals[Ecfg_sys_int.SLPEVRANGE])/100;
	}
	public void prepare(int am, int iw) {
		iwd=iw;
		absmax=am;
		// Two ints per pixel: the even index is the value and the odd one the clip entry, so pixel
		// x sits at 2*x.
		graphline_ev=new int[2*iw];
		sloperes=1000f;
		widthres=1000f;
	}
	public void setslpevrange(int vpc) { rrfrac=(float)vpc/100; }
	/**
	 * Example: startx 100, stopx 300 and rrfrac 0.1 give rrsz 20 and pixel windows 90..110 and
	 * 290..310, stored as indices 180, 220, 580, 620; the return is 400.
	 */
	private int setrimregion(int startx,int stopx) {
		int plwd=stopx-startx;
		int rrsz=(int)(plwd*rrfrac);			// scale with the current width
		if (rrsz<6) rrsz=6;

		int rroutsidesz=(int)(rrsz*0.5f);
		rimregion[0]=startx-rroutsidesz; rimregion[1]=rimregion[0]+rrsz;
		rimregion[3]=stopx+rroutsidesz; rimregion[2]=rimregion[3]-rrsz;

		if (rimregion[2]<rimregion[1]) { int mid=(rimregion[1]+rimregion[2])/2; rimregion[1]=mid; rimregion[2]=mid; }

		// These bounds keep the evaluation loop's reads at i-2 and i+1 inside graphline_ev.
		if (rimregion[0]<1) rimregion[0]=1;
		if (rimregion[3]>(iwd-2)) rimregion[3]=iwd-2;

		for(int i=0;i<4;i++) { rrdraw[i]=rimregion[i]; rimregion[i]*=2; }

		return plwd*2;
	}

	// evaluates slopes, clip distance, brightness and width of the graph line between startx and stopx;
	// graphline_ev holds value/clip pairs, so indices step by two
	public void evalgraph(int wdtrig, boolean adpl, int startx, int stopx, int [] plwdss) {
		int ourstartx=startx*2,ourstopx=stopx*2;
		int detplwd=stopx-startx;

		int ourmaxwd=setrimregion(startx,stopx);

		int tmp=0,ourmid=(ourstartx+ourstopx)/2;
		int rrflg_start=0,res;

		res=2;

		int peakcount=0; boolean pkcactive=true;

		int maxslope_up=0,maxslope_down=0;

		// compute a single local maximum (will be used for brightness norm)
		int ourmincldiff=ourmaxwd; if (ourmincldiff<iwd) ourmincldiff=iwd;
		int localmaxbrt=0,localmaxbrt2=0,ourstartwidth=-1,ourstopwidth=-1;

		if (ourstartx<2) ourstartx=2;	// slope computation reads index i-2

		int k=0,lastclx=graphline_ev[ourstartx+1],lastcli=ourstartx,curclx=0;
		boolean brtvalid=true;
		// evaluation restricted to the rim region
		if (adpl) {
		  for(int i=rimregion[0];i<rimregion[3];i+=2) {
			// Upward slopes count only in the left window; once past it the flag stays set and
			// only downward slopes in the right window count.
			if (rrflg_start==0) {
				if (i<=rimregion[1]) {
					tmp+=graphline_ev[i]-graphline_ev[i-2];
					k++;
					if (k==res) {
						tmp/=res;
						if (tmp>maxslope_up) maxslope_up=tmp;
						k=0; tmp=0;
					}
				}
				else { rrflg_start=1; k=0; tmp=0; }
			}
			else {
	     		if (i>=rimregion[2]) {
					tmp+=graphline_ev[i]-graphline_ev[i-2];
					k++;
					if (k==res) {
						tmp/=res;
						if (tmp<maxslope_down) maxslope_down=tmp;
						k=0; tmp=0;
					}
				}
			}

			// Left of the middle only rises of the clip entry count as changes, right of it only
			// falls; the smallest index gap is kept and halved to pixels later.
			curclx=graphline_ev[i+1];
			int curclxdiff=curclx-lastclx;
			if (i<ourmid) {
				if (curclxdiff>0) {
					int tmpdiff=i-lastcli;
					if (tmpdiff<ourmincldiff) ourmincldiff=tmpdiff;
					lastcli=i;
					lastclx=curclx;
				}
			}
			else {
				if (curclxdiff<0) {
					int tmpdiff=i-lastcli;
					if (tmpdiff<ourmincldiff) ourmincldiff=tmpdiff;
					lastcli=i;
					lastclx=curclx;
				}
			}


			if (ourstartwidth<0 && graphline_ev[i]>=wdtrig) { ourstartwidth=i; pkcactive=true; }		// start of width
			if (ourstartwidth>0) {
				if (graphline_ev[i]>localmaxbrt) localmaxbrt=graphline_ev[i];
				// count peaks by crossings of the trigger value
				if (graphline_ev[i]>wdtrig && !pkcactive) pkcactive=true;
				if (graphline_ev[i]<wdtrig && pkcactive)  { peakcount++; pkcactive=false; }
				// The right edge is the first below-trigger point at or after the middle with an
				// odd fall count, so a dip before the middle followed by a fall after it gives no
				// edge.
				if (i>=ourmid && ourstopwidth<0 && (peakcount&1)==1 && graphline_ev[i]<wdtrig) ourstopwidth=i;
			}
			// second maximum over the whole rim region, used if the first one is missing
			if (graphline_ev[i]>localmaxbrt2) localmaxbrt2=graphline_ev[i];

		  }
		}
		// evaluation over the whole range
		else {
			for(int i=ourstartx;i<ourstopx;i+=2) {
				tmp+=graphline_ev[i]-graphline_ev[i-2];
				k++;
				if (k==res) {
					tmp/=res;
					if (tmp>maxslope_up) maxslope_up=tmp;
					else if (tmp<0) {
						if (tmp<maxslope_down) maxslope_down=tmp;
					}
					k=0; tmp=0;
				}

				curclx=graphline_ev[i+1];
				int curclxdiff=curclx-lastclx;
				if (curclxdiff!=0) {
					int tmpdiff=i-lastcli;
					if (tmpdiff<ourmincldiff) ourmincldiff=tmpdiff;
					lastcli=i;
					lastclx=curclx;
				}

				if (graphline_ev[i]>localmaxbrt) localmaxbrt=graphline_ev[i];
			}
		}
		evdref[5]=1;
		if (maxslope_down<0) maxslope_down=-maxslope_down;
		evdref[3]=(ourmincldiff/2);
		// Without a positive peak inside the width, the whole-rim maximum is used; with neither,
		// both slopes are reported as 1.
		if (localmaxbrt<1) {	// try the second maximum
			if (localmaxbrt2<1) { localmaxbrt=1; brtvalid=false; }
			else localmaxbrt=localmaxbrt2;
		}
		if (brtvalid) {
			// normalize slopes by brightness
			float fnormbrt = (9*localmaxbrt+absmax)/10;	// weighted mean of localmaxbrt and absmax
			float tmpf=2*maxslope_up;
			tmpf=tmpf*sloperes;
			tmpf/=fnormbrt;
			evdref[0]=(int) tmpf;

			tmpf=2*maxslope_down;
			tmpf=tmpf*sloperes;
			tmpf/=fnormbrt;
			evdref[2]=(int) tmpf;
		}
		else {
			evdref[2]=evdref[0]=1;
		}
		if (adpl) {
			tmp=ourstopwidth-ourstartwidth;
			if (tmp<=0) {
				evdref[1]=0;
			}
			else {
				float tmpf=tmp;
				// Gives per-mille of the doubled plot width, e.g. 360 index units over 400 give
				// 900; a missing right edge (-1) makes the span negative and the result 0.
				tmpf=tmpf*widthres/ourmaxwd;
				evdref[1]=(int) tmpf;
			}
			evdref[4]=detplwd;
			plwdss[0]=ourstartwidth/2;
			plwdss[1]=ourstopwidth/2;
		}
		else {
			evdref[1]=0;
			evdref[4]=0;
		}
	}
	private int [] rimregion=new int[4];
	public int [] rrdraw=new int[4];
	private float rrfrac;
	private int [] evdref;
}
