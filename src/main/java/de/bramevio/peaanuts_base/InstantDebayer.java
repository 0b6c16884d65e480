package de.bramevio.peaanuts_base;

/**
 * Bayer interpolation of a region of a mono sample buffer into an
 * interleaved RGB color buffer (3 shorts per pixel).
 */
public class InstantDebayer
{
	/**
	 * roiwd is the mono row stride in pixels and roiwd3 the color row stride in shorts; every
	 * setter keeps roiwd3 equal to 3 * roiwd.
	 */
	public int roiwd;
	public int roiwd3;
	public int roiht;
	public int p0rdeb_x;
	public int p0rdeb_y;
	public int debl_x;
	public int debl_y;
	public int debpatndx;  // bayer pattern index

	/**
	 * Leaves both buffers null, so setup must run before debayer.
	 */
	public InstantDebayer()
	{
	}

	/**
	 * colorbuf must hold 3 shorts per monobuf pixel with rows roiwd3 apart; the channels are 0
	 * red, 1 green and 2 blue.
	 */
	public InstantDebayer(int[] mb, short[] cb,
		int rw, int rh)
	{
		monobuf = mb;
		colorbuf = cb;
		roiwd = rw;
		roiwd3 = 3 * roiwd;
		roiht = rh;
	}

	public void setup(int[] mb, short[] cb,
		int rw, int rh)
	{
		monobuf = mb;
		colorbuf = cb;
		roiwd = rw;
		roiwd3 = 3 * roiwd;
		roiht = rh;
	}

	/**
	 * Keeps the current buffers, so they must already be large enough for rw * rh pixels.
	 */
	public void adjustsize(int rw, int rh)
	{
		roiwd = rw;
		roiwd3 = 3 * roiwd;
		roiht = rh;
	}

	// Bayer pattern index: 0 RGGB, 1 BGGR, 2 GRBG, 3 GBRG
	public void setdebayerpattern(int dx)
	{
		debpatndx = dx;
	}

	// Bayer interpolate one rect of the full image
	// pex, pey are top left corner of the rect to fill the color buffer
	// roiellx, roielly are the extent of the rect
	// NB these 4 parameter need NOT be even
	// even count interpolates green horizontally, odd count vertically
	// m stands for monochrome, c stands for color in the int pixel format
	public void debayer(int count,
		int pex, int pey, int roiellx, int roielly)
	{
		// ensure first pixel is even coordinates
		int pridebs = 0;
		// Aligns the rect to even coordinates while still covering the requested one, e.g. pex 5,
		// extent 10 becomes pex 4, extent 11, then 12 below.
		if ((pex & 1) == 1)
		{
			pex -= 1;
			roiellx += 1;
		}
		if ((pey & 1) == 1)
		{
			pey -= 1;
			roielly += 1;
		}
		// Java gives -1 & 1 == 1, so pex -1 first becomes -2 and is then clamped to 0; the extent
		// is not shortened.
		if (pey < 0) pey = 0;  // don't orphan first row
		if (pex < 0) pex = 0;  // don't orphan first row
		// ensure last pixel is even coordinates ready for closing odd
		if (roiellx % 2 == 1) roiellx += 1;
		if (roielly % 2 == 1) roielly += 1;
		// Keeps the last pixel inside the row, e.g. roiwd 100, pex 94, extent 10 becomes 5 and
		// then 4.
		if (pex + roiellx >= roiwd)
		{
			roiellx = roiwd - 1 - pex;
			if (roiellx % 2 == 1) roiellx -= 1;
		}
		if (pey + roielly >= roiht)
		{
			roielly = roiht - 1 - pey;
			if (roielly % 2 == 1) roielly -= 1;
		}
		// Mono index of the aligned top-left pixel; times 3 it becomes the color index, e.g. roiwd
		// 100, pey 2, pex 4 gives 204 and then 612.
		pridebs = pey * roiwd + pex;
		// Step 1-2 must run before step 3, because step 3 averages channels that step 1-2 wrote
		// into neighbouring pixels. Only 0 and 1 run step 1-2 in this branch, and any other value
		// below 2 still runs step 3.
		if (debpatndx < 2)
		{ // standard Bayers RGGB, BGGR
			if (debpatndx == 0)
			{
				// The first quad is always processed and reads rows and columns 0..4 of the rect,
				// so the image must reach at least 4 pixels past pex and pey.
				debayer_step12_frowRGGB(pridebs, roiellx, roielly);
				debayer_step12_RGGB(pridebs, roiellx, roielly);
			}
			else if (debpatndx == 1)
			{
				debayer_step12_frowBGGR(pridebs, roiellx, roielly);
				debayer_step12_BGGR(pridebs, roiellx, roielly);
			}
			pridebs *= 3; // RGB
			// if horiz
			if ((count & 1) == 0)  // horiz, do now
				debayer_step3_horiz_RGGB_BGGR(pridebs, roiellx, roielly);
			// if vert
			else // vert, so do now
				debayer_step3_vert_RGGB_BGGR(pridebs, roiellx, roielly);
		}
		else
		{ // non-standard Bayers GRBG, GBRG
			if (debpatndx == 2)
			{
				debayer_step12_frowGRBG(pridebs, roiellx, roielly);
				debayer_step12_GRBG(pridebs, roiellx, roielly);
			}
			else if (debpatndx == 3)
			{
				debayer_step12_frowGBRG(pridebs, roiellx, roielly);
				debayer_step12_GBRG(pridebs, roiellx, roielly);
			}
			pridebs *= 3; // RGB
			// if horiz
			if ((count & 1) == 0)  // horiz, do now
				debayer_step3_horiz_GRBG_GBRG(pridebs, roiellx, roielly);
			// if vert
			else // vert, so do now
				debayer_step3_vert_GRBG_GBRG(pridebs, roiellx, roielly);
		}
	}

