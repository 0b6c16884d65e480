package de.bramevio.peaanuts_postproc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Finalising and unscaled display export of colour stacks. */
class FinExporterColTest {

	// a taller and a wider stack: every pixel is finalised (1 to 257) and shown (257 to 0x010101)
	@Test
	void nonsquare() {
		for (int[] wh : new int[][] {{4, 6}, {6, 4}}) {
			int n = wh[0] * wh[1];
			int[] stk = new int[3 * n], disp = new int[n], shown = new int[n];
			Arrays.fill(stk, 1);
			Arrays.fill(shown, 0x010101);
			FinExporter_col fx = new FinExporter_col();
			fx.setup(wh[0], wh[1], stk, disp, null, null);
			fx.prep_finalizing(255, 1.0f, stk, disp);
			fx.finalize_stack();
			fx.export_stack_disp();
			assertArrayEquals(shown, disp, wh[0] + "x" + wh[1]);
		}
	}
}
