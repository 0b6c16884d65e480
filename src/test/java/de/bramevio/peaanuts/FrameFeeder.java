package de.bramevio.peaanuts;

import de.wonderplanets.firecapture.plugin.CamInfo;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Test helper: plays the host, as the stand-in host does, with frames the test makes: a bright
 * disc on a dark background.
 */
public class FrameFeeder {

	public final PEAAnuts filter = new PEAAnuts();
	public int framesdone = 0;

	public FrameFeeder() {
		filter.registerFilterListener(f -> framesdone++);
		filter.activated();
	}

	static int level(int x, int y, int cx, int cy, int r, int bg, int fg) {
		return (x - cx) * (x - cx) + (y - cy) * (y - cy) < r * r ? fg : bg;
	}

	/** n frames of 8-bit mono, one byte a pixel */
	public void mono8(int n, int w, int h, int cx, int cy, int r) {
		for (int k = 0; k < n; k++) {
			byte[] px = new byte[w * h];
			for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) px[y * w + x] = (byte) level(x, y, cx + k % 2, cy, r, 12, 210);
			filter.computeMono(px, new Rectangle(0, 0, w, h), new CamInfo());
		}
	}

	/** n frames of 16-bit mono, two bytes a pixel, low byte first */
	public void mono16(int n, int w, int h, int cx, int cy, int r) {
		for (int k = 0; k < n; k++) {
			byte[] px = new byte[2 * w * h];
			for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
				int v = level(x, y, cx + k % 2, cy, r, 2000, 50000);
				px[2 * (y * w + x)] = (byte) v;
				px[2 * (y * w + x) + 1] = (byte) (v >> 8);
			}
			filter.computeMono(px, new Rectangle(0, 0, w, h), new CamInfo());
		}
	}

	/** n frames of colour, 0xRRGGBB */
	public void rgb(int n, int w, int h, int cx, int cy, int r) {
		for (int k = 0; k < n; k++) {
			int[] px = new int[w * h];
			for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
				int v = level(x, y, cx + k % 2, cy, r, 12, 210);
				px[y * w + x] = (v << 16) | ((v * 8 / 10) << 8) | (v / 2);
			}
			filter.computeColor(px, new Rectangle(0, 0, w, h), new CamInfo());
		}
	}

	/** the plug-in's main window, as the user sees it */
	public ImgInfoFrame window() {
		for (Frame f : Frame.getFrames())
			if (f instanceof ImgInfoFrame && f.isDisplayable()) return (ImgInfoFrame) f;
		return null;
	}

	/** brightness centroid of an image, relative to its centre: {dx, dy, sum} */
	public static double[] centroidoffset(BufferedImage img) {
		double sx = 0, sy = 0, s = 0;
		for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) {
			int c = img.getRGB(x, y);
			int v = ((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255);
			sx += v * x; sy += v * y; s += v;
		}
		return new double[] {sx / s - img.getWidth() / 2.0, sy / s - img.getHeight() / 2.0, s};
	}

	public static void onedt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void close() {
		filter.release();
	}
}
