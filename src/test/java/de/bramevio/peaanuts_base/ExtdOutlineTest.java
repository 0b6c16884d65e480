/*
 * Checks that a deviation sum stepped by 3 over a 20-line outline counts only every third line,
 * giving 7 lines.
 */
package de.bramevio.peaanuts_base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ExtdOutlineTest {

	@Test
	void deviationcountmatchesthelinessummed() {
		ExtdOutline ref = new ExtdOutline(20), cur = new ExtdOutline(20);
		ref.setpldims(new int[] {0, -10, 0, 10});
		Arrays.fill(cur.ol, 1);
		int[] devdat = new int[7];
		// step 3 over lines 0..19 sums lines 0, 3, ..., 18
		ref.calc_deviationsum(cur, 3, devdat);
		assertEquals(7, devdat[0]);
		assertEquals(14, devdat[3]);
	}
}
