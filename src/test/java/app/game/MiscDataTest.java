package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.savedstate.a_2;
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
		assertEquals(7, a_2.g0.length);
		for (int[] row : a_2.g0) {
			assertEquals(5, row.length);
			assertTrue(row[2] > 0);
		}
		// Level 1 of Arcade: 20 points before a countdown of 40, zoom-out at 15.
		assertArrayEquals(new int[] { 0, 20, 40, 1, 15 }, a_2.g0[0]);
		assertTrue(a_2.g0[0][1] < a_2.g0[1][1] && a_2.g0[1][1] < a_2.g0[2][1]);
		assertTrue(a_2.g0[4][1] < a_2.g0[5][1] && a_2.g0[5][1] < a_2.g0[6][1]);
		assertEquals(11, a_2.h0_3.length);
		for (int i = 1; i < 11; i++) {
			assertTrue(a_2.h0_3[i - 1] < a_2.h0_3[i]);
		}
		// With no hp_chart record, the board starts from j0.
		h.frames(1);
		assertArrayEquals(new int[] { 100, 80, 60, 40, 20 }, h.game.chartIndices);
	}
}
