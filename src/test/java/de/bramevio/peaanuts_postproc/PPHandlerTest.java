package de.bramevio.peaanuts_postproc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The post-processing handlers as the command-line path drives them, without the GUI. */
class PPHandlerTest {

	static final int WD = 48, HT = 48;

	static Cfgstatusdat block(int type) {
		Cfgstatusdat c = new Cfgstatusdat();
		c.setup(type, type, false);
		return c;
	}

	/** a bright disc with a soft edge and some texture, the same in red, green and blue */
	static int[][] rgbbufs() {
		int[][] b = new int[2][3 * WD * HT];
		for (int j = 0; j < HT; j++)
			for (int i = 0; i < WD; i++) {
				double r = Math.hypot(i - WD / 2, j - HT / 2);
				int v = (int) (40000 / (1 + Math.exp(r - 15)) + 3000 * ((i / 3 + j / 4) % 3));
				for (int cc = 0; cc < 3; cc++) b[0][3 * (j * WD + i) + cc] = v;
			}
		return b;
	}

	// 8-bit data handed to prepare_gen is finalised as 8-bit: 255 becomes 65535
	@Test
	void preparegendatatype() {
		int[][] bufs = new int[2][WD * HT];
		Arrays.fill(bufs[0], 255);
		PPHandler h = new PPHandler(block(Commondef.ecfg_pp), block(Commondef.ecfg_sys), bufs, new float[2][WD * HT]);
		h.prepare_gen(WD, HT, 255, 255, 1.0f, 1.0f, WD, HT);
		h.ourfinex.finalize_stack();
		assertEquals(65535, bufs[0][WD * HT - 1]);
	}

	/** a colour handler in per-channel mode, channel cc set by cfgs[cc + 1], selected and prepared */
	PPHandler_col perchannel(Cfgstatusdat[] cfgs, int[][] bufs) {
		PPHandler_col h = new PPHandler_col(cfgs[0], block(Commondef.ecfg_sys), bufs, new float[2][WD * HT]);
		h.prepare_gen(WD, HT, 65535, 65535, 1.0f, 1.0f, WD, HT);
		h.setextendedcfgpps(cfgs);
		h.setextendedrgbmode(true);
		h.setboolean(Commondef.ecfg_pp, 1, 0);
		h.preparePP(0, WD, HT, 65535, 65535, 1.0f);
		return h;
	}

	// per-channel mode: channels reselected and reordered come out as those of a handler set up
	// with the final choice at once, and the log names only the stages red runs
	@Test
	void perchannelreselection() {
		Cfgstatusdat[] cfgs = new Cfgstatusdat[4];
		for (int i = 0; i < 4; i++) {
			cfgs[i] = block(Commondef.ecfg_pp);
			for (int m = 0; m < 4; m++) cfgs[i].cfgbooleanvals[m] = true;	// deconvolution, wavelets, unsharp mask, denoise
		}
		cfgs[1].cfgcombovals[0] = 5;	// red: unsharp mask, wavelets, deconvolution
		int[][] bufs = rgbbufs();
		PPHandler_col h = perchannel(cfgs, bufs);
		// red drops deconvolution and denoise, blue the wavelets and then runs unsharp mask first
		cfgs[1].cfgbooleanvals[0] = false;
		cfgs[1].cfgbooleanvals[3] = false;
		cfgs[3].cfgbooleanvals[1] = false;
		h.setboolean(Commondef.ecfg_pp, 1, 0);
		cfgs[3].cfgcombovals[0] = 4;
		h.setcombo(Commondef.ecfg_pp, 3, 0);
		h.preparePP(0, WD, HT, 65535, 65535, 1.0f);
		h.run();
		ImgLogDat ild = new ImgLogDat();
		h.collectimglogdata(new SaveExc(), ild);
		assertEquals(4, ild.ppf, "red logs its unsharp mask alone");
		PPHandler_col f = perchannel(cfgs, bufs);
		f.run();
		for (int cc = 0; cc < 3; cc++) assertArrayEquals(f.getdcuxarrays()[cc], h.getdcuxarrays()[cc], "channel " + cc);
	}
}
