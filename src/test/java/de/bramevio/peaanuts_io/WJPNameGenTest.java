package de.bramevio.peaanuts_io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Averaging WinJUPOS names: each generator averages only its own names, and the date carries
 * over a month's end.
 */
class WJPNameGenTest {

	@Test
	void averageperinstance() {
		WJPNameGen a = new WJPNameGen(), b = new WJPNameGen();
		assertNull(a.average(), "no name added yet");
		a.add("2024-01-10-1000_0");
		a.add("2024-01-10-1200_0");
		b.add("2024-03-20-2000_4");
		assertEquals("2024-01-10-1100_0", a.average());
		assertEquals("2024-03-20-2000_4", b.average());
		b.reset();
		assertNull(b.average(), "nothing added since the reset");
	}

	@Test
	void averageacrossmonthend() {
		WJPNameGen g = new WJPNameGen();
		g.add("2024-01-31-0000_0");
		g.add("2024-02-28-0000_0");
		assertEquals("2024-02-14-0000_0", g.average());   // 28 days apart, 14 after Jan 31
	}
}
