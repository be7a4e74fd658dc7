package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.game.GameRenderer;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.gl.NoGL10;
import stubs.server.CampaignServer;

/**
 * The host's part for the tests, as the start launcher plays it: the activity, the GL thread's
 * calls with the GL10 stand-in, one frame at a time, and touches in the 320x480 logical space.
 */
public final class GameHarness {
	public ActivityController<HoopsBasketball_Lite> controller;
	public HoopsBasketball_Lite activity;
	public GameRenderer game;
	final NoGL10 gl = new NoGL10();

	/** Starts the host activity and the surface; no frame is drawn yet. */
	public static GameHarness start() throws Exception {
		if (System.getProperty("campaign.server") == null) {
			System.setProperty("campaign.server", CampaignServer.start(0));
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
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
		for (int i = 0; i < max && GameRenderer.pendingState2 != state; i++) {
			frames(1);
		}
		return GameRenderer.pendingState2 == state;
	}

	/** Lets the main looper run what the game posted, and the background sound loading finish. */
	public void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1);
		for (int i = 0; i < 5000 && SoundManager.loading > 0; i++) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idle();
		}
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
