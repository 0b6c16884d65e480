package de.bramevio.peaanuts_postproc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The tone curve of the image edit graph, driven as IIF_ImgEditGraph drives it. */
class ChanCurveTest {

	// a clip dragged with two anchors set gives the Bezier curve through the anchors where they now
	// are, as if they had been set there
	@Test
	void clipdragwithanchors() {
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		ChanCurve c = new ChanCurve(256, 256, 0xdddddd, 0xaaaaaa);
		c.setup();
		c.resetclips();
		c.resetaps();
		c.initlinecache(img);
		c.addanchorpoint(img, 60, 200);
		c.addanchorpoint(img, 200, 40);
		c.setmovestate_clip(0);
		c.setclippoint(40, 255);
		c.paintclippedline(img, 0);
		int[] dragged = c.curlinecache.clone();
		for (int i = 0; i < 2; i++) c.setanchorpoint(i, c.anchorpoints[i].x, c.anchorpoints[i].y);
		c.paintclippedline(img, 0);
		assertArrayEquals(c.curlinecache, dragged);
	}
}
