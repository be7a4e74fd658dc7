/*
 * Exercises the record calls on TouchInput and what the renderer's constructor loads from them on
 * each GameHarness.start(). Records written in one start are read by the next, and hp_cfg
 * overrides the locale-derived language once saved.
 */
package app.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameHarness;
import config.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Record storage as the renderer's constructor reads it: a fresh install, the shot count record
 * and the hp_cfg settings record across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	@Test
	public void freshInstallReadsDefaults() throws Exception {
		// Set to 1 first, so the 0 read after start proves the fresh-install default was applied.
		GameConfig.language = 1;
		GameHarness h = GameHarness.start();
		assertFalse(TouchInput.hasRecord("hp_cfg"));
		byte[] buf = { 7, 7, 7 };
		// With no record open, readRecord leaves the buffer as it was.
		TouchInput.readRecord(buf.length, buf);
		assertArrayEquals(new byte[] { 7, 7, 7 }, buf);
		assertFalse(TouchInput.hasRecord("HB_gmScoreAllPushQ"));
		assertEquals(0, h.game.totalThrows);
		assertTrue(h.game.musicOn);
		assertEquals(0, GameConfig.language);
		assertEquals(3, h.game.difficulty3);
	}

	@Test
	public void lastWrittenRecordIsReadOnNextStart() throws Exception {
		GameHarness.start();
		byte[] buf = new byte[12];
		// Both writes go to the same open record; only the second should be read back.
		assertTrue(TouchInput.openRecord("HB_gmScoreAllPushQ"));
		TouchInput.writeInt(5, buf, 4);
		TouchInput.writeRecord(12, buf);
		// 70000 needs more than 16 bits and -2 needs the sign, so both check a full 4-byte int
		// round trip.
		TouchInput.writeInt(70000, buf, 4);
		TouchInput.writeInt(-2, buf, 8);
		TouchInput.writeRecord(12, buf);
		GameHarness h = GameHarness.start();
		// totalThrows comes from offset 4 and bonusCount from offset 8 of the 12-byte record.
		assertEquals(70000, h.game.totalThrows);
		assertEquals(-2, h.game.bonusCount);
	}

	/** First run takes the language from a Chinese (Taiwan) locale; a saved record wins later. */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void settingsFirstRunLanguageThenSavedValues() throws Exception {
		GameHarness h = GameHarness.start();
		assertEquals(1, GameConfig.language);
		assertTrue(h.game.musicOn);
		h.game.musicOn = false;
		GameConfig.language = 0;
		// saveSettings writes hp_cfg, so the next start takes these values instead of the zh-rTW
		// locale.
		h.game.saveSettings();
		h = GameHarness.start();
		assertFalse(h.game.musicOn);
		assertEquals(0, GameConfig.language);
		assertEquals(3, h.game.difficulty3);
	}
}
