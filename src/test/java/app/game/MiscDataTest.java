package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shipped misc.dat as the renderer's constructor parses it: level rows, strength bounds, chart defaults. */
@RunWith(RobolectricTestRunner.class)
public class MiscDataTest {
	@Test
	public void constructorParsesShippedTables() throws Exception {
		GameHarness h = GameHarness.start();
		assertEquals(7, MiscData.levelRows.length);
		for (int[] row : MiscData.levelRows) {
			assertEquals(5, row.length);
			assertTrue(row[2] > 0);
		}
		// Level 1 of Arcade: 20 points before a countdown of 40, zoom-out at 15.
		assertArrayEquals(new int[] { 0, 20, 40, 1, 15 }, MiscData.levelRows[0]);
		assertTrue(MiscData.levelRows[0][1] < MiscData.levelRows[1][1] && MiscData.levelRows[1][1] < MiscData.levelRows[2][1]);
		assertTrue(MiscData.levelRows[4][1] < MiscData.levelRows[5][1] && MiscData.levelRows[5][1] < MiscData.levelRows[6][1]);
		assertEquals(11, MiscData.strengthBounds.length);
		for (int i = 1; i < 11; i++) {
			assertTrue(MiscData.strengthBounds[i - 1] < MiscData.strengthBounds[i]);
		}
		// With no hp_chart record, the board starts from chartDefaults.
		h.frames(1);
		assertArrayEquals(new int[] { 100, 80, 60, 40, 20 }, h.game.chartIndices);
	}
}