	// fills the top row of quads, special case
	private void debayer_step12_frowRGGB(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		// A quad at q reads column q + 4, so quads run only while q <= extent - 4; e.g. extent 16
		// gives quads at 0, 4, 8 and 12.
		int ellxred = rct_ll_x - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers from the top row, then step 4 pixels, repeat to end of rect -4
		mp0s[QUNDX_0] = pridebs;
		cp0s[QUNDX_0] = pridebs * 3;
		for (int i = 1; i < 5; i++)
		{ // offsets from Y
			mp0s[i] = mp0s[i - 1] + roiwd;
			cp0s[i] = cp0s[i - 1] + roiwd3;
		}
		// The first quad uses the 1qu variants because column -1 lies left of the rect; the top
		// row has no row above, hence the 1row variants.
		setquadRGGB(mp0s, cp0s);
		// cix 3 is the red channel of pixel 1: red at the blue sites of rows 1 and 3.
		interpquad_2D_RB(mp0s, cp0s, 1, cbndxstep * 3);
		// QUNDX_0 + 2 selects blue, written at the red sites of rows 0 and 2.
		interpquad_2D_BR_1row1qu(mp0s, cp0s, QUNDX_0 + cbndxstep * 2);
		for (int q = 4; q <= ellxred; q += 4)
		{ // rest of this first slow step row
			for (int i = 0; i < 5; i++)
			{ // offsets from Y
				mp0s[i] += 4;
				cp0s[i] += cbndxstep * 4 * 3;
			}
			setquadRGGB(mp0s, cp0s);
			interpquad_2D_RB(mp0s, cp0s, 1, cbndxstep * 3);
			// From the second quad on, iix 0 reads column -1, which is the last column of the
			// previous quad.
			interpquad_2D_BR_1row(mp0s, cp0s, QUNDX_0, cbndxstep * 2);
		}
	}

	// fills the top row of quads, special case
	private void debayer_step12_frowBGGR(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers from the top row, then step 4 pixels, repeat to end of rect -4
		mp0s[QUNDX_0] = pridebs;
		cp0s[QUNDX_0] = pridebs * 3;
		for (int i = 1; i < 5; i++)
		{ // offsets from Y
			mp0s[i] = mp0s[i - 1] + roiwd;
			cp0s[i] = cp0s[i - 1] + roiwd3;
		}
		setquadBGGR(mp0s, cp0s);
		// cix 5 is the blue channel of pixel 1, and offset 0 below writes red, the mirror of RGGB.
		interpquad_2D_RB(mp0s, cp0s, 1, cbndxstep * 5);
		interpquad_2D_BR_1row1qu(mp0s, cp0s,
			QUNDX_0 + cbndxstep * 0);
		for (int q = 4; q <= ellxred; q += 4)
		{ // rest of this first slow step row
			for (int i = 0; i < 5; i++)
			{ // offsets from Y
				mp0s[i] += 4;
				cp0s[i] += cbndxstep * 4 * 3;
			}
			setquadBGGR(mp0s, cp0s);
			interpquad_2D_RB(mp0s, cp0s, 1, cbndxstep * 5);
			interpquad_2D_BR_1row(mp0s, cp0s, QUNDX_0, cbndxstep * 0);
		}
	}

