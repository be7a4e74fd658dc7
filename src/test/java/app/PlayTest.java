package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameRenderer;
import app.game.MiscData;
import app.game.PlayerState;
import app.graphics.TouchInput;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The play and what it leaves: a 3-Point round, the results, the shot count, pause. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/** 3-Point plays zoomed out from the start, 3 points a basket, and time up leads through 23 to its results. */
	@Test
	public void threePointRoundPlaysZoomedOutIntoResults() throws Exception {
		GameHarness h = GameHarness.start().play(265);
		assertEquals(1, GameRenderer.stage);
		assertEquals(1, GameRenderer.mode);
		assertEquals(0.75f, GameRenderer.ratio, 0.0001f);
		for (int i = 1; i <= 4; i++) {
			int x = i % 2 == 1 ? 140 : 190;
			h.swipe(x, 300, x, 220);
			h.frames(40);
			assertEquals(3 * i, h.game.score);
		}
		assertTrue(h.until(23, 1200));
		assertTrue(h.until(2000, 100));
		assertEquals(6, h.game.animMax);
		// Level, throws, baskets, misses, hit percentage, score.
		assertArrayEquals(new int[] { 1, 4, 4, 0, 100, 12 }, Arrays.copyOf(h.game.scoreSlots, 6));
	}

	/** A Shake round's results; a tap skips their intro, retry starts Shake again, the title button leaves. */
	@Test
	public void resultsSkipRetryAndTitle() throws Exception {
		GameHarness h = GameHarness.start().play(315);
		h.swipe(140, 300, 140, 220);
		assertTrue(h.until(2000, 1200));
		h.frames(10);
		assertEquals(7, h.game.animMax);
		int[] rows = h.game.scoreSlots;
		assertEquals(1, rows[1]);
		assertEquals(1, rows[2] + rows[3]);
		assertEquals(h.game.score, rows[6]);
		assertTrue(h.game.animationStep >= 5 && h.game.animationStep < 10);
		h.tap(160, 240);
		assertEquals(20, h.game.animationStep);
		assertEquals("7@45,440 8@148,440 9@268,440", GameHarness.buttons());
		h.tap(148, 440);
		assertTrue(h.until(15, 20));
		assertEquals(2, GameRenderer.stage);
		assertEquals(0, h.game.score);
		assertEquals(MiscData.levelRows[4][2], h.game.countdown);
		// The time-up whistle (sound 6) plays when this count first reaches 1, in this round too.
		assertEquals(0, h.game.timeUpFrames);

		assertTrue(h.until(20, 300));
		h.frames(10);
		h.swipe(140, 300, 140, 220);
		assertTrue(h.until(2000, 1200));
		for (int i = 0; i < 300 && h.game.animationStep != 20; i++) {
			h.frames(1);
		}
		h.tap(268, 440);
		assertTrue(h.until(10, 20));
	}

	/** Every throw, made or missed, raises the shot count kept in HB_gmScoreAllPushQ. */
	@Test
	public void everyThrowIsCounted() throws Exception {
		GameHarness h = GameHarness.start().play(215);
		int[][] throwsFrom = { { 140, 300, 140, 220 }, { 40, 440, 40, 360 }, { 190, 300, 190, 220 } };
		for (int i = 0; i < 3; i++) {
			int[] s = throwsFrom[i];
			h.swipe(s[0], s[1], s[2], s[3]);
			h.frames(40);
			byte[] record = h.record("HB_gmScoreAllPushQ");
			assertEquals(12, record.length);
			assertEquals(i + 1, TouchInput.readInt(4, record));
		}
		// Two baskets and a miss.
		assertEquals(4, h.game.score);
	}

	/** In the background the music stops and nothing moves; back in front both go on. Messages 8 and 9 show and hide the spinner. */
	@Test
	public void pauseHoldsTheGameAndResumeGoesOn() throws Exception {
		GameHarness h = GameHarness.start().play(215);
		PlayerState ball = h.game.sprites[1];
		h.swipe(140, 300, 140, 220);
		h.frames(20);
		assertEquals(1, GameRenderer.soundPlayer.currentResource);
		assertTrue(GameHarness.musicPlaying());
		int countdown = h.game.countdown;
		String moving = ball.posY + " " + ball.scaleFactor + " " + ball.animFrame + " " + countdown;
		h.controller.pause();
		h.idle();
		assertFalse(GameHarness.musicPlaying());
		h.frames(40);
		assertEquals(moving, ball.posY + " " + ball.scaleFactor + " " + ball.animFrame + " " + h.game.countdown);
		h.controller.resume();
		h.idle();
		assertEquals(1, GameRenderer.soundPlayer.currentResource);
		assertTrue(GameHarness.musicPlaying());
		h.frames(40);
		assertEquals(2, h.game.score);
		assertTrue(h.game.countdown < countdown);

		h.game.handler.sendEmptyMessage(8);
		h.idle();
		assertTrue(h.game.progressDialog.isShowing());
		assertEquals(h.game.progressDialog, ShadowDialog.getLatestDialog());
		h.game.handler.sendEmptyMessage(9);
		h.idle();
		assertFalse(h.game.progressDialog.isShowing());
	}
}
