package de.bramevio.peaanuts_io;

/*
 * Commondef_tiffio provides definitions for PEAAnuts_IO Tiff file IO and
 * defaults for Tiff plugin.
 */

public interface Commondef_tiffio
{
/*
 *  tiff header tag definitions:
 */
	public static final short	tifftag_newsubtype = (short)0x00fe;
	/**
	 * Tag numbers for IFD entries. TIFF requires the entries of one IFD to be sorted by tag
	 * number, and the constants are listed in that ascending order.
	 */
	public static final short	tifftag_imgwidth = (short)0x0100;
	public static final short	tifftag_imglength = (short)0x0101;
	public static final short	tifftag_bitspersample = (short)0x0102;
	public static final short	tifftag_compression = (short)0x0103;
	public static final short	tifftag_photominterp = (short)0x0106;
	public static final short	tifftag_stripoffsets = (short)0x0111;
	public static final short	tifftag_samplesperpixel = (short)0x0115;
	public static final short	tifftag_rowspstrip = (short)0x0116;
	public static final short	tifftag_stripbytecounts = (short)0x0117;
	public static final short	tifftag_xres = (short)0x011a;
	public static final short	tifftag_yres = (short)0x011b;
	public static final short	tifftag_resunit = (short)0x0128;
	public static final short	tifftag_software = (short)0x0131;

/*
 * header value definitions:
 */
	public static final short	tiffhead_byteorder_le = 0x4949;		/* Intel format */
	/**
	 * Each marker is the same byte twice, so it reads the same whatever order the short itself is
	 * written in.
	 */
	public static final short	tiffhead_byteorder_be = 0x4d4d;		/* Motorola format */
	/**
	 * The header is 2 bytes of byte order, 2 bytes of 42 and a 4-byte IFD offset. That is why the
	 * first IFD can start at offset 8.
	 */
	public static final short	tiffhead_version = 42;	
 /*
 * internally used and fixed values:
 */
	public static final short	tiffval_1IFDoffset = 8;	
	/**
	 * TIFF field type codes: 2 ASCII, 3 SHORT, 4 LONG, 5 RATIONAL.
	 */
	public static final short	tiffval_asciitype = 2;	
	public static final short	tiffval_shorttype = 3;	
	public static final short	tiffval_longtype = 4;	
	public static final short	tiffval_rationaltype = 5;	

/*
 * values or values offsets var. size:
*/
	public static final short	tiffval_comptype = 1; // 1: uncompressed	
	/**
	 * Photometric RGB implies three samples per pixel.
	 */
	public static final short	tiffval_phototype = 2;// 2: rgb
	public static final short	tiffval_resunit = 1; // 1: no unit		

	public static final short	prefftiffstripsz = 8096;// preferred tiff stripsize
}
