package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The countdown of endless Arcade play and what its end leads to: the next level when the
 * level's score reached levelRows column 1, else the results.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	GameHarness h;
	GameRenderer game;

	@Before
	public void playLevelOne() throws Exception {
		h = GameHarness.start().play(215);
		game = h.game;
	}

	/** The first throw starts the countdown, which then drops once every 16 frames. */
	@Test
	public void countdownStartsWithFirstThrowAndTicksEvery16Frames() throws Exception {
		h.frames(40);
		assertEquals(MiscData.levelRows[0][2], game.countdown);
		h.swipe(140, 300, 140, 280);
		int frames = 0;
		while (game.countdown == MiscData.levelRows[0][2] && frames < 17) {
			h.frames(1);
			frames++;
		}
		assertTrue(frames <= 16);
		for (frames = 0; game.countdown == MiscData.levelRows[0][2] - 1 && frames < 17; frames++) {
			h.frames(1);
		}
		assertEquals(16, frames);
		assertEquals(MiscData.levelRows[0][2] - 2, game.countdown);
	}

	/** Ends the level with the given score: one throw so the clock runs, then the last second. */
	void endLevel(int score) throws Exception {
		h.swipe(140, 300, 140, 280);
		h.frames(40);
		game.score = score;
		game.countdown = 1;
	}

	@Test
	public void passedLevelGoesOnToTheNext() throws Exception {
		endLevel(MiscData.levelRows[0][1]);
		assertTrue(h.until(30, 100));
		assertEquals(1, game.levelIndex);
		assertTrue(h.until(20, 2000));
		assertEquals(MiscData.levelRows[1][2], game.countdown);
	}

	@Test
	public void failedLevelEndsInResults() throws Exception {
		endLevel(MiscData.levelRows[0][1] - 1);
		assertTrue(h.until(50, 100));
		assertTrue(h.until(61, 2000));
		h.frames(5);
		assertEquals(61, GameRenderer.screenState);
		h.frames(1);
		assertEquals(2000, GameRenderer.screenState);
	}
}
