package de.bramevio.peaanuts_postproc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The point spread function tables of the sharpening kernels. */
class PSFTest {

	// a contrast above 1 takes the full-contrast kernel alone, which sums to 1
	@Test
	void contrastabove1() {
		PSF psf = new PSF(1.0, 0);
		psf.init();
		psf.interpolate_wkpsf(1.2f);
		int fr1 = psf.ourfrp1;
		float sum = psf.wkpsf_P0;
		for (int i = 1; i < fr1; i++) sum += 4 * psf.wkpsf_L0[i];
		for (int j = 1; j < fr1; j++)
			for (int i = 1; i < fr1; i++) sum += 4 * psf.wkpsf_Q0[j * fr1 + i];
		assertEquals(1.0f, sum, 1e-4);
	}
}
