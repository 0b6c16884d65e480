package de.bramevio.peaanuts_stream;

public class FS1AccumBase {
	
	public int[] pca_fs1;
	public short[] pca_fs1_col;	// only for color processing
	protected int totlen_px;
	protected int naccum;
	protected int curaccum;
	
	public void resetaccumcounter() {
		curaccum = 0;
	}
	
	public void setnaccum(int n) {
		naccum = n;
	}
	
	/**
	 * pc must hold at least tl ints; the shared array is kept, not copied.
	 */
	public void setpixcache(int na, int tl, int[] pc) {
		pca_fs1 = pc;
		totlen_px = tl;
		naccum = na;
		curaccum = 0;
	}
	
	// setting up cache for later accumulating
	public void setpixcache_col(int na, int tl, int[] pci, short[] pc) {
		pca_fs1_col = pc;
		pca_fs1 = pci;
		totlen_px = tl;
		naccum = na;
		curaccum = 0;
	}
	
	// copies m to grey image and accumulates further images depending on the value of na
	public boolean fs1accum(byte[] pxar, int[] ipxar) {
		
		// The first frame of a run overwrites the cache, so sums left by an earlier run never
		// carry over.
		if( 0 == curaccum ){
			++curaccum;
			for(int i=0; i<totlen_px; ++i){
		        pca_fs1[i] = ((int)pxar[i]&0xff);
			}		
			return false;
		}
		else {
			++curaccum;
			// On frame naccum the sum is divided with integer truncation. For example, with naccum
			// 4, pixel values 10, 20, 30 and 40 sum to 100 and give 25.
			if( curaccum >= naccum ){
				// divide and write
				for(int i=0; i<totlen_px; ++i){
			        pca_fs1[i] += ((int)pxar[i]&0xff);
			        pca_fs1[i] /= naccum;
				}
				curaccum = 0;
				return true;
			}
			else {
				for(int i=0; i<totlen_px; ++i){
					// unsigned byte to int
			        pca_fs1[i] += ((int)pxar[i]&0xff);
				}		
			}
		}
		
		return false;
	}
	
	// can be overwritten
	public void initialimage(byte[] pxar, int[] pxarint, int[] initminmax) {
		initialimage_hlp(255, pxar, initminmax);
	}
	
	/**
	 * min starts at absm so a uniformly bright image still reports its level. If the length is
	 * zero, the result is min = absm and max = 0.
	 */
	protected void initialimage_hlp(int absm, byte[] pxar, int[] initminmax) {
		int pv;
		int min = absm;
		int max = 0;
		for(int i=0; i<totlen_px; ++i){
			pv = sample(pxar, i);
			if( pv < min ){
				min = pv;
			}
			if( pv > max ){
				max = pv;
			}
		}

		initminmax[0] = min;
		initminmax[1] = max;		
	}

	// pixel i of the frame, one byte per pixel
	protected int sample(byte[] pxar, int i) {
		return ((int)pxar[i]&0xff);
	}


}
