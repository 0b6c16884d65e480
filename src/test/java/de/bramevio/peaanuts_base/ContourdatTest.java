package de.bramevio.peaanuts_base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ContourdatTest {

	static final int WD = 640, HT = 480;

	int[] pc = new int[WD * HT];
	short[] pccol = new short[3 * WD * HT];

	contourdat setup() {
		contourdat cd = new contourdat();
		cd.setup(CfgstatusdatTest.block(Commondef.ecfg_stream), CfgstatusdatTest.block(Commondef.ecfg_sys),
				CfgstatusdatTest.block(Commondef.ecfg_common), pc, pccol, 255, WD, HT);
		return cd;
	}

	// the step strip shows step minimum i at column hfhzsz + hzsz*i of row 0
	static int stripx(int n, int i) {
		int hzsz = WD / (2 + n);
		return hzsz / 2 + hzsz * i;
	}

	@Test
	void greystepsgivebandsonlywithintolerance() {
		contourdat cd = setup();
		int n = CfgstatusdatTest.block(Commondef.ecfg_sys).cfgintvals[0];
		cd.setcontoursteps(200);
		cd.printstepinfo();
		int[] valset = new int[2];
		for (int i = 1; i < n; i++) {
			int mn = pc[stripx(n, i)];
			// inside band i: its upper bound and index; just below it: outside every band
			cd.setcontourval(mn, valset);
			assertArrayEquals(new int[] {mn + 1, i}, valset, "step " + i);
			cd.setcontourval(mn - 1, valset);
			assertArrayEquals(new int[] {0, i - 1}, valset, "below step " + i);
		}
	}

	@Test
	void coloursteps() {
		contourdat cd = setup();
		int n = CfgstatusdatTest.block(Commondef.ecfg_sys).cfgintvals[0];
		// red and blue at half the maximum: scaled by 2, the colour maximum is 200 as well
		cd.setcontourstepscol(200, (short)100, (short)100);
		cd.printstepinfo_col();
		int cstep = 200 / n;
		short[] ref = new short[3];
		for (int i = 0; i <= n + 1; i++) {
			int mn = pccol[3 * stripx(n, i)];
			assertEquals(i == 0 ? 1 : i < n ? 1 + cstep * i : i == n ? 199 : 200, mn, "step " + i);
			if (i == 0 || i >= n) continue;
			// channel 0 doubles the pixel value; just below step i it lies outside every band
			cd.getcolcontourval(0, (short)((mn - 1) / 2), ref);
			assertArrayEquals(new short[] {0, 0, 0}, ref, "below step " + i);
			if (mn % 2 == 1) continue;
			cd.getcolcontourval(0, (short)(mn / 2), ref);
			assertEquals(mn + 1, ref[0], "step " + i);
		}
	}
}
