/*
 * Color variant: sums three-channel frames from pca_fs1_col into pca_fs2_col over totlen_dat
 * entries and, on the completing call, averages each channel and writes one weighted grey value
 * per pixel into pca_fs2.
 */
package de.bramevio.peaanuts_stream;

public class FS2AccumCol extends FS2Accum {
	public boolean fs2accum() {
		int i, k;
		
		if( 0 == curaccum ){
			++curaccum;
			for(i=0; i<totlen_dat; ++i){
		        pca_fs2_col[i] = pca_fs1_col[i];
			}
			return false;
		}
		else {
			++curaccum;
			// Averages once the counter reaches naccum, which may have been lowered meanwhile.
			if( curaccum >= naccum ){
				// divide and write
				float greyval = 0.0f;
				k = 0;
				// Iterates per pixel rather than over totlen_dat, because each grey output needs
				// all three channels of one pixel.
				for(i=0; i<totlen_px; ++i,k+=3){
					pca_fs2_col[k] += pca_fs1_col[k];
			        pca_fs2_col[k] /= naccum;
			        pca_fs2_col[k+1] += pca_fs1_col[k+1];
			        pca_fs2_col[k+1] /= naccum;
			        pca_fs2_col[k+2] += pca_fs1_col[k+2];
			        pca_fs2_col[k+2] /= naccum;
			        
			        greyval = 0.265f*pca_fs2_col[k] + 0.670f*pca_fs2_col[k+1] + 0.064f*pca_fs2_col[k+2];
			        pca_fs2[i] = (int)greyval;
				}				
				
				curaccum = 0;
				return true;
			}
			else {
				for(i=0; i<totlen_dat; ++i){
			        pca_fs2_col[i] += pca_fs1_col[i];
				}		
			}
		}
		
		return false;
	}


}
