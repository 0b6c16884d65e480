package de.bramevio.peaanuts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The LvStk quality graph and the grid it shares with the other graphs, drawn as the stack
 * updates them.
 */
class IIF_EAAQualGraphTest {

	static final int GRID = 0x333333;

	static int px(IIF_GraphBase g, int x, int y) {
		return g.graphimg.getRGB(x, y) & 0xffffff;
	}

	// width 200, four x tics: vertical grid lines at 50, 100 and 150; horizontal ones at rows 0,
	// 8, 16, 24 and 31; quality 0.5 at row 16, the limit 0.25 at row 24
	@Test
	void sectionskeepgrid() {
		IIF_EAAQualGraph g = new IIF_EAAQualGraph(new Dimension(200, 32), 4, 4);
		float[] q = new float[10];
		Arrays.fill(q, 0.5f);
		for (int i = 0; i < 10; i++) g.updategraph(0.25f, q);
		assertEquals(GRID, px(g, 50, 4));
		// redrawing the grid leaves the graph as it is
		g.graphimg.setRGB(60, 4, 0xffffff);
		g.drawgrid();
		assertEquals(0xffffff, px(g, 60, 4));
	}

	// a narrower graph starts again at the left border, in both modes
	@Test
	void narrowerwhilerunning() {
		float[] q = new float[10];
		Arrays.fill(q, 0.5f);
		IIF_EAAQualGraph g = new IIF_EAAQualGraph(new Dimension(200, 32), 4, 4);
		for (int i = 0; i < 15; i++) g.updategraph(0.25f, q);
		g.adjustsize(new Dimension(100, 32));
		for (int i = 0; i < 5; i++) g.updategraph(0.25f, q);
		assertEquals(GRID, px(g, 25, 4));
		IIF_EAAQualGraph m = new IIF_EAAQualGraph(new Dimension(200, 32), 4, 4);
		for (int i = 0; i < 25; i++) m.updategraph_moving(0.25f, q);
		m.adjustsize(new Dimension(120, 32));
		for (int i = 0; i < 15; i++) m.updategraph_moving(0.25f, q);
		assertEquals(GRID, px(m, 60, 4));
	}
}
