/*
 * Callback interface taking config changes of int, boolean and combo entries by table and index.
 */
package de.bramevio.peaanuts_base;

public interface paramset {
	void setint(int cfgtndx, int cfgindx, int ndx);
	void setboolean(int cfgtndx, int cfgindx, int ndx);
	void setcombo(int cfgtndx, int cfgindx, int ndx);
	
	static final paramset nextpms=null;
}
