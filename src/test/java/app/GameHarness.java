package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.game.AdManager;
import app.game.GameRenderer;
import app.graphics.Button;
import app.graphics.GlCanvas;
import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.gl.NoGL10;
import stubs.server.CampaignServer;

/**
 * The host's part for the tests and the start launcher: the activity, the GL thread's calls with
 * the GL10 stand-in, one frame at a time, touches in the 320x480 logical space, the back key and
 * dialog buttons.
 */
public final class GameHarness {
	public ActivityController<HoopsBasketball_Lite> controller;
	public HoopsBasketball_Lite activity;
	public GameRenderer game;
	final NoGL10 gl = new NoGL10();

	/** Starts the host activity and the surface (480x800); no frame is drawn yet. */
	public static GameHarness start() throws Exception {
		if (System.getProperty("campaign.server") == null) {
			System.setProperty("campaign.server", CampaignServer.start(0));
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Static flags start clear in a new process; an earlier test in this JVM may have left them set.
		AdManager.bannerLoading = false;
		AdManager.interstitialLoading = false;
		GameHarness h = new GameHarness();
		h.controller = Robolectric.buildActivity(HoopsBasketball_Lite.class).setup();
		h.activity = h.controller.get();
		h.game = h.activity.renderer;
		h.game.onSurfaceCreated(h.gl, null);
		h.game.onSurfaceChanged(h.gl, 480, 800);
		h.idle();
		return h;
	}

	public void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			game.onDrawFrame(gl);
			idle();
		}
	}

	/** Runs frames until the screen state is state; false if max frames did not reach it. */
	public boolean until(int state, int max) throws InterruptedException {
		for (int i = 0; i < max && GameRenderer.screenState != state; i++) {
			frames(1);
		}
		return GameRenderer.screenState == state;
	}

	/**
	 * Lets the main looper run what the game posted, one event at a time, each after the background
	 * sound threads have finished, as they do between a user's events on a device.
	 */
	public void idle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			Thread.sleep(1);
			for (int i = 0; i < 5000 && soundThreadRunning(); i++) {
				Thread.sleep(1);
			}
			if (looper.isIdle()) {
				break;
			}
			looper.runOneTask();
		}
	}

	static boolean soundThreadRunning() {
		Thread[] threads = new Thread[Thread.activeCount() + 8];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
			if (threads[i].getClass().getName().startsWith("app.graphics.SoundManager$")) {
				return true;
			}
		}
		return false;
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x / GlCanvas.scaleX, y / GlCanvas.scaleY + GlCanvas.viewportY, 0);
		activity.onTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** Down at x1,y1, two frames, four even moves to x2,y2 with a frame each, up. */
	public void swipe(int x1, int y1, int x2, int y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(2);
		for (int step = 1; step <= 4; step++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** The back key, then three frames. */
	public void back() throws InterruptedException {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(3);
	}

	/** Presses the button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog shown last; 0 cancels it. */
	public void answer(int button) throws InterruptedException {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (button == 0) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		idle();
	}

	/** The registered touch buttons, "id@x,y" each, space-separated. */
	public static String buttons() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < GameRenderer.touchInput.buttonCount; i++) {
			Button button = GameRenderer.touchInput.buttons[i];
			out.append(i == 0 ? "" : " ").append(button.id).append('@').append(button.x).append(',').append(button.y);
		}
		return out.toString();
	}

	/** Whether the music track plays (its number is soundPlayer.currentResource). */
	public static boolean musicPlaying() {
		MediaPlayer music = GameRenderer.soundPlayer.players[0];
		return music != null && shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** "title / message" of the dialog shown last. */
	public static String dialogText() {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = alert.findViewById(android.R.id.message);
		return shadowOf(alert).getTitle() + " / " + (message == null ? "" : message.getText());
	}

	/** The bytes of a saved record; none when it is missing. */
	public byte[] record(String name) throws IOException {
		File file = new File(activity.getFilesDir(), name);
		return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
	}

	/** How many times the ads logged message (tag GameAds). */
	public static int adLog(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAds")) {
			count += item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	/** From the start through the title and mode select (button at y 215, 265, 315) into play. */
	public GameHarness play(int modeY) throws InterruptedException {
		until(10, 3000);
		frames(5);
		tap(160, 265);
		frames(20);
		tap(160, modeY);
		until(20, 3000);
		frames(10);
		return this;
	}
}
