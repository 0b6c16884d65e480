/*
 * Drives ImageWriterHandler, ImageWriterFits, ImageWriterTiff and ImageWriterBase against a
 * per-test temporary work directory. setup fills one shared SaveExc with a base name, image data
 * and a timestamp. The tests then check return codes and the files or open descriptors left
 * behind. Writers are expected to return -1 on failure and the image log -2, and /dev/full makes
 * writes fail only once data is flushed.
 */
package de.bramevio.peaanuts_io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.bramevio.peaanuts_admin.ProfileBase;
import de.bramevio.peaanuts_base.LogfileIF;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image writers outside the LvStk window's save: the handler built from a log and a profile
 * (names from SaveExc), the custom path, and write failures that show only when the file is closed.
 */
class ImageWriterHandlerTest {

	static final Path full = Paths.get("/dev/full");   // every write fails: disk full

	/**
	 * The log sink discards everything, so the writers can report without a log window.
	 */
	LogfileIF lif = new LogfileIF() {
		public void appendtolog(String txt) {}
		public void log_floatarray(float[] ar, int wd, int ht) {}
		public void log_u_line(float[] ar, int posx, int wd, int js, int npix) {}
		public void loginterleavedoutline(int[] col, int[] rol, int ht) {}
	};
	ProfileBase pfb = new ProfileBase();
	SaveExc sex = new SaveExc();

	@TempDir
	Path dir;

	@BeforeEach
	void setup() {
		// resworkdir sends all output into the temporary directory, so file checks resolve against
		// dir.
		pfb.resworkdir = dir.toString();
		sex.reset();
		// With aux2, fn_endpos and aux1 set this way, the tests expect names that start with
		// moon_a and end with imgcount.
		sex.aux2 = "moon.ser";
		sex.fn_endpos = 5;
		sex.aux1 = "a";
		sex.imgcount = 1;
		// 300 ints and 400 floats cover a 10 by 10 image at 3 and 4 values a pixel.
		sex.img_int = new int[300];
		Arrays.fill(sex.img_int, 1000);
		sex.img_float_dcu = new float[400];
		Arrays.fill(sex.img_float_dcu, 1000);
		sex.timestamp_ut = ZonedDateTime.now();
	}

	@Test
	void namesfromsaveexc() throws Exception {
		ImageWriterHandler h = new ImageWriterHandler(lif, pfb);
		sex.savevariantflg = 2 | 4;   // float image and its stack file
		assertEquals(0, h.commonwritesinglefile(null, 16, 10, 10, 0, sex, null));
		// 5760 bytes are two 2880-byte FITS blocks: one header block and one data block, since the
		// 100 pixels fit in one.
		assertTrue(Files.size(dir.resolve("moon_a1.fit")) == 5760 && Files.size(dir.resolve("moon_a1_stk.fit")) == 5760);
		sex.inpsavetype = 4;   // PNG
		sex.imgcount = 2;
		// The PNG path takes its pixels from the BufferedImage, and imgcount 2 changes the name to
		// moon_a2.
		assertEquals(0, h.commonwritesinglefile(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), 16, 10, 10, 0, sex, null));
		assertTrue(Files.exists(dir.resolve("moon_a2.png")));
	}

	@Test
	void failuresreported() throws Exception {
		ImageWriterFits fw = new ImageWriterFits(lif, pfb);
		fw.setfilename("c.fit", false);
		assertEquals(-1, fw.writesinglefile(0, 2, 10, 10, 0, 1, 1f, true, sex.img_int), "colour FITS only as type 2");
		// A rejected call must leave no file behind, not even an empty one.
		assertFalse(Files.exists(dir.resolve("c.fit")));
		ImageWriterHandler h = new ImageWriterHandler(lif, pfb);
		sex.savevariantflg = 1;
		sex.inpsavetype_col = 2;
		assertEquals(-1, h.writesinglefile_custompath(null, 64, 10, 10, 0, sex, null, dir.resolve("c64.fit").toString()), "colour data type 64");
		assertFalse(Files.exists(dir.resolve("c64.fit")));
		// The disk-full cases run only where /dev/full exists and is writable; elsewhere the test
		// ends here as skipped.
		assumeTrue(Files.isWritable(full));
		pfb.imgsavetype[0] = 0;   // 5760 bytes, all still in the stream's buffer until it is closed
		// The failure shows up only when the stream is closed, yet the custom-path write must
		// still report -1.
		assertEquals(-1, h.writesinglefile_custompath(null, 16, 10, 10, 0, sex, null, full.toString()), "FITS");
		ImageWriterTiff tw = new ImageWriterTiff(lif, pfb);
		tw.setcustompath(full.toString());
		assertEquals(-1, tw.writesinglefile(0, 2, 10, 10, 0, 1, 1f, true, sex.img_int), "TIFF");
	}

	@Test
	void imagelogclosedwhenflushfails() throws Exception {
		// /proc/self/fd lists this process's open descriptors as links to their targets, which the
		// check below reads.
		assumeTrue(Files.isWritable(full) && Files.isDirectory(Paths.get("/proc/self/fd")));
		ImageWriterBase b = new ImageWriterBase(lif, pfb);
		b.setfilename("x.fit", true);
		// Linking x.txt, the log expected beside x.fit, to /dev/full makes flushing the image log
		// fail.
		Files.createSymbolicLink(dir.resolve("x.txt"), full);
		ImgLogDat ild = new ImgLogDat();
		ild.reset();
		assertEquals(-2, b.write_imagelog(ild, sex));
		try (Stream<Path> s = Files.list(Paths.get("/proc/self/fd"))) {
			// No descriptor may still point at /dev/full, so the log must be closed even though
			// its flush failed. Entries that cannot be read count as no match.
			assertFalse(s.anyMatch(fd -> {
				try { return Files.readSymbolicLink(fd).equals(full); } catch (Exception x) { return false; }
			}), "log file left open");
		}
	}
}
