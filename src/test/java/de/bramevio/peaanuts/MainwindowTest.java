/*
 * Drives the plug-in's main window through a FrameFeeder host on the Swing event thread and checks
 * labels, colours, button states and stored values. Each test starts with an empty settings
 * folder, then feeds 40 frames so a planet is found and a window exists. The static helpers
 * (settings cleanup, reflective field access, polling, component lookup by text, clicks and the
 * one-value dialog) are also used by the other window tests. Waits go through poll, which
 * evaluates its condition on the event thread.
 */
package de.bramevio.peaanuts;

import static de.bramevio.peaanuts.FrameFeeder.onedt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.bramevio.peaanuts_admin.Errordialog;
import de.bramevio.peaanuts_admin.OneValueDialog;
import de.bramevio.peaanuts_admin.PnsButton;
import de.wonderplanets.firecapture.plugin.CamInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window's buttons and combos, used as a user uses them. Also holds the small helpers the
 * other window tests share.
 */
public class MainwindowTest {

	/**
	 * Rebuilt for each test, so no filter state passes between tests.
	 */
	FrameFeeder host;
	/**
	 * The window built by the first frames; tests that reset it fetch the new one from
	 * host.window().
	 */
	ImgInfoFrame w;

	@BeforeEach
	void start() {
		// Cleared before the feeder is built, so the plug-in reads no settings left over from an
		// earlier test.
		cleancfg();
		host = new FrameFeeder();
		// Forty 320x240 frames with a disc of radius 40 at the centre: enough for detection and
		// for the window to be built.
		host.mono8(40, 320, 240, 160, 120, 40);
		w = host.window();
	}

	@AfterEach
	void release() {
		// Releasing the filter first, then disposing whatever dialogs are still open.
		host.close();
		closeall();
	}

	// ---------------- helpers shared by the window tests

	/** settings start empty: only below the test home that Surefire sets */
	public static void cleancfg() {
		File d = new File(System.getProperty("user.home"), ".peaanuts_cfg");
		// Guards the deletes below: a home path without "target" fails the test before anything is
		// removed.
		assertTrue(d.getPath().contains("target"), "not a test home: " + d);
		File[] fs = d.listFiles();
		// listFiles gives null when the folder does not exist; the files go first because
		// File.delete does not remove a non-empty directory.
		if (fs != null) for (File f : fs) f.delete();
		d.delete();
	}

	public static File cfgfile(String name) {
		return new File(new File(System.getProperty("user.home"), ".peaanuts_cfg"), name);
	}

	/** disposes the dialogs a test left open */
	public static void closeall() {
		onedt(() -> {
			// Keeps the ImgInfoFrame, which the host's release disposes.
			for (Window x : Window.getWindows()) if (!(x instanceof ImgInfoFrame) && x.isDisplayable()) x.dispose();
		});
	}

