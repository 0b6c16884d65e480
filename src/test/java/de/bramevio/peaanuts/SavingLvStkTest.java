/*
 * Checks the LvStk window's saving, autosave, display scale and image edit by feeding frames of a
 * slightly jittering disc until stacks appear, then clicking its buttons on the event thread.
 * start sets the profile's result folder to a JUnit temp folder and the stack options through the
 * config dispatchers, then opens the LvStk window. Results are checked from the files written:
 * names and their order, FITS header values and centre pixels read by hand, and images read back
 * with ImageIO. The shown stack number, parsed from the window's counter, tells when a new stack
 * is on display.
 */
package de.bramevio.peaanuts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramevio.peaanuts_admin.Profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The LvStk window's save (every file type, name, folder, image log, _stk file, message line),
 * autosave, display scale combo and image edit, driven as the user does: frames from the test as
 * the host hands them, the main window's LvStk button, then the LvStk window's own buttons.
 */
class SavingLvStkTest {

	/**
	 * A new feeder per test instance, released after each test.
	 */
	FrameFeeder host = new FrameFeeder();
	ImgInfoFrame w;
	IIF_EAAFrame f;
	Profile p;
	/**
	 * Frame kind for feed: "rgb", "m16" or anything else for 8-bit mono.
	 */
	String kind;
	/**
	 * Counts every frame fed, so the jitter pattern goes on across feed calls.
	 */
	int k = 0;

	/**
	 * JUnit's temporary folder, used as the profile's result folder.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void release() {
		host.close();
	}

	// the disc jitters a little, so the full stacks' quality check has outlines to compare
	void feed(int n) {
		for (int i = 0; i < n; i++, k++) {
			// cx cycles 160, 161, 162; cy switches between 120 and 121 every three frames; r runs
			// 40, 40, 40, 41, 41, 41, 42 over seven frames. For k = 4: cx 161, cy 121, r 41.
			int cx = 160 + k % 3, cy = 120 + k / 3 % 2, r = 40 + k % 7 / 3;
			if (kind.equals("rgb")) host.rgb(1, 320, 240, cx, cy, r);
			else if (kind.equals("m16")) host.mono16(1, 320, 240, cx, cy, r);
			else host.mono8(1, 320, 240, cx, cy, r);
		}
	}

	/** planet detected, options set as the option dialogs do, LvStk on */
	void start(String kd, boolean pp, int debayerexec) {
		kind = kd;
		// Forty frames, enough for the planet to be detected and the main window built.
		feed(40);
		w = host.window();
		p = w.getcurrentprofile();
		// Saves go to the temp folder; this is the profile the window uses, so later changes to p
		// apply to the next save.
		p.resworkdir = dir.toString();
		// All option changes and the LvStk click run together on the event thread, so the window
		// opens with them already set.
		FrameFeeder.onedt(() -> {
			w.cfgs[1].dispatch_intaction(0, 20);   // stack count
			w.cfgs[1].dispatch_intaction(1, 0);    // quality limit
			w.cfgs[2].dispatch_booleanaction(0, pp);   // deconvolution
			if (debayerexec >= 0) {
				w.cfgs[3].dispatch_comboaction(0, 2);  // debayer mode "Live Stack"
				w.cfgs[3].dispatch_comboaction(2, debayerexec);
			}
			w.eaabutton.doClick();
		});
		// Taken after the click, which sets up the LvStk window.
		f = w.iif_eaa_f;
		assertTrue(f.isShowing());
	}

	/** number of the stack on display, from the window's "Disp:" counter */
	int shown() {
		String s = ((JLabel) f.infolabelpanel_l2.getComponent(1)).getText();
		// Takes the number inside brackets, blanks allowed; "Disp: [ 3]" gives 3, and a text
		// without brackets gives 0.
		return s.contains("[") ? Integer.parseInt(s.replaceAll(".*\\[ *(\\d+)\\].*", "$1")) : 0;
	}