	// fills the remaining rows of quads below the top row
	private void debayer_step12_RGGB(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers per quad row, then step 4 pixels, repeat to end of rect -4
		// mp0_1 points at the mono row above the quad
		for (int rw = 4; rw <= ellyred; rw += 4)
		{ // rest of rows
			mp0s[QUNDX_0] = pridebs + rw * roiwd;
			cp0s[QUNDX_0] = pridebs * 3 + rw * roiwd3;
			for (int i = 1; i < 5; i++)
			{ // offsets from Y
				mp0s[i] = mp0s[i - 1] + roiwd;
				cp0s[i] = cp0s[i - 1] + roiwd3;
			}
			// Row above the quad; interpquad_2D_BR reads it, which is why the top quad row is
			// handled separately.
			int mp0_1 = mp0s[QUNDX_0] - roiwd;
			setquadRGGB(mp0s, cp0s);
			interpquad_2D_RB(mp0s, cp0s, 1, cbndxstep * 3);
			interpquad_2D_BR_1qu(mp0s, cp0s, mp0_1,
				QUNDX_0 + cbndxstep * 2);
			for (int q = 4; q <= ellxred; q += 4)
			{ // rest of regular rows
				for (int i = 0; i < 5; i++)
				{ // offsets from Y
					mp0s[i] += 4;
					cp0s[i] += cbndxstep * 4 * 3;
				}
				// Keeps the row-above pointer in step with the 4-pixel quad advance.
				mp0_1 += 4;
				setquadRGGB(mp0s, cp0s);
				interpquad_2D_RB(mp0s, cp0s, 1, cbndxstep * 3);
				interpquad_2D_BR(mp0s, cp0s, mp0_1,
					QUNDX_0, cbndxstep * 2);
			}
		}
	}

	// fills the remaining rows of quads below the top row
	private void debayer_step12_BGGR(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers per quad row, then step 4 pixels, repeat to end of rect -4
		// mp0_1 points at the mono row above the quad
		for (int rw = 4; rw <= ellyred; rw += 4)
		{ // rest of rows
			mp0s[QUNDX_0] = pridebs + rw * roiwd;
			cp0s[QUNDX_0] = pridebs * 3 + rw * roiwd3;
			for (int i = 1; i < 5; i++)
			{ // offsets from Y
				mp0s[i] = mp0s[i - 1] + roiwd;
				cp0s[i] = cp0s[i - 1] + roiwd3;
			}
			int mp0_1 = mp0s[QUNDX_0] - roiwd;
			setquadBGGR(mp0s, cp0s);
			interpquad_2D_RB(mp0s, cp0s, 1,
				cbndxstep * 5);
			interpquad_2D_BR_1qu(mp0s, cp0s, mp0_1,
				QUNDX_0 + cbndxstep * 0);
			for (int q = 4; q <= ellxred; q += 4)
			{ // rest of regular rows
				for (int i = 0; i < 5; i++)
				{ // offsets from Y
					mp0s[i] += 4;
					cp0s[i] += cbndxstep * 4 * 3;
				}
				mp0_1 += 4;
				setquadBGGR(mp0s, cp0s);
				interpquad_2D_RB(mp0s, cp0s, 1,
					cbndxstep * 5);
				interpquad_2D_BR(mp0s, cp0s, mp0_1,
					QUNDX_0, cbndxstep * 0);
			}
		}
	}

	// fills the top row of quads, special case
	private void debayer_step12_frowGRBG(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers from the top row, then step 4 pixels, repeat to end of rect -4
		// even row always a green pixel at 00 pos
		mp0s[QUNDX_0] = pridebs;
		cp0s[QUNDX_0] = pridebs * 3;
		for (int i = 1; i < 5; i++)
		{ // offsets from Y
			mp0s[i] = mp0s[i - 1] + roiwd;
			cp0s[i] = cp0s[i - 1] + roiwd3;
		}
		setquadGRBG(mp0s, cp0s);
		// Green is at column 0, so the blue sites of rows 1 and 3 are columns 0 and 2 and get red;
		// column 0 uses only its right-hand neighbours.
		interpquad_2D_RB_1qu(mp0s, cp0s, QUNDX_0);
		// iix 1 starts at the red site in column 1 and cix 5 is its blue channel; the lowest
		// column read is 0.
		interpquad_2D_BR_1row(mp0s, cp0s, 1, cbndxstep * 5);
		for (int q = 4; q <= ellxred; q += 4)
		{ // rest of this first fast step row
			for (int i = 0; i < 5; i++)
			{ // offsets from Y
				mp0s[i] += 4;
				cp0s[i] += cbndxstep * 4 * 3;
			}
			setquadGRBG(mp0s, cp0s);
			interpquad_2D_RB(mp0s, cp0s, QUNDX_0, cbndxstep * 0);
			interpquad_2D_BR_1row(mp0s, cp0s, 1, cbndxstep * 5);
		}
	}

