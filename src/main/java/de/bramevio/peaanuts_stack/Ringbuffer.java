/*
 * Keeps a ring of preallocated per-frame slots, each with an int pixel buffer sized for grey or
 * color data and an outline sized by image height, plus a ten-entry circular store of quality
 * values. setup must run before insertqualval or any slot access, because it allocates everything
 * and resets the insert position.
 */
package de.bramevio.peaanuts_stack;

import de.bramevio.peaanuts_base.ExtdOutline;
import de.bramevio.peaanuts_base.Commondef;

public class Ringbuffer {
	
	class ExtdFS1 {
		public int[] fs1buf;
		public ExtdOutline eolbuf;
		public int curpld;
		public int curcogx;
		public float curdevavg;
		public float curqual4;
		public float curqual3;
		public float curqual2;
		public float curqual1;
		public float curqual;
		public float curmaxdev;
		
		public ExtdFS1() {
			fs1buf = null;
			eolbuf = null;
			curpld = 0;
			curcogx = 0;
			curdevavg = 0.0f;
			curqual4 = 0.0f;
			curqual3 = 0.0f;
			curqual2 = 0.0f;
			curqual1 = 0.0f;
			curqual = 0.0f;
			curmaxdev = 0.0f;
		}
		
		/**
		 * Reuses a slot for a new frame: stores the two given values and zeroes every deviation
		 * and quality figure, while both buffers stay in place.
		 */
		public void reset_info(int pld, int cgx) {
			curpld = pld;
			curcogx = cgx;
			curdevavg = 0.0f;
			curqual4 = 0.0f;
			curqual3 = 0.0f;
			curqual2 = 0.0f;
			curqual1 = 0.0f;
			curqual = 0.0f;
			curmaxdev = 0.0f;		
		}

	}
	
	public ExtdFS1[] efs_ring;
	private int inscnt;
	public float[] qualtransfersect;
	
	public Ringbuffer() {
	}
	
	public void setup(int rbs, int wd, int ht, int dtp) {
		efs_ring = new ExtdFS1[rbs];

		// dtp == -1: color data, three values per pixel
		if( Commondef.type_rgbcol == dtp ){
			for( int i=0; i<rbs; ++i ){
				efs_ring[i] = new ExtdFS1();
				efs_ring[i].fs1buf = new int[3*wd*ht];
				efs_ring[i].eolbuf = new ExtdOutline(ht);
			}
		}
		else {
			for( int i=0; i<rbs; ++i ){
				efs_ring[i] = new ExtdFS1();
				efs_ring[i].fs1buf = new int[wd*ht];
				efs_ring[i].eolbuf = new ExtdOutline(ht);
			}
		}
		
		inscnt = 0;
		qualtransfersect = new float[10];
	}
	
	public void insertqualval(float qv) {
		qualtransfersect[inscnt] = qv;
		inscnt++;
		// Wraps after index 9, so the eleventh value overwrites slot 0.
		if( inscnt == 10 ){
			inscnt = 0;
		}
	}
}
