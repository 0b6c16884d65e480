/*
 * Unit tests for Cfgstatusdat blocks built directly per block type, without any window. They cover
 * defaults and float views of int params, the mapping between slider positions and int values for
 * every type and int param, the adapted averaging length, dispatch of changes to registered
 * paramset modules, and loading and exporting value arrays.
 */
package de.bramevio.peaanuts_base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CfgstatusdatTest {

	/**
	 * A fresh block whose setup gets the type twice and false; ContourdatTest reuses it for its
	 * stream, sys and common blocks.
	 */
	static Cfgstatusdat block(int type) {
		Cfgstatusdat c = new Cfgstatusdat();
		c.setup(type, type, false);
		return c;
	}

	@Test
	void floatvaluesanddefaults() {
		assertEquals(0.20f, block(Commondef.ecfg_stream).getfval(0), 1e-6);
		Cfgstatusdat accum = block(Commondef.ecfg_accum);
		assertEquals(1.0f, accum.getfval(2), 1e-6);
		assertEquals(0.4f, accum.getminfval(2), 1e-6);
		assertEquals(2.0f, accum.getmaxfval(2), 1e-6);
		assertEquals(1000, accum.cfgintvals[0]);
		assertTrue(accum.cfgbooleanvals[0]);
		Cfgstatusdat com = block(Commondef.ecfg_common);
		assertEquals(140, com.cfgcombovals[1]);
		// Common int 2 set to 6 still reads as float 1.0, and resettodef brings it back to 2.
		com.cfgintvals[2] = 6;
		assertEquals(1.0f, com.getfval(2), 1e-6);
		com.resettodef();
		assertEquals(2, com.cfgintvals[2]);
	}

	@Test
	void sliderpositionsroundtrip() {
		for (int t = 0; t < Commondef.ecfg_maxpluscommon; t++) {
			Cfgstatusdat c = block(t);
			for (int i = 0; i < c.ourmxEcfgint; i++) {
				int lb = c.getminimumcfgintval(i), range = c.getrangecfgintval(i);
				// every value the slider can set comes back to its position and value
				for (int pos = 0; pos <= Commondef.slidres; pos++) {
					// Each slider position gives a value inside lb..lb+range whose own slider
					// position maps back to it; positions themselves only come back when the range
					// is at least slidres.
					int v = c.cfgintvals[i] = c.slidtocfgval(i, pos, false);
					assertTrue(v >= lb && v <= lb + range);
					assertEquals(v, c.slidtocfgval(i, c.getinitialslidval(i), false), "type " + t + " param " + i);
					if (range >= Commondef.slidres) assertEquals(pos, c.getinitialslidval(i));
				}
				// When the range fits the slider resolution, every integer in it round-trips.
				if (range <= Commondef.slidres)
					for (int v = lb; v <= lb + range; v++) {
						c.cfgintvals[i] = v;
						assertEquals(v, c.slidtocfgval(i, c.getinitialslidval(i), false));
					}
			}
		}
	}

	@Test
	void adaptedlengthstayswithinbounds() {
		Cfgstatusdat sys = block(Commondef.ecfg_sys);
		int def = sys.getdefaultcfgintval(1);
		// Factor 0 gives the default; 0.4 with true lengthens it within the maximum and stores it,
		// a repeat gives the same value, and 100 clamps to the maximum.
		assertEquals(def, sys.getadaptedcfgval(1, 0f, false));
		int longer = sys.getadaptedcfgval(1, 0.4f, true);
		assertTrue(longer > def && longer <= sys.getmaxval(1));
		assertEquals(longer, sys.cfgintvals[1]);
		assertEquals(longer, sys.getadaptedcfgval(1, 0.4f, true));
		assertEquals(sys.getmaxval(1), sys.getadaptedcfgval(1, 100f, false));
	}

	@Test
	void dispatchreachestheregisteredmodules() {
		Cfgstatusdat pp = block(Commondef.ecfg_pp);
		List<String> heard = new ArrayList<>();
		paramset ps = new paramset() {
			public void setint(int t, int n, int i) { heard.add("i" + t + n + i + "=" + pp.cfgintvals[i]); }
			public void setboolean(int t, int n, int i) { heard.add("b" + t + n + i + "=" + pp.cfgbooleanvals[i]); }
			public void setcombo(int t, int n, int i) { heard.add("c" + t + n + i + "=" + pp.cfgcombovals[i]); }
		};
		// Registered twice for int param 3, once with boolean 1 and combo 2 and once with -1 for
		// both: the int change is heard twice, the boolean and combo once each, and int 4 by
		// nobody; every listener sees the new value already stored.
		pp.registermodule(ps, 3, 1, 2);
		pp.registermodule(ps, 3, -1, -1);
		pp.dispatch_intaction(3, 77);
		pp.dispatch_booleanaction(1, true);
		pp.dispatch_comboaction(2, 1);
		pp.dispatch_intaction(4, 60);
		assertEquals(List.of("i223=77", "i223=77", "b221=true", "c222=1"), heard);
	}

	@Test
	void loadandexportcopytheusedcounts() {
		Cfgstatusdat stream = block(Commondef.ecfg_stream);
		List<Integer> heard = new ArrayList<>();
		stream.registermodule(new paramset() {
			public void setint(int t, int n, int i) { heard.add(i); }
			public void setboolean(int t, int n, int i) { heard.add(10 + i); }
			public void setcombo(int t, int n, int i) { heard.add(20 + i); }
		}, 4, 4, 1);
		// The arrays are longer than the stream block uses: only 5 ints, 5 booleans and 2 combos
		// are taken, so index 5 stays 0 or false.
		int[] iv = {30, 40, 50, 60, 70, 80, 90};
		boolean[] bv = {false, true, false, true, true, true};
		int[] cv = {1, 2, 3};
		// Loading with false notifies nobody; with true the module hears its int 4, boolean 4 and
		// combo 1.
		stream.loadcfgvalues(iv, bv, cv, false);
		assertTrue(heard.isEmpty());
		assertEquals(70, stream.cfgintvals[4]);
		assertEquals(0, stream.cfgintvals[5]);
		assertFalse(stream.cfgbooleanvals[5]);
		stream.loadcfgvalues(iv, bv, cv, true);
		assertEquals(List.of(4, 14, 21), heard);
		int[] io = new int[9];
		boolean[] bo = new boolean[9];
		int[] co = new int[6];
		// Export writes the same counts and leaves the rest of each output array at 0 or false.
		stream.exportcfgvalues(io, bo, co);
		assertArrayEquals(new int[] {30, 40, 50, 60, 70, 0, 0, 0, 0}, io);
		assertArrayEquals(new boolean[] {false, true, false, true, true, false, false, false, false}, bo);
		assertArrayEquals(new int[] {1, 2, 0, 0, 0, 0}, co);
	}
}
