package de.bramevio.peaanuts_postproc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The contrast sensitivity map of the sharpening modules. */
class ContrastsensTest {

	// the two-argument run maps a textured channel to a positive sensitivity range
	@Test
	void twoargumentrun() {
		int wd = 8, ht = 8;
		float[] dcux = new float[4 * wd * ht];
		for (int p = 0; p < wd * ht; p++) dcux[4 * p + 2] = (p * 37) % 11 * 1000;
		Contrastsens cs = new Contrastsens(dcux, wd, ht, 2, 3);
		assertTrue(cs.run(1.0f, 1) == 0);
		for (int j = 1; j < ht - 1; j++)
			for (int i = 1; i < wd - 1; i++) assertTrue(dcux[4 * (j * wd + i) + 3] > 0, "pixel " + i + "," + j);
	}
}
