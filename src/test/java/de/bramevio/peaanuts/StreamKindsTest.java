package de.bramevio.peaanuts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.wonderplanets.firecapture.plugin.CamInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Live stream analysis as the host drives it, one test per camera kind: mono 8 bit, mono 16 bit,
 * colour, and mono Bayer frames under each debayer mode and pattern of the System options.
 */
class StreamKindsTest {

	static final int W = 320, H = 240;
	// Bayer sites of the patterns in combo order (RGGB, BGGR, GRBG, GBRG): 0 red, 1 green, 2 blue
	static final int[][] PATS = {{0, 1, 1, 2}, {2, 1, 1, 0}, {1, 0, 2, 1}, {1, 2, 0, 1}};
	static final int[] DISC = {220, 150, 60};

	FrameFeeder host = new FrameFeeder();

	@AfterEach
	void release() {
		host.close();
	}

	static boolean indisc(int x, int y, int cx, int cy, int r) {
		return (x - cx) * (x - cx) + (y - cy) * (y - cy) < r * r;
	}

	void mono16(int n, int bg, int fg, int cx, int cy, int r) {
		for (int k = 0; k < n; k++) {
			byte[] px = new byte[2 * W * H];
			for (int i = 0; i < W * H; i++) {
				int v = indisc(i % W, i / W, cx, cy, r) ? fg : bg;
				px[2 * i] = (byte) v;
				px[2 * i + 1] = (byte) (v >> 8);
			}
			host.filter.computeMono(px, new Rectangle(0, 0, W, H), new CamInfo());
		}
	}

	/** raw 8-bit Bayer frames of an orange disc (220,150,60) on a dark grey ground */
	void bayer(int n, int pat, int cx, int cy, int r) {
		for (int k = 0; k < n; k++) {
			byte[] px = new byte[W * H];
			for (int i = 0; i < W * H; i++) {
				int x = i % W, y = i / W;
				px[i] = (byte) (indisc(x, y, cx, cy, r) ? DISC[PATS[pat][(y & 1) * 2 + (x & 1)]] : 12);
			}
			host.filter.computeMono(px, new Rectangle(0, 0, W, H), new CamInfo());
		}
	}

	void assertdetectedcentred(String what) {
		assertTrue(PEAAnuts.cfgstat_stream.planetdetected, what + ": no planet");
		double[][] off = new double[1][];
		FrameFeeder.onedt(() -> off[0] = FrameFeeder.centroidoffset(host.window().iif_pli.get2Dimg()));
		assertTrue(Math.abs(off[0][0]) < 3 && Math.abs(off[0][1]) < 3, what + ": preview off centre by " + off[0][0] + "," + off[0][1]);
	}

