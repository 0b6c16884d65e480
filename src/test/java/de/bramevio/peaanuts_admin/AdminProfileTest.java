package de.bramevio.peaanuts_admin;

import static de.bramevio.peaanuts.FrameFeeder.onedt;
import static de.bramevio.peaanuts.MainwindowTest.cfgfile;
import static de.bramevio.peaanuts.MainwindowTest.click;
import static de.bramevio.peaanuts.MainwindowTest.find;
import static de.bramevio.peaanuts.MainwindowTest.onevalue;
import static de.bramevio.peaanuts.MainwindowTest.poll;
import static de.bramevio.peaanuts.MainwindowTest.shown;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramevio.peaanuts.FrameFeeder;
import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts.MainwindowTest;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The profile combo and the profile part of the profile popup, with the files they write.
 */
class AdminProfileTest {

	FrameFeeder host;
	ImgInfoFrame w;
	ProfileSet ps;

	@BeforeEach
	void start() {
		MainwindowTest.cleancfg();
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

	static Profile read(String name) {
		Profile p = new Profile();
		assertEquals(0, p.readprofile(cfgfile(name + ".ppf").toPath()));
		return p;
	}

	/** the stream preview off, then saved as a new profile under that name */
	void saveasnopreview(String name) {
		onedt(() -> w.cfgs[0].dispatch_booleanaction(3, false));
		menu(2);
		assertFalse(onevalue(name).isDisplayable());
	}

	@Test
	void profilecomboswitches() {
		saveasnopreview("night");
		JComboBox<String> pc = ps.getprofilecombo();
		assertEquals("night", pc.getSelectedItem());
		MainwindowTest.select(pc, 0);
		assertEquals("common", ps.getcurrentprofile().pname);
		assertTrue(w.cfgs[0].cfgbooleanvals[3]);
		assertNotNull(w.iif_pli.getParent());
		MainwindowTest.select(pc, 1);
		assertEquals("night", ps.getcurrentprofile().pname);
		assertNull(w.iif_pli.getParent());
	}

	// the copy becomes the current profile as a switch in the combo does: an open LvStk window is
	// closed, and the next one saves with the copy
	@Test
	void saveasswitchestothecopy() {
		javax.swing.AbstractButton lvstk = (javax.swing.AbstractButton) MainwindowTest.field(w, "eaabutton");
		onedt(lvstk::doClick);
		assertNotNull(w.iif_eaa_f);
		saveasnopreview("night");
		assertNull(w.iif_eaa_f);
		onedt(lvstk::doClick);
		assertSame(ps.getcurrentprofile(), MainwindowTest.field(MainwindowTest.field(w.iif_eaa_f, "ourwriter"), "ref_pf"));
	}

	@Test
	void editprofile() {
		menu(0);
		ProfileDialog d = shown(ProfileDialog.class);
		for (int i = 0; i < 6; i++) assertFalse(ps.menuItems[i].isEnabled());
		// X neither hides it nor leaves the menu disabled: only OK and Cancel close it
		onedt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		assertTrue(d.isShowing());
		File dir = new File(System.getProperty("user.home"), "results");
		dir.mkdirs();
		SwingUtilities.invokeLater(d.browsebutton::doClick);
		JFileChooser fc = (JFileChooser) chooser(JFileChooser.class);
		onedt(() -> { fc.setSelectedFile(dir); fc.approveSelection(); });
		poll(() -> dir.getPath().equals(d.dirtext.getText()), "directory taken");
		onedt(() -> {
			d.ftmonobox.setSelectedIndex(4);
			d.ftcolorbox.setSelectedIndex(3);
			for (Component k : d.midpanel.getComponents()) if (k instanceof JCheckBox) ((JCheckBox) k).doClick();
		});
		click(d, "OK");
		assertFalse(d.isDisplayable());
		for (int i = 0; i < 6; i++) assertTrue(ps.menuItems[i].isEnabled());
		Profile p = ps.getcurrentprofile();
		assertEquals(dir.getPath(), p.resworkdir);
		assertEquals(4, p.imgsavetype[0]);
		assertEquals(3, p.imgsavetype[1]);
		assertFalse(p.gen_datesubdirs || p.gen_wjp_filenames || p.save_imagelog);
		assertTrue(p.add_save_stack);
		onedt(() -> w.cfgs[0].dispatch_booleanaction(2, false));
		menu(1);									// Save curr. profile
		Profile r = read("common");
		assertEquals(dir.getPath(), r.resworkdir);
		assertEquals(3, r.imgsavetype[1]);
		assertTrue(r.add_save_stack && !r.gen_wjp_filenames);
		assertFalse(r.cfgbooleanvalsets[0][2]);
	}

	/** the component of a modal chooser dialog, once it shows */
	static Component chooser(Class<? extends Component> cl) {
		Component[] c = new Component[1];
		poll(() -> {
			for (Window x : Window.getWindows())
				if (x instanceof JDialog && x.isShowing()) c[0] = c[0] != null ? c[0] : find((JDialog) x, cl, null);
			return c[0] != null;
		}, cl.getSimpleName());
		return c[0];
	}

	@Test
	void saveasandreset() {
		menu(2);
		OneValueDialog d = onevalue("Common");			// names are compared without case
		assertNotNull(find(d, JLabel.class, "Name already exists"));
		onevalue("night");
		assertFalse(d.isDisplayable());
		saveasnopreview("night2");
		assertEquals(3, ps.getprofilecount());
		assertFalse(read("night2").cfgbooleanvalsets[0][3]);
		menu(3);										// Reset curr. profile
		assertEquals("night2", ps.getcurrentprofile().pname);
		assertTrue(w.cfgs[0].cfgbooleanvals[3]);
		assertNotNull(w.iif_pli.getParent());
		assertTrue(read("night2").cfgbooleanvalsets[0][3]);
	}

	// a copy keeps the values of its original and reads a profile file as a new profile does; a
	// file with a cut header is refused
	@Test
	void copyandreadprofile() throws IOException {
		saveasnopreview("night");
		MainwindowTest.select(ps.getprofilecombo(), 0);
		Profile c = new Profile(ps.getcurrentprofile(), 0);
		for (int i = 0; i < 4; i++) assertArrayEquals(ps.getcurrentprofile().cfgintvalsets[i], c.cfgintvalsets[i]);
		assertTrue(c.cfgbooleanvalsets[0][3]);
		assertEquals(0, c.readprofile(cfgfile("night.ppf").toPath()));
		assertEquals("night", c.pname);
		assertFalse(c.cfgbooleanvalsets[0][3]);
		Files.write(cfgfile("cut.ppf").toPath(), "#V1\n".getBytes());
		assertEquals(-1, new Profile().readprofile(cfgfile("cut.ppf").toPath()));
	}

	// the delete dialog stays open: a profile picked there and then made current in the main combo
	// is deleted, and the main combo's profile becomes current
	@Test
	void deletethenewcurrentprofile() {
		saveasnopreview("night");
		MainwindowTest.select(ps.getprofilecombo(), 0);
		menu(5);
		ProfileDeleteDialog dd = shown(ProfileDeleteDialog.class);
		MainwindowTest.select(find(dd, JComboBox.class, null), 1);
		MainwindowTest.select(ps.getprofilecombo(), 1);
		assertFalse(w.cfgs[0].cfgbooleanvals[3]);
		click(dd, "OK");
		assertEquals("common", ps.getprofilecombo().getSelectedItem());
		assertEquals("common", ps.getcurrentprofile().pname);
		assertTrue(w.cfgs[0].cfgbooleanvals[3]);
	}

	@Test
	void newanddeleteprofile() {
		menu(4);
		ProfileDialog d = shown(ProfileDialog.class);
		onedt(() -> d.nametext.setText("x"));
		click(d, "OK");
		assertTrue(d.infolabel.getText().contains("invalid name"));
		onedt(() -> d.nametext.setText("p2"));
		click(d, "OK");
		assertTrue(d.infolabel.getText().contains("invalid directory"));	// a new profile starts without one
		onedt(() -> d.dirtext.setText(System.getProperty("user.home")));
		click(d, "OK");
		assertFalse(d.isDisplayable());
		assertEquals("p2", ps.getprofilecombo().getSelectedItem());
		assertTrue(cfgfile("p2.ppf").exists());
		for (int i = 0; i < 6; i++) assertTrue(ps.menuItems[i].isEnabled());
		// the current profile cannot be deleted
		menu(5);
		ProfileDeleteDialog dd = shown(ProfileDeleteDialog.class);
		@SuppressWarnings("unchecked")
		JComboBox<String> dc = (JComboBox<String>) find(dd, JComboBox.class, null);
		MainwindowTest.select(dc, 1);
		assertFalse(find(dd, javax.swing.JButton.class, "OK").isEnabled());
		click(dd, "Cancel");
		// the profile that stands last in the list goes from list, combo and disk
		MainwindowTest.select(ps.getprofilecombo(), 0);
		menu(5);
		ProfileDeleteDialog dd2 = shown(ProfileDeleteDialog.class);
		@SuppressWarnings("unchecked")
		JComboBox<String> dc2 = (JComboBox<String>) find(dd2, JComboBox.class, null);
		MainwindowTest.select(dc2, 1);
		click(dd2, "OK");
		assertFalse(dd2.isDisplayable());
		assertEquals(1, ps.getprofilecount());
		assertEquals(1, ps.getprofilecombo().getItemCount());
		assertEquals(0, ps.checkexistingname("p2"));
		assertFalse(cfgfile("p2.ppf").exists());
		for (Window x : Window.getWindows()) assertFalse(x instanceof ProfileDeleteDialog && x.isShowing());
	}
}
