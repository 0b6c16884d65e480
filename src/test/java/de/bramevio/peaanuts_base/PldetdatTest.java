/*
 * Checks that pldetdat measures an object starting on line zero: five spanned lines give a size of
 * five.
 */
package de.bramevio.peaanuts_base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PldetdatTest {

	@Test
	void planetstartingonlinezeroisclosed() {
		pldetdat pd = new pldetdat();
		pd.reset();
		for (int ln = 0; ln < 5; ln++) pd.process_line(10, 12, ln, false);
		pd.process_line(-1, -1, 5, false);
		pd.finalize();
		assertEquals(5, pd.maxplanetsize_vt);
		assertEquals(5, pd.maxplanetsize);
	}
}