	// fills the top row of quads, special case
	private void debayer_step12_frowGBRG(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers from the top row, then step 4 pixels, repeat to end of rect -4
		// even row always a green pixel at 00 pos
		mp0s[QUNDX_0] = pridebs;
		cp0s[QUNDX_0] = pridebs * 3;
		for (int i = 1; i < 5; i++)
		{ // offsets from Y
			mp0s[i] = mp0s[i - 1] + roiwd;
			cp0s[i] = cp0s[i - 1] + roiwd3;
		}
		setquadGBRG(mp0s, cp0s);
		// QUNDX_0 + 2 gives blue at the red sites of rows 1 and 3; cix 3 then fills red at the
		// blue sites.
		interpquad_2D_RB_1qu(mp0s, cp0s, QUNDX_0 + cbndxstep * 2);
		interpquad_2D_BR_1row(mp0s, cp0s, 1, cbndxstep * 3);
		for (int q = 4; q <= ellxred; q += 4)
		{ // rest of this first fast step row
			for (int i = 0; i < 5; i++)
			{ // offsets from Y
				mp0s[i] += 4;
				cp0s[i] += cbndxstep * 4 * 3;
			}
			setquadGBRG(mp0s, cp0s);
			interpquad_2D_RB(mp0s, cp0s, QUNDX_0, cbndxstep * 2);
			interpquad_2D_BR_1row(mp0s, cp0s, 1, cbndxstep * 3);
		}
	}

	// fills the remaining rows of quads below the top row
	private void debayer_step12_GRBG(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers per quad row, then step 4 pixels, repeat to end of rect -4
		// mp0_1 points at the mono row above the quad
		for (int rw = 4; rw <= ellyred; rw += 4)
		{  // rest of rows
			mp0s[QUNDX_0] = pridebs + rw * roiwd;
			cp0s[QUNDX_0] = pridebs * 3 + rw * roiwd3;
			for (int i = 1; i < 5; i++)
			{ // offsets from Y
				mp0s[i] = mp0s[i - 1] + roiwd;
				cp0s[i] = cp0s[i - 1] + roiwd3;
			}
			int mp0_1 = mp0s[QUNDX_0] - roiwd;
			setquadGRBG(mp0s, cp0s);
			interpquad_2D_RB_1qu(mp0s, cp0s, QUNDX_0 + cbndxstep * 0);
			interpquad_2D_BR(mp0s, cp0s, mp0_1, 1, cbndxstep * 5);
			for (int q = 4; q <= ellxred; q += 4)
			{ // rest of regular rows
				for (int i = 0; i < 5; i++)
				{ // offsets from Y
					mp0s[i] += 4;
					cp0s[i] += cbndxstep * 4 * 3;
				}
				mp0_1 += 4;
				setquadGRBG(mp0s, cp0s);
				interpquad_2D_RB(mp0s, cp0s, QUNDX_0, cbndxstep * 0);
				interpquad_2D_BR(mp0s, cp0s, mp0_1, 1, cbndxstep * 5);
			}
		}
	}

	// fills the remaining rows of quads below the top row
	private void debayer_step12_GBRG(int pridebs,
		int rct_ll_x, int rct_ll_y)
	{
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int QUNDX_0 = 0;
		int cbndxstep = 1;
		// 5 row pointers per quad row, then step 4 pixels, repeat to end of rect -4
		// mp0_1 points at the mono row above the quad
		for (int rw = 4; rw <= ellyred; rw += 4)
		{  // rest of rows
			mp0s[QUNDX_0] = pridebs + rw * roiwd;
			cp0s[QUNDX_0] = pridebs * 3 + rw * roiwd3;
			for (int i = 1; i < 5; i++)
			{ // offsets from Y
				mp0s[i] = mp0s[i - 1] + roiwd;
				cp0s[i] = cp0s[i - 1] + roiwd3;
			}
			int mp0_1 = mp0s[QUNDX_0] - roiwd;
			setquadGBRG(mp0s, cp0s);
			interpquad_2D_RB_1qu(mp0s, cp0s, QUNDX_0 + cbndxstep * 2);
			interpquad_2D_BR(mp0s, cp0s, mp0_1, 1, cbndxstep * 3);
			for (int q = 4; q <= ellxred; q += 4)
			{ // rest of regular rows
				for (int i = 0; i < 5; i++)
				{ // offsets from Y
					mp0s[i] += 4;
					cp0s[i] += cbndxstep * 4 * 3;
				}
				mp0_1 += 4;
				setquadGBRG(mp0s, cp0s);
				interpquad_2D_RB(mp0s, cp0s, QUNDX_0, cbndxstep * 2);
				interpquad_2D_BR(mp0s, cp0s, mp0_1, 1, cbndxstep * 3);
			}
		}
	}

