/*
 * Runs the same accumulate-and-average cycle as the base class, but reads each pixel from two
 * little-endian bytes, so pxar must hold 2*totlen_px bytes. initialimage scans with 0xffff as the
 * starting minimum, through the overridden sample.
 */
package de.bramevio.peaanuts_stream;

public class FS1AccumMono16 extends FS1AccumBase{
	// can be overwritten
	public boolean fs1accum(byte[] pxar, int[] ipxar) {
		int i, k, tmp;
		if( 0 == curaccum ){
			++curaccum;
	        k = 0;
			for(i=0; i<totlen_px; ++i,k+=2){
				tmp = ((int)pxar[k]&0xff);
				// Low byte first: bytes 0x34 and 0x12 give 0x1234, which is 4660.
				tmp |= ((int)pxar[k+1]&0xff)<<8;
		        pca_fs1[i] = tmp;
			}
			return false;
		}
		else {
			++curaccum;
			k = 0;
			if( curaccum >= naccum ){
				// divide and write
				for(i=0; i<totlen_px; ++i,k+=2){
					tmp = ((int)pxar[k]&0xff);
					tmp |= ((int)pxar[k+1]&0xff)<<8;
			        pca_fs1[i] += tmp;
			        pca_fs1[i] /= naccum;
				}
				curaccum = 0;
				return true;
			}
			else {
				for(i=0; i<totlen_px; ++i,k+=2){
					// two little-endian bytes to int
					tmp = ((int)pxar[k]&0xff);
					tmp |= ((int)pxar[k+1]&0xff)<<8;
			        pca_fs1[i] += tmp;
				}		
			}
		}
		
		return false;
	}
	
	// can be overwritten
	public void initialimage(byte[] pxar, int[] pxarint, int[] initminmax) {
		initialimage_hlp(0xffff, pxar, initminmax);
	}
	
	// two little-endian bytes per pixel, as in fs1accum
	protected int sample(byte[] pxar, int i) {
		// Called by the inherited initialimage_hlp, so the min/max scan decodes pixels the same
		// way as fs1accum.
		return ((int)pxar[2*i]&0xff) | (((int)pxar[2*i+1]&0xff)<<8);
	}
	

}
