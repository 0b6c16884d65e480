/*
 * Constant tables for writing and reading FITS headers: 80-character header card templates,
 * keyword names padded to eight characters, fixed value columns, and integer codes for the save
 * and read data types. There are no methods. Any class that implements the interface can use these
 * names without qualifying them.
 */
package de.bramevio.peaanuts_io;

/*
 * Commondef_fitsio provides definitions for PEAAnuts_IO Fits file IO and
 * PEAAnuts_AIP Fits headers.
 */

public interface Commondef_fitsio
{

	/*
	 * Fits header templates
	 */

	public static String[] fitshdulines = {
		 "SIMPLE  =                    T / file does conform to fits standard             ",
		 "BITPIX  =                   16                                                  ",
		 "NAXIS   =                    2                                                  ",
		 "NAXIS1  =                                                                       ",
		 "NAXIS2  =                                                                       ",
		 "NAXIS3  =                                                                       ",
		 "BZERO   =                32768                                                  ",
		 "BSCALE  =                    1                                                  ",
		 "PROGRAM = 'PEAAnuts FireCapture Plugin'                                         ",
		 "END                                                                             ",
		 "                                                                                ",
		 "BITPIX  =                  -32                                                  ",
		 "BZERO   =                  0.0                                                  ",
		 "BSCALE  =                  1.0                                                  ",
		 "DATAMIN =                    0                                                  ",
		 "DATAMAX =                65535                                                  ",
		 "NAXIS   =                    3                                                  ",
		 "BITPIX  =                    8                                                  ",
		 "BZERO   =                    0                                                  "

	};

	/**
	 * Shortened NAXIS cards that end after the equals sign and some blanks, followed by one entry
	 * made only of blanks.
	 */
	public static String[] fits_naxis_parts = {
		 "NAXIS   =               ",
		 "NAXIS1  =               ",
		 "NAXIS2  =               ",
		 "NAXIS3  =               ",
		 "                                                  "
	};

	/**
	 * Save type codes. In the templates, 16-bit unsigned data uses BITPIX 16 with BZERO 32768, and
	 * float data uses BITPIX -32 with BZERO 0.0 and BSCALE 1.0.
	 */
	public static final int			fits_savetype_16usi = 0;
	public static final int			fits_savetype_32float = 1;
	
/*
  Fits keywords for headers:
*/
	public static String[] fitskeywords = {
		 "SIMPLE  ", "BITPIX  ", "NAXIS   ", "NAXIS1  ", "NAXIS2  ",
		 "NAXIS3  ", "BZERO   ", "BSCALE  ", "DATAMIN ", "DATAMAX ",
		 "END     "
	};
	/**
	 * maxkeyndx is the number of entries in fitskeywords (11), and endkeyndx is the index of "END
	 * " in that array (10).
	 */
	public static final int			maxkeyndx = 11;
	public static final int			endkeyndx = 10;
/*
	position of value in fits header lines:
*/
	public static final int			fitsvpos1 = 29;
	/**
	 * fitsvpos1 is the zero-based column where a right-justified fixed-format value ends, for
	 * example the T on the SIMPLE template line.
	 */
	public static final int			fitsvpos2 = 16;

	
/*
 * fits file read parm definitions:
 */
	public static final int		fits_readtype_8 = 0;
	public static final int 	fits_readtype_16 = 1; /* signed/usign*/
	/**
	 * Unsigned 16-bit samples are stored as signed values and offset by BZERO 32768 when read. For
	 * example, a stored -32768 reads as 0 and a stored 32767 reads as 65535.
	 */
	public static final int 	fits_readtype_16usi = 2; /* bzero 32768*/
	public static final int 	fits_readtype_32float = 3;

}
