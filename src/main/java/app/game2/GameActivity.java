/*
 * Holds the game's campaign state and shows its dialogs. The constructor records the host
 * activity, swaps in the caller's UI handler, checks network connectivity and takes the renderer's
 * GameConfig. The message code posted to messageHandler picks the action: LOGIN_ERROR shows an
 * error dialog, LOGIN_QQ shows a join prompt, and SHARE_SCORE writes the score into both share
 * texts. Most state sits in static fields shared with LoginClickListener, which posts login
 * requests to uiHandler.
 */
package app.game2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;

import java.util.Random;

import app.graphics.TouchInput;
import app.game.GameRenderer;
import config.GameConfig;

public final class GameActivity {
	public boolean connected;
	public Activity activity;
	public static String prefsName;
	public static String gameContentId;
	public static String score;
	public static String errorMessage;
	public static String stage;
	public static String playTime;
	public static boolean enabled;
	public static GameConfig settings;
	static final int LOGIN_ERROR = 1;
	private static final int LOGIN_QQ = 2;
	private static final int SHARE_SCORE = 3;
	/**
	 * Endpoint paths are appended directly to this base, so it must end with a slash.
	 */
	static final String API_URL = System.getProperty("campaign.server", "http://promo.example/game/campaign/");
	static final String ERROR_CONNECTION = "網際網路未連接.";
	static final String INTENT_KEY_URL = "url";
	static final int REQ_LOGIN = 5;
	public static final String[] modeLabels = { "街機模式", "三分球模式", "搖擺模式" };
	public static final String[] modeLabelsEnglish = { "Arcade Mode", "3Point Mode", "Shake Mode" };
	/**
	 * Built once at class load from GameRenderer.stage, which must be 0 to 2 at that moment to
	 * index modeLabels; later stage changes leave it unchanged.
	 */
	public static String shareMessageTemplate = "%FN 在電動投籃機的" + modeLabels[GameRenderer.stage]
			+ "締造出個人最佳成績 %SC 分";
	public static String shareMessageTemplateLong = "哈囉～我的老友！我在超讚的熱門Android遊戲APP：電動投籃機，"
			+ modeLabels[GameRenderer.stage]
			+ "締造出個人最佳成績 %SC 分！想打敗我，趕快用Android手機下載一起練功吧！";

	public static Handler uiHandler = new Handler();

	static {
		new TouchInput();
		prefsName = "WGUserData";
	}

	public GameActivity(HoopsBasketball_Lite _activity,Handler _uiHandler) {
		new Random();
		connected = false;
		activity = _activity;
		playTime = "0";

		uiHandler = _uiHandler;

		gameContentId = "86021";
		ConnectivityManager connectivityManager = (ConnectivityManager) _activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline; the check runs only here, so later network changes
		// are not seen.
		connected = connectivityManager.getActiveNetworkInfo() == null ? false
				: true;

		// Only this app reads these preferences.
		SharedPreferences pref = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		boolean isLoggedin = pref.getBoolean("is_login", false);
		boolean isFirstTimeUser = pref.getBoolean("first", true);
		settings = GameRenderer.gameConfig;
	}

	/**
	 * Built with the no-argument Handler, so it runs messages on the looper of the thread that
	 * creates this object.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_QQ:
				showQQDialog();
				break;

			case LOGIN_ERROR:
				showDialog(errorMessage);
				break;

			case SHARE_SCORE:
				// The placeholder is replaced in the stored text, so only the first SHARE_SCORE
				// fills in a score; later ones find no %SC left.
				shareMessageTemplate = shareMessageTemplate.replace("%SC", score);
				shareMessageTemplateLong = shareMessageTemplateLong.replace("%SC", score);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void showDialog(String errorMsg) {
		new AlertDialog.Builder(activity).setTitle("錯誤")
				.setMessage(errorMsg)
				.setPositiveButton("OK", new ErrorOkListener()).show();
	}

	private void showQQDialog() {
		new AlertDialog.Builder(activity).setTitle("S市集誰是遊戲王")
				.setMessage("是否參加活動?")
				.setPositiveButton("是", new LoginClickListener(this))
				.setNegativeButton("否", new DismissListener())
				.setOnCancelListener(new ActivityCancelListener())
				.show();
	}

	/**
	 * Values are concatenated without URL encoding, and any unset static field appears as the text
	 * null.
	 */
	public static String buildScoreUrl() {
		return API_URL + "score/?uid=" + null + "&game_content_id="
				+ gameContentId + "&score=" + score + "&stage=" + stage
				+ "&play_time=" + playTime;
	}
}
