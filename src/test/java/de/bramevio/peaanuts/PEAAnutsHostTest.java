package de.bramevio.peaanuts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in as its host drives it: contract, one stream of each camera kind, a new frame size,
 * release.
 */
class PEAAnutsHostTest {

	FrameFeeder host = new FrameFeeder();

	@AfterEach
	void release() {
		host.close();
	}

	@Test
	void hostcontract() {
		assertTrue(host.filter.getName().startsWith("PEAAnuts"));
		assertEquals("1.1", host.filter.getInterfaceVersion());
		assertTrue(host.filter.supportsMono());
		assertTrue(host.filter.supportsColor());
		assertFalse(host.filter.processEarly());
		host.mono8(1, 320, 240, 160, 120, 40);
		assertEquals(1, host.framesdone);
		Properties p = new Properties();
		host.filter.appendToLogfile(p);
		assertNull(p.getProperty("peaanuts"));
	}

	// after a release, the first frame's thread is interrupted while the window is still being
	// built: that frame is only reported done, and the frames after it set the plug-in up again,
	// for mono frames after colour ones and colour frames after mono ones
	@Test
	void firstsetupbeforewindowready() throws Exception {
		host.rgb(1, 320, 240, 150, 100, 40);
		host.filter.release();
		for (int kind = 0; kind < 2; kind++) {
			CountDownLatch edt = new CountDownLatch(1);
			SwingUtilities.invokeLater(() -> {
				try {
					edt.await();
				} catch (InterruptedException e) {
				}
			});
			Thread.currentThread().interrupt();
			if (kind == 0) host.mono8(1, 320, 240, 140, 130, 40);
			else host.rgb(1, 320, 240, 150, 100, 40);
			edt.countDown();
			MainwindowTest.poll(() -> host.window() != null && host.window().isShowing(), "window");
			if (kind == 0) host.mono8(40, 320, 240, 140, 130, 40);
			else host.rgb(40, 320, 240, 150, 100, 40);
			assertEquals(1 + 41 * (kind + 1), host.framesdone);
			assertplanetcentred();
			Properties p = new Properties();
			host.filter.appendToLogfile(p);
			assertNull(p.getProperty("peaanuts"));
			host.filter.release();
		}
	}

	// a damaged value line in peaanuts.cfg: no window is built, the frames are still reported
	// done, and the host's log names the startup error
	@Test
	void windowinitfailsreported() throws Exception {
		MainwindowTest.cleancfg();
		MainwindowTest.cfgfile("").mkdirs();
		Files.write(MainwindowTest.cfgfile("peaanuts.cfg").toPath(), Arrays.asList(
				"#V1.0.0wip10 PEAAnuts FC plugin configuration file. Do not edit manually!", "4 0 2 3 0 180 2 100 x 1"));
		try {
			host.mono8(6, 320, 240, 160, 120, 40);
			assertEquals(6, host.framesdone);
			assertNull(host.window());
			Properties p = new Properties();
			host.filter.appendToLogfile(p);
			assertEquals("unknown plugin startup error", p.getProperty("peaanuts"));
		} finally {
			host.filter.init00();	// release() does not take a half-built window (left as it is)
			MainwindowTest.cleancfg();
		}
	}

	// the disc lies off the frame's centre; the preview shows it centred
	void assertplanetcentred() {
		assertTrue(PEAAnuts.cfgstat_stream.planetdetected);
		ImgInfoFrame w = host.window();
		assertNotNull(w);
		double[] off = FrameFeeder.centroidoffset(w.iif_pli.get2Dimg());
		assertTrue(Math.abs(off[0]) < 3 && Math.abs(off[1]) < 3, "preview off centre by " + off[0] + "," + off[1]);
		int lit = 0;
		for (int v : w.getpltline()) if (v > 0) lit++;
		assertTrue(lit > 0, "graph line empty");
	}

	@Test
	void mono8stream() {
		host.mono8(40, 320, 240, 140, 130, 40);
		assertplanetcentred();
	}

	@Test
	void mono16stream() {
		host.mono16(40, 320, 240, 180, 110, 40);
		assertplanetcentred();
	}

	@Test
	void colorstream() {
		host.rgb(40, 320, 240, 150, 100, 40);
		assertplanetcentred();
	}

	@Test
	void newsizerebuilds() {
		host.mono8(40, 320, 240, 160, 120, 40);
		ImgInfoFrame w = host.window();
		assertEquals(320, w.getpltline().length);
		host.filter.imageSizeChanged();
		host.mono8(40, 400, 300, 200, 150, 50);
		assertEquals(400, w.getpltline().length);
		assertplanetcentred();
	}

	@Test
	void releaseclosesthewindow() {
		host.mono8(1, 320, 240, 160, 120, 40);
		ImgInfoFrame w = host.window();
		assertTrue(w.isShowing());
		host.filter.release();
		assertFalse(w.isDisplayable());
		assertNull(host.window());
	}
}
