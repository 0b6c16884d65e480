/*
 * Declares text, float-array, interleaved-line and interleaved-outline logging calls matching
 * Logfile's writers.
 */
package de.bramevio.peaanuts_base;

public interface LogfileIF 
{
	void appendtolog(String txt);
	void log_floatarray(float[] ar, int wd, int ht);
	void log_u_line(float[] ar, int posx, int wd, int js, int npix);
	void loginterleavedoutline(int[] col, int[] rol, int ht);
}
