/*
 * The host activity. It builds the AdManager, a GLSurfaceView drawn by a GameRenderer and the banner
 * AdView in one RelativeLayout, runs the consent check that leads to AdManager.init, and hands the
 * renderer its input: touches in the 320x480 logical space, the back key and pause/resume.
 */
package com.wagame.HoopsBasketball_Lite;

import android.app.Activity;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.game.AdManager;
import app.game.ConsentDismissListener;
import app.game.ConsentFormHandler;
import app.game.ConsentManager;
import app.game.GameRenderer;
import app.graphics.GlCanvas;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class HoopsBasketball_Lite extends Activity {
	/** Set first in onCreate; the renderer's constructor reads it. */
	public static HoopsBasketball_Lite instance;
	public static AudioManager audioManager;
	public AdManager adManager;
	public GLSurfaceView surfaceView;
	public GameRenderer renderer;
	/** Surface size in pixels; onSurfaceChanged keeps it current. */
	public int surfaceWidth;
	public int surfaceHeight;
	private int lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		surfaceWidth = metrics.widthPixels;
		surfaceHeight = metrics.heightPixels;
		adManager = new AdManager();
		adManager.activity = this;

		surfaceView = new GLSurfaceView(this);
		renderer = new GameRenderer(this);
		renderer.game = this;
		renderer.distance = -1;
		adManager.game = renderer;
		surfaceView.setRenderer(renderer);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// The banner sits above the game: the renderer shrinks its viewport from the top by the
		// banner's height while it shows.
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(surfaceView);
		AdView banner = new AdView(this);
		banner.setAdSize(adManager.getBannerSize());
		banner.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(banner, params);
		adManager.container = layout;
		adManager.bannerView = banner;
		adManager.adsReady = true;
		setContentView(layout);

		adManager.consentManager = new ConsentManager(this);
		ConsentFormHandler consentHandler = new ConsentFormHandler(adManager);
		adManager.consentManager.consentInfo.requestConsentInfoUpdate(this,
				new ConsentRequestParameters.Builder().build(),
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
						new ConsentDismissListener(consentHandler)),
				new ConsentFormHandler(consentHandler));
	}

	/**
	 * Hands a touch to TouchInput in logical coordinates and keeps the swipe values the play steps
	 * read: distance is where the finger went down (-1 with no finger), cameraX and yOffset the
	 * current point, bonus the last move's vertical step (negative upwards).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int logicalX = (int) (event.getX() * GlCanvas.scaleX);
		int logicalY = (int) ((event.getY() - GlCanvas.viewportY) * GlCanvas.scaleY);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			GameRenderer.touchInput.touch(1, logicalX, logicalY);
			renderer.distance = logicalY;
			renderer.bonus = 0;
		} else if (action == MotionEvent.ACTION_MOVE) {
			GameRenderer.touchInput.touch(4, logicalX, logicalY);
			renderer.bonus = logicalY - lastY;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			GameRenderer.touchInput.touch(2, logicalX, logicalY);
			renderer.distance = -1;
		} else {
			return super.onTouchEvent(event);
		}
		renderer.cameraX = logicalX;
		renderer.yOffset = logicalY;
		lastY = logicalY;
		return true;
	}

	/** The back key asks before leaving: exitStep 10 makes updateMenu2 post the leave dialog. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			renderer.exitStep = 10;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		surfaceView.onPause();
		renderer.setViewState(0);
	}

	/** Only a game paused by onPause is resumed; the first surface change moves state 1 to 2. */
	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.onResume();
		if (renderer.viewState == 0) {
			renderer.setViewState(2);
		}
	}
}
