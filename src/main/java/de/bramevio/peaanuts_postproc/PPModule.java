/*
 * Declares a prepare call taking flags, a channel and a float.
 */
package de.bramevio.peaanuts_postproc;

public interface PPModule {
	public void prepare(int flags, int channel, float stc_f); 
}
