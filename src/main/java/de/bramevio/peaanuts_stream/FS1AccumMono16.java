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
			        pca_fs1[i] += (int)tmp;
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
			        pca_fs1[i] += (int)tmp;
				}		
			}
		}
		
		return false;
	}
	
	// can be overwritten
	public void initialimage(byte[] pxar, int[] pxarint, int[] initminmax) {
		// The starting minimum is the 16-bit ceiling. Samples are two little-endian bytes, as in fs1accum.
		int absm = 0xffff;
		int i, k, tmp;
		initminmax[0] = absm;
		initminmax[1] = 0;
		for(i=0, k=0; i<totlen_px; ++i,k+=2){
			tmp = ((int)pxar[k]&0xff);
			tmp |= ((int)pxar[k+1]&0xff)<<8;
			initminmax[0] = Math.min(initminmax[0], tmp);
			initminmax[1] = Math.max(initminmax[1], tmp);
		}
	}
	

}
