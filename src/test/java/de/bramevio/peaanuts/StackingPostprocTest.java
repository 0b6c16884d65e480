package de.bramevio.peaanuts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramevio.peaanuts_postproc.PPHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Post-processing of the stacks with the Postproc. options, and "Apply imm." on the
 * displayed stack while stacking is stopped.
 */
class StackingPostprocTest {

	StackingLiveTest rig = new StackingLiveTest();
	AbstractButton applyimm;

	@AfterEach
	void release() {
		rig.release();
	}

	static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = find((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** stacks two images, stops, opens the Postproc. options */
	void stackandstop(StackingLiveTest.Cam c) {
		rig.open(c, 10);
		rig.waitdisplayed(2);
		rig.feeduntil(() -> rig.f.eaastopbutton.isEnabled(), "the stop button");
		StackingLiveTest.click(rig.f.eaastopbutton);
		rig.feeduntil(() -> StackingLiveTest.stat(rig.f).pp_pending == 0, "the last stack on display");
		FrameFeeder.onedt(() -> rig.w.cfgs[2].dispatch_intaction(1, 3));
		FrameFeeder.onedt(() -> rig.w.optiondialogstuff.openoptiondialog(2));
		applyimm = find(rig.w.optiondialogstuff.opdlgs[2], "Apply imm.");
		assertNotNull(applyimm);
	}

	/** sets the modules and order as the dialog's checkboxes and combo do, clicks Apply imm. */
	int[] apply(boolean dec, boolean usm, boolean den, int order) {
		FrameFeeder.onedt(() -> {
			rig.w.cfgs[2].dispatch_booleanaction(0, dec);
			rig.w.cfgs[2].dispatch_booleanaction(2, usm);
			rig.w.cfgs[2].dispatch_booleanaction(3, den);
			rig.w.cfgs[2].dispatch_comboaction(0, order);
		});
		return apply((dec ? 1 : 0) | (usm ? 4 : 0) | (den ? 8 : 0));
	}

	/** clicks Apply imm. with the options as they are */
	int[] apply(int flags) {
		int disp = StackingLiveTest.stat(rig.f).ondisplay;
		assertTrue(applyimm.isEnabled());
		StackingLiveTest.click(applyimm);
		rig.feeduntil(() -> StackingLiveTest.stat(rig.f).pp_pending == 0 && StackingLiveTest.stat(rig.f).ondisplay_ppflags == flags, "flags " + flags);
		assertEquals(disp, StackingLiveTest.stat(rig.f).ondisplay);
		rig.assertshown(rig.cam);
		BufferedImage img = rig.f.iif_eaaimg.get2Dimg();
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	/** summed brightness steps between neighbours: rises with sharpening, falls with smoothing */
	static double steps(int[] px) {
		int wd = (int) Math.sqrt(px.length);
		double s = 0;
		for (int i = 0; i + wd + 1 < px.length; i++) s += Math.abs(lum(px[i + 1]) - lum(px[i])) + Math.abs(lum(px[i + wd]) - lum(px[i]));
		return s;
	}

	static int lum(int c) {
		return ((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255);
	}

	// mono, colour, and Bayer debayered at stack time in the modules
	@ParameterizedTest
	@EnumSource(value = StackingLiveTest.Cam.class, names = {"MONO8", "RGB", "BAYERSTACK"})
	void postprocoptions(StackingLiveTest.Cam c) {
		stackandstop(c);
		int[] none = apply(false, false, false, 0);
		int[] dec = apply(true, false, false, 0);
		int[] usm = apply(false, true, false, 0);
		int[] den = apply(false, false, true, 0);
		int[] decusm = apply(true, true, false, 0);
		int[] usmdec = apply(true, true, false, 4);	// Usm-Dec-Wvl
		assertTrue(steps(dec) > steps(none), "deconvolution sharpens");
		assertTrue(steps(usm) > steps(none), "unsharp mask sharpens");
		assertTrue(steps(den) < steps(none), "denoise smooths");
		assertFalse(Arrays.equals(dec, usm));
		assertFalse(Arrays.equals(decusm, usmdec), "application order ignored");
		// stacking resumed: Apply imm. is off again and the next stacks are processed alike
		StackingLiveTest.click(rig.f.eaastopbutton);
		assertFalse(applyimm.isEnabled());
		int d = StackingLiveTest.stat(rig.f).ondisplay;
		rig.waitdisplayed(d + 1);
		assertEquals(5, StackingLiveTest.stat(rig.f).ondisplay_ppflags);
	}

	// colour: all three stages and denoise at once
	@Test
	void allstagescolour() {
		stackandstop(StackingLiveTest.Cam.RGB);
		FrameFeeder.onedt(() -> { for (int m = 0; m < 4; m++) rig.w.cfgs[2].dispatch_booleanaction(m, true); });
		apply(15);
	}

	// a colour stage longer than its share of the stack time (a second here) ends before the export:
	// the display is the processed stack, as a later export of it shows
	@Test
	void longcolourstage() {
		stackandstop(StackingLiveTest.Cam.RGB);
		FrameFeeder.onedt(() -> rig.w.cfgs[2].dispatch_intaction(1, 60));	// deconvolution iterations: some seconds
		int[] shown = apply(true, false, false, 0);
		FrameFeeder.onedt(() -> { int[] d = new int[2]; float s = rig.f.getdisplayscale(d); rig.f.iif_eaaimg.reexport(s, d[0], d[1]); });
		BufferedImage img = rig.f.iif_eaaimg.get2Dimg();
		assertArrayEquals(shown, img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()), "exported before the stage ended");
	}

	// with the edit reset (while idle, or while a stack is in processing) the export shows the
	// processed stack again, not a stage's input
	@ParameterizedTest
	@EnumSource(value = StackingLiveTest.Cam.class, names = {"MONO8", "RGB"})
	void imgeditreset(StackingLiveTest.Cam c) throws Exception {
		stackandstop(c);
		int[] usm = apply(false, true, false, 0);
		FrameFeeder.onedt(() -> rig.f.iebutton.doClick());
		Field hf = IIF_EAAimg.class.getDeclaredField("ourpphandler"), run = PPHandler.class.getDeclaredField("pprunning");
		hf.setAccessible(true);
		run.setAccessible(true);
		Object h = hf.get(rig.f.iif_eaaimg);
		for (boolean busy : new boolean[] {false, true}) {
			StackingLiveTest.click(find(rig.f.imged_f.getContentPane(), "Invert"));
			run.set(h, busy);
			StackingLiveTest.click(find(rig.f.imged_f.getContentPane(), "Reset"));
			run.set(h, false);
			assertArrayEquals(usm, apply(4), busy ? "reset while processing" : "reset");
		}
	}

	// Apply imm. while the displayed stack's buffer is already stacking again: message 7, nothing
	// started, and later stacks are still processed
	@Test
	void applyimmonoverwrittenstack() {
		rig.open(StackingLiveTest.Cam.MONO8, 10);
		rig.waitdisplayed(2);
		rig.feeduntil(() -> rig.f.eaastopbutton.isEnabled(), "the stop button");
		ImgStatus st = StackingLiveTest.stat(rig.f);
		rig.waitdisplayed(st.ondisplay + 1);
		int shown = st.ondisplay;
		rig.feeduntil(() -> st.pp_pending != 0, "the next stack in processing");
		int pending = st.pp_pending;
		StackingLiveTest.click(rig.f.eaastopbutton);
		FrameFeeder.onedt(() -> rig.w.apply_imm(2));
		assertEquals(shown, st.ondisplay);
		assertEquals(pending, st.pp_pending);
		StackingLiveTest.click(rig.f.eaastopbutton);
		rig.waitdisplayed(pending + 1);
	}
}
