package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.game.AdManager;
import app.game.GameRenderer;
import app.graphics.GlCanvas;
import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;
import com.wagame.HoopsBasketball_Lite.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.gl.NoGL10;
import stubs.server.CampaignServer;

/**
 * The start: runs the host activity under Robolectric, plays the GL thread's part and reads a
 * script of input (mvn -q test -Dscript=FILE). Commands, one a line, coordinates in the 320x480
 * logical space: frames N, until STATE [MAX], tap X Y, swipe X1 Y1 X2 Y2, back, pause, resume,
 * text STRING (into the shown dialog's field), dialog positive|negative|cancel, post N (a message
 * to the renderer's handler), campaign N (a message to the campaign handler), screen STATE,
 * step N (the renderer's animationStep, the step of the results and record screens).
 * After each command it prints what a user would see; the ads line only when it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final int WIDTH = 480;
	static final int HEIGHT = 800;
	HoopsBasketball_Lite activity;
	GameRenderer game;
	NoGL10 gl = new NoGL10();
	Map<String, Long> records = new TreeMap<>();
	Object lastDialog;
	Object[] players = new Object[32];
	String lastAds = "";
	int adLogs;

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		System.setProperty("campaign.server", CampaignServer.start(0));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<HoopsBasketball_Lite> controller = Robolectric.buildActivity(HoopsBasketball_Lite.class).setup();
		activity = controller.get();
		game = activity.renderer;
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, WIDTH, HEIGHT);
		idle();
		print("start");
		for (String line : Files.readAllLines(Paths.get(script))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
			case "frames": frames(num(w, 1)); break;
			case "until":
				int max = w.length > 2 ? num(w, 2) : 20000;
				for (int i = 0; i < max && GameRenderer.pendingState2 != num(w, 1); i++) frames(1);
				break;
			case "tap":
				touch(MotionEvent.ACTION_DOWN, num(w, 1), num(w, 2));
				frames(2);
				touch(MotionEvent.ACTION_UP, num(w, 1), num(w, 2));
				frames(2);
				break;
			case "swipe":
				touch(MotionEvent.ACTION_DOWN, num(w, 1), num(w, 2));
				frames(2);
				for (int step = 1; step <= 4; step++) {
					touch(MotionEvent.ACTION_MOVE, num(w, 1) + (num(w, 3) - num(w, 1)) * step / 4,
							num(w, 2) + (num(w, 4) - num(w, 2)) * step / 4);
					frames(1);
				}
				touch(MotionEvent.ACTION_UP, num(w, 3), num(w, 4));
				frames(1);
				break;
			case "back":
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				frames(3);
				break;
			case "pause": controller.pause(); idle(); break;
			case "resume": controller.resume(); idle(); break;
			case "text": GameRenderer.nickEditText.setText(line.trim().substring(5)); break;
			case "dialog":
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				if (w[1].equals("cancel")) {
					dialog.cancel();
				} else {
					dialog.getButton(w[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
							: DialogInterface.BUTTON_NEGATIVE).performClick();
				}
				idle();
				break;
			case "post": game.handler.sendEmptyMessage(num(w, 1)); idle(); break;
			case "campaign": GameRenderer.scoreUploader.messageHandler.sendEmptyMessage(num(w, 1)); idle(); break;
			case "screen": GameRenderer.pendingState2 = num(w, 1); break;
			case "step": game.animationStep = num(w, 1); break;
			default: throw new IllegalArgumentException("unknown command: " + line);
			}
			print(line.trim());
		}
		CampaignServer.stop();
	}

	static int num(String[] words, int index) {
		return Integer.parseInt(words[index]);
	}

	void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			game.onDrawFrame(gl);
			idle();
		}
	}

	/**
	 * Lets the main looper run what the game posted, one event at a time, each after the background
	 * sound threads have finished, as they do between a user's events on a device.
	 */
	void idle() throws InterruptedException {
		while (true) {
			Thread.sleep(1);
			for (int i = 0; i < 5000 && soundThreadRunning(); i++) {
				Thread.sleep(1);
			}
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				break;
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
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

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		float deviceX = x / GlCanvas.scaleX;
		float deviceY = y / GlCanvas.scaleY + GlCanvas.viewportY;
		MotionEvent event = MotionEvent.obtain(now, now, action, deviceX, deviceY, 0);
		activity.onTouchEvent(event);
		event.recycle();
	}

	void print(String command) {
		StringBuilder out = new StringBuilder("> " + command + "\n  screen " + GameRenderer.pendingState2 + " step "
				+ GameRenderer.pendingSubState + "/" + GameRenderer.pendingFlag + ", mode " + GameRenderer.stage
				+ ", score " + game.centerY + ", countdown " + game.frameIndex + ", balls");
		for (int i = 0; i < 4; i++) {
			out.append(' ').append(game.sprites[i].animFrame);
		}
		out.append(", buttons");
		for (int i = 0; i < GameRenderer.touchInput.buttonCount; i++) {
			app.graphics.Button button = GameRenderer.touchInput.buttons[i];
			out.append(' ').append(button.id).append('@').append(button.x).append(',').append(button.y);
		}
		out.append(", language ").append(config.GameConfig.language).append(", view ").append(game.difficulty).append(activity.isFinishing() ? " (finished)" : "");
		Object dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog != lastDialog) {
			lastDialog = dialog;
			AlertDialog alert = (AlertDialog) dialog;
			TextView message = alert.findViewById(android.R.id.message);
			out.append("\n  dialog: ").append(shadowOf(alert).getTitle()).append(" / ")
					.append(message == null ? "" : message.getText());
		}
		android.media.MediaPlayer music = GameRenderer.soundPlayer.players[0];
		out.append("\n  music ").append(GameRenderer.soundPlayer.currentResource)
				.append(music != null && shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED ? " playing" : " silent")
				.append(", effects");
		for (int id = 0; id <= 28; id++) {
			if (shadowOf(GameRenderer.soundPlayer.soundPool).wasResourcePlayed(R.raw.m00 + id)) {
				out.append(' ').append(id);
			}
		}
		shadowOf(GameRenderer.soundPlayer.soundPool).clearPlayed();
		int started = 0;
		for (int slot = 1; slot < GameRenderer.soundPlayer.players.length; slot++) {
			if (GameRenderer.soundPlayer.players[slot] != null && GameRenderer.soundPlayer.players[slot] != players[slot]) {
				started++;
			}
			players[slot] = GameRenderer.soundPlayer.players[slot];
		}
		out.append(", one-shot players started ").append(started);
		File[] files = activity.getFilesDir().listFiles();
		for (File file : files == null ? new File[0] : files) {
			Long stamp = file.lastModified() * 1000 + file.length();
			if (file.length() > 0 && !stamp.equals(records.put(file.getName(), stamp))) {
				out.append("\n  record saved: ").append(file.getName()).append(" (").append(file.length()).append(" bytes)");
			}
		}
		AdManager ads = activity.adManager;
		StringBuilder adLine = new StringBuilder("\n  ads: init ").append(ads.initState).append(", banner ")
				.append(ads.bannerState).append(ads.bannerView.getVisibility() == View.VISIBLE ? " shown" : " hidden")
				.append(", viewport y ").append(GlCanvas.viewportY).append(", interstitial ").append(ads.interstitialState);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameAds");
		boolean changed = !adLine.toString().equals(lastAds) || adLogs < logs.size();
		lastAds = adLine.toString();
		for (; adLogs < logs.size(); adLogs++) {
			adLine.append(", ").append(logs.get(adLogs).msg);
		}
		if (changed) {
			out.append(adLine);
		}
		List<String> scores = CampaignServer.scores;
		if (!scores.isEmpty()) {
			out.append("\n  campaign server got: ").append(scores);
			scores.clear();
		}
		System.out.println(out);
	}
}