	void nextstack() {
		int c = shown();
		// Feeds one frame at a time until the counter changes, for at most 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (shown() == c) {
			assertTrue(System.currentTimeMillis() < end, "no new stack on display");
			feed(1);
		}
	}

	String msg() {
		return ((JLabel) f.infotextpanel.getComponent(0)).getText().trim();
	}

	void save() {
		FrameFeeder.onedt(() -> f.savebutton.doClick());
	}

	List<String> files(Path d) throws IOException {
		// Names only, sorted; try-with-resources closes the directory stream.
		try (Stream<Path> s = Files.list(d)) {
			return s.map(x -> x.getFileName().toString()).sorted().collect(Collectors.toList());
		}
	}

	Path datedir() throws IOException {
		List<String> l = files(dir);
		// With date subfolders on, each save lands in exactly one folder named by date.
		assertEquals(1, l.size(), "one date subfolder: " + l);
		assertTrue(l.get(0).matches("\\d{4}-\\d\\d-\\d\\d"), l.get(0));
		return dir.resolve(l.get(0));
	}

	int centre(BufferedImage im) {
		return im.getRGB(im.getWidth() / 2, im.getHeight() / 2) & 0xffffff;
	}

	static void near(double want, double got, double tol, String what) {
		assertTrue(Math.abs(want - got) <= tol, what + ": " + got + " not near " + want);
	}

	/** FITS header values and the centre pixel of each plane: {bitpix, naxis1, naxis2, v0, v1, ...} */
	static double[] fits(Path fp) throws IOException {
		byte[] b = Files.readAllBytes(fp);
		// The first 2880-byte block holds the header: 36 cards of 80 characters, keyword in
		// columns 0 to 7, value from column 10, and anything after '/' dropped.
		String h = new String(b, 0, 2880, StandardCharsets.US_ASCII);
		// Defaults for keywords that are missing: one plane and no offset.
		double[] c = {0, 0, 0, 1, 0};   // BITPIX NAXIS1 NAXIS2 NAXIS3 BZERO
		String[] keys = {"BITPIX", "NAXIS1", "NAXIS2", "NAXIS3", "BZERO"};
		for (int i = 0; i < 36; i++) for (int j = 0; j < 5; j++)
			if (h.substring(80 * i, 80 * i + 8).trim().equals(keys[j])) c[j] = Double.parseDouble(h.substring(80 * i + 10, 80 * i + 80).split("/")[0].trim());
		int bp = (int) c[0], n1 = (int) c[1], n2 = (int) c[2], n3 = (int) c[3], by = Math.abs(bp) / 8;
		// Header and data each fill whole 2880-byte records. For 300x300 at 16 bit: 180000 data
		// bytes round up to 63 records, 181440, so the file has 184320 bytes.
		assertEquals(2880 + ((long) n1 * n2 * n3 * by + 2879) / 2880 * 2880, b.length, "header and data in whole records, none spare");
		ByteBuffer bb = ByteBuffer.wrap(b);
		double[] r = new double[3 + n3];
		r[0] = bp; r[1] = n1; r[2] = n2;
		for (int pl = 0; pl < n3; pl++) {
			// Planes follow one another, rows of n1 pixels each; this is the centre pixel of plane
			// pl.
			int o = 2880 + (pl * n1 * n2 + n2 / 2 * n1 + n1 / 2) * by;
			// ByteBuffer reads big-endian, as FITS stores; for 16 bit, BZERO is added, so unsigned
			// data comes back as 0 to 65535.
			r[3 + pl] = bp == 8 ? b[o] & 255 : bp == 16 ? bb.getShort(o) + c[4] : bb.getFloat(o);
		}
		return r;
	}

	@Test
	void savemono8everytypewithlogandstk() throws Exception {
		start("m8", true, -1);
		nextstack();
		p.add_save_stack = true;
		// Mono save types 0 to 5, each saved again from the same stack, so the names gain _(1) to
		// _(5).
		for (int t = 0; t < 6; t++) {
			p.imgsavetype[0] = t;
			save();
			assertEquals("* image saved *", msg());
		}
		Path d = datedir();
		List<String> l = files(d);
		// '.' sorts before '_', so the first name is the first save's plain ".fit".
		String b = l.get(0).replace(".fit", "");
		assertTrue(b.matches("\\d{4}-\\d\\d-\\d\\d-\\d{4}_\\d"), "WinJupos name " + b);
		// Types 0 to 3 (FITS) get an _stk file; PNG and JPEG get only the image and its log.
		String[] want = {".fit", "_(1).fit", "_(1).txt", "_(1)_stk.fit", "_(2).fit", "_(2).txt", "_(2)_stk.fit",
				"_(3).fit", "_(3).txt", "_(3)_stk.fit", "_(4).png", "_(4).txt", "_(5).jpg", "_(5).txt", "_stk.fit", ".txt"};
		assertArrayEquals(Stream.of(want).map(x -> b + x).sorted().toArray(), l.toArray());
		// FITS 8, 16, 16 unsigned and 32 float of the processed disc (210 of 255)
		double[][] fit = {fits(d.resolve(b + ".fit")), fits(d.resolve(b + "_(1).fit")), fits(d.resolve(b + "_(2).fit")), fits(d.resolve(b + "_(3).fit"))};
		int[] bitpix = {8, 16, 16, -32};
		// The disc's 210 of 255 scaled to 16 bit is 210 x 257 = 53970; type 1 is expected at half
		// of that.
		double[] value = {210, 26985, 53970, 53970};
		for (int t = 0; t < 4; t++) {
			assertEquals(bitpix[t], fit[t][0], "type " + t);
			assertEquals(300, fit[t][1]);
			assertEquals(300, fit[t][2]);
			near(value[t], fit[t][3], value[t] / 100, "type " + t);
		}
		double[] stk = fits(d.resolve(b + "_(3)_stk.fit"));
		assertEquals(-32, stk[0]);
		near(53970, stk[3], 1, "stack");
		for (String e : new String[] {"_(4).png", "_(5).jpg"}) {
			BufferedImage im = ImageIO.read(d.resolve(b + e).toFile());
			assertEquals(300, im.getWidth());
			near(209, centre(im) & 255, 4, e);
		}
		String log = new String(Files.readAllBytes(d.resolve(b + "_(4).txt")), StandardCharsets.UTF_8);
		assertTrue(log.startsWith("# Statistics for image: " + b + "_(4).png"), log);
		assertTrue(log.contains("Deconvolution   : on"), log);
		log = new String(Files.readAllBytes(d.resolve(b + ".txt")), StandardCharsets.UTF_8);
		// The first save's log names its own image, not the _stk file saved with it.
		assertTrue(log.startsWith("# Statistics for image: " + b + ".fit\n"), "names the image, not its _stk file: " + log);
	}

	@Test
	void savecoloureverytypenamedbyprofile() throws Exception {
		start("rgb", false, -1);
		nextstack();
		p.gen_wjp_filenames = false;
		p.gen_datesubdirs = false;
		p.save_imagelog = false;
		// Filter 1, which puts "-L" into the names.
		w.getcommonparams().commonintvals[4] = 1;   // filter "L"
		// Colour save types 0 to 4 go through imgsavetype[1], the slot for colour frames.
		for (int t = 0; t < 5; t++) {
			p.imgsavetype[1] = t;
			save();
			assertEquals("* image saved *", msg());
		}
		List<String> l = files(dir);
		String b = l.get(0).replace("-L.tiff", "");
		// Without WinJupos names, the name is the profile's base name, then date and time.
		assertTrue(b.matches(java.util.regex.Pattern.quote(p.getbasename()) + "_\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d"), b);
		String[] want = {"-L.tiff", "-L_(1).tiff", "-L_(2).fit", "-L_(3).png", "-L_(4).jpg"};
		assertArrayEquals(Stream.of(want).map(x -> b + x).toArray(), l.toArray());
		// R, G, B of the disc: 210, 168, 105 of 255
		double[] fit = fits(dir.resolve(b + "-L_(2).fit"));
		// R, G, B of the disc, 210, 168 and 105, each times 257, as three 16-bit planes.
		assertArrayEquals(new double[] {16, 300, 300, 53970, 43176, 26985}, fit);
		Raster t16 = ImageIO.read(dir.resolve(b + "-L_(1).tiff").toFile()).getRaster();
		assertEquals(16, t16.getSampleModel().getSampleSize(0));
		assertArrayEquals(new int[] {53970, 43176, 26985}, t16.getPixel(150, 150, (int[]) null));
		for (String e : new String[] {"-L.tiff", "-L_(3).png"})
			assertEquals(0xd2a869, centre(ImageIO.read(dir.resolve(b + e).toFile())), e);
	}

	@Test
	void savemonobayerdebayeredatstacktime() throws Exception {
		// 16-bit mono frames with debayering set to mode 1 at stack time.
		start("m16", false, 1);
		nextstack();
		p.add_save_stack = true;
		p.imgsavetype[1] = 1;   // TIFF 16
		save();
		assertEquals("* image saved *", msg());
		Path d = datedir();
		List<String> l = files(d);
		assertEquals(3, l.size(), l.toString());
		String b = l.get(0).replace(".tiff", "");
		assertEquals(List.of(b + ".tiff", b + ".txt", b + "_stk.tiff"), l);
		for (String e : new String[] {".tiff", "_stk.tiff"}) {
			BufferedImage im = ImageIO.read(d.resolve(b + e).toFile());
			assertEquals(300, im.getWidth());
			int[] px = im.getRaster().getPixel(150, 150, (int[]) null);
			// The mono frames come out with three channels, each near the disc value of 50000.
			assertEquals(3, px.length);
			for (int v : px) near(50000, v, 500, e);
		}
	}

	@Test
	void savemessages() throws Exception {
		start("m8", false, -1);
		save();
		// A save before any stack exists writes nothing and says so.
		assertEquals("* no image ready for saving *", msg());
		nextstack();
		Path file = Files.createFile(dir.resolve("plainfile"));
		// A folder below a plain file cannot be created, so the save fails.
		p.resworkdir = file.resolve("sub").toString();
		save();
		assertEquals("* write error *", msg());
		Files.delete(file);
		p.resworkdir = dir.toString();
		// With the file gone and the folder restored, save type is still the default.
		save();   // the unprocessed stack, FITS 16 bit unsigned
		assertEquals("* image saved *", msg());
		Path d = datedir();
		near(53970, fits(d.resolve(files(d).get(0)))[3], 1, "stack");
	}

	@Test
	void autosaveeachnewstack() throws Exception {
		start("m16", false, -1);
		nextstack();
		p.imgsavetype[0] = 4;   // PNG
		// Autosave on: a green button and common flag 0 set.
		FrameFeeder.onedt(() -> f.autosavebutton.doClick());
		assertEquals(Color.green, f.autosavebutton.getBackground());
		assertTrue(w.getcommonparams().commonbooleanvals[0]);
		long end = System.currentTimeMillis() + 20000;
		// The temp folder may not exist until the first autosave, so its existence is checked
		// before listing it.
		while (!Files.exists(dir) || files(dir).isEmpty()) {
			assertTrue(System.currentTimeMillis() < end, "nothing autosaved");
			feed(1);
		}
		nextstack();
		assertEquals("* new image (saved) *", msg());
		Path d = datedir();
		List<String> l = files(d);
		// The last name in sorted order is a log, and the image of the same name is expected
		// beside it.
		String last = l.get(l.size() - 1).replace(".txt", "");
		assertTrue(l.contains(last + ".png"), l.toString());
		near(194, centre(ImageIO.read(d.resolve(last + ".png").toFile())) & 255, 2, "autosaved");
		// A hand save of the already autosaved stack gets the next suffix instead of replacing the
		// files.
		save();   // the same stack once more, by hand
		assertTrue(files(d).contains(last + "_(1).png"), files(d).toString());
		assertTrue(files(d).contains(last + "_(1).txt"), files(d).toString());
		FrameFeeder.onedt(() -> f.autosavebutton.doClick());
		assertFalse(w.getcommonparams().commonbooleanvals[0]);
		// With autosave off, a new stack adds no files.
		int n = files(d).size();
		nextstack();
		assertEquals(n, files(d).size());
	}

	static <T> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			// Unlike MainwindowTest.find, a text matches only buttons, and only their whole text.
			if (type.isInstance(x) && (text == null || x instanceof AbstractButton && ((AbstractButton) x).getText().equals(text))) return type.cast(x);
			if (x instanceof Container) {
				T t = find((Container) x, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@ParameterizedTest
	@ValueSource(strings = {"m8", "bayerframes"})
	void displayscalecombo(String kd) throws Exception {
		// "bayerframes" runs with debayer mode 0 on the same 8-bit frames; "m8" runs without
		// debayering.
		start("m8", false, kd.equals("m8") ? -1 : 0);
		nextstack();
		JComboBox<String> dsc = find(f.buttpanel1, JComboBox.class, null);
		int c = centre(f.iif_eaaimg.get2Dimg());
		// Scale entries 0, 6 and 2 give widths 150, 600 and 300; the centre pixel stays the same
		// and the window height follows the scale.
		int[] sel = {0, 6, 2}, size = {150, 600, 300}, ht = new int[3];
		for (int i = 0; i < 3; i++) {
			int s = sel[i];
			FrameFeeder.onedt(() -> dsc.setSelectedIndex(s));
			BufferedImage im = f.iif_eaaimg.get2Dimg();
			assertEquals(size[i], im.getWidth());
			assertEquals(c, centre(im));
			ht[i] = f.getHeight();
		}
		assertTrue(ht[0] < ht[2] && ht[2] < ht[1], "window follows the scale");
		// Entry 7 is free scaling; its dialog is the showing JDialog the LvStk window owns.
		FrameFeeder.onedt(() -> dsc.setSelectedIndex(7));   // "Free sl." and its dialog
		JDialog dlg = find(f);
		assertNotNull(dlg);
		JTextField tf = find(dlg.getContentPane(), JTextField.class, null);
		FrameFeeder.onedt(() -> {
			tf.setText("500");
			find(dlg.getContentPane(), AbstractButton.class, "OK").doClick();
		});
		// 500 is refused: the dialog stays open and the width stays 300.
		assertTrue(dlg.isShowing(), "out of range input is kept");
		assertEquals(300, f.iif_eaaimg.get2Dimg().getWidth());
		FrameFeeder.onedt(() -> {
			tf.setText("120");
			find(dlg.getContentPane(), AbstractButton.class, "OK").doClick();
		});
		assertFalse(dlg.isShowing());
		// 120 percent of the 300 at entry 2 gives 360, and the entry's text shows the percentage.
		assertEquals(360, f.iif_eaaimg.get2Dimg().getWidth());
		assertTrue(((String) dsc.getSelectedItem()).contains("120 %"), (String) dsc.getSelectedItem());
		assertEquals(c, centre(f.iif_eaaimg.get2Dimg()));
		// Back to 2 first, so Cancel on the next free dialog must restore 2.
		FrameFeeder.onedt(() -> dsc.setSelectedIndex(2));
		FrameFeeder.onedt(() -> dsc.setSelectedIndex(7));
		JDialog dlg2 = find(f);
		FrameFeeder.onedt(() -> find(dlg2.getContentPane(), AbstractButton.class, "Cancel").doClick());
		assertEquals(2, dsc.getSelectedIndex());
		assertEquals(300, f.iif_eaaimg.get2Dimg().getWidth());
		nextstack();
		// A new stack keeps the chosen scale.
		assertEquals(300, f.iif_eaaimg.get2Dimg().getWidth());
	}

	JDialog find(Window owner) {
		for (Window x : owner.getOwnedWindows())
			if (x instanceof JDialog && x.isShowing()) return (JDialog) x;
		return null;
	}

	void drag(Component g, int x0, int y0, int x1, int y1) {
		FrameFeeder.onedt(() -> {
			// Press, drag and release are dispatched straight to the component on the event
			// thread, all as button 1 with one click.
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false, MouseEvent.BUTTON1));
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
		});
	}

	void click(String b) {
		// Buttons of the image editor window, matched by their whole text.
		FrameFeeder.onedt(() -> find(f.imged_f.getContentPane(), AbstractButton.class, b).doClick());
	}

	int[] shownpx() {
		BufferedImage im = f.iif_eaaimg.get2Dimg();
		// The disc's centre and the background at (5, 5).
		return new int[] {centre(im), im.getRGB(5, 5) & 0xffffff};
	}

	@Test
	void imgeditmono() throws Exception {
		start("m8", true, -1);
		nextstack();
		int[] plain = shownpx();
		FrameFeeder.onedt(() -> f.iebutton.doClick());
		assertTrue(f.imged_f.isShowing());
		// A mono stack offers a single channel entry.
		assertEquals(1, find(f.imged_f.getContentPane(), JComboBox.class, null).getItemCount());
		IIF_ImgEditGraph g = find(f.imged_f.getContentPane(), IIF_ImgEditGraph.class, null);
		// Dragging the top clip from x 199 to 99 doubles the brightness: the disc becomes white,
		// the background stays black.
		drag(g, 199, 0, 99, 0);   // top clip to the middle: twice the brightness
		assertArrayEquals(new int[] {0xffffff, 0}, shownpx());
		nextstack();
		// The edit still holds on the next stack.
		assertArrayEquals(new int[] {0xffffff, 0}, shownpx());
		click("Invert");
		assertArrayEquals(new int[] {0, 0xffffff}, shownpx());
		click("Invert chan.");
		assertArrayEquals(new int[] {0xffffff, 0}, shownpx());
		click("Reset chan.");
		assertArrayEquals(plain, shownpx());
		drag(g, 199, 0, 99, 0);
		click("Reset");
		assertArrayEquals(plain, shownpx());
		drag(g, 199, 0, 99, 0);
		// Closing the editor clears the editor reference and shows the stack unedited.
		FrameFeeder.onedt(() -> f.iebutton.doClick());   // closing the editor drops the edit
		assertNull(f.imged_f);
		assertArrayEquals(plain, shownpx());
	}

	@Test
	void imgeditcolourchannels() throws Exception {
		start("rgb", false, -1);
		nextstack();
		int[] plain = shownpx();
		assertEquals(0xd2a869, plain[0]);
		FrameFeeder.onedt(() -> f.iebutton.doClick());
		JComboBox<?> ch = find(f.imged_f.getContentPane(), JComboBox.class, null);
		// Four channel entries for colour; entry 1 is red.
		assertEquals(4, ch.getItemCount());
		FrameFeeder.onedt(() -> ch.setSelectedIndex(1));   // Red
		click("Invert chan.");
		// Inverting red turns 0xd2 into 0x2d in the disc and 0 into 0xff in the background; green
		// and blue stay.
		assertArrayEquals(new int[] {0x2da869, 0xff0000}, shownpx());
		nextstack();
		assertArrayEquals(new int[] {0x2da869, 0xff0000}, shownpx());
		click("Reset chan.");
		assertArrayEquals(plain, shownpx());
		click("Invert");
		// Inverting all channels: 0xd2a869 becomes 0x2d5796, and the black background becomes
		// white.
		assertArrayEquals(new int[] {0x2d5796, 0xffffff}, shownpx());
		click("Reset");
		assertArrayEquals(plain, shownpx());
	}
}
