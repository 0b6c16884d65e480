/*
 * Holds only a package-visible three-int cog array, allocated at construction.
 */
package de.bramevio.peaanuts_stream;

public class PldetDatExtd {
	int[] cog = new int[3];
	
	public PldetDatExtd() {
	}
}
