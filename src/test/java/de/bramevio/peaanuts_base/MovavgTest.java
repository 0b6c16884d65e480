/*
 * Checks that movavg and movavgarray average only values that were actually inserted after
 * avgadjust changes the window length without a reset. With constant input, every average must
 * equal that input.
 */
package de.bramevio.peaanuts_base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MovavgTest {

	@Test
	void windowchangeswithoutresetaverageonlywrittenvalues() {
		movavg ma = new movavg();
		// lengthened after filling, with the write index mid-ring
		ma.setup(30, 10, 0, false);
		for (int i = 0; i < 13; i++) ma.insert(100);
		ma.avgadjust(15, false);
		// A slot counted in the window but never written would pull the average below 100.
		for (int i = 0; i < 5; i++) assertEquals(100, ma.insert(100), "insert " + i);
		// shortened while only 3 entries are in
		ma = new movavg();
		ma.setup(30, 10, 0, false);
		for (int i = 0; i < 3; i++) ma.insert(100);
		ma.avgadjust(5, false);
		for (int i = 0; i < 5; i++) assertEquals(100, ma.insert(100), "insert " + i);
	}

	@Test
	void arraywindowchangeswithoutresetaverageonlywrittenvalues() {
		movavgarray ma = new movavgarray();
		int[] avg = new int[2], vld = new int[1], v = {100, 50};
		// Two values a pixel are averaged together, and vld reports whether the average counts as
		// valid.
		ma.setup(30, 10, 2, new int[2], true);
		for (int i = 0; i < 13; i++) ma.insert_wv(v, avg, vld);
		ma.avgadjust(15, false);
		for (int i = 0; i < 5; i++) {
			ma.insert_wv(v, avg, vld);
			// Both values, 100 and 50, must come back unchanged, so neither channel averaged in an
			// unwritten slot.
			assertArrayEquals(v, avg, "insert " + i);
		}
		// 4 valid entries of a window of 8 reach its threshold of 4
		ma = new movavgarray();
		ma.setup(30, 10, 2, new int[2], true);
		for (int i = 0; i < 3; i++) ma.insert_wv(v, avg, vld);
		ma.avgadjust(8, false);
		ma.insert_wv(v, avg, vld);
		assertArrayEquals(v, avg);
		// After the fourth insert, vld[0] must be set.
		assertEquals(1, vld[0]);
	}
}
