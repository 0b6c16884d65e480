/*
 * Builds an OutlineImgFrame on the Swing event thread and checks its info row. The "Avg dev:"
 * label must use a monospaced font, and its parent must hold eight components, the last an empty
 * label.
 */
package de.bramevio.peaanuts_diagn;

import static de.bramevio.peaanuts.MainwindowTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Container;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.bramevio.peaanuts_base.Cfgstatusdat;

class OutlineImgFrameTest {

	@Test
	void inforowholdsitslabelsspacerandparitylabelinmonospacedfont() throws Exception {
		// invokeAndWait returns only when the block finishes, and a failed assertion inside it
		// reaches the test as a thrown exception.
		SwingUtilities.invokeAndWait(() -> {
			OutlineImgFrame f = new OutlineImgFrame(null, 0);
			try {
				f.init(new Cfgstatusdat[0], 0, 200, 200);
				JLabel name = find(f.getContentPane(), JLabel.class, "Avg dev:");
				assertNotNull(name);
				assertEquals(Font.MONOSPACED, name.getFont().getFamily());
				// three name and value label pairs, the spacer and the empty parity label
				Container row = name.getParent();
				assertEquals(8, row.getComponentCount());
				assertEquals("", ((JLabel)row.getComponent(7)).getText());
			} finally {
				// Disposing in finally frees the frame even when an assertion fails.
				f.dispose();
			}
		});
	}
}
