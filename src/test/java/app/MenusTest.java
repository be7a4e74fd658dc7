/*
 * Drives a fresh GameHarness in each test through the screens around play and checks where it is
 * by GameRenderer.screenState: 5 splash, 10 title, 13 mode select, 15 mode intro, 20 play, 25
 * in-game menu or help, 4000 options. Taps hit fixed logical points that must match the button
 * lists printed as id@x,y, so a moved button first breaks those strings. Results are read from the
 * statics of GameRenderer, ImageCache, GameConfig and MiscData, the ad log and saved records. Each
 * until bound is the frame budget a transition must fit in.
 */
package app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import app.game.GameMenu;
import app.game.GameRenderer;
import app.game.ImageCache;
import app.game.MiscData;
import config.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What lies around the play: start, title, mode select, in-game menu, options, leave. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * In registration order: y 265 is id 12 (Play) and y 315 is id 10 (Options), the points the
	 * tests tap.
	 */
	static final String TITLE = "12@160,265 10@160,315 7@160,365 17@160,415 14@160,465";
	/**
	 * Taps used below: 265,200 is id 10 (music off), 70,260 id 13 (language), 80,330 id 11 (OK)
	 * and 240,330 id 12 (cancel).
	 */
	static final String OPTIONS = "9@90,200 10@265,200 13@70,260 14@245,260 11@80,330 12@240,330";

	/** The splash shows logo 129 under image 287 fading out and in, with music 28; then the title and music 0. */
	@Test
	public void startShowsSplashThenTitle() throws Exception {
		GameHarness h = GameHarness.start();
		// Starts at 255 and keeps the lowest fadeAlpha seen on screen 5, so the later check for 0
		// proves the fade reached full transparency on at least one frame.
		int alpha = 255;
		boolean drawn = false;
		boolean music = false;
		for (int i = 0; i < 300 && GameRenderer.screenState != 10; i++) {
			h.frames(1);
			if (GameRenderer.screenState == 5) {
				alpha = Math.min(alpha, GameMenu.fadeAlpha);
				drawn |= ImageCache.bitmaps[129] != null && ImageCache.bitmaps[287] != null;
				music |= GameRenderer.soundPlayer.currentResource == 28 && GameHarness.musicPlaying();
			}
		}
		assertTrue(drawn);
		assertEquals(0, alpha);
		assertTrue(music);
		h.frames(5);
		assertEquals(10, GameRenderer.screenState);
		assertEquals(TITLE, GameHarness.buttons());
		assertNotNull(ImageCache.bitmaps[131]);
		assertEquals(0, GameRenderer.soundPlayer.currentResource);
		assertTrue(GameHarness.musicPlaying());
	}

	/** Play opens the mode select, its return button (index 9) the title again, Options the options. */
	@Test
	public void titlePlayAndOptions() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 300));
		h.frames(5);
		h.tap(160, 265);
		// The tap already ran four frames; the mode select must appear within 20 more.
		assertTrue(h.until(13, 20));
		h.frames(1);
		assertEquals("12@160,215 10@160,265 7@160,315 16@260,410", GameHarness.buttons());
		h.tap(260, 410);
		assertTrue(h.until(10, 20));
		h.frames(2);
		assertEquals(TITLE, GameHarness.buttons());
		h.tap(160, 315);
		assertTrue(h.until(4000, 20));
		h.frames(1);
		assertEquals(OPTIONS, GameHarness.buttons());
	}

	/** Each mode, after an interstitial shown and dismissed, starts its intro (15) and play; quit goes back. */
	@Test
	public void eachModeStartsItsIntroAfterAnInterstitial() throws Exception {
		GameHarness h = GameHarness.start();
		// Initial countdowns of modes 0, 1 and 2 come from levelRows rows 0, 3 and 4, column 2;
		// the intro (state 15) must show them unchanged.
		int[] countdowns = { MiscData.levelRows[0][2], MiscData.levelRows[3][2], MiscData.levelRows[4][2] };
		assertTrue(h.until(10, 300));
		for (int mode = 0; mode < 3; mode++) {
			h.frames(5);
			h.tap(160, 265);
			assertTrue(h.until(13, 20));
			h.frames(2);
			// ShadowLog accumulates over all three modes, so counts are taken before each tap and
			// the checks below compare exactly one more show and dismiss.
			int shown = GameHarness.adLog("The ad was shown.");
			int dismissed = GameHarness.adLog("The ad was dismissed.");
			// Taps y 215, 265, 315, the ids 12, 10 and 7 of the mode select.
			h.tap(160, 215 + 50 * mode);
			assertTrue(h.until(15, 20));
			assertEquals(mode, GameRenderer.stage);
			assertEquals(countdowns[mode], h.game.countdown);
			assertTrue(h.until(20, 300));
			assertEquals(shown + 1, GameHarness.adLog("The ad was shown."));
			assertEquals(dismissed + 1, GameHarness.adLog("The ad was dismissed."));
			// viewState 2 means the game runs again after the interstitial closed.
			assertEquals(2, h.game.viewState);
			h.tap(160, 30);
			h.frames(5);
			// With the menu open, y 320 is quit (id 17), which must return to the title.
			h.tap(160, 320);
			assertTrue(h.until(10, 20));
		}
	}

	/** The top strip opens the menu, which holds the game; resume, help (key 12 goes on) and quit. */
	@Test
	public void inGameMenuHoldsResumesHelpsAndQuits() throws Exception {
		GameHarness h = GameHarness.start().play(215);
		h.swipe(40, 440, 40, 360);
		h.frames(40);
		h.tap(160, 30);
		assertEquals(25, GameRenderer.screenState);
		assertEquals("12@160,170 10@160,220 7@160,270 17@160,320", GameHarness.buttons());
		assertFalse(GameHarness.musicPlaying());
		// Forty frames with the menu open must leave the countdown where it was; after resume it
		// must drop.
		int countdown = h.game.countdown;
		h.frames(40);
		assertEquals(countdown, h.game.countdown);
		h.tap(160, 170);
		assertTrue(h.until(20, 20));
		h.frames(40);
		assertTrue(h.game.countdown < countdown);

		h.tap(160, 30);
		h.frames(5);
		// Image 271 is loaded only once help (y 270, id 7) opens, and help's only button
		// 12@255,400 returns to play.
		assertNull(ImageCache.bitmaps[271]);
		h.tap(160, 270);
		h.frames(10);
		assertEquals(25, GameRenderer.screenState);
		assertNotNull(ImageCache.bitmaps[271]);
		assertEquals("12@255,400", GameHarness.buttons());
		h.tap(255, 400);
		assertTrue(h.until(20, 20));

		h.tap(160, 30);
		h.frames(5);
		h.tap(160, 320);
		assertTrue(h.until(10, 20));
		h.frames(5);
		assertEquals(TITLE, GameHarness.buttons());
		assertEquals(0, GameRenderer.soundPlayer.currentResource);
		assertTrue(GameHarness.musicPlaying());
	}

	/** Music off and OK saves hp_cfg and silences the game; over the game, cancel undoes a language switch. */
	@Test
	public void optionsSaveMusicOffAndCancelUndoesLanguage() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 300));
		h.frames(5);
		// Kept to compare after the language switch and its cancel.
		String text = h.game.localizedText5;
		h.tap(160, 315);
		assertTrue(h.until(4000, 20));
		h.frames(1);
		h.tap(265, 200);
		assertFalse(GameHarness.musicPlaying());
		h.tap(80, 330);
		assertTrue(h.until(10, 20));
		// The record must be exactly these three bytes after OK.
		assertArrayEquals(new byte[] { 0, 0, 3 }, h.record("hp_cfg"));
		// Music must stay off after the options screen has closed.
		h.frames(20);
		assertFalse(GameHarness.musicPlaying());

		h.play(215);
		h.tap(160, 30);
		h.frames(5);
		// In the in-game menu y 220 is options (id 10), which opens the same layout as from the
		// title.
		h.tap(160, 220);
		h.frames(10);
		assertEquals(OPTIONS, GameHarness.buttons());
		h.tap(70, 260);
		assertEquals(1, GameConfig.language);
		assertNotEquals(text, h.game.localizedText5);
		// The switch reloads text 5 at once in the new language.
		assertEquals(MiscData.loadText(5), h.game.localizedText5);
		// Cancel returns to play and restores language 0 and the old text, but music stays off and
		// hp_cfg is not rewritten.
		h.tap(240, 330);
		assertTrue(h.until(20, 20));
		assertEquals(0, GameConfig.language);
		assertEquals(text, h.game.localizedText5);
		assertFalse(h.game.musicOn);
		assertArrayEquals(new byte[] { 0, 0, 3 }, h.record("hp_cfg"));
	}

	/** Back asks "leave the game?" and holds the music; no and cancel go on, yes finishes the activity. */
	@Test
	public void backAsksBeforeLeaving() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 300));
		h.frames(5);
		h.back();
		assertEquals("離開遊戲 / 是否確定離開遊戲 ?", GameHarness.dialogText());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是", dialog.getButton(BUTTON_POSITIVE).getText());
		assertEquals("否", dialog.getButton(BUTTON_NEGATIVE).getText());
		// While the leave dialog shows, the game is held in viewState 0 and the music stops.
		assertEquals(0, h.game.viewState);
		assertFalse(GameHarness.musicPlaying());
		h.answer(BUTTON_NEGATIVE);
		assertEquals(2, h.game.viewState);
		assertTrue(GameHarness.musicPlaying());
		h.back();
		// Zero cancels the dialog, which must act like the negative button.
		h.answer(0);
		assertEquals(2, h.game.viewState);
		assertTrue(GameHarness.musicPlaying());
		assertFalse(h.activity.isFinishing());
		h.back();
		// Only the positive button finishes the activity.
		h.answer(BUTTON_POSITIVE);
		assertTrue(h.activity.isFinishing());
	}
}
