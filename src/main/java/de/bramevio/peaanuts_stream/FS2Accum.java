/*
 * Second averaging stage: sums the grey frames found in pca_fs1 into pca_fs2 and divides by naccum
 * on the call that ends the run, returning true only then. setpixcache must run first to set both
 * arrays and the length, and each new frame must already be in pca_fs1 before a call. curfs2cog
 * keeps a copy of three values given to setcurrentcog, and the accumulation does not touch it.
 */
package de.bramevio.peaanuts_stream;

public class FS2Accum {
	
	public int[] pca_fs1;
	public int[] pca_fs2;
	public short[] pca_fs1_col;
	public short[] pca_fs2_col;
	protected int totlen_px;
	protected int totlen_dat;
	protected int naccum;
	protected int curaccum;
	public int[] curfs2cog;
	
	public FS2Accum() {
		curfs2cog = new int[3];
	}
	
	public void resetaccumcounter() {
		curaccum = 0;
	}
	
	public void setnaccum(int n) {
		naccum = n;
	}
	
	public void setpixcache(int na, int tl, int[] pc1, int[] pc2) {
		pca_fs1 = pc1;
		pca_fs2 = pc2;
		totlen_px = tl;
		// Grey data has one entry per pixel; the color setup below uses three.
		totlen_dat = tl;
		naccum = na;
		curaccum = 0;
	}
	
	// setting up cache for later accumulating
	public void setpixcache_col(int na, int tl, short[] pcc1, short[] pcc2, int[] pcc2i) {
		pca_fs1_col = pcc1;
		pca_fs2_col = pcc2;
		pca_fs2 = pcc2i;
		totlen_px = tl;
		totlen_dat = tl*3;
		naccum = na;
		curaccum = 0;
	}
	
	/**
	 * Copies the values, so the caller may reuse its array afterwards.
	 */
	public void setcurrentcog(int[] cog) {
		curfs2cog[0] = cog[0];
		curfs2cog[1] = cog[1];
		curfs2cog[2] = cog[2];
	}
	
	public boolean fs2accum() {
		int i;
		if( 0 == curaccum ){
			++curaccum;
			for(i=0; i<totlen_px; ++i){
		        pca_fs2[i] = pca_fs1[i];
			}
			return false;
		}
		else {
			++curaccum;
			if( curaccum >= naccum ){
				// divide and write
				for(i=0; i<totlen_px; ++i){
			        pca_fs2[i] += pca_fs1[i];
			        pca_fs2[i] /= naccum;
				}
				curaccum = 0;
				return true;
			}
			else {
				for(i=0; i<totlen_px; ++i){
			        pca_fs2[i] += pca_fs1[i];
				}		
			}
		}
		
		return false;
	}
	
}
