/*
 * Drives the plugin's options popup through a FrameFeeder host fed mono8 frames, opening each
 * option dialog by its popup index and checking that slider, checkbox and combo changes show up at
 * once in the window layout, in the config blocks of w.cfgs and in private module fields read by
 * reflection. Open dialogs live in odg.opdlgs by index; closing one empties its slot, and
 * reopening rebuilds it from the stored values.
 */
package de.bramevio.peaanuts_admin;

import static de.bramevio.peaanuts.FrameFeeder.onedt;
import static de.bramevio.peaanuts.MainwindowTest.field;
import static de.bramevio.peaanuts.MainwindowTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramevio.peaanuts.FrameFeeder;
import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts.MainwindowTest;
import de.bramevio.peaanuts_base.Cfgstatusdat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Options popup, its four option dialogs and the PA / SPV x combos: each change reaches its
 * modules at once.
 */
class AdminOptionsTest {

	FrameFeeder host;
	ImgInfoFrame w;
	OptiondialogStuff odg;

	@BeforeEach
	void start() {
		MainwindowTest.cleancfg();
		host = new FrameFeeder();
		host.mono8(40, 320, 240, 160, 120, 40);
		w = host.window();
		odg = w.optiondialogstuff;
	}

	@AfterEach
	void release() {
		host.close();
		MainwindowTest.closeall();
	}

	/**
	 * Popup item k opens the dialog held in slot k; the click runs on the event thread through
	 * onedt, and the assert fails the test if no dialog shows afterwards.
	 */
	Optiondialog open(int k) {
		JPopupMenu pop = (JPopupMenu) field(w.ouroptionhandler, "optionpopup");
		onedt(((JMenuItem) pop.getComponent(k))::doClick);
		assertTrue(odg.opdlgs[k].isShowing());
		return odg.opdlgs[k];
	}

	/**
	 * Reads a named field of the host's filter by reflection, so module state such as ourpixcache
	 * can be checked without accessors.
	 */
	Object module(String name) {
		return field(host.filter, name);
	}

	@Test
	void streamdialog() {
		Optiondialog d = open(0);
		int h = w.getHeight();
		// Turning the stream preview off detaches its panel and shrinks the window by more than
		// 200 pixels; the second click restores the exact height.
		onedt(d.elements_c[3]::doClick);		// Show stream prev.
		assertNull(w.iif_pli.getParent());
		assertTrue(w.getHeight() < h - 200);
		onedt(d.elements_c[3]::doClick);
		assertNotNull(w.iif_pli.getParent());
		assertEquals(h, w.getHeight());
		onedt(d.elements_c[2]::doClick);		// Autodetect planet
		assertEquals(false, field(module("ourpixcache"), "autodetpl"));
		onedt(() -> d.elements_s[3].setValue(80));	// Scaling
		// The preview's manual scale factor must equal the float view of int param 3 of block 0,
		// and the stored int is kept in v to check the label after reopening.
		assertEquals(w.cfgs[0].getfval(3), (float) field(w.iif_pli, "manualscalefac"));
		int v = w.cfgs[0].cfgintvals[3];
		assertTrue(v != 100);
		onedt(d.closebutton::doClick);
		// Closing empties the slot, and the reopened dialog shows slider 80, a label with v padded
		// by spaces, and autodetect unchecked.
		assertNull(odg.opdlgs[0]);
		assertFalse(d.isDisplayable());
		Optiondialog again = open(0);
		assertEquals(80, again.elements_s[3].getValue());
		assertTrue(again.intlabels[3].getText().contains(" " + v + " "));
		assertFalse(again.elements_c[2].isSelected());
	}

	@Test
	void systemdialog() {
		Optiondialog d = open(3);
		int h = w.getHeight();
		onedt(d.elements_c[0]::doClick);		// Show cross sect. intens. plot
		assertNull(w.iif_gi.getParent());
		// The window shrinks by exactly the plot's height.
		assertEquals(h - w.iif_gi.getHeight(), w.getHeight());
		onedt(d.elements_c[0]::doClick);
		assertNotNull(w.iif_gi.getParent());
		assertEquals(h, w.getHeight());
		onedt(() -> d.elements_s[4].setValue(0));	// Slope eval. range
		// Slider position 0 gives an rrfrac of 0.05, and position 100 of Isol. steps gives 24
		// bsteps in the contour module.
		assertEquals(0.05f, (float) field(field(w.iif_gi, "oureval"), "rrfrac"), 1e-6);
		onedt(() -> d.elements_s[0].setValue(100));	// Isol. steps
		assertEquals(24, field(module("ourcontours"), "bsteps"));
		// The debayer index reaches both the pixel cache and the preview.
		onedt(() -> d.elements_com[1].setSelectedIndex(2));	// Debayer pattern
		assertEquals(2, field(module("ourpixcache"), "debayerpat"));
		assertEquals(2, field(w.iif_pli, "debayerpat"));
	}

	@Test
	void stackingandpostprocdialogs() {
		Optiondialog s = open(1);
		onedt(() -> s.elements_s[1].setValue(40));
		// The slider position is scaled by 95/100 before storing: 40 gives 38.
		assertEquals(Math.round(40 * 95 / 100f), w.cfgs[1].cfgintvals[1]);
		Optiondialog p = open(2);
		onedt(p.elements_c[2]::doClick);
		assertTrue(w.cfgs[2].cfgbooleanvals[2]);
		assertFalse(p.elements_c[1].isEnabled());	// Wavelets stays disabled
		// Closing all dialogs empties both slots, yet the stored boolean survives, so the reopened
		// dialog shows it checked.
		onedt(() -> w.ouroptionhandler.closealldialogs());
		assertNull(odg.opdlgs[1]);
		assertNull(odg.opdlgs[2]);
		assertTrue(open(2).elements_c[2].isSelected());
	}

	@Test
	void preaveragingcombos() {
		Cfgstatusdat sys = w.cfgs[3];
		Optiondialog d = open(3);
		assertEquals(14, sys.cfgintvals[1]);	// PA 2 lengthens the default averaging of 10
		// PA index 4 stores 6 in common int 2 and naccum[0], and the averaging length falls back
		// to 10 in both the system block and ourgedav.
		select(w.ouroptionhandler.getnaccumcombo(), 4);
		assertEquals(6, w.cfgs[5].cfgintvals[2]);
		int[] na = (int[]) field(field(module("ourpixcache"), "stracc"), "naccum");
		assertEquals(6, na[0]);
		assertEquals(10, sys.cfgintvals[1]);
		assertEquals(10, field(module("ourgedav"), "nmax"));
		// The sliders are moved to the positions of the new values.
		assertEquals(sys.getinitialslidval(1), d.elements_s[1].getValue());
		assertEquals(sys.getinitialslidval(2), d.elements_s[2].getValue());
		assertTrue(d.intlabels[1].getText().endsWith(" 10 "), d.intlabels[1].getText());	// padded as after a slide
		// Multiplier index 0 stores 2 in common int 3 and naccum[1].
		select(w.ouroptionhandler.getnaccummultcombo(), 0);
		assertEquals(2, w.cfgs[5].cfgintvals[3]);
		assertEquals(2, na[1]);
		// with "Autoadj. aver." off the lengths stay
		onedt(d.elements_c[4]::doClick);
		// PA index 0 gives a naccum of 2.
		select(w.ouroptionhandler.getnaccumcombo(), 0);
		assertEquals(2, na[0]);
		assertEquals(10, sys.cfgintvals[1]);
	}
}
