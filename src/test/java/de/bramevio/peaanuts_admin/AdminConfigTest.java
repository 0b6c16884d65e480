package de.bramevio.peaanuts_admin;

import static de.bramevio.peaanuts.FrameFeeder.onedt;
import static de.bramevio.peaanuts.MainwindowTest.cfgfile;
import static de.bramevio.peaanuts.MainwindowTest.click;
import static de.bramevio.peaanuts.MainwindowTest.field;
import static de.bramevio.peaanuts.MainwindowTest.find;
import static de.bramevio.peaanuts.MainwindowTest.onevalue;
import static de.bramevio.peaanuts.MainwindowTest.select;
import static de.bramevio.peaanuts.MainwindowTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramevio.peaanuts.FrameFeeder;
import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts.MainwindowTest;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The configuration part of the profile popup, peaanuts.cfg, and what the next start reads back.
 */
class AdminConfigTest {

	FrameFeeder host;
	ImgInfoFrame w;
	ProfileSet ps;

	@BeforeEach
	void start() {
		MainwindowTest.cleancfg();
		startplugin();
	}

	void startplugin() {
		host = new FrameFeeder();
		host.mono8(40, 320, 240, 160, 120, 40);
		w = host.window();
		ps = w.ourprofileset;
	}

	@AfterEach
	void release() {
		host.close();
		MainwindowTest.closeall();
	}

	void menu(int k) {
		onedt(ps.menuItems[k]::doClick);
	}

	/** a second profile "night" without stream preview; then "common" is current again */
	void nightprofile() {
		onedt(() -> w.cfgs[0].dispatch_booleanaction(3, false));
		menu(2);
		onevalue("night");
		select(ps.getprofilecombo(), 0);
	}

	@SuppressWarnings("unchecked")
	static JComboBox<String> combo(ComParamDialog d, String name) {
		return (JComboBox<String>) field(d, name);
	}

	/** Edit configuration: free start size 260 and start profile "night" */
	ComParamDialog editsizeandprofile() {
		menu(6);
		ComParamDialog d = shown(ComParamDialog.class);
		JComboBox<String> sc = ((SizeSelector) field(d, "szsel")).getcombo();
		select(sc, 11);
		assertFalse(onevalue("260").isDisplayable());
		assertEquals("Free select (260)", sc.getSelectedItem());
		select(combo(d, "profilecombo"), 1);
		return d;
	}

	static List<String> cfglines() throws IOException {
		return Files.readAllLines(cfgfile("peaanuts.cfg").toPath());
	}

