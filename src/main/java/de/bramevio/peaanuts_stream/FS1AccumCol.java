/*
 * Averages a run of packed RGB frames channel by channel into a short array with three entries per
 * pixel, and on the call that completes the run also writes one weighted grey value per pixel into
 * the int grey cache. Colors are read from ipxar, with red in bits 16 to 23, green in bits 8 to 15
 * and blue in bits 0 to 7; the byte argument is ignored. setpixcache_col must set both caches, the
 * pixel count and naccum first.
 */
package de.bramevio.peaanuts_stream;

public class FS1AccumCol extends FS1AccumBase{
	
	// copies m to grey image and accumulates further images depending on the value of na
	public boolean fs1accum(byte[] pxar, int[] ipxar) {
		int i, k;
		if( 0 == curaccum ){
			++curaccum;
			k = 0;
			for(i=0; i<totlen_px; ++i,k+=3){
				setcolor(pca_fs1_col,ipxar[i],k);
			}
			
			return false;
		}
		else {
			++curaccum;
			if( curaccum >= naccum ){
				// divide and write
				k = 0;
				for(i=0; i<totlen_px; ++i,k+=3){
					addnormgreycolor(pca_fs1_col,pca_fs1,ipxar[i],k,i);
				}
				curaccum = 0;
				return true;
			}
			else {
				k = 0;
				for(i=0; i<totlen_px; ++i,k+=3){
					addcolor(pca_fs1_col,ipxar[i],k);
				}
			}
		}
		
		return false;
	}
	
	// can be overwritten
	public void initialimage(byte[] pxar, int[] pxarint, int[] initminmax) {
		int i, r, g, b;
		int min = 255;
		int max = 0;
		int greyval = 0;
		int rgb = 0;
		for(i=0; i<totlen_px; ++i){
			 rgb = pxarint[i];
			 r = (rgb >> 16) & 0xff;
			 g = (rgb >> 8) & 0xff;
			 b = (rgb ) & 0xff;
			 // Worked example: r=g=b=100 gives 26.5+67.0+6.4=99.9, which truncates to 99. The
			 // weights sum below 1, so grey never exceeds 254 and a min starting at 255 is always
			 // replaced.
			 greyval = (int) (0.265f*r + 0.670f*g + 0.064f*b);
			if( greyval < min ){
				min = greyval;
			}
			if( greyval > max ){
				max = greyval;
			}
		}

		initminmax[0] = min;
		initminmax[1] = max;		
	}
	
	private void setcolor(short[] pcc, int rgb, int pos)
	{
        pcc[pos] = (short) (((rgb >> 16) & 0xff));
        pcc[pos+1] = (short) (((rgb >> 8) & 0xff));
        pcc[pos+2] = (short) ((rgb) & 0xff);
	}

	
	private void addcolor(short[] pcc, int rgb, int pos)
	{
        pcc[pos] += ((rgb >> 16) & 0xff);
        pcc[pos+1] += ((rgb >> 8) & 0xff);
        pcc[pos+2] += ((rgb) & 0xff);
	}

	private void addnormgreycolor(short[] pcc, int[] gr, int rgb, int pos, int gpos)
	{
		float greyval;
        pcc[pos] += ((rgb >> 16) & 0xff);
        // Each channel is divided right after the last frame is added, so the grey value is
        // computed from the averaged channels; integer division truncates, e.g. 301/3 gives 100.
        pcc[pos] /= naccum;
        pcc[pos+1] += ((rgb >> 8) & 0xff);
        pcc[pos+1] /= naccum;
        pcc[pos+2] += ((rgb) & 0xff);
        pcc[pos+2] /= naccum;
        
        greyval = 0.265f*pcc[pos] + 0.670f*pcc[pos+1] + 0.064f*pcc[pos+2];
        
        gr[gpos] = (int)greyval;
	}
	
}