	/**
	 * Reads a field, private ones included, walking from the object's class up through its
	 * superclasses; a name found nowhere ends in IllegalArgumentException.
	 */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static void poll(BooleanSupplier cond, String what) {
		// Up to 100 tries 50 ms apart, so a condition gets about five seconds; an interrupt ends
		// the waiting and the test fails at once.
		for (int i = 0; i < 100; i++) {
			// A one-element array carries the result out of the lambda run on the event thread.
			boolean[] ok = new boolean[1];
			onedt(() -> ok[0] = cond.getAsBoolean());
			if (ok[0]) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out: " + what);
	}

	/** the showing window of that class, waiting for it */
	public static <T extends Window> T shown(Class<T> cl) {
		Object[] r = new Object[1];
		poll(() -> {
			// If several showing windows match, the last one in Window.getWindows() wins.
			for (Window x : Window.getWindows()) if (cl.isInstance(x) && x.isShowing()) r[0] = x;
			return r[0] != null;
		}, cl.getSimpleName() + " shown");
		return cl.cast(r[0]);
	}

	/** first component of a class inside c whose text (buttons, labels, fields) starts with text */
	public static <T extends Component> T find(Container c, Class<T> cl, String text) {
		// Depth-first search; a null text matches any component of the class, otherwise the
		// component's text is trimmed and compared by prefix.
		for (Component k : c.getComponents()) {
			if (cl.isInstance(k) && (text == null || text(k).trim().startsWith(text))) return cl.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, cl, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	static String text(Component k) {
		if (k instanceof AbstractButton) return ((AbstractButton) k).getText();
		if (k instanceof JLabel) return ((JLabel) k).getText();
		if (k instanceof JTextComponent) return ((JTextComponent) k).getText();
		// Other components give "", which only an empty prefix matches.
		return "";
	}

	public static void click(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, text);
		assertNotNull(b, "button " + text);
		// doClick runs on the event thread, so the action listeners have finished when click
		// returns.
		onedt(b::doClick);
	}

	/** answers the one-value dialog: returns it, still open if the value was refused */
	public static OneValueDialog onevalue(String value) {
		// A dialog still showing after OK tells the caller the value was refused, as displaysize
		// checks.
		OneValueDialog d = shown(OneValueDialog.class);
		onedt(() -> find(d, JTextComponent.class, null).setText(value));
		click(d, "OK");
		return d;
	}

	public static void select(JComboBox<?> cb, int i) {
		onedt(() -> cb.setSelectedIndex(i));
	}

	// ---------------- the tests

	@Test
	void activeoffstandby() {
		// One click turns the plug-in off: status 0, a red button, and the LvStk button disabled;
		// a second click makes it active again.
		onedt(w.activebutton::doClick);
		assertEquals(0, host.filter.getfilterstatus());
		assertTrue(w.activebutton.getText().contains("Off"));
		assertEquals(Color.red, w.activebutton.getBackground());
		assertFalse(w.eaabutton.isEnabled());
		onedt(w.activebutton::doClick);
		assertTrue(w.activebutton.getText().contains("Active"));
		assertTrue(w.eaabutton.isEnabled());
		// frames not smaller than "Max. ROI size" put the plug-in on standby, smaller ones back
		PEAAnuts.cfgstat_sys.dispatch_intaction(5, 600);
		// Announced before frames of a new size arrive, as the host does.
		host.filter.imageSizeChanged();
		host.mono8(3, 640, 480, 320, 240, 60);
		// The label changes later than the frame call returns, so the test waits instead of
		// asserting at once.
		poll(() -> w.activebutton.getText().contains("Standby"), "standby");
		assertEquals(Color.yellow, w.activebutton.getBackground());
		assertFalse(w.eaabutton.isEnabled());
		host.filter.imageSizeChanged();
		host.mono8(3, 320, 240, 160, 120, 40);
		poll(() -> w.activebutton.getText().contains("Active"), "active again");
	}

	@Test
	void resetrebuildsfromstoredsettings() {
		// Size combo index 2 (width 200) is written to the stored settings; index 5 (width 350) is
		// only selected, not written.
		select(w.ourcommonparams.getsizecombo(), 2);
		w.ourcommonparams.writecommonparams();
		select(w.ourcommonparams.getsizecombo(), 5);
		assertEquals(350, w.plimgdim.width);
		// Reset disposes the window at once; the new one appears only with the next frames, built
		// from the stored width 200.
		onedt(w.resetbutton::doClick);
		assertFalse(w.isDisplayable());
		host.mono8(40, 320, 240, 160, 120, 40);
		ImgInfoFrame nw = host.window();
		assertNotSame(w, nw);
		assertEquals(200, nw.plimgdim.width);
		assertTrue(PEAAnuts.cfgstat_stream.planetdetected);
	}

	// Reset pressed again and again while the host's thread is busy with frames: each frame in
	// progress ends before the window goes, and the stream goes on in a new window
	@Test
	void resetwhilestreaming() throws Exception {
		int wd = 800, ht = 600;
		byte[] px = new byte[wd * ht];
		// An 800x600 frame with a disc of radius 100 at its centre, built once and sent again and
		// again.
		for (int i = 0; i < wd * ht; i++) px[i] = (byte) FrameFeeder.level(i % wd, i / wd, 400, 300, 100, 12, 210);
		AtomicBoolean run = new AtomicBoolean(true);
		// Any throwable on the frame thread is kept here and reported after join instead of being
		// lost.
		Throwable[] err = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				while (run.get()) host.filter.computeMono(px, new Rectangle(0, 0, wd, ht), new CamInfo());
			} catch (Throwable e) {
				err[0] = e;
			}
		});
		host.filter.imageSizeChanged();
		t.start();
		// Up to eight resets, each after more than five frames finished since the last one; the
		// loop ends early if the frame thread dies.
		for (int k = 0; k < 8 && t.isAlive(); k++) {
			// Captured in a local so the lambda sees the count from before this round.
			int f = host.framesdone;
			poll(() -> host.framesdone > f + 5 || !t.isAlive(), "frames after reset " + k);
			if (t.isAlive()) onedt(host.window().resetbutton::doClick);
		}
		poll(() -> PEAAnuts.cfgstat_stream.planetdetected || !t.isAlive(), "planet after the resets");
		run.set(false);
		t.join();
		assertNull(err[0], "frame thread: " + err[0]);
		assertNotSame(w, host.window());
		assertTrue(PEAAnuts.cfgstat_stream.planetdetected);
	}

	/** every PnsButton inside c, as the user sees it, shows its whole label */
	static void assertlabelsfit(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof PnsButton && k.isShowing()) {
				PnsButton b = (PnsButton) k;
				Insets in = b.getInsets();
				// Room is the width inside the insets; a label wider than that in the button's own
				// font metrics fails.
				int room = b.getWidth() - in.left - in.right;
				assertTrue(b.getFontMetrics(b.getFont()).stringWidth(b.getText()) <= room, "\"" + b.getText() + "\" cut to " + room + " px");
			}
			if (k instanceof Container) assertlabelsfit((Container) k);
		}
	}

	@Test
	void buttonlabelsfit() {
		// Opens the LvStk window, so its buttons are checked as well as the main window's.
		onedt(w.eaabutton::doClick);
		onedt(() -> {
			assertlabelsfit(w);
			assertlabelsfit(w.iif_eaa_f);
		});
	}

	@Test
	void aboutdialog() {
		onedt(w.aboutbutton::doClick);
		Aboutdialog a = w.abd;
		assertTrue(a.isShowing());
		// OK must both close the dialog and clear the window's reference to it.
		click(a, "OK");
		assertNull(w.abd);
		assertFalse(a.isDisplayable());
	}

	@Test
	void closingwithxonlyhints() {
		// The close request the window system sends for the X button.
		onedt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		Errordialog hint = shown(Errordialog.class);
		assertNotNull(find(hint, JLabel.class, "To close PEAAnuts"));
		// The X only shows a hint; only the host's release disposes the window.
		assertTrue(w.isShowing());
		click(hint, "OK");
		host.close();
		assertFalse(w.isDisplayable());
	}

	@Test
	void displaysize() {
		JComboBox<String> sc = w.ourcommonparams.getsizecombo();
		// Index 2 gives width 200 to both the stored dimension and the image component.
		select(sc, 2);
		assertEquals(200, w.plimgdim.width);
		assertEquals(200, w.iif_gi.getWidth());
		// free select: Cancel restores the combo, a size over the limit is refused, a good one applied
		select(sc, 11);
		OneValueDialog x = shown(OneValueDialog.class);
		onedt(() -> x.dispatchEvent(new WindowEvent(x, WindowEvent.WINDOW_CLOSING)));
		assertTrue(x.isShowing(), "closed by X without cancelling");
		click(x, "Cancel");
		assertEquals(2, sc.getSelectedIndex());
		select(sc, 11);
		OneValueDialog d = onevalue("5000");
		assertTrue(d.isShowing());
		// 5000 is refused with the limits shown in the dialog, and the width stays 200.
		assertNotNull(find(d, JLabel.class, "Invalid input. Limits 40 <= input <= 1000"));
		assertEquals(200, w.plimgdim.width);
		onevalue("260");
		assertFalse(d.isDisplayable());
		assertEquals(260, w.plimgdim.width);
		// An accepted value also renames the free entry, here to "Free select (260)".
		assertEquals("Free select (260)", sc.getSelectedItem());
	}

	// an image handed to the planet display is cleared to black, as its own image is
	@Test
	void cleardisplaygivenimage() {
		BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		bi.setRGB(5, 5, 0xffffff);
		onedt(() -> {
			w.iif_pli.adjustsize(bi);
			w.iif_pli.cleardisplay();
		});
		// The handed image itself is cleared, so the caller's BufferedImage changes too.
		assertEquals(0, bi.getRGB(5, 5) & 0xffffff);
	}

	@Test
	void filtercombo() {
		// Index 3 is stored as common config value 4 and named "R"; the added filter "Ha" is then
		// at index 8.
		select(w.ourcommonparams.getfiltercombo(), 3);
		assertEquals(3, w.cfgs[5].cfgintvals[4]);
		assertEquals("R", w.ourcommonparams.getselectedfilterstring());
		w.ourcommonparams.addfilter("Ha");
		select(w.ourcommonparams.getfiltercombo(), 8);
		assertEquals("Ha", w.ourcommonparams.getselectedfilterstring());
	}

	@Test
	void evalpanelwithoutplanet() throws Exception {
		int[] lm = host.filter.ourgedav.evdlastmax;
		char[] st = host.filter.ourgedav.evdstatus;
		// Entries 0 to 4 get 11, 22, 33, 44, 55 and statuses 'a' to 'e'.
		for (int i = 0; i < 5; i++) { lm[i] = 11 * (i + 1); st[i] = (char) ('a' + i); }
		onedt(() -> w.refresh_evd(false));
		JLabel[] v = (JLabel[]) field(field(w, "iif_evp"), "valuelabels");
		// As the asserts show, labels 0 and 2 show dashes, label 1 shows entry 3, label 3 entry 1
		// and label 4 entry 2; entries 0 and 4 appear nowhere.
		assertEquals("--- - ", v[0].getText());
		assertEquals(" 44 d ", v[1].getText());
		assertEquals("--- - ", v[2].getText());
		assertEquals(" 22 b ", v[3].getText());
		assertEquals(" 33 c ", v[4].getText());
	}
}