	/** isolines show only pixels on a contour step, so the red ones, alike in each quarter, mark the centre */
	void assertredisolinescentred(String what) {
		assertTrue(PEAAnuts.cfgstat_stream.planetdetected, what + ": no planet");
		double[] s = new double[3];
		FrameFeeder.onedt(() -> {
			BufferedImage im = host.window().iif_pli.get2Dimg();
			for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) {
				int c = im.getRGB(x, y);
				if (((c >> 16) & 255) > (c & 255) + 20) { s[0] += x; s[1] += y; s[2]++; }
			}
			s[0] = s[0] / s[2] - im.getWidth() / 2.0; s[1] = s[1] / s[2] - im.getHeight() / 2.0;
		});
		assertTrue(Math.abs(s[0]) < 3 && Math.abs(s[1]) < 3, what + ": red isolines off centre by " + s[0] + "," + s[1]);
	}

	/** mean {r, g, b} of the 20x20 middle of the preview */
	int[] previewmid() {
		long[] s = new long[3];
		FrameFeeder.onedt(() -> {
			BufferedImage im = host.window().iif_pli.get2Dimg();
			for (int y = im.getHeight() / 2 - 10; y < im.getHeight() / 2 + 10; y++)
				for (int x = im.getWidth() / 2 - 10; x < im.getWidth() / 2 + 10; x++) {
					int c = im.getRGB(x, y);
					s[0] += (c >> 16) & 255; s[1] += (c >> 8) & 255; s[2] += c & 255;
				}
		});
		return new int[] {(int) (s[0] / 400), (int) (s[1] / 400), (int) (s[2] / 400)};
	}

	int graphpeak() {
		int m = 0;
		for (int v : host.window().getpltline()) m = Math.max(m, v);
		return m;
	}

	static Component find(Container c, Class<?> k) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) return x;
			if (x instanceof Container) {
				Component f = find((Container) x, k);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	void mono8graphandevalpanel() {
		// the panel shows the averages at the end of each block of 8 graphs (48 frames)
		host.mono8(144, W, H, 140, 130, 40);
		assertdetectedcentred("mono8");
		assertEquals(210, graphpeak());
		Container evp = (Container) find(host.window().getContentPane(), IIF_plcs_evalPanel.class);
		assertNotNull(evp);
		// the D field shows the planet's width on the graph line, about the disc's diameter
		String[] d = new String[1];
		FrameFeeder.onedt(() -> d[0] = ((JLabel) evp.getComponent(1)).getText().trim());
		int dw = Integer.parseInt(d[0].split(" +")[0]);
		assertTrue(dw > 70 && dw <= 80, "D " + d[0]);
	}

	// the first frame seeds the detection threshold, and the disc is found by frame 18; read as
	// bytes, the seed lies below the ground and the disc is only found at frame 30
	@Test
	void mono16lowcontrastdetectedearly() {
		mono16(24, 10000, 20000, 180, 110, 40);
		assertdetectedcentred("mono16");
		assertEquals(20000, graphpeak());
	}

	// the camera switches between 8 and 16 bit without a new frame size: the plug-in sets itself
	// up for each depth
	@Test
	void monodepthswitch() {
		host.mono8(40, W, H, 140, 130, 40);
		mono16(40, 2000, 50000, 180, 110, 40);
		assertdetectedcentred("mono16 after mono8");
		assertEquals(50000, graphpeak());
		host.mono8(40, W, H, 140, 130, 40);
		assertdetectedcentred("mono8 after mono16");
		assertEquals(210, graphpeak());
	}

	// two hot pixels at the end of the last row: the edge scan's look-ahead stays inside the frame,
	// for the mono line and for the pseudo-grey line of a debayered Bayer stream
	@Test
	void hotpixelsatlastrowend() {
		byte[] px = new byte[W * H];
		for (int i = 0; i < W * H; i++) px[i] = (byte) (indisc(i % W, i / W, 140, 130, 40) ? 210 : 12);
		px[W * H - 4] = px[W * H - 3] = (byte) 255;
		for (int k = 0; k < 40; k++) {
			if (k == 20) PEAAnuts.cfgstat_sys.dispatch_comboaction(0, 1);
			host.filter.computeMono(px, new Rectangle(0, 0, W, H), new CamInfo());
		}
		assertEquals(40, host.framesdone);
		assertdetectedcentred("hot pixels");
	}

	// a bright band that ends five pixels before the end of the last row, with one more bright
	// pixel behind it: the look-ahead of the run end scan stays inside the frame too
	@Test
	void bandendatlastrowend() {
		byte[] px = new byte[W * H];
		for (int i = 0; i < W * H; i++) px[i] = (byte) (indisc(i % W, i / W, 140, 130, 40) ? 210 : 12);
		for (int i = W * H - 16; i < W * H - 5; i++) px[i] = (byte) 210;
		px[W * H - 4] = (byte) 210;
		for (int k = 0; k < 20; k++) host.filter.computeMono(px, new Rectangle(0, 0, W, H), new CamInfo());
		assertEquals(20, host.framesdone);
	}

	@Test
	void colourwithdebayermodeandlowerspv() {
		host.rgb(1, W, H, 150, 100, 40);
		// debayering is for mono Bayer frames; a colour camera keeps working whatever the combo says
		PEAAnuts.cfgstat_sys.dispatch_comboaction(0, 3);
		// 40 frames with PA 2 make 20 averages, so the SPV stage (3) holds 2 when it is lowered to 2
		host.rgb(39, W, H, 150, 100, 40);
		assertdetectedcentred("colour");
		FrameFeeder.onedt(() -> host.window().ouroptionhandler.getnaccummultcombo().setSelectedIndex(0));
		assertEquals(2, PEAAnuts.cfgstat_common.cfgintvals[3]);
		host.rgb(8, W, H, 150, 100, 60);
		int lit = 0;
		for (int v : host.window().getpltline()) if (v > 100) lit++;
		assertTrue(lit > 110, "graph not updated after SPV lowered: " + lit);
		assertdetectedcentred("colour, SPV 2");
	}

	@Test
	void monobayereachmodeandpattern() {
		bayer(40, 0, 140, 130, 40);
		for (int mode = 0; mode < 4; mode++) for (int pat = 0; pat < 4; pat++) {
			PEAAnuts.cfgstat_sys.dispatch_comboaction(0, mode);
			PEAAnuts.cfgstat_sys.dispatch_comboaction(1, pat);
			bayer(12, pat, 140, 130, 40);
			String what = "mode " + mode + " pattern " + pat;
			assertdetectedcentred(what);
			int[] c = previewmid();
			if ((mode & 1) == 1) {
				// stream preview debayered: the disc's colour, and a pseudo-grey graph line
				assertTrue(Math.abs(c[0] - 220) < 8 && Math.abs(c[1] - 150) < 8 && Math.abs(c[2] - 60) < 8, what + ": colour " + c[0] + "," + c[1] + "," + c[2]);
				assertEquals(162, graphpeak(), 2, what);
			} else {
				assertTrue(c[0] == c[1] && c[1] == c[2], what + ": grey expected");
			}
		}
	}

	// isoline view of Bayer frames: red and blue get their isolines from their own sites in each
	// pattern, so the red-heavy disc shows brighter red than blue
	@Test
	void monobayerisolines() {
		bayer(1, 0, 140, 130, 40);
		PEAAnuts.cfgstat_sys.dispatch_comboaction(0, 1);
		PEAAnuts.cfgstat_stream.dispatch_booleanaction(1, true);
		for (int pat = 0; pat < 4; pat++) {
			PEAAnuts.cfgstat_sys.dispatch_comboaction(1, pat);
			bayer(pat == 0 ? 40 : 12, pat, 140, 130, 40);
			assertredisolinescentred("pattern " + pat);
			int[] c = previewmid();
			assertTrue(c[0] > c[2] + 20, "pattern " + pat + ": red " + c[0] + " blue " + c[2]);
		}
	}
}