	// copies the raw samples of 4 rows of 4 pixels into their color channels
	private void setquadRGGB(int[] mp0s, int[] cp0s)
	{
		// assume colorbuf pointer has been initialized
		for (int j = 0; j < 4; j++)
		{
			int mp0 = mp0s[j], cp0 = cp0s[j];
			if ((j & 1) == 0)
			{ // EVN, RG row, pixels at cols 0123
				// Pixel k of a row lands at cp0 + 3k + channel, e.g. cp0 + 4 is pixel 1 green and
				// cp0 + 11 is pixel 3 blue. The cast keeps the low 16 bits, so samples above 32767
				// wrap.
				colorbuf[cp0 + 0] = (short)monobuf[mp0 + 0]; // red0
				colorbuf[cp0 + 4] = (short)monobuf[mp0 + 1]; // gn0 right of red0
				colorbuf[cp0 + 6] = (short)monobuf[mp0 + 2]; // red1
				colorbuf[cp0 + 10] = (short)monobuf[mp0 + 3]; // gn1
			}
			else
			{ // ODD, GB row, pixels at cols 0123
				colorbuf[cp0 + 1] = (short)monobuf[mp0 + 0]; // gn0
				colorbuf[cp0 + 5] = (short)monobuf[mp0 + 1]; // blu0 right of gn0
				colorbuf[cp0 + 7] = (short)monobuf[mp0 + 2]; // gn1
				colorbuf[cp0 + 11] = (short)monobuf[mp0 + 3]; // blu1
			}
		}
	}

	// copies the raw samples of 4 rows of 4 pixels into their color channels
	private void setquadBGGR(int[] mp0s, int[] cp0s)
	{
		// assume colorbuf pointer has been initialized
		for (int j = 0; j < 4; j++)
		{
			int mp0 = mp0s[j], cp0 = cp0s[j];
			if ((j & 1) == 0)
			{ // EVN, BG row, pixels at cols 0123
				colorbuf[cp0 + 2] = (short)monobuf[mp0 + 0];  // blu0
				colorbuf[cp0 + 4] = (short)monobuf[mp0 + 1];  // gn0 right of blu0
				colorbuf[cp0 + 8] = (short)monobuf[mp0 + 2];  // blu1
				colorbuf[cp0 + 10] = (short)monobuf[mp0 + 3]; // gn1
			}
			else
			{ // ODD, GR row, pixels at cols 0123
				colorbuf[cp0 + 1] = (short)monobuf[mp0 + 0]; // gn0
				colorbuf[cp0 + 3] = (short)monobuf[mp0 + 1]; // red0 right of gn0
				colorbuf[cp0 + 7] = (short)monobuf[mp0 + 2]; // gn1
				colorbuf[cp0 + 9] = (short)monobuf[mp0 + 3]; // red1
			}
		}
	}

	// copies the raw samples of 4 rows of 4 pixels into their color channels
	private void setquadGRBG(int[] mp0s, int[] cp0s)
	{
		// assume colorbuf pointer has been initialized
		for (int j = 0; j < 4; j++)
		{
			int mp0 = mp0s[j], cp0 = cp0s[j];
			if ((j & 1) == 0)
			{ // EVN, GR row, pixels at cols 0123
				colorbuf[cp0 + 1] = (short)monobuf[mp0 + 0]; // gn0
				colorbuf[cp0 + 3] = (short)monobuf[mp0 + 1]; // red0 right of gn0
				colorbuf[cp0 + 7] = (short)monobuf[mp0 + 2]; // gn1
				colorbuf[cp0 + 9] = (short)monobuf[mp0 + 3]; // red1
			}
			else
			{ // ODD, BG row, pixels at cols 0123
				colorbuf[cp0 + 2] = (short)monobuf[mp0 + 0];  // blu0
				colorbuf[cp0 + 4] = (short)monobuf[mp0 + 1];  // gn0 right of blu0
				colorbuf[cp0 + 8] = (short)monobuf[mp0 + 2];  // blu1
				colorbuf[cp0 + 10] = (short)monobuf[mp0 + 3]; // gn1
			}
		}
	}

	// copies the raw samples of 4 rows of 4 pixels into their color channels
	private void setquadGBRG(int[] mp0s, int[] cp0s)
	{
		// assume colorbuf pointer has been initialized
		for (int j = 0; j < 4; j++)
		{
			int mp0 = mp0s[j], cp0 = cp0s[j];
			if ((j & 1) == 0)
			{ // EVN, GB row, pixels at cols 0123
				colorbuf[cp0 + 1] = (short)monobuf[mp0 + 0]; // gn0
				colorbuf[cp0 + 5] = (short)monobuf[mp0 + 1]; // blu0 right of gn0
				colorbuf[cp0 + 7] = (short)monobuf[mp0 + 2]; // gn1
				colorbuf[cp0 + 11] = (short)monobuf[mp0 + 3]; // blu1
			}
			else
			{ // ODD, RG row, pixels at cols 0123
				colorbuf[cp0 + 0] = (short)monobuf[mp0 + 0]; // red0
				colorbuf[cp0 + 4] = (short)monobuf[mp0 + 1]; // gn0 right of red0
				colorbuf[cp0 + 6] = (short)monobuf[mp0 + 2]; // red1
				colorbuf[cp0 + 10] = (short)monobuf[mp0 + 3]; // gn1
			}
		}
	}

