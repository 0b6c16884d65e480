package de.bramevio.peaanuts_admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class LayoutStuffTest {

	@Test
	void colors() {
		// the default red scheme: the shades come from the red channel
		LayoutStuff.setsyscolors(140, 30, 20);
		assertEquals(new Color(88, 142, 137), LayoutStuff.backgrcol_ck);
		assertEquals(new Color(44, 24, 16), LayoutStuff.backgrcol_com);
		assertEquals(new Color(30, 30, 26), LayoutStuff.buttcol);
	}
}
