package app;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;

import app.game.AdManager;
import app.game.GameRenderer;
import app.game.MiscData;
import app.game2.GameActivity;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import app.graphics.TouchInput;
import com.wagame.HoopsBasketball_Lite.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import stubs.server.CampaignServer;

/** What the game uses around it: ads and consent, the record board, the campaign, sound. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/** Consent starts the ads; the banner loads hidden in the splash and shows at the title over a shifted viewport; a level end shows an interstitial and the game goes on after it. */
	@Test
	public void adsAfterConsentBannerAndLevelEndInterstitial() throws Exception {
		GameHarness h = GameHarness.start();
		AdManager ads = h.activity.adManager;
		boolean hiddenLoaded = false;
		boolean shown = false;
		for (int i = 0; i < 300 && GameRenderer.screenState != 10; i++) {
			h.frames(1);
			hiddenLoaded |= ads.bannerState == 2 && ads.bannerView.getVisibility() != View.VISIBLE;
			shown |= ads.bannerState == 2 && ads.bannerView.getVisibility() == View.VISIBLE && GameRenderer.screenState == 5;
		}
		assertTrue(hiddenLoaded);
		assertFalse(shown);
		assertEquals(1, GameHarness.adLog("MobileAds Init."));
		assertEquals(2, ads.initState);
		assertEquals(2, ads.interstitialState);
		h.frames(5);
		assertEquals(View.VISIBLE, ads.bannerView.getVisibility());
		assertTrue(ads.bannerHeight > 0);
		assertEquals(ads.bannerHeight, GlCanvas.viewportY);

		h.play(215);
		int interstitials = GameHarness.adLog("The ad was dismissed.");
		h.swipe(40, 440, 40, 360);
		assertTrue(h.until(50, 1200));
		assertTrue(h.until(2000, 300));
		h.frames(10);
		assertEquals(interstitials + 1, GameHarness.adLog("The ad was dismissed."));
		assertEquals(2, h.game.viewState);
	}

	/** The board lists names and scores; message 2 asks a nickname (6 characters) that hp_nick keeps; OK saves hp_chart. */
	@Test
	public void recordBoardNicknameAndChart() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 300));
		// Nothing in the menus of this edition enters the board.
		GameRenderer.screenState = 3000;
		h.frames(40);
		assertEquals("12@280,440", GameHarness.buttons());
		assertEquals("WAG", name(h, 0));
		assertArrayEquals(MiscData.chartDefaults, h.game.chartIndices);

		h.game.handler.sendEmptyMessage(2);
		h.idle();
		assertEquals("請輸入暱稱: / ", GameHarness.dialogText());
		GameRenderer.nickEditText.setText("ABCDEFGH");
		h.answer(BUTTON_POSITIVE);
		byte[] nick = h.record("hp_nick");
		assertEquals(154, nick.length);
		assertEquals("ABCDEF", new String(nick, 5, nick[4]));
		h.frames(1);
		assertEquals("ABCDEF", name(h, 0));
		assertEquals("WAG", name(h, 1));

		// The board asks once more, then takes OK.
		h.frames(5);
		assertEquals(0, h.game.viewState);
		GameRenderer.nickEditText.setText("WXYZ");
		h.answer(BUTTON_POSITIVE);
		h.frames(30);
		assertEquals("WXYZ", name(h, 0));
		h.tap(280, 440);
		assertTrue(h.until(10, 20));
		byte[] chart = h.record("hp_chart");
		assertEquals(20, chart.length);
		for (int i = 0; i < 5; i++) {
			assertEquals(MiscData.chartDefaults[i], TouchInput.readInt(4 * i, chart));
		}
	}

	static String name(GameHarness h, int row) {
		return new String(h.game.nickNames[row]).trim();
	}

	/** The campaign dialog's yes posts the login URL (REQ_LOGIN) to the renderer, or offline shows the error dialog; the results' upload reaches the server. */
	@Test
	public void campaignLoginAndScoreUpload() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 300));
		GameRenderer.scoreUploader.messageHandler.sendEmptyMessage(2);
		h.idle();
		assertEquals("S市集誰是遊戲王 / 是否參加活動?", GameHarness.dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
		// The click runs the listener, which posts to the renderer's handler: read that message in the queue.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Field first = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		first.setAccessible(true);
		next.setAccessible(true);
		Message login = (Message) first.get(Looper.getMainLooper().getQueue());
		while (login != null && login.getTarget() != h.game.handler) {
			login = (Message) next.get(login);
		}
		assertNotNull(login);
		assertEquals(5, login.what);
		assertEquals(System.getProperty("campaign.server") + "login/?uid=null&game_content_id=86021", login.getData().getString("url"));
		h.idle();

		// No button of this edition starts the upload: the results' step 30 is set by hand.
		h.play(215);
		h.swipe(140, 300, 140, 220);
		assertTrue(h.until(2000, 1200));
		for (int i = 0; i < 300 && h.game.animationStep != 20; i++) {
			h.frames(1);
		}
		h.game.animationStep = 30;
		h.frames(1);
		List<String> scores = CampaignServer.scores;
		assertEquals("uid=null&game_content_id=86021&score=2&stage=1&play_time=0", scores.get(scores.size() - 1));
		assertEquals("2", GameActivity.score);
		assertFalse(GameActivity.shareMessageTemplate.contains("%SC"));
		assertFalse(GameActivity.shareMessageTemplateLong.contains("%SC"));

		ConnectivityManager network = (ConnectivityManager) h.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		h = GameHarness.start();
		GameRenderer.scoreUploader.messageHandler.sendEmptyMessage(2);
		h.idle();
		h.answer(BUTTON_POSITIVE);
		assertEquals("錯誤 / 網際網路未連接.", GameHarness.dialogText());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("OK", error.getButton(BUTTON_POSITIVE).getText());
		h.answer(BUTTON_POSITIVE);
		assertFalse(error.isShowing());
	}

	/** Title music 0 turns into 1 as the clock runs, a basket sounds through the SoundPool; with music off nothing sounds. */
	@Test
	public void soundFollowsPlayUntilMusicIsOff() throws Exception {
		GameHarness h = GameHarness.start().play(215);
		assertEquals(0, GameRenderer.soundPlayer.currentResource);
		ShadowSoundPool pool = shadowOf(GameRenderer.soundPlayer.soundPool);
		pool.clearPlayed();
		h.swipe(140, 300, 140, 220);
		h.frames(40);
		assertEquals(2, h.game.score);
		assertEquals(1, GameRenderer.soundPlayer.currentResource);
		assertTrue(GameHarness.musicPlaying());
		assertTrue(pool.wasResourcePlayed(R.raw.m00 + 10));
		assertTrue(pool.wasResourcePlayed(R.raw.m00 + 11));

		// A stop with a new track right after, and a stop while a track prepares (where stop throws).
		SoundManager sound = GameRenderer.soundPlayer;
		sound.stopMusic();
		sound.playMusic(1, true, true);
		h.idle();
		assertTrue(GameHarness.musicPlaying());
		sound.playMusic(2, true, true);
		while (GameHarness.soundThreadRunning()) {
			Thread.sleep(1);
		}
		shadowOf(sound.players[0]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		sound.stopMusic();
		h.idle();
		assertFalse(GameHarness.musicPlaying());
		sound.playMusic(1, true, false);
		h.idle();
		assertTrue(GameHarness.musicPlaying());

		h.tap(160, 30);
		h.frames(10);
		h.tap(160, 220);
		h.frames(10);
		h.tap(265, 200);
		h.frames(2);
		h.tap(80, 330);
		assertTrue(h.until(20, 20));
		pool.clearPlayed();
		List<MediaPlayer> players = Arrays.asList(GameRenderer.soundPlayer.players.clone());
		h.swipe(190, 300, 190, 220);
		h.frames(40);
		assertEquals(4, h.game.score);
		assertFalse(GameHarness.musicPlaying());
		for (int id = 0; id <= 28; id++) {
			assertFalse(pool.wasResourcePlayed(R.raw.m00 + id));
		}
		assertEquals(players, Arrays.asList(GameRenderer.soundPlayer.players));
	}
}
