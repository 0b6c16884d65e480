package de.bramevio.peaanuts_io;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

public class SaveExc { // solely a data container (C++ "struct")

	public float[] img_float_dcu = null;
	public float[][] img_float_3dcus = null;
	public float[][] img_float_3dcus_stk = null;
	public int[] img_int = null;
	public float stackcount_f = 0;
	public int imgcount = 0; 
	public int resndx;
	public int oldimgcount = 0; // for filename count
	public ZonedDateTime timestamp_ut;
	public LocalDateTime timestamp_lt;
	
	public int inpsavetype, inpsavetype_col; // inpsavetype is used for mono, inpsavetype_col for color

	/**
	 * Bit 1 means int data, bit 2 means float data, and bit 4 means an additional stack file.
	 */
	public int savevariantflg;
	
	public int savecount; // this is increased by 1 if the imgcount stays the same in a saving event
	
	public int fn_endpos;
	public String aux1; // filename component
	public String aux2; // filename component
	public boolean usersetname = false;
	public boolean otfstacked = false;
	
	public void reset() { 
		// Keeps the count before zeroing it, so checksavecount can detect a repeated count.
		// savecount is left as it is.
		oldimgcount = imgcount; 
		img_float_dcu = null;
		img_float_3dcus = null;
		img_float_3dcus_stk = null;
		img_int = null;
		stackcount_f = 0; 
		imgcount = 0; 
		inpsavetype = 2; 
		inpsavetype_col = 0;
		resndx = 2;
		fn_endpos = 0; aux1 = ""; aux2 = "";		usersetname = false;
		otfstacked = false;
		savevariantflg = 0;
		
		// timestamp_lt and timestamp_ut are not touched.
	}
	
	/**
	 * Call this after imgcount is set. A repeated count gives savecount 1, 2, … for the "_(n)"
	 * name suffix, and a new count resets it to 0.
	 */
	public void checksavecount()
	{
		if (imgcount == oldimgcount) savecount += 1;
		else savecount = 0;
	}
}
