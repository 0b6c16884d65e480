/*
 * Writes TIFF files with ImageWriterTiff and parses them back through TiffHead and through
 * ImageIO. The read helper follows TiffHead's order: the 8-byte header, the entry count that sizes
 * the IFD, the IFD itself, then each entry's out-of-line value buffer. The tests cover non-square
 * shapes, rational resolution entries, a float array written as grey, and strip offsets read from
 * a multi-strip file that ImageIO wrote.
 */
package de.bramevio.peaanuts_io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TIFF files written by ImageWriterTiff, read back by TiffHead (header, IFD and the value buffers
 * the entries point to) and by ImageIO.
 */
class TiffWriterTest {

	@TempDir
	Path dir;

	/**
	 * For an entry flagged isoffset, value is a file offset, and its data is copied from there
	 * with the size TiffHead computes for that entry.
	 */
	static TiffHead read(byte[] b) {
		TiffHead h = new TiffHead();
		h.preparecommon();
		System.arraycopy(b, 0, h.tiffheader_bytebuf, 0, 8);
		assertEquals(0, h.prepareforreading());
		// The two bytes at the IFD offset hold the entry count, from which calcIFDsize gives the
		// number of bytes to copy after them.
		int n = h.calcIFDsize(Arrays.copyOfRange(b, h.IFDoffset, h.IFDoffset + 2));
		System.arraycopy(b, h.IFDoffset + 2, h.tiffHdIFD_bytebuf, 0, n);
		h.evalIFDbuf();
		for (int i = 0; i < h.nIFDentries; i++)
			if (h.ifdentries[i].isoffset) {
				int o = h.ifdentries[i].value;
				h.evaloffsetvaluebuf(Arrays.copyOfRange(b, o, o + h.getoffsetvalbufsize(i)), i);
			}
		return h;
	}

	int[] rgb(int wd, int ht) {
		int[] im = new int[3 * wd * ht];
		// Sample i is 257 * (i % 251), whose high byte is i % 251. Pixel (1,0) holds samples 3 to
		// 5 and reads back as their high bytes 3, 4, 5.
		for (int i = 0; i < im.length; i++) im[i] = 257 * (i % 251);
		return im;
	}

	@Test
	void writeshapesandresolution() throws Exception {
		ImageWriterTiff w = new ImageWriterTiff(null, null);
		File a = dir.resolve("a.tiff").toFile(), b = dir.resolve("b.tiff").toFile();
		w.setcustompath(a.toString());
		assertEquals(0, w.writesinglefile(0, 0, 4, 6, 0, 0, 1.f, true, rgb(4, 6)));
		w.setcustompath(b.toString());   // the same pixel count, other shape
		assertEquals(0, w.writesinglefile(0, 0, 6, 4, 0, 0, 1.f, true, rgb(6, 4)));
		// Only b is parsed, so width 6 and height 4 must come from the second call, not the first.
		TiffHead h = read(Files.readAllBytes(b.toPath()));
		assertEquals(6, h.wd);
		assertEquals(4, h.ht);
		assertEquals(4, h.rwpstrip, "rows per strip of the one strip");
		assertEquals(5, h.ifdentries[10].type, "x resolution is a RATIONAL");
		assertEquals(5, h.ifdentries[11].type, "y resolution is a RATIONAL");
		assertEquals(42, h.xres);
		assertEquals(42, h.yres);
		BufferedImage im = ImageIO.read(b);
		assertEquals(4, im.getHeight());
		assertArrayEquals(new int[] {3, 4, 5}, im.getRaster().getPixel(1, 0, (int[]) null));
	}

	@Test
	void writefloatsinglearray() throws Exception {
		ImageWriterTiff w = new ImageWriterTiff(null, null);
		File f = dir.resolve("g.tiff").toFile();
		w.setcustompath(f.toString());
		float[] dcu = new float[4 * 2 * 2];   // 4 values a pixel, resolution index 1 picks the second
		// Only the second of each pixel's four values is set, to 1000 through 4000. Pixel (1,1) is
		// the fourth pixel, so it reads 4000.
		for (int i = 0; i < 4; i++) dcu[4 * i + 1] = 1000 * (i + 1);
		assertEquals(0, w.writesinglefile(1, 1, 2, 2, 0, 0, false, dcu, null));
		BufferedImage im = ImageIO.read(f);
		assertArrayEquals(new int[] {4000, 4000, 4000}, im.getRaster().getPixel(1, 1, (int[]) null), "grey in all three channels");
	}

	@Test
	void readstripoffsetsfromvaluebuffer() throws Exception {
		// A stripcount above 1 means StripOffsets holds several LONGs, more than the 4 bytes an
		// entry holds, so read must fetch them from the value buffer.
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, 0x123456);
		File f = dir.resolve("s.tiff").toFile();
		assertTrue(ImageIO.write(im, "tiff", f));
		byte[] b = Files.readAllBytes(f.toPath());
		TiffHead h = read(b);
		assertTrue(h.stripcount > 1, "several strips: " + h.stripcount);
		// 0x123456 at (0,0) is stored as bytes 12 34 56 in RGB order at the start of the first
		// strip. This shows that stripoffset came from the value buffer.
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56}, Arrays.copyOfRange(b, h.stripoffset, h.stripoffset + 3), "first pixel at the first strip");
	}
}