	// rows 1 and 3 of the quad: average of the 4 diagonal neighbours
	// iix is the first mono column, cix the first color buffer index
	private void interpquad_2D_RB(int[] mp0s, int[] cp0s,
		  int iix, int cix)
	{
		int cp0 = 0, mp_1 = 0, mp1 = 0, i = 0, ci = 0;
		for (int j = 1; j < 4; j += 2)
		{  // rows j-1 and j+1 surround row j
			cp0 = cp0s[j];
			mp_1 = mp0s[j - 1];
			mp1 = mp0s[j + 1];
			// i - 1 is -1 when iix is 0 and i + 1 reaches column 4, so this needs a previous quad
			// and a column beyond this one. Each step moves 2 pixels, which is 6 shorts.
			for (i = iix, ci = cix; i < 4; i += 2, ci += 3 * 2)
			{  // diagonal surround to center
				int tmp = monobuf[mp_1+i - 1];
				tmp += monobuf[mp_1+i + 1];
				tmp += monobuf[mp1+i - 1];
				tmp += monobuf[mp1+i + 1];
				// Integer division truncates, e.g. 10+11+11+11 = 43 gives 10.
				colorbuf[cp0 + ci] = (short)(tmp / 4);
			}
		}
	}

	// rows 1 and 3 of the first quad in a row, where no left neighbour is used
	// QUNDX_0 is the color buffer index of the first pixel
	private void interpquad_2D_RB_1qu(int[] mp0s, int[] cp0s,
		  int QUNDX_0)
	{
		int cbndxstep = 1;
		// row 1, columns 0 and 2
		int cp0 = cp0s[1];
		int mp_1 = mp0s[0];
		int mp1 = mp0s[2];
		int ci = QUNDX_0 + cbndxstep * 3 * 2;
		int tmp = monobuf[mp_1+1];
		tmp += monobuf[mp1+1];
		colorbuf[cp0 + QUNDX_0 + cbndxstep * 0] = (short)(tmp / 2);
		// tmp still holds the two column-1 samples, so adding the column-3 pair gives the full
		// 4-sample average for column 2.
		tmp += monobuf[mp_1+3];
		tmp += monobuf[mp1+3];
		colorbuf[cp0 + ci] = (short)(tmp / 4);
		// row 3, columns 0 and 2
		cp0 = cp0s[3];
		mp_1 = mp0s[2];
		mp1 = mp0s[4];
		tmp = monobuf[mp_1+1];
		tmp += monobuf[mp1+1];
		colorbuf[cp0 + QUNDX_0 + cbndxstep * 0] = (short)(tmp / 2);
		tmp += monobuf[mp_1+3];
		tmp += monobuf[mp1+3];
		colorbuf[cp0 + ci] = (short)(tmp / 4);
	}

	// rows 0 and 2 of the first quad of the top row
	// QUNDX_0 is the color buffer index of the first pixel
	private void interpquad_2D_BR_1row1qu(int[] mp0s, int[] cp0s,
	  int QUNDX_0)
	{
		int tmp = 0, ndxsum = 0;
		int ci = QUNDX_0 + 3 * 2;
		tmp = monobuf[mp0s[1]+1];  // sum the 4 diagonal pixels
		tmp += monobuf[mp0s[1]+3];
		tmp += monobuf[mp0s[3]+1];
		tmp += monobuf[mp0s[3]+3];
		// row 2, column 2
		colorbuf[cp0s[2] + ci] = (short)(tmp / 4);
		// column 0 of rows 2 and 0
		ci = QUNDX_0;
		ndxsum = monobuf[mp0s[3]+1] + monobuf[mp0s[1]+1];
		colorbuf[cp0s[2] + ci] = (short)(ndxsum / 2);
		// Row 0 has no row above and column 0 no left neighbour, so only the sample below-right is
		// used.
		colorbuf[cp0s[0] + ci] = (short)(monobuf[mp0s[1]+1]);
		// row 0, column 2
	  ci += 3 * 2;
		tmp = monobuf[mp0s[1]+1];
		tmp += monobuf[mp0s[1]+3];
		colorbuf[cp0s[0] + ci] = (short)(tmp / 2);
	}

	// rows 0 and 2 of the first quad in a row below the top row
	// j_1mp is the mono row above the quad
	private void interpquad_2D_BR_1qu(int[] mp0s, int[] cp0s,
		  int j_1mp, int QUNDX_0)
	{
		int cbndxstep = 1;
		int ci = 0, tmp = 0;
		// row 0, column 2
		ci = QUNDX_0 + cbndxstep * 3 * 2;
		tmp = monobuf[j_1mp+1];
		tmp += monobuf[j_1mp+3];
		tmp += monobuf[mp0s[1]+1];
		tmp += monobuf[mp0s[1]+3];
		colorbuf[cp0s[0] + ci] = (short)(tmp / 4);
		// row 2, column 2
		tmp = monobuf[mp0s[1]+1];
		tmp += monobuf[mp0s[1]+3];
		tmp += monobuf[mp0s[3]+1];
		tmp += monobuf[mp0s[3]+3];
		colorbuf[cp0s[2] + ci] = (short)(tmp / 4);
		// column 0
		ci = QUNDX_0;
		// row 2
		tmp = monobuf[mp0s[3]+1] + monobuf[mp0s[1]+1];
		colorbuf[cp0s[2] + ci] = (short)(tmp / 2);
		// row 0
		colorbuf[cp0s[0] + ci] = (short)monobuf[mp0s[1]+1];
	}

