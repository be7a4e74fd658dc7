/*
 * Drives a scripted session: each line that is not blank and does not start with # is split on
 * whitespace and dispatched to GameHarness or straight to the renderer's fields and handlers, and
 * print then reports the state that results. The fields after the harness references remember what
 * the previous print saw, so dialogs, saved records, started players, ad changes and campaign
 * uploads are reported only when new. GameHarness.start must run before any command, and the
 * campaign server is stopped once the script ends.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.GameHarness;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.CampaignServer;

/**
 * The start: runs the host activity under Robolectric and plays the GL thread's part through
 * GameHarness, and reads a script of input (mvn -q test -Dscript=FILE). Commands, one a line,
 * coordinates in the 320x480 logical space: frames N, until STATE [MAX], tap X Y,
 * swipe X1 Y1 X2 Y2, back, pause, resume, text STRING (into the shown dialog's field),
 * dialog positive|negative|cancel, post N (a message to the renderer's handler), campaign N (a
 * message to the campaign handler), screen STATE, step N (the renderer's animationStep, the step
 * of the results and record screens).
 * After each command it prints what a user would see; the ads line only when it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	GameHarness h;
	HoopsBasketball_Lite activity;
	GameRenderer game;
	/**
	 * Last stamp seen for each file in the activity's files dir, keyed by file name, so a record
	 * is reported only when its stamp changes.
	 */
	Map<String, Long> records = new TreeMap<>();
	/**
	 * AlertDialog whose text was last printed, so a dialog left open over several commands is
	 * printed once.
	 */
	Object lastDialog;
	/**
	 * One-shot player slots as seen by the previous print, compared by reference to count newly
	 * started players.
	 */
	Object[] players = new Object[32];
	/**
	 * Ad state line from the previous print, without log messages.
	 */
	String lastAds = "";
	/**
	 * Count of GameAds log items already printed; later prints append only those after it.
	 */
	int adLogs;

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		h = GameHarness.start();
		activity = h.activity;
		game = h.game;
		print("start");
		for (String line : Files.readAllLines(Paths.get(script))) {
			// Trimming first makes a blank line give the single word "", which the check below
			// skips.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
			case "frames": h.frames(num(w, 1)); break;
			// MAX is 20000 when the script leaves it out.
			case "until": h.until(num(w, 1), w.length > 2 ? num(w, 2) : 20000); break;
			case "tap": h.tap(num(w, 1), num(w, 2)); break;
			case "swipe": h.swipe(num(w, 1), num(w, 2), num(w, 3), num(w, 4)); h.frames(1); break;
			case "back": h.back(); break;
			case "pause": h.controller.pause(); h.idle(); break;
			case "resume": h.controller.resume(); h.idle(); break;
			// Takes the rest of the trimmed line after "text ", so spaces inside STRING are kept.
			case "text": GameRenderer.nickEditText.setText(line.trim().substring(5)); break;
			case "dialog":
				// cancel passes 0, and any word other than cancel or positive answers with the
				// negative button.
				h.answer(w[1].equals("cancel") ? 0 : w[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE);
				break;
			case "post": game.handler.sendEmptyMessage(num(w, 1)); h.idle(); break;
			case "campaign": GameRenderer.scoreUploader.messageHandler.sendEmptyMessage(num(w, 1)); h.idle(); break;
			case "screen": GameRenderer.screenState = num(w, 1); break;
			case "step": game.animationStep = num(w, 1); break;
			// Throwing here leaves run, so the rest of the script and CampaignServer.stop are
			// skipped.
			default: throw new IllegalArgumentException("unknown command: " + line);
			}
			print(line.trim());
		}
		CampaignServer.stop();
	}

	static int num(String[] words, int index) {
		return Integer.parseInt(words[index]);
	}

	void print(String command) {
		StringBuilder out = new StringBuilder("> " + command + "\n  screen " + GameRenderer.screenState + " step "
				+ GameRenderer.pendingSubState + "/" + GameRenderer.pendingFlag + ", mode " + GameRenderer.stage
				+ ", score " + game.score + ", countdown " + game.countdown + ", balls");
		for (int i = 0; i < 4; i++) {
			out.append(' ').append(game.sprites[i].animFrame);
		}
		String buttons = GameHarness.buttons();
		out.append(", buttons").append(buttons.isEmpty() ? "" : " " + buttons);
		out.append(", language ").append(config.GameConfig.language).append(", view ").append(game.viewState).append(activity.isFinishing() ? " (finished)" : "");
		Object dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog != lastDialog) {
			lastDialog = dialog;
			out.append("\n  dialog: ").append(GameHarness.dialogText());
		}
		out.append("\n  music ").append(GameRenderer.soundPlayer.currentResource)
				.append(GameHarness.musicPlaying() ? " playing" : " silent")
				.append(", effects");
		// Effects are reported as offsets 0 to 28 from R.raw.m00, each checked as the resource id
		// m00 plus the offset.
		for (int id = 0; id <= 28; id++) {
			if (shadowOf(GameRenderer.soundPlayer.soundPool).wasResourcePlayed(R.raw.m00 + id)) {
				out.append(' ').append(id);
			}
		}
		// Clearing makes the next print list only effects played since this one.
		shadowOf(GameRenderer.soundPlayer.soundPool).clearPlayed();
		int started = 0;
		// Slot 0 is never counted; a slot counts when it holds a non-null player that is not the
		// same object as at the last print, e.g. null to a player, or one player to another.
		for (int slot = 1; slot < GameRenderer.soundPlayer.players.length; slot++) {
			if (GameRenderer.soundPlayer.players[slot] != null && GameRenderer.soundPlayer.players[slot] != players[slot]) {
				started++;
			}
			players[slot] = GameRenderer.soundPlayer.players[slot];
		}
		out.append(", one-shot players started ").append(started);
		File[] files = activity.getFilesDir().listFiles();
		for (File file : files == null ? new File[0] : files) {
			// Folds time and size into one number: 1000 ms and 20 bytes give 1000020, so a change
			// in either changes the stamp.
			Long stamp = file.lastModified() * 1000 + file.length();
			// put returns the replaced stamp, or null on a file's first sighting, so new or
			// changed non-empty files are reported; an empty file is skipped before put, so its
			// stamp is not recorded.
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
		// Stored before log messages are appended, so the next comparison is on ad state alone.
		lastAds = adLine.toString();
		for (; adLogs < logs.size(); adLogs++) {
			adLine.append(", ").append(logs.get(adLogs).msg);
		}
		if (changed) {
			out.append(adLine);
		}
		// Uploads are cleared once printed, so each appears in one print only.
		List<String> scores = CampaignServer.scores;
		if (!scores.isEmpty()) {
			out.append("\n  campaign server got: ").append(scores);
			scores.clear();
		}
		System.out.println(out);
	}
}