	@Test
	void editconfiguration() throws IOException {
		nightprofile();
		ComParamDialog d = editsizeandprofile();
		JTextField ft = (JTextField) field(d, "filtertext");
		click(d, "Add");										// an empty name is refused
		assertTrue(((JLabel) field(d, "infolabel")).getText().startsWith("E: invalid name"));
		assertEquals(8, w.ourcommonparams.getfiltercombo().getItemCount());
		onedt(() -> ft.setText("Ha"));
		click(d, "Add");
		assertEquals("Ha", w.ourcommonparams.getfiltercombo().getItemAt(8));
		select(combo(d, "fontsizecombo"), 3);
		SwingUtilities.invokeLater(((javax.swing.JButton) field(d, "colorbutton"))::doClick);
		JColorChooser cc = (JColorChooser) AdminProfileTest.chooser(JColorChooser.class);
		onedt(() -> cc.setColor(new Color(10, 20, 30)));
		click(SwingUtilities.getWindowAncestor(cc), "OK");
		click(d, "OK");
		Errordialog info = shown(Errordialog.class);			// layout changes need a restart
		assertNotNull(find(info, JLabel.class, "Restart FC"));
		assertEquals(300, w.iif_pli.getWidth());
		List<String> l = cfglines();
		assertTrue(l.get(1).startsWith("11 1 "));
		assertEquals("260", l.get(1).split(" ")[5]);
		assertEquals("3 10 20 30 0 0 ", l.get(3));
		assertEquals("night", l.get(4));
		assertEquals("Ha", l.get(6));
		// Cancel drops the edits
		menu(6);
		ComParamDialog c = shown(ComParamDialog.class);
		select(combo(c, "fontsizecombo"), 0);
		select(combo(c, "profilecombo"), 0);
		click(c, "Cancel");
		assertEquals(3, w.cfgs[5].cfgcombovals[0]);
		assertEquals("night", w.ourcommonparams.selprofname);
		assertEquals(l, cfglines());
		// Save configuration: the current profile starts next time
		menu(7);
		assertEquals("common", cfglines().get(4));
		// Reset configuration: defaults, no file; the stream averages with the default PA and SPV x
		select(w.ouroptionhandler.getnaccumcombo(), 4);
		select(w.ouroptionhandler.getnaccummultcombo(), 2);
		int[] naccum = (int[]) field(((de.bramevio.peaanuts_base.pixcacheInt) field(host.filter, "ourpixcache")).stracc, "naccum");
		assertEquals(6, naccum[0]);
		assertEquals(4, naccum[1]);
		menu(8);
		assertEquals(2, naccum[0]);
		assertEquals(3, naccum[1]);
		assertFalse(cfgfile("peaanuts.cfg").exists());
		assertEquals(140, w.cfgs[5].cfgcombovals[1]);
		assertEquals(8, w.ourcommonparams.getfiltercombo().getItemCount());
		assertEquals(4, w.ourcommonparams.getsizecombo().getSelectedIndex());
	}

	// a config of an older version read without a frame: it is taken, rewritten in the current
	// version, and the file is not left open
	@Test
	void olderconfigwithoutframe() throws IOException {
		w.ourcommonparams.writecommonparams("night");
		List<String> l = cfglines();
		l.set(0, "#V1.0.0wip9 PEAAnuts FC plugin configuration file. Do not edit manually!");
		Files.write(cfgfile("peaanuts.cfg").toPath(), l);
		CommonParams cp = new CommonParams(w.cfgs[5]);
		assertEquals(0, cp.readcommonparams());
		assertEquals("night", cp.selprofname);
		assertTrue(cfglines().get(0).startsWith("#V1.0.0wip10 "));
		String cfg = cfgfile("peaanuts.cfg").getCanonicalPath();
		for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(cfg, fd.getCanonicalPath());
	}

	// stored PA and SPV x values outside their ranges show the default entries
	@Test
	void outofrangeaccumvalues() throws IOException {
		w.ourcommonparams.writecommonparams();
		List<String> l = cfglines();
		String[] v = l.get(1).split(" ");
		v[2] = "9";
		v[3] = "9";
		l.set(1, String.join(" ", v) + " ");
		Files.write(cfgfile("peaanuts.cfg").toPath(), l);
		host.close();
		startplugin();
		assertEquals("2", w.ouroptionhandler.getnaccumcombo().getSelectedItem());
		assertEquals("3", w.ouroptionhandler.getnaccummultcombo().getSelectedItem());
	}

	@Test
	void startupreadsback() {
		nightprofile();
		onedt(() -> w.cfgs[0].dispatch_intaction(0, 33));
		menu(1);												// common saved with a threshold of 33
		ComParamDialog d = editsizeandprofile();
		onedt(() -> ((JTextField) field(d, "filtertext")).setText("Ha"));
		click(d, "Add");
		click(d, "OK");
		host.close();
		startplugin();
		assertEquals(260, w.iif_pli.getWidth());
		assertEquals("night", ps.getprofilecombo().getSelectedItem());
		assertFalse(w.cfgs[0].cfgbooleanvals[3]);
		assertNull(w.iif_pli.getParent());
		assertEquals("Ha", w.ourcommonparams.getfiltercombo().getItemAt(8));
		select(ps.getprofilecombo(), 0);
		assertEquals(33, w.cfgs[0].cfgintvals[0]);
		assertTrue(w.cfgs[0].cfgbooleanvals[3]);
	}
}