	// rows 0 and 2 of a top-row quad
	// iix is the first mono column, cix the first color buffer index
	private void interpquad_2D_BR_1row(int[] mp0s, int[] cp0s,
	  int iix, int cix)
	{
		// row 2: average of the diagonal neighbours
		int cp0 = cp0s[2], mp_1 = mp0s[1] + iix;
		int mp1 = mp0s[3] + iix;
		int ci = cix;
		int tmp = 0;
		tmp = monobuf[mp_1 - 1];
		tmp += monobuf[mp_1 + 1];
		tmp += monobuf[mp1 - 1];
		tmp += monobuf[mp1 + 1];
		colorbuf[cp0+ci] = (short)(tmp / 4);
		ci = cix + 3 * 2;
		tmp = monobuf[mp_1+1];
		tmp += monobuf[mp_1 + 3];
		tmp += monobuf[mp1 + 1];
		tmp += monobuf[mp1 + 3];
		colorbuf[cp0 + ci] = (short)(tmp / 4);
		// row 0: average of the two neighbours in row 1
		ci = cix;
		// Row 0 is the top of the rect, so only the two row-1 neighbours count.
		tmp = monobuf[mp_1 - 1] + monobuf[mp_1 + 1];
		colorbuf[cp0s[0] + ci] = (short)(tmp / 2);
		ci = cix + 3 * 2;
		tmp = monobuf[mp_1+1] + monobuf[mp_1 + 3];
		colorbuf[cp0s[0] + ci] = (short)(tmp / 2);
	}

	// rows 0 and 2 of a regular quad: average of the 4 diagonal neighbours
	// j_1mp is the mono row above the quad
	private void interpquad_2D_BR(int[] mp0s, int[] cp0s,
	  int j_1mp, int iix, int cix)
	{
		int cp0 = 0, mp_1 = 0, mp1 = 0, ci = 0, i = 0;
		// row 0, between the row above and row 1
		cp0 = cp0s[0];
		mp_1 = j_1mp;
		mp1 = mp0s[1];
		for (i = iix, ci = cix; i < 4; i += 2, ci += 3 * 2)
		{  // diagonal surround to center
			int tmp = monobuf[mp_1+i - 1];
			tmp += monobuf[mp_1+i + 1];
			tmp += monobuf[mp1+i - 1];
			tmp += monobuf[mp1+i + 1];
			colorbuf[cp0+ci] = (short)(tmp / 4);
		}
		// row 2, between rows 1 and 3
		cp0 = cp0s[2];
		mp_1 = mp0s[1];
		mp1 = mp0s[3];
		for (i = iix, ci = cix; i < 4; i += 2, ci += 3 * 2)
		{  // diagonal surround to center
			int tmp = monobuf[mp_1+i - 1];
			tmp += monobuf[mp_1+i + 1];
			tmp += monobuf[mp1+i - 1];
			tmp += monobuf[mp1+i + 1];
			colorbuf[cp0+ci] = (short)(tmp / 4);
		}
	}


	// fills the remaining channels from the left and right neighbours
	private void debayer_step3_horiz_RGGB_BGGR(int prideps3,
		  int rct_ll_x, int rct_ll_y)
	{
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int ndx1 = 1;  // ndx1 is the start column
		int valch_x2_2 = 2;  // blue channel offset
		// Row 0, column 0 and the last 4 rows and columns of the extent are not visited.
		for (int rw = ndx1; rw < ellyred; rw++)
		{ // rows then cols
			int cp0 = prideps3 + rw * roiwd3;
			for (int cl = ndx1; cl < ellxred; cl++)
			{
				int ndxsum = rw + cl;
				int cpc = cp0 + cl * 3;
				// In RGGB and BGGR, green sits where row + column is odd. Each pixel writes only
				// the channels its opposite-parity neighbours leave alone, so reading cl - 1,
				// already visited in this pass, still sees step 1-2 values.
				if ((ndxsum & 1) == 1)
				{ // odd sum fills red and blu horizontal
					colorbuf[cpc + 0] = (short)((colorbuf[cpc + 0 - 3]
					  + colorbuf[cpc + 0 + 3]) / 2);
					colorbuf[cpc + valch_x2_2] =
					  (short)((colorbuf[cpc + valch_x2_2 - 3]
						+ colorbuf[cpc + valch_x2_2 + 3]) / 2);
				}
				else
				{ // even sum fills green horizontal
					colorbuf[cpc + 1] = (short)((colorbuf[cpc + 1 - 3]
					  + colorbuf[cpc + 1 + 3]) / 2);
				}
			}
		}
	}


