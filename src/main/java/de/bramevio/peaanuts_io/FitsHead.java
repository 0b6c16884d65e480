/*
 * Holds FITS header values with both integer and float versions of the scaling and data range. The
 * constructor calls reset, which sets these neutral defaults.
 */
package de.bramevio.peaanuts_io;

public class FitsHead
{
	public int				bitpix;
	public int				naxis;
	public int				naxis1;
	public int				naxis2;
	public int				naxis3;
	public int				bzero;
	public int				bscale;
	public int				datamin;
	public int				datamax;
/*
 * float values (for float files):
 */
	public float			bzero_f;
	public float			bscale_f;
	public float			datamin_f;
	public float			datamax_f;

	public FitsHead()
	{
		reset();
	}

	public void reset()
	{
		bitpix = naxis = naxis1 = naxis2 = naxis3 = 0;
		bzero = 0;
		// With bscale 1 and bzero 0, the physical value = stored × bscale + bzero is simply the
		// stored value.
		bscale = 1;
		datamin = -1;
		datamax = -1;
		bzero_f = 0.0f;
		bscale_f = 1.0f;
		datamin_f = -1.0f;
		datamax_f = -1.0f;
		autocorr = 0;
		autoextr = 0;
	}

	public float	[] dummy = { 0f, 0f };
	public int		autocorr;
	public int		autoextr;
}
