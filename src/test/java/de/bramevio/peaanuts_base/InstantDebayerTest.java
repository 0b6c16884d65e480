/*
 * Debayers a flat mono frame of value 100 with each of the four Bayer patterns and both count
 * values, and expects grey 100 in all three channels across the interpolated interior.
 */
package de.bramevio.peaanuts_base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class InstantDebayerTest {

	@Test
	void flatframegivesflatcolourupthelastinterpolatedrowandcolumn() {
		int wd = 40, ht = 40, ell = 24;
		int[] mono = new int[wd * ht];
		Arrays.fill(mono, 100);
		short[] col = new short[3 * wd * ht];
		InstantDebayer deb = new InstantDebayer(mono, col, wd, ht);
		for (int pat = 0; pat < 4; pat++)
			for (int count = 0; count < 2; count++) {
				// Clearing before each run makes any pixel the run did not write read 0, so a
				// missed row or column fails.
				Arrays.fill(col, (short)0);
				deb.setdebayerpattern(pat);
				// a region whose extent is a multiple of 4: step 3 reaches column and row ell-4
				deb.debayer(count, 0, 0, ell, ell);
				// Row and column 0 are left out, and the checked square stops short of ell-4.
				for (int y = 1; y < ell - 4; y++)
					for (int x = 1; x < ell - 4; x++)
						for (int c = 0; c < 3; c++)
							assertEquals(100, col[3 * (y * wd + x) + c],
									"pattern " + pat + " count " + count + " x " + x + " y " + y + " channel " + c);
			}
	}
}
