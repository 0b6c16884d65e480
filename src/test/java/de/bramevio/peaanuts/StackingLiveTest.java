package de.bramevio.peaanuts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.wonderplanets.firecapture.plugin.CamInfo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Live stacking (LvStk window) as the user runs it: stacking, pause/stop, and LvStk off/on and
 * closing. Holds the rig the other Stacking tests use.
 */
class StackingLiveTest {

	/** camera kinds: mono Bayer frames debayered at frame time or at stack time */
	enum Cam { MONO8, MONO16, BAYERFRAMES, BAYERSTACK, RGB }

	static final int W = 320, H = 240;
	FrameFeeder host = new FrameFeeder();
	Cam cam;
	ImgInfoFrame w;
	IIF_EAAFrame f;
	Random rnd = new Random(7);

	@AfterEach
	void release() {
		host.close();
	}

	/** a frame of a limb-darkened disc with seeing jitter and noise; colour 1 : 0.8 : 0.5 */
	void feed(int n) {
		for (int k = 0; k < n; k++) {
			int cx = 150 + rnd.nextInt(5) - 2, cy = 115 + rnd.nextInt(5) - 2, r = 38 + rnd.nextInt(5);
			int[] v = new int[W * H];
			for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
				double d = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
				v[y * W + x] = d < r ? (int) (200 - 60 * d / r) + rnd.nextInt(10) : 12 + rnd.nextInt(6);
			}
			Rectangle rc = new Rectangle(0, 0, W, H);
			if (cam == Cam.RGB) {
				int[] c = new int[W * H];
				for (int i = 0; i < c.length; i++) c[i] = (v[i] << 16) | ((v[i] * 8 / 10) << 8) | (v[i] / 2);
				host.filter.computeColor(c, rc, new CamInfo());
			} else if (cam == Cam.MONO16) {
				byte[] b = new byte[2 * W * H];
				for (int i = 0; i < v.length; i++) { b[2 * i] = (byte) (v[i] * 250); b[2 * i + 1] = (byte) (v[i] * 250 >> 8); }
				host.filter.computeMono(b, rc, new CamInfo());
			} else {
				byte[] b = new byte[W * H];
				// RGGB mosaic for the Bayer kinds: R at even row and column, B at odd ones
				for (int i = 0; i < v.length; i++) {
					int ch = cam == Cam.MONO8 ? 0 : ((i / W) & 1) * 2 + (i & 1);
					b[i] = (byte) (ch == 0 ? v[i] : ch == 3 ? v[i] / 2 : v[i] * 8 / 10);
				}
				host.filter.computeMono(b, rc, new CamInfo());
			}
		}
	}

	/** detects the planet, sets the camera's debayer options and the stack count, clicks LvStk */
	IIF_EAAFrame open(Cam c, int stackcount) {
		cam = c;
		feed(30);
		w = host.window();
		assertTrue(PEAAnuts.cfgstat_stream.planetdetected);
		FrameFeeder.onedt(() -> {
			if (c == Cam.BAYERFRAMES || c == Cam.BAYERSTACK) {
				w.cfgs[3].dispatch_comboaction(0, 2);	// Debayer mode: Live Stack
				w.cfgs[3].dispatch_comboaction(2, c == Cam.BAYERSTACK ? 1 : 0);
			}
			w.cfgs[1].dispatch_intaction(0, stackcount);
			// a light deconvolution (one iteration, one cascade step) keeps post-processing short
			w.cfgs[2].dispatch_intaction(1, 1);
			w.cfgs[2].dispatch_intaction(2, 1);
			w.eaabutton.doClick();
		});
		f = w.iif_eaa_f;
		assertNotNull(f);
		assertTrue(f.isShowing());
		return f;
	}

	static ImgStatus stat(IIF_EAAFrame f) {
		try {
			Field fi = IIF_EAAimg.class.getDeclaredField("imgstat");
			fi.setAccessible(true);
			return (ImgStatus) fi.get(f.iif_eaaimg);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** feeds frames as the camera does until cond holds; fails after 20 s */
	void feeduntil(BooleanSupplier cond, String what) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			feed(1);
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
	}

	void waitdisplayed(int n) {
		feeduntil(() -> stat(f).ondisplay >= n && stat(f).pp_pending == 0, "stack " + n + " on display");
	}

	/** channel sums of the displayed stack, with the centroid offset: {r, g, b, dx, dy} */
	static double[] shown(IIF_EAAFrame f) {
		BufferedImage img = f.iif_eaaimg.get2Dimg();
		double[] s = new double[5];
		for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) {
			int c = img.getRGB(x, y);
			s[0] += (c >> 16) & 255; s[1] += (c >> 8) & 255; s[2] += c & 255;
		}
		double[] off = FrameFeeder.centroidoffset(img);
		s[3] = off[0]; s[4] = off[1];
		return s;
	}

	static void click(javax.swing.AbstractButton b) {
		FrameFeeder.onedt(b::doClick);
	}

	// at the lowest stack count: the third stack is the first at the full count
	@ParameterizedTest
	@EnumSource(Cam.class)
	void livestack(Cam c) {
		open(c, 10);
		waitdisplayed(3);
		assertshown(c);
		assertEquals(10, f.ild.nstck);
		assertTrue(f.ild.accpc > 0 && f.ild.nproc >= 10);
		feeduntil(() -> f.getavgqual(1) > 0, "the Qual graph");
		waitdisplayed(4);
		assertshown(c);
	}

	/** the displayed stack: centred, bright, grey for mono, colour in its order for the rest */
	void assertshown(Cam c) {
		double[] s = shown(f);
		assertTrue(Math.abs(s[3]) < 3 && Math.abs(s[4]) < 3, "stack off centre by " + s[3] + "," + s[4]);
		if (c == Cam.MONO8 || c == Cam.MONO16) {
			assertEquals(s[0], s[2], 1e-6);
			assertTrue(s[0] > 200000, "stack nearly black: " + s[0]);
		} else {
			// colour reaches the colour handler, all three channels processed to the end
			assertTrue(s[0] > s[1] && s[1] > s[2], "channels r,g,b " + s[0] + "," + s[1] + "," + s[2]);
			assertTrue(s[2] > 0.3 * s[0], "blue too dark: " + s[2] + " of red " + s[0]);
		}
	}

	// "||" pauses and ">" resumes; "S" stops, which allows "Apply imm.", and ">" resumes
	@Test
	void pauseandstop() {
		open(Cam.MONO8, 10);
		waitdisplayed(1);
		// a Diagnostics value change is handed on to the accumulator, which ignores it
		FrameFeeder.onedt(() -> f.iif_eaaimg.setint(4, 4, 0));
		click(f.eaapausebutton);
		assertEquals(">", f.eaapausebutton.getText());
		int stk = stat(f).stacking;
		feed(60);
		assertEquals(stk, stat(f).stacking, "stacked while paused");
		click(f.eaapausebutton);
		assertEquals("||", f.eaapausebutton.getText());
		waitdisplayed(stk);
		feeduntil(() -> f.eaastopbutton.isEnabled(), "the stop button");
		click(f.eaastopbutton);
		assertEquals(">", f.eaastopbutton.getText());
		assertEquals(1, w.get_apply_imm_state(2));
		click(f.eaapausebutton);	// no pause while stopped
		assertEquals("||", f.eaapausebutton.getText());
		int stopped = stat(f).stacking;
		feed(60);
		assertEquals(stopped, stat(f).stacking, "stacked while stopped");
		click(f.eaastopbutton);
		assertEquals("S", f.eaastopbutton.getText());
		assertEquals(0, w.get_apply_imm_state(2));
		waitdisplayed(stopped);
	}

	// the info text announces a ready stack or image with its count until the info is updated;
	// a display wider than tall takes the image at its own height
	@Test
	void infotextandwidedisplay() {
		open(Cam.MONO8, 10);
		JLabel t = (JLabel) MainwindowTest.field(f, "infotextlabel");
		FrameFeeder.onedt(() -> f.write_infotext(3, 2, false));
		assertEquals("stack # 3 ready", t.getText());
		FrameFeeder.onedt(() -> f.write_infotext(4, 1, true));
		assertEquals("image # 4 ready (initialization)", t.getText());
		FrameFeeder.onedt(() -> f.updateinfo(0L, 0, 0, 0));
		assertEquals("", t.getText().trim());
		Dimension c = new Dimension(f.iif_eaaimg.calcwd, f.iif_eaaimg.calcht);
		FrameFeeder.onedt(() -> {
			f.iif_eaaimg.adjustsize(c, new Dimension(c.width, c.height / 2));
			f.iif_eaaimg.updateimgdisplay(null);
		});
	}

	// LvStk off stops stacking and keeps the window, with "S" off and "Apply imm." working;
	// on starts again at stack 1; closing the window frees it and LvStk opens a new one; releasing
	// the plug-in closes that one
	@Test
	void lvstkoffonclose() {
		open(Cam.MONO8, 10);
		waitdisplayed(2);
		feeduntil(() -> f.eaastopbutton.isEnabled(), "the stop button");
		click(w.eaabutton);
		assertTrue(w.eaabutton.getText().contains("Off"));
		assertEquals(0, f.iif_eaaimg.geteaarunstatus());
		assertTrue(f.isShowing());
		assertFalse(f.eaastopbutton.isEnabled());
		assertEquals(1, w.get_apply_imm_state(2));
		FrameFeeder.onedt(() -> w.apply_imm(2));
		assertEquals(stat(f).ondisplay, stat(f).pp_pending, "Apply imm. did nothing");
		feeduntil(() -> stat(f).pp_pending == 0, "the shown stack processed");
		int stk = stat(f).stacking;
		feed(60);
		assertEquals(stk, stat(f).stacking, "stacked while off");
		click(w.eaabutton);
		assertTrue(w.eaabutton.getText().contains("Active"));
		assertEquals(f, w.iif_eaa_f);
		assertEquals(1, stat(f).stacking);
		waitdisplayed(1);
		IIF_EAAFrame first = f;
		FrameFeeder.onedt(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
		assertFalse(first.isDisplayable());
		assertNull(w.iif_eaa_f);
		assertTrue(w.eaabutton.getText().contains("Off"));
		click(w.eaabutton);
		f = w.iif_eaa_f;
		assertNotSame(first, f);
		waitdisplayed(1);
		host.close();
		assertFalse(f.isDisplayable());
	}
}