	// fills the remaining channels from the neighbours above and below
	private void debayer_step3_vert_RGGB_BGGR(int prideps3,
		  int rct_ll_x, int rct_ll_y)
	{
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int ndx1 = 1, cbndxstep = 1;  // ndx1 is the start column
		int valch_x2_2 = 2;  // blue channel offset
		for (int rw = ndx1; rw < ellyred; rw += 1 * cbndxstep)
		{ // rows then cols
			int cp0 = prideps3 + rw * roiwd3;
			// Same pixel in the rows below and above; rw starts at 1, so row -1 is never read.
			int cp01 = cp0 + roiwd3;
			int cp0_1 = cp0 - roiwd3;
			for (int cl = ndx1; cl < ellxred; cl++)
			{
				int ndxsum = rw + cl;
				int tmp = cl * 3;
				int cp = cp0 + tmp;
				int cp1 = cp01 + tmp;
				int cp_1 = cp0_1 + tmp;
				if ((ndxsum & 1) == 1)
				{ // odd sum fills red and blu vertical
					colorbuf[cp + 0] = (short)((colorbuf[cp_1 + 0]
					  + colorbuf[cp1 + 0]) / 2);
					colorbuf[cp + valch_x2_2] = (short)((colorbuf[cp_1 + valch_x2_2]
					  + colorbuf[cp1 + valch_x2_2]) / 2);
				}
				else
				{ // fill green
					colorbuf[cp + 1] = (short)((colorbuf[cp_1 + 1]
					  + colorbuf[cp1 + 1]) / 2);
				}
			}
		}
	}


	// fills the remaining channels from the left and right neighbours
	private void debayer_step3_horiz_GRBG_GBRG(int prideps3,
		  int rct_ll_x, int rct_ll_y)
	{
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int ndx1 = 1;  // ndx1 is the start column
		int valch_x2_2 = 2;  // blue channel offset
		for (int rw = ndx1; rw < ellyred; rw++)
		{ // rows then cols
			int cp0 = prideps3 + rw * roiwd3;
			for (int cl = ndx1; cl < ellxred; cl++)
			{
				int ndxsum = rw + cl;
				int cpc = cp0 + cl * 3;
				// In GRBG and GBRG, green sits where row + column is even, hence the flipped test.
				if ((ndxsum & 1) == 0)
				{ // even sum fills red and blu horizontal
					colorbuf[cpc + 0] = (short)((colorbuf[cpc + 0 - 3]
					  + colorbuf[cpc + 0 + 3]) / 2);
					colorbuf[cpc + valch_x2_2] =
					  (short)((colorbuf[cpc + valch_x2_2 - 3]
					  + colorbuf[cpc + valch_x2_2 + 3]) / 2);
				}
				else
				{ // odd sum fills green horizontal
					colorbuf[cpc + 1] = (short)((colorbuf[cpc + 1 - 3]
					  + colorbuf[cpc + 1 + 3]) / 2);
				}
			}
		}
	}

	// fills the remaining channels from the neighbours above and below
	private void debayer_step3_vert_GRBG_GBRG(int prideps3,
		  int rct_ll_x, int rct_ll_y)
	{
		int ellxred = rct_ll_x - 4;
		int ellyred = rct_ll_y - 4;
		int ndx1 = 1, cbndxstep = 1;  // ndx1 is the start column
		int valch_x2_2 = 2;  // blue channel offset
		for (int rw = ndx1; rw < ellyred; rw += 1 * cbndxstep)
		{ // rows then cols
			int cp0 = prideps3 + rw * roiwd3;
			int cp01 = cp0 + roiwd3;
			int cp0_1 = cp0 - roiwd3;
			for (int cl = ndx1; cl < ellxred; cl++)
			{
				int ndxsum = rw + cl;
				int tmp = cl * 3;
				int cp = cp0 + tmp;
				int cp1 = cp01 + tmp;
				int cp_1 = cp0_1 + tmp;

				if ((ndxsum & 1) == 0)
				{ // even sum fills red and blu vertical
					colorbuf[cp + 0] = (short)((colorbuf[cp_1 + 0]
					  + colorbuf[cp1 + 0]) / 2);
					colorbuf[cp + valch_x2_2] = (short)((colorbuf[cp_1 + valch_x2_2]
					  + colorbuf[cp1 + valch_x2_2]) / 2);
				}
				else
				{ // fill green
					colorbuf[cp + 1] = (short)((colorbuf[cp_1 + 1]
					  + colorbuf[cp1 + 1]) / 2);
				}
			}
		}
	}

	/**
	 * setup stores the references it is given, so debayer writes straight into the caller's
	 * colorbuf.
	 */
	public int[] monobuf = null;
	public short[] colorbuf = null;
}
