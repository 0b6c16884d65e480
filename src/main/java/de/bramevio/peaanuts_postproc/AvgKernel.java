/*
 * Averaging filter over a float buffer in which pixels are 4 floats apart and rows are 4*wd floats
 * apart. init turns a size factor into a half-size and flags for extra points. kernelfunc is then
 * called per pixel and writes into the slot right after the centre value. Near the border it
 * writes the unchanged value; elsewhere it writes the mean from kernelfunc_center.
 */
package de.bramevio.peaanuts_postproc;

public class AvgKernel {
	protected int wd;
	protected int ht;
	protected int wdlim;
	protected int htlim;
	protected int hfsz;
	protected int hfszp1;
	protected int hstp;
	protected int vstp;
	protected boolean enb1;
	protected boolean enb2;
	protected boolean enb3;
	
	public AvgKernel() {}
	
	public AvgKernel(int w, int h, float szf) {
		init(w,h,szf);
	}
	
	/**
	 * jc is checked against the height limits and ic against the width limits. A pixel closer than
	 * hfsz to any edge is copied unchanged, so the offsets used in kernelfunc_center stay inside
	 * the grid for rows hfsz to ht-1-hfsz and columns hfsz to wd-1-hfsz.
	 */
	public void kernelfunc(int jc, int ic, int center, float[] data) {
		int outIdx;
		outIdx = center + 1;
		float tmpsum = 0f;
		if (jc < hfsz) {
			tmpsum = data[center];
		} else if (jc > htlim) {
			tmpsum = data[center];
		} else if (ic < hfsz) {
			tmpsum = data[center];
		} else if (ic > wdlim) {
			tmpsum = data[center];
		} else {
			tmpsum = kernelfunc_center(jc, ic, center, data);
		}
		data[outIdx] = tmpsum;
	}
	
	public void init(int w, int h, float szf) {
		wd = w;
		ht = h;
		enb1 = false;
		enb2 = false;
		enb3 = false;
		// szf up to 1.9 gives half-size 1, up to 2.9 gives 2, and above that 3. The extra flag for
		// each size is set once szf passes 1.4, 2.4 or 3.4 respectively. Example: szf 2.5 gives
		// hfsz 2 with enb2.
		if (szf > 1.9f) {
			if (szf > 2.9f) {
				hfsz = 3;
				if (szf > 3.4f) {
					enb3 = true;
				}
			} else {
				hfsz = 2;
				if (szf > 2.4f) {
					enb2 = true;
				}
			}
		} else {
			hfsz = 1;
			if (szf > 1.4f) {
				enb1 = true;
			}
		}
		hfszp1 = hfsz+1;
		hstp = 4;
		vstp = hstp*wd;
		// Each limit is the last row or column index that still leaves hfsz pixels of room, that
		// is, size - hfsz - 1.
		htlim = ht - hfszp1;
		wdlim = wd - hfszp1;
	}
	
	protected float kernelfunc_center(int jc, int ic, int center, float[] data) {
		float tmpsum = data[center];
		int hs; // horizontal step
		int vs; // vertical step
		int p1, p2, p3, p4; // indexes
		float tmp;
		// depending on size (szf) of the filter kernel
		// (how many pixels are considered around the central pixel)
		// we sum up the surrounding pixels and average them out.
		int cnt = 1;
		// Sums the centre plus the four axis points at each distance up to hfsz, which is 1 +
		// 4*hfsz points.
		for (int i = 1; i < hfszp1; i++) {
			hs = i*hstp;
			vs = i*vstp;
			p1 = center+hs;
			p2 = center-vs;
			p3 = center-hs;
			p4 = center+vs;
			tmp = data[p1] + data[p2] + data[p3] + data[p4];
			cnt += 4;
			tmpsum += tmp;
		}
		
		// Diagonal points are added in mirrored groups of four per (row j, column i) offset. With
		// hfsz 3, the pairs (1,1), (1,2), (1,3), (2,1), (2,2) and (3,1) give 37 points in a round
		// shape. enb3 later adds (2,3), (3,3) and (3,2) for the full 7x7 of 49 points.
		if (hfsz == 3) {
			if ((enb1 == true) || (hfsz > 1)) {
				for (int j = 1; j < hfszp1; j++) {
					vs = j*vstp;
					for (int i = 1; i < hfszp1; i++) {
						// skip i == 3 from the second row on
						if (!((j >= 2) && (i == 3))) {
							// skip i == 2 on the third row
							if (!((i == 2) && (j == 3))) {
								hs = i*hstp;
								p1 = center-vs+hs;
								p2 = center-vs-hs;
								p3 = center+vs-hs;
								p4 = center+vs+hs;
								tmp = data[p1] + data[p2] + data[p3] + data[p4];
								cnt += 4;
								tmpsum += tmp;
							}
						}
					}
				}
			}
		} else { 
			// With hfsz 1, this runs only when enb1 is set, turning the 5-point cross into the
			// full 3x3. With hfsz 2, it skips (2,2) and gives 21 points; enb2 then adds those
			// corners for the full 5x5 of 25.
			if ((enb1 == true) || (hfsz > 1)) {
				for (int j = 1; j < hfszp1; j++) {
					vs = j*vstp;
					for (int i = 1; i < hfszp1; i++) {
						// skip diagonal at (2,2)
						if (!((j == 2) && (i == 2))) {
							hs = i*hstp;
							p1 = center-vs+hs;
							p2 = center-vs-hs;
							p3 = center+vs-hs;
							p4 = center+vs+hs;
							tmp = data[p1] + data[p2] + data[p3] + data[p4];
							cnt += 4;
							tmpsum += tmp;
						}
					}
				}
			}
		}
		
		if (enb2 == true) {
			// add the diagonal points at distance 2
			vs = 2*vstp;
			hs = 2*hstp;
			p1 = center-vs+hs;
			p2 = center-vs-hs;
			p3 = center+vs-hs;
			p4 = center+vs+hs;
			tmp = data[p1] + data[p2] + data[p3] + data[p4];
			cnt += 4;
			tmpsum += tmp;
		}
		
		if (enb3 == true) {
			// add the outer points at horizontal offset 3 and at (2,3)
			int i = 3;
			int j = 2;
			for (j = 2; j < hfszp1; j++) {
				vs = j*vstp;
				hs = i*hstp;
				p1 = center-vs+hs;
				p2 = center-vs-hs;
				p3 = center+vs-hs;
				p4 = center+vs+hs;
				tmp = data[p1] + data[p2] + data[p3] + data[p4];
				cnt += 4;
				tmpsum += tmp;
			}
			i = 2;
			j = 3;
			vs = j*vstp;
			hs = i*hstp;
			p1 = center-vs+hs;
			p2 = center-vs-hs;
			p3 = center+vs-hs;
			p4 = center+vs+hs;
			tmp = data[p1] + data[p2] + data[p3] + data[p4];
			cnt += 4;
			tmpsum += tmp;
		}
		
		// cnt equals the number of values summed, so this yields their mean.
		tmpsum = tmpsum/(float)cnt;
		return tmpsum;
	}

}
