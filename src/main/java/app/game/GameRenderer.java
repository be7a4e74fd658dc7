/*
 * Sets up and holds the game's shared rendering state. The constructor wires up the static sound,
 * input, canvas, timer and scene objects, and loads saved settings, score and online records. It
 * also parses number tables from misc.dat into static arrays of MiscData. A Handler built here runs UI
 * requests posted by other code, including the GameActivity it is handed to: the exit dialog, the
 * nickname prompt, banner and interstitial ads, and a loading spinner. The static helpers draw
 * tiled panels and small numbers through the shared GlCanvas and ImageCache, and add a touch
 * region to TouchInput.
 */
package app.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.game2.GameActivity;
import app.graphics.Button;
import app.graphics.FrameTimer;
import app.graphics.GlCanvas;
import app.graphics.Hotspot;
import app.graphics.SoundManager;
import app.graphics.Sprite;
import app.graphics.TextRenderer;
import app.graphics.TouchInput;
import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;
import config.GameConfig;
import data.Preferences;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import render.Camera;

public final class GameRenderer implements GLSurfaceView.Renderer {
	// 分數上傳類別
	/**
	 * Created near the end of the constructor with this renderer's handler, so it can post the
	 * message codes handled below.
	 */
	public static GameActivity scoreUploader;
	public static Context _nContext;
	/**
	 * Replaced by a new field each time message 2 is handled, so it always refers to the most
	 * recently shown nickname dialog.
	 */
	public static EditText nickEditText;
	/**
	 * Picks the z damping divisor in updateBall: 0 uses 1.1, any other value uses 1.095.
	 *
	 * Static fields belong to the class, so every renderer instance reads and writes the same
	 * values.
	 *
	 * Picks the launch tables in state 15: mode 0 uses mode0Powers and mode0Lifts with a 0.5
	 * horizontal factor, and any other mode uses otherPowers and otherLifts with 0.6. It also
	 * picks the drop divisor in state 30.
	 *
	 * Set by resetStage: 0 for stages 0 and 2, 1 for stage 1; checkSpriteHit picks its height
	 * bands and swing types from it.
	 *
	 * Zero or one. Play state 20 sets it to 1 when the stage 0 zoom-out ends, or from ratio in
	 * stage 2. It chooses the sign of dir1 and which combo counter is checked.
	 */
	public static int mode;
	/**
	 * Rewritten by the zoom code as baseRatio minus offset, so it moves between baseRatio and
	 * baseRatio - 0.25.
	 *
	 * Read only for strength level 6 outside mode 0, where [0.8, 0.85) gives power 6 and [0.75,
	 * 0.8) gives power 7.
	 *
	 * Always kept equal to baseRatio - offset by resetStage, so stage 1 gives 0.75 and other
	 * stages 1.0; used as the scale for the carpet and the actors.
	 *
	 * Zoom ratio, recomputed as baseRatio minus offset during zoom steps. Since offset is clamped
	 * to 0..0.25, ratio stays within 0.75..1.0 when baseRatio is 1.0.
	 */
	public static float ratio = 1.0F;
	public static float baseRatio = 1.0F;
	/**
	 * Zoom progress shared by every bar type, kept between 0 and 0.25; it also shifts the sway
	 * limits in types 1 and 2.
	 *
	 * Scales the hoop geometry: depth planes move by offset*200 and each x window shrinks by
	 * offset*60 on both sides, so a larger offset means a narrower target.
	 *
	 * Zoom offset, stepped by 0.0045 per frame. It also raises courtMaxY by offset*200, so 0.25
	 * gives 290 + 50 = 340.
	 */
	public static float offset;
	/**
	 * Set to 10 when the options screen returns to the title and to 20 when it returns to the
	 * game. In the game case pendingSubState becomes 10 and pendingFlag becomes 0.
	 *
	 * Chooses the screen drawn by onDrawFrame2. Any value without its own branch falls through to
	 * drawFrame.
	 *
	 * Top-level state code read by updateState. Every transition is made by assigning it, and
	 * codes with no case do nothing.
	 *
	 * Set by the menu handlers to request the next screen; static, so every instance sees the same
	 * request. In the start-play paths it is written together with pendingSubState and pendingFlag
	 * (20, 10, 0).
	 *
	 * Set to 15 after setMode(0, -1) starts a mode and to 10 after startGame, for code outside
	 * these methods to read.
	 */
	public static int screenState;
	/**
	 * Touch step inside play state 20, with pendingFlag as the step below it. Setting both to -1
	 * matches no branch, which idles touch handling after a round ends.
	 */
	public static int pendingSubState;
	public static int pendingFlag;
	/**
	 * Sub-phase for bar type 1: 0 while tracing the rectangle, 1 once zooming has begun; resetBars
	 * sets it back to 0.
	 *
	 * Step counter for state 34: at 0 it starts scene mode 0, and at 1 it waits for that scene to
	 * finish.
	 */
	public static int pointerCount;
	public static boolean initialized;
	/**
	 * When true, onDrawFrame2 returns before any GL call. Nothing is drawn, GlCanvas.ready is
	 * untouched and updateClock is not called.
	 */
	public static boolean paused;
	public static GameConfig gameConfig = new GameConfig();
	/**
	 * Scratch buffer for drawNumber, filled least significant digit first and overwritten by every
	 * call; it has ten slots though drawNumber uses at most three.
	 */
	public static int[] digits = new int[10];
	/**
	 * Static, so every renderer instance shares this and the objects below. They are created when
	 * the class loads.
	 */
	// -------- rendering backend / audio / input --------
	/**
	 * Static and created at class load, so every update and draw method here shares these same
	 * objects across instances.
	 *
	 * Shared static sound, input and image objects; every renderer instance and the static
	 * releaseResources see the same ones.
	 */
	public static SoundManager soundPlayer = new SoundManager();
	/**
	 * Shared touch source. isTouched tests a rectangle, and touchX holds the X read by the follow
	 * logic.
	 */
	public static TouchInput touchInput = new TouchInput();
	public static GlCanvas canvas = new GlCanvas();
	public static FrameTimer fpsTimer = new FrameTimer();
	public static ImageCache imageBank = new ImageCache();
	public static Preferences preferences = new Preferences();
	public static TextRenderer textureLoader = new TextRenderer(GameRenderer.canvas);
	public static MiscData frameTable = new MiscData();
	public static MiscData miscData = new MiscData();
	/**
	 * Drawn after every screen, whatever state is.
	 *
	 * Transition scene used by states 23, 32, 34, 61 and 2001. setMode picks a transition, and
	 * update() returns true once that transition has finished.
	 */
	public static GameScene transitionScene = new GameScene();
	/**
	 * Chooses the scoreSlots layout and the score threshold in resetGameState.
	 *
	 * Selects the title frame and the row list on screen 2000. Stage 0 gives eight rows, 1 gives
	 * six, 2 gives seven, and any other value gives none.
	 *
	 * Chooses which of three rule sets (0, 1 or 2) play state 20 applies to milestones, music cues
	 * and the end of a level.
	 *
	 * Static index of the chosen mode, 0 to 2; it also indexes GameActivity's mode label arrays
	 * when the share text is built, so it must stay within their length.
	 */
	public static int stage;
	/**
	 * Set to the current time only when refreshNetworkState finds a connected network.
	 *
	 * Time in milliseconds of the last banner toggle in updateClock; static, so every renderer
	 * shares one timer.
	 */
	public static long lastCheckTime;
	public ProgressDialog progressDialog;
	public int scrollX;
	public int frameIndex3;
	public int frameTick;
	/**
	 * Screen 2000 compares this with fixed thresholds: the title appears from 5, the option icons
	 * from 8, and the dialog only at exactly 40.
	 *
	 * State of updatePhase, running 0, then 5 to 9 for the intro, 10 for layout, 20 for the
	 * buttons, 30 for the upload, 40 for a single button and 100 idle.
	 */
	public int animationStep;
	/**
	 * onSurfaceCreated acts only while this is 1, and onDrawFrame does nothing until it is 2.
	 */
	// 遊戲狀態
	public int viewState = 1;
	/**
	 * Built with the no-argument Handler constructor, so messages are processed on the Looper of
	 * the thread that constructs this renderer.
	 */
	public Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 asks for confirmation before leaving; each of the three listeners is
				// given this renderer.
				new AlertDialog.Builder(_nContext).setTitle("離開遊戲")
						.setMessage("是否確定離開遊戲 ?")
						.setPositiveButton("是", new ExitDialogListener(GameRenderer.this))
						.setNegativeButton("否", new CloseDialogListener(GameRenderer.this))
						.setOnCancelListener(new CancelDialogListener(GameRenderer.this))
						.show();
				// Changing what here doesn't post a new message; the switch has already picked its
				// case, so only later readers of msg, such as super.handleMessage, see 10.
				msg.what = 10;
				break;
			case 2:
				// Nickname input, at most 6 characters
				nickEditText = new EditText(_nContext);
				nickEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				// Not cancelable, so the dialog can only be closed through its confirm button and
				// the NickSaveListener attached to it.
				new AlertDialog.Builder(_nContext)
						.setCancelable(false)
						.setTitle("請輸入暱稱:")
						.setView(nickEditText)
						.setPositiveButton("確定", new NickSaveListener(GameRenderer.this)).show();
				break;
			case 6:
				// Messages 6 and 7 toggle the banner through the AdManager taken from the host
				// activity at the end of the constructor; a message that arrives before then would
				// find adManager null.
				adManager.showBanner();
				msg.what = 10;
				break;
			case 7:
				adManager.hideBanner();
				msg.what = 10;
				break;
			case 8:
				progressDialog = new ProgressDialog(game);
				// Message 8 shows an indeterminate spinner with an empty title and then starts an
				// IdleThread.
				progressDialog = ProgressDialog.show(game, "", "Loading...", true);
				new IdleThread().start();
				break;

			case 9:
				// Message 9 only works after a message 8, since progressDialog is assigned nowhere
				// else in this class and stays null until then.
				progressDialog.dismiss();
				break;

			case 10:
				adManager.loadInterstitial();
				break;

			default:
				break;
			}
			// Codes 3 to 5, and any code outside 1 to 10, reach the base Handler with no action
			// here.
			super.handleMessage(msg);
		}
	};
	public String message = "";
	/**
	 * Set once the timer task is scheduled, so recreating the surface never starts a second timer.
	 */
	// 畫面狀態
	public boolean timerStarted = false;
	public int exitStep = 0;
	// 記錄配置
	public byte difficulty3;
	/**
	 * Scratch buffer for the score command. It is allocated just before the submit and set back to
	 * null right after.
	 *
	 * Holds the raw score record only while the constructor reads it; set back to null once the
	 * ints have been extracted.
	 */
	public byte[] buffer;
	/**
	 * Holds 0, 10, 80, 90, 95, 99 or 100. No branch handles 100, so once the screen has been left,
	 * later calls to updateOptions do nothing.
	 */
	public int optionsState;
	/**
	 * Together with savedLanguage and savedVolume, these are the values that state 80 puts back
	 * on cancel.
	 */
	public boolean savedMusicOn;
	public int savedLanguage;
	public int savedVolume;
	/**
	 * Entry 0 grows in state 90 (OK) and entry 1 in state 95 (cancel), by 0.2 per call, until it
	 * passes 1.5. Starting from 1.0 that takes three calls: 1.2, 1.4, 1.6.
	 */
	public float[] positions;
	/**
	 * Per button: 0 means the touch is outside its rect, 1 means held, and 2 or more means
	 * released and counting. The action fires when the count passes 3, which is the call after the
	 * one that saw the release, unless the touch leaves the rect first and resets the count to 0.
	 *
	 * Tap state per button: 0 idle or finger outside, 1 pressed, 2 released inside the rectangle.
	 */
	public int[] buttonHold;
	public int shotCount;
	public int madeCount;
	public int missCount;
	public int streak;
	public int bestStreak;
	public int timeLeft;
	public int ballX;
	public int ballY;
	public int ballZ;
	public int ballState;
	public int ballTimer;
	// 動畫
	/**
	 * onlineRecord receives one stored byte, which is copied into onlineFlag; only a positive
	 * value clears compactLayout.
	 */
	public byte[] onlineFlag;
	// 遊戲資料結構
	public byte[] onlineRecord;
	/**
	 * Counts play frames toward the 150-frame interval of the periodic sound.
	 */
	public int voiceTimer;
	public int bonusCount;
	/**
	 * Compared with column 1 of the level's MiscData.levelRows row when an endless level ends.
	 */
	public int score;
	/**
	 * Centre and half extents of the OK (index 0) and cancel (index 1) hit rects. For example, OK
	 * spans offX+10 to offX+150 and offY+290 to offY+370.
	 *
	 * Parallel arrays that hold hit rectangles by centre and half extents: a button spans
	 * buttonX±buttonHalfW across and buttonY±buttonH down, so buttonH is a half-height.
	 * updateMenuScreen fills entries 0–3, and updateGameMenu reads entries 0–1.
	 *
	 * A button z covers buttonX[z] ± buttonHalfW[z] by buttonY[z] ± buttonH[z], so these arrays
	 * hold half sizes. Example: layoutThreeButtons gives index 1 the box x 118 to 178, y 410 to
	 * 470.
	 */
	public int[] buttonX;
	public int[] buttonY;
	public int[] buttonHalfW;
	public int[] buttonH;
	/**
	 * When true, sounds go through playEffect. Otherwise they go through startPlayer with
	 * false.
	 */
	public boolean layeredSounds;
	/**
	 * When false, the periodic sound in play state 20 is skipped.
	 */
	public boolean voiceOn;
	/**
	 * Ten-entry history of clamped touch X values, newest at index 0. The player is placed from
	 * index 2, two updates behind the finger.
	 *
	 * Ten-entry history of touch samples with the newest in slot 0; a new sample is stored only
	 * when it differs from slot 0, so back-to-back repeats are kept once.
	 */
	public int[] touchHistory;
	public int comboIndex;
	/**
	 * Each row holds a byte count at index 0, followed by that many name bytes. Screen 3000 copies
	 * them into nickNames every frame.
	 */
	public byte[][] nickRecords;
	/**
	 * Needs at least five entries; state 0 clears them before loadChart.
	 */
	public int[] chartIndices;
	/**
	 * The controlled player's entry is set to 0 on every frame of touch step 1.
	 */
	public int[] slotFlags;
	public int[] ammoCount;
	public int shotPhase;
	public int shotTimer;
	public int shotPower;
	/**
	 * A ball returning after a shot heads for startX of its player minus 160.
	 */
	public final int[] startX;
	public int laneIndex;
	/**
	 * Ids passed to isPressed and isReleased, indexed by the same position as the geometry arrays.
	 */
	public final int[] buttonIds;
	/**
	 * Restored into depthOrder once the return in state 55 is complete.
	 */
	public final int[] startOffsets;
	public int hoopX;
	public int hoopY;
	public int hoopSpeed;
	public int hoopDirection;
	public int hoopTimer;
	public int rimHits;
	public int swishCount;
	public int[] stepTimers;
	public int currentGroup;
	public int groupIndex;
	public int groupTimer;
	// 遊戲模式
	public boolean endless;
	public boolean compactLayout;
	public boolean deflectActive;
	public boolean shotPending;
	public boolean active;
	/**
	 * Chooses music track 0 rather than 1, and chooses the title rather than the game as the exit
	 * target.
	 */
	public boolean atTitle;
	public int menuIndex;
	public int menuTimer;
	public int menuOffset;
	public int menuState;
	/**
	 * A value above zero marks an entry as pressed. That swaps its sprite and, on most screens,
	 * draws it 18 pixels higher.
	 *
	 * Per-button touch state shared by both menus: 0 outside, 1 pressed inside, 2 released inside;
	 * a value above 1 starts the confirm countdown. updateGameMenu clears ten entries, so the
	 * array needs at least ten.
	 *
	 * Per-button tap state: 0 idle or finger outside, 1 pressed inside, 2 released inside; a value
	 * above 1 starts that button's fade counter.
	 */
	public int[] buttonStates;
	/**
	 * For the highlighted entry, each unit lowers alpha by 100 and raises scale by 0.1. A value of
	 * 1 gives alpha 155 and scale 1.1.
	 *
	 * Per-button step of the confirm countdown; it rises once per call after holdCounter passes 3
	 * and goes back to 0 when the choice fires.
	 *
	 * Per-button frame counters that run after a confirmed release; the button's action fires when
	 * its counter passes the step's limit.
	 */
	public int[] fadeLevels;
	/**
	 * Row 0 holds player indices and row 1 their depthOrder keys; after the MiscData.sortByKey call, row 0 is
	 * read as the drawing order of the four players.
	 */
	public int[][] spriteOrder;
	/**
	 * Its count is compared with 100 each play frame and is stored into values or weights at the
	 * levelIndex index when a level ends.
	 */
	public ColorBuffer levelScores;
	/**
	 * Record written by saveSettings: byte 0 is the mute flag, byte 1 the language and byte 2
	 * difficulty3, so it needs at least three bytes; the whole array is written, so any further
	 * bytes go out unchanged.
	 *
	 * Three setting bytes: index 0 is 1 when sound is on, index 1 is the GameConfig language,
	 * index 2 is the difficulty.
	 */
	public byte[] settingsBytes;
	public boolean introDone;
	public boolean musicOn;
	/**
	 * Four players indexed 0..3. Every loop here assumes at least four entries.
	 */
	public PlayerState[] sprites;
	/**
	 * Indexed [actor][player]; checkSpriteHit writes a band value 0 to 4 here, and drawFrame
	 * passes the active player's value to each actor's draw.
	 */
	public Counter[][] courtCells;
	/**
	 * Actor 0 carries the stage 0 zoom cue. Two entries are reset in state 32, and groupCount
	 * entries are hidden at the end of a stage 2 level.
	 */
	public SpriteDrawer[] actors;
	/**
	 * Its x and y follow the controlled player during touch step 1, then drop toward 500 after a
	 * launch and at the end of a round.
	 */
	public Camera ballPosition;
	public int animFrame;
	public int animTimer;
	public int scoreX;
	public int scoreY;
	public int scoreTimer;
	public int fadeLevel;
	public int throwCount;
	/**
	 * Increased by one per launched shot and written into the score command. Reaching 1000 or
	 * 10000 posts message 22 on every frame from then on.
	 */
	public int totalThrows;
	/**
	 * Upper limit for a ball's z. A ball reaching it is clamped and its z velocity is reversed.
	 *
	 * Bottom of the court in posY. Reaching it in state 20 plays sound 15, and state 40 recomputes
	 * it as 270 + 200*offset.
	 */
	public int courtMaxY;
	public int courtCenter;
	public int hoopRange;
	/**
	 * Horizontal offset of each actor from the view centre, set by resetStage: 0 for one actor,
	 * -45 and 45 for two.
	 */
	public int[] actorOffsets;
	/**
	 * Per-hoop x windows, indexed like actors and rebuilt from the actor position at every test,
	 * so their stored values are only valid for the frame that built them.
	 *
	 * These ten window arrays need at least two entries; state 32 clears indices 0 and 1 for both
	 * actors.
	 */
	public float[] blockMinX;
	public float[] blockMaxX;
	/**
	 * hoopMinX and hoopMaxX hold the left and right edges of each actor's hit window, recomputed on
	 * every checkSpriteHit call.
	 */
	public float[] hoopMinX;
	public float[] hoopMaxX;
	public float[] centerMinX;
	public float[] centerMaxX;
	public float[] leftRimMinX;
	public float[] leftRimMaxX;
	public float[] rightRimMinX;
	public float[] rightRimMaxX;
	/**
	 * Advances 0 to 1 to 2 to 3 during screen 5. Phase 2 is the only one that waits, until
	 * GameMenu.animFlags bit 0x01 is set.
	 */
	public int transitionPhase;
	/**
	 * Step of updateGameMenu; only 0, 20, 25, 26, 30, 50 and 55 are handled, and any other value
	 * makes the method do nothing.
	 */
	public int gameMenuStep;
	/**
	 * Index of the highlighted entry on screen 10. It indexes fadeLevels, buttonStates and the
	 * sheet tables there.
	 */
	public int chosenIndex;
	/**
	 * State of updateMenu: 0 resets, 20 waits on the option and confirm buttons, 30 waits on the
	 * single popup button.
	 */
	public int menuStep;
	/**
	 * On screen 13 this is the highlighted entry, 0 to 2. It indexes the three frame tables.
	 *
	 * Index of the menu option last pressed in updateMenu; the release fade and the dispatch act
	 * on this index, while chosenIndex picks the action.
	 */
	public int pressedIndex;
	// 按鈕
	public int buttonResult;
	public String localizedText6;
	public int inputX;
	public int inputY;
	public int touchStartX;
	public int touchStartY;
	/**
	 * Shared timers for the scene steps that don't use a player's own counters; setup clears
	 * indices 0–4, and the steps chain indices 0–2.
	 */
	public int[] sceneCounters;
	/**
	 * Slide offsets for updateFrame: index 0 counts down, index 1 counts up to 7, indexes 2 to 6
	 * slide toward 0 from ±300, and index 7 counts calls in step 20.
	 *
	 * On screen 3000, entries 0 and 1 shift the heading vertically, and entries 2 to 6 are
	 * horizontal offsets for the five rows.
	 */
	public int[] lineOffsets;
	public byte[][] nickNames;
	public float fadeAmount;
	public int[] scoreSlots;
	/**
	 * Per-row horizontal offsets on screen 2000. They are added to both the label x and the digit
	 * x of the same row.
	 */
	public int[] animOffsets;
	/**
	 * Current element of the intro animation in updatePhase; step 6 uses it to index offsets and
	 * step 8 to index scales.
	 */
	public int animIndex;
	public int animMax;
	public int bonusFlag;
	public String localizedText7;
	/**
	 * Scale factors on screen 2000: index 0 scales the title, and 2 and 3 scale the unpressed
	 * option icons.
	 */
	public float[] animScales;
	public int dialogState;
	public int dialogTimer;
	/**
	 * 1 while a connected network was last found, 0 otherwise.
	 */
	public int networkState;
	public int bannerHeight;
	public boolean flashing;
	public boolean blinkOn;
	public int blinkCounter;
	public HoopsBasketball_Lite game;
	public String localizedText5;
	/**
	 * Shows an interstitial when states 40 and 50 finish their scene.
	 */
	public AdManager adManager;
	public TextView label;
	public Paint textPaint;

	// 記分
	public int basketCount;
	public int progress;
	public int frameLimit;
	/**
	 * The last of OK (0) and cancel (1) whose rect held the touch. drawOptions shows a pressed
	 * sprite only for this button.
	 */
	public int pressedButton;
	public int ballIndex;

	public int frameCounter;
	public int alphaStep;
	public int progressStep;
	public int parallaxStep;

	public int bonusPoints;
	public int comboCount;
	public int twoPointCount;
	public int threePointCount;
	public int ballRadius;

	public int hitCount;
	public int holdCounter;
	public float[] alpha;
	/**
	 * Counts calls after a release in updateFrame; the step advances once it passes 8.
	 *
	 * Frame countdown used by the wait steps of both menus; it counts up each call and its action
	 * fires once it passes 8, after which it is clamped to 9.
	 */

	// 選單
	public int buttonFlags;
	public int frameCount2;
	/**
	 * Passed to PlayerState.computeVelocity as the target X of a shot.
	 */
	public int cameraX;
	public int comboCounter;
	public int bonusA2;
	public int altCounter;
	/**
	 * Level index within a run, used as the MiscData.levelRows row (plus 4 in stage 2). Reaching 3 ends the
	 * run.
	 */
	public int levelIndex;
	public int lastSample;
	/**
	 * Step of updateSceneTimeline: 0 is setup, ten times lastMode is that mode's animation, 100 is
	 * the slide, 110 is a one-call pause and 120 means finished.
	 */
	public int timelineStep;
	public int lastMode;
	public int scenePlayer;
	/**
	 * Step of updateMenuScreen: 0 builds the buttons, 10 handles touches, 20 hands every call to
	 * updateOptions, and 30 waits for the hold-to-continue key.
	 */
	public int menuScreenStep;
	public int frameCount;
	public int lifeCount;
	public int bonus1;
	public int yOffset;
	/**
	 * A shot needs distance above zero, and a positive countdown with distance in 0..75 resets the
	 * round.
	 */
	public int distance;
	/**
	 * A shot needs bonus below -3; its magnitude times 3.8 becomes the player's stamina.
	 */
	public int bonus;
	/**
	 * Divided by 10 into bonusA2 or altCounter each play frame. A result of 10 or more, meaning
	 * combo of 100 or more, posts message 22.
	 */
	public int combo;
	public int beatCounter;
	/**
	 * Rewritten every play frame from column 3 of the level's MiscData.levelRows row, and forced to 1 outside
	 * endless mode. The value 1 enables the stage 0 actor cue.
	 */
	public int dunkTimer;
	/**
	 * Index of the player whose jumpState machine is stepped after the per-player updates.
	 */
	public int activePlayer;
	/**
	 * Index of the player controlled by touch. It is set in touch step 10/0 and reset to 0 when a
	 * level starts.
	 */
	public int controlledPlayer;
	public int groupCount;
	/**
	 * Round countdown. It drops by one every 16 play frames; values 1..10 play tick sound 14 and
	 * grow hintTimer, and 0 ends the round.
	 */
	public int countdown;
	/**
	 * Counts play frames. Above 15 it wraps to 0 and countdown drops by one, so one countdown
	 * step lasts 16 frames.
	 */
	public int countdownTicks;
	/**
	 * Counts frames in which all four players have posY 0 after time is up. The 25th such frame
	 * ends the level.
	 */
	public int attemptCounter;
	/**
	 * Grows by one per play frame while countdown is 1..10, capped at 160.
	 */
	public int hintTimer;
	/**
	 * Frames spent with countdown at zero. Sound 6 plays only when it first reaches 1, and it is
	 * set to 2 once all players are down.
	 */
	public int timeUpFrames;
	/**
	 * 0 while the player follows the finger, and 2 during the launch step.
	 */
	public int flashTicks;
	public int moveCount;
	public int thresholdCount;
	public int outOfBoundsCount;
	public int survivalHelpText;
	public int adjustCellMin;
	public int mX;
	public int outputBufferOff;
	public int[] counters;
	public boolean resultsAnimComplete;
	public float[] effectParams;
	public float[] effectScales;
	public float[] effectOffsets;
	public GameMenu introScreen;
	public int renderPhase;
	public int animPhase;
	public int[] slotValues;
	public int passCounter;
	public int defenderIndex;
	public int attackerIndex;
	public int currentState;
	public int buttonY2;
	public int drawMode;
	public int lastStageId;
	public int courtSide;
	public int[] markers;
	public int[] tallies;
	public boolean showLoadingDialog;
	public int streakCount;
	public int scrollY;
	public int waitTimer;
	public byte[] rawData;
	public float[] colors;
	public int cursorX;
	public int cursorY;
	public int scrollPos;
	public int pendingAction;
	public int tick;
	public int startY;
	public int offsetY;
	public int step;
	public int frame;
	public int timer;
	public int delay;

	static {
		stage = 0;
		lastCheckTime = 0L;
	}

	@SuppressWarnings("static-access")
	public GameRenderer(Context context) {
		// Starting offset for the last misc.dat section, declared early but used the same way as
		// the other section offsets.
		int lastOffset = 3;
		difficulty3 = 3;
		this.buffer = null;
		optionsState = 0;
		savedMusicOn = false;
		savedLanguage = 0;
		this.savedVolume = 0;
		positions = new float[] { 1.0F, 1.0F };
		buttonHold = new int[2];
		shotCount = 0;
		madeCount = 0;
		missCount = 0;
		streak = 0;
		bestStreak = 0;
		timeLeft = 0;
		ballX = 0;
		ballY = 0;
		this.ballZ = 0;
		ballState = 0;
		ballTimer = 0;
		onlineFlag = new byte[1];
		onlineRecord = new byte[1];
		voiceTimer = 0;
		bonusCount = 0;
		score = 0;
		buttonX = new int[10];
		buttonY = new int[10];
		buttonHalfW = new int[10];
		buttonH = new int[10];
		layeredSounds = true;
		voiceOn = true;
		touchHistory = new int[10];
		comboIndex = 0;
		nickRecords = ((byte[][]) Array.newInstance(byte.class, 5, 30));
		chartIndices = new int[5];
		slotFlags = new int[4];
		ammoCount = new int[2];
		shotPhase = 0;
		shotTimer = 0;
		shotPower = 0;
		startX = new int[] { 40, 120, 200, 280 };
		laneIndex = 0;
		buttonIds = new int[] { 12, 10, 7, 17, 14, 8, 16 };
		startOffsets = new int[] { 0, 1, 2, 3 };
		hoopX = 0;
		hoopY = 0;
		hoopSpeed = 0;
		hoopDirection = 0;
		hoopTimer = 0;
		rimHits = 0;
		swishCount = 0;
		stepTimers = new int[20];
		currentGroup = 0;
		groupIndex = 0;
		groupTimer = 0;
		endless = false;
		compactLayout = true;
		deflectActive = false;
		shotPending = false;
		active = false;
		atTitle = false;
		menuIndex = 0;
		menuTimer = 0;
		menuOffset = 0;
		menuState = 0;
		buttonStates = new int[10];
		fadeLevels = new int[10];
		spriteOrder = (int[][]) Array.newInstance(int.class, 2, 4);
		levelScores = new ColorBuffer();
		new Random();
		settingsBytes = new byte[] { 1, 0, 3 };
		introDone = false;
		musicOn = true;
		sprites = new PlayerState[4];
		courtCells = (Counter[][]) Array.newInstance(Counter.class, 2, 4);
		actors = new SpriteDrawer[4];
		ballPosition = new Camera();
		animFrame = 0;
		animTimer = 0;
		scoreX = 0;
		scoreY = 0;
		scoreTimer = 0;
		fadeLevel = 0;
		throwCount = 0;
		totalThrows = 0;
		courtMaxY = 0;
		courtCenter = 0;
		hoopRange = 0;
		actorOffsets = new int[2];
		blockMinX = new float[2];
		blockMaxX = new float[2];
		hoopMinX = new float[2];
		hoopMaxX = new float[2];
		centerMinX = new float[2];
		centerMaxX = new float[2];
		this.leftRimMinX = new float[2];
		this.leftRimMaxX = new float[2];
		this.rightRimMinX = new float[2];
		rightRimMaxX = new float[2];
		this.transitionPhase = 0;
		this.gameMenuStep = 0;
		chosenIndex = 0;
		this.menuStep = 0;
		pressedIndex = 0;
		buttonResult = 0;
		localizedText6 = null;
		inputX = 0;
		inputY = 0;
		touchStartX = 0;
		touchStartY = 0;
		sceneCounters = new int[5];
		lineOffsets = new int[10];
		nickNames = (byte[][]) Array.newInstance(byte.class, 5, 30);
		fadeAmount = 0.0F;
		scoreSlots = new int[10];
		animOffsets = new int[10];
		animIndex = 0;
		animMax = 0;
		bonusFlag = 0;
		localizedText7 = null;
		animScales = new float[4];
		dialogState = 0;
		dialogTimer = 0;
		networkState = 0;
		bannerHeight = 48;
		flashing = false;
		blinkOn = false;
		blinkCounter = 0;
		_nContext = context;
		paused = false;
		touchInput.init();
		if (!initialized) {
			initialized = true;
		}
		// The host activity's static instance must already be set, because its window manager and
		// ad manager are used below.
		game = HoopsBasketball_Lite.instance;
		// Everything in this try shares one catch: a failure at any step prints the trace and
		// skips the rest of the block, so the sound pool might never be built while construction
		// still goes on.
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			game.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			GlCanvas.resetScreen();
			this.transitionPhase = 0;
			introDone = false;
			setViewState(1);
			touchInput.attach(_nContext);
			// Fills the first 55 entries of the static index table with their own positions, an
			// identity mapping.
			for (int index = 0; index < 55; index++) {
				TouchInput.slotKeys[index] = index;
			}
			SoundManager sound = soundPlayer;
			sound.released = false;
			sound.context = _nContext;
			sound.resourceBase = com.wagame.HoopsBasketball_Lite.R.raw.m00;
			// SoundPool with at most 5 simultaneous streams, the music stream and source quality 0.
			sound.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			sound.soundIds = new HashMap<>();
			int[] effectIds = { 7, 8, 10, 11, 12, 15 };
			for (int index = 0; index < 6; index++) {
				int effectId = effectIds[index];
				// Each effect's resource id is m00's id plus the effect number, so effect 7 loads
				// resourceBase + 7; this relies on the raw resources being numbered consecutively.
				// Map keys are effect numbers and the values are the pool's sample ids.
				soundPlayer.soundIds.put(effectId,
						soundPlayer.soundPool.load(soundPlayer.context, soundPlayer.resourceBase + effectId, 1));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		SoundManager sound = soundPlayer;
		sound.reset();
		GameConfig config = gameConfig;
		GameConfig.context = _nContext;
		// The existence test must come before readRecord, because on first run the defaults
		// written below replace whatever the read put into configData.
		boolean firstRun = !TouchInput.hasRecord("hp_cfg");
		byte[] settings = settingsBytes;
		TouchInput.readRecord(settings.length, settings);
		// Pick the language from the device locale on first run
		if (firstRun) {
			String language = GameConfig.context.getResources().getConfiguration().locale.getLanguage();
			String country = GameConfig.context.getResources().getConfiguration().locale.getCountry();
			System.out.println("auto get locale:" + language + "," + country);
			// Chinese with a TW or CN country picks language 1, and every non-Chinese language
			// picks 0. Chinese with any other country, for example "zh","HK", leaves
			// GameConfig.language as it was.
			if (language.indexOf("zh") >= 0) {
				if (country.indexOf("TW") >= 0) {
					GameConfig.language = 1;
				} else if (country.indexOf("CN") >= 0) {
					GameConfig.language = 1;
				}
			} else {
				GameConfig.language = 0;
			}
			byte[] defaults = settingsBytes;
			// First-run defaults: sound on, the detected language, difficulty 3.
			defaults[0] = 1;
			defaults[1] = (byte) GameConfig.language;
			defaults[2] = 3;
		}
		byte[] stored = settingsBytes;
		// Only the exact value 1 enables sound; 0 or any other byte disables it.
		if (stored[0] == 1) {
			musicOn = true;
		} else {
			musicOn = false;
		}
		GameConfig.language = stored[1];
		difficulty3 = stored[2];
		sound.enabled = musicOn;
		ImageCache.setAssets(touchInput);
		FrameTimer.running = false;
		FrameTimer.startTime = 0L;
		FrameTimer.lastTime = 0L;
		FrameTimer.tick = 1L;
		FrameTimer.elapsed = 0L;
		FrameTimer.timeout = 0L;
		FrameTimer.currentTime = 0L;
		FrameTimer.tick = 32L;
		MiscData.config = config;
		Preferences prefs = preferences;
		prefs.input = touchInput;
		TouchInput.readAsset("/act.bin");
		prefs.state = 1;

		// Number tables from misc.dat; each section starts at the offset stored in the header
		byte[] misc = TouchInput.readAsset("misc.dat");
		// The header holds five shorts at offsets 0, 2, 4, 6 and 8, each the start of one section;
		// every section keeps its entry count at start + 2.
		short firstSection = TouchInput.readShort(0, misc);
		// Parsed as (misc[...] + 256) & 0xff, the unsigned value of the byte: a stored -2 gives
		// 254, and 5 gives 5.
		int firstCount = misc[firstSection + 2] + 256 & 0xff;
		MiscData.firstValues = new int[firstCount];
		// The offset starts at 3 and grows by 2 before each read, so the first short comes from
		// section + 5 and the next from + 7; bytes + 3 and + 4 are never read.
		int firstOffset = 3;
		for (int index = 0; index < firstCount; index++) {
			firstOffset += 2;
			MiscData.firstValues[index] = TouchInput.readShort(firstSection + firstOffset, misc);
		}
		short rowSection = TouchInput.readShort(2, misc);
		int rowCount = misc[rowSection + 2] + 256 & 0xff;
		MiscData.levelRows = new int[rowCount][];
		int rowOffset = 3;
		for (int index = 0; index < rowCount; index++) {
			// Each row entry is a size short followed by its data; only size 10 (five shorts) is
			// accepted, and the first entry of any other size ends the loop, leaving the remaining
			// rows of levelRows null.
			short rowSize = TouchInput.readShort(rowSection + rowOffset, misc);
			int dataOffset = rowOffset + 2;
			if (rowSize != 10) {
				break;
			}
			int[] row = MiscData.levelRows[index] = new int[5];
			int base = rowSection + dataOffset;
			row[0] = TouchInput.readShort(base + 0, misc);
			MiscData.levelRows[index][1] = TouchInput.readShort(base + 2, misc);
			MiscData.levelRows[index][2] = TouchInput.readShort(base + 4, misc);
			MiscData.levelRows[index][3] = TouchInput.readShort(base + 6, misc);
			MiscData.levelRows[index][4] = TouchInput.readShort(base + 8, misc);
			// For a section at 100, the first size sits at 103, its shorts at 105 through 113, and
			// the next size at 115.
			rowOffset = dataOffset + 10;
		}
		short byteSection = TouchInput.readShort(4, misc);
		int byteCount = misc[byteSection + 2] + 256 & 0xff;
		MiscData.strengthBounds = new int[byteCount * 11];
		int byteOffset = 3;
		for (int index = 0; index < byteCount; index++) {
			short entrySize = TouchInput.readShort(byteSection + byteOffset, misc);
			int dataOffset = byteOffset + 2;
			// The loop stops at the first entry whose size short isn't 15.
			if (entrySize != 15) {
				break;
			}
			int[] values = MiscData.strengthBounds;
			int base = byteSection + dataOffset;
			// Entry index fills eleven slots from index * 11; the strength levels read entry 0.
			// Bytes are copied signed, so a stored 0xFF becomes -1 in the int array.
			values[index * 11 + 0] = misc[base + 0];
			values[index * 11 + 1] = misc[base + 1];
			values[index * 11 + 2] = misc[base + 2];
			values[index * 11 + 3] = misc[base + 3];
			values[index * 11 + 4] = misc[base + 4];
			values[index * 11 + 5] = misc[base + 5];
			values[index * 11 + 6] = misc[base + 6];
			values[index * 11 + 7] = misc[base + 7];
			values[index * 11 + 8] = misc[base + 8];
			values[index * 11 + 9] = misc[base + 9];
			values[index * 11 + 10] = misc[base + 10];
			byteOffset = dataOffset + 11;
		}
		short fourthSection = TouchInput.readShort(6, misc);
		int fourthCount = misc[fourthSection + 2] + 256 & 0xff;
		MiscData.fourthValues = new int[fourthCount];
		int fourthOffset = 3;
		for (int index = 0; index < fourthCount; index++) {
			// Same layout as the first section: values are read from section + 5, + 7, and so on.
			fourthOffset += 2;
			MiscData.fourthValues[index] = TouchInput.readShort(fourthSection + fourthOffset, misc);
		}
		short lastSection = TouchInput.readShort(8, misc);
		int lastCount = misc[lastSection + 2] + 256 & 0xff;
		MiscData.chartDefaults = new int[lastCount];
		for (int index = 0; index < lastCount; index++) {
			// Continues from the 3 declared at the top of the constructor, so reads again start at
			// section + 5.
			lastOffset += 2;
			MiscData.chartDefaults[index] = TouchInput.readShort(lastSection + lastOffset, misc);
		}

		GameScene scene = transitionScene;
		GameScene.canvas = canvas;
		GameScene.images = imageBank;
		scene.mode = 10;
		for (int index = 0; index < 4; index++) {
			(sprites[index] = new PlayerState()).reset();
			sprites[index].playerSlot = index;
			SpriteDrawer actor = new SpriteDrawer();
			actors[index] = actor;
			// Every actor starts with all positions, scrolls and flags zeroed, hidden and not
			// enabled.
			actor.offsetX = 0;
			actor.frontX = 0;
			actor.frontY = 0;
			actor.backX = 0;
			actor.backY = 0;
			actor.frameBit = 0;
			actor.frameIndex = 0;
			actor.swayX = 0.0F;
			actor.scrollY = 0.0F;
			actor.bounceOffset = 0.0F;
			actor.zoomingIn = false;
			actor.zoomingOut = false;
			actor.movingRight = false;
			actor.movingLeft = false;
			actor.movingUp = false;
			actor.movingDown = false;
		}

		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				// A 2 by 4 grid of counters, each starting at zero.
				courtCells[i][j] = new Counter();
				courtCells[i][j].value = 0;
			}
		}
		localizedText5 = MiscData.loadText(5);
		try {
			this.buffer = new byte[128];
			// Without the score record, totalThrows and bonusCount start at zero. With it, the
			// 128-byte buffer is filled, the int at byte 0 is read and discarded, and the ints at
			// bytes 4 and 8 become totalThrows and bonusCount. Exceptions on either path are
			// swallowed, keeping whatever was set before the failure.
			if (!TouchInput.hasRecord("HB_gmScoreAllPushQ")) {
				totalThrows = 0;
				bonusCount = 0;
			} else {
				byte[] record = this.buffer;
				TouchInput.readRecord(record.length, record);
				TouchInput.readInt(0, this.buffer);
				totalThrows = TouchInput.readInt(4, this.buffer);
				bonusCount = TouchInput.readInt(8, this.buffer);
				this.buffer = null;
			}
		} catch (Exception ex) {
		}
		// Tested before the read, as with the settings record.
		boolean firstOnline = !TouchInput.hasRecord("BS_Online_State");
		byte[] onlineData = onlineRecord;
		TouchInput.readRecord(onlineData.length, onlineData);
		if (firstOnline) {
			onlineFlag[0] = 0;
		}
		byte onlineValue = onlineFlag[0] = onlineRecord[0];
		endless = true;
		compactLayout = true;
		// Zero or negative stored values leave compactLayout true.
		if (onlineValue > 0) {
			compactLayout = false;
		}
		screenState = 0;
		// The GameActivity receives the handler, so its posts reach the switch above.
		scoreUploader = new GameActivity(HoopsBasketball_Lite.instance, handler);
		adManager = HoopsBasketball_Lite.instance.adManager;

		label = new TextView(_nContext);
		label.setTextColor(-7829249);
		label.setTextSize(24.0F);
		// Visibility 4 is View.INVISIBLE: the view is built but hidden, and it still takes up
		// layout space.
		label.setVisibility(View.INVISIBLE);

		textPaint = new Paint();
		textPaint.setTextSize(14.0F);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
	}

	@SuppressWarnings("static-access")
	public static void addWindowRegion() {
		// Input is cleared before the region is appended.
		touchInput.clearButtons();

		int x = 160;
		int y = 35;
		int w = 320;
		int h = 30;

		TouchInput input = touchInput;
		int count = input.buttonCount;
		// The button list holds at most 32 entries; when it is full, the region is silently not
		// added.
		if (count < 32) {
			Button[] buttons = input.buttons;
			buttons[count] = null;
			Button button = new Button();
			buttons[count] = button;
			button.flags = -2146435072;

			if ((0x1000000 & 0x80100000) != 0) {
				x = 160 - 320;
				y = 35 - 30;
				w = 320 * 2;
				h = 30 * 2;
			}

			// The final rectangle is x 160, y 35, 320 wide and 30 high, with type 10; buttonCount
			// then grows by one so the next region goes into the following slot.
			button.x = x;
			button.y = y;
			button.width = w;
			button.height = h;
			button.flags = -2146435072;
			button.id = 10;
			button.x = x;
			button.y = y;
			button.width = w;
			button.height = h;
			count++;
			input.buttonCount = count;
		}
	}

	// Draws a panel of 16x16 tiles from image 259: corners, edges, then the inner fill
	public static void drawPanel(int x, int y, int cols, int rows) {
		// Nothing is drawn if image 259 isn't available.
		Sprite panel = ImageCache.getImage(259);
		if (panel == null) {
			return;
		}
		// cols and rows count tiles including the border. With cols 4 and rows 3 at (0,0), corners
		// land at x 0 and 48 and y 0 and 32, edge tiles at x 16 and 32, and one fill row at y 16.
		// With cols 1, both corners share one x and no edge or fill tiles are drawn.
		int lastCol = cols - 1;
		int lastRow = rows - 1;
		int rightX = x + lastCol * 16;
		int bottomY = y + lastRow * 16;
		// Source tiles come from a 3 by 3 grid of 16-pixel cells: corners at the outer cells,
		// edges at the middle of each side, fill at (16,16).
		canvas.drawTextureRegion(panel, 0, 0, 16, 16, x, y);
		canvas.drawTextureRegion(panel, 32, 0, 16, 16, rightX, y);
		canvas.drawTextureRegion(panel, 0, 32, 16, 16, x, bottomY);
		canvas.drawTextureRegion(panel, 32, 32, 16, 16, rightX, bottomY);
		int edgeX;
		int innerX = edgeX = x + 16;
		int col = 1;
		while (col < lastCol) {
			canvas.drawTextureRegion(panel, 16, 0, 16, 16, edgeX, y);
			canvas.drawTextureRegion(panel, 16, 32, 16, 16, edgeX, bottomY);
			col++;
			edgeX += 16;
		}
		int innerY = y + 16;
		int edgeY = innerY;
		int row = 1;
		while (row < lastRow) {
			canvas.drawTextureRegion(panel, 0, 16, 16, 16, x, edgeY);
			canvas.drawTextureRegion(panel, 32, 16, 16, 16, rightX, edgeY);
			row++;
			edgeY += 16;
		}
		int fillRow = 1;
		while (fillRow < lastRow) {
			int fillX = innerX;
			int fillCol = 1;
			while (fillCol < lastCol) {
				canvas.drawTextureRegion(panel, 16, 16, 16, 16, fillX, innerY);
				fillCol++;
				fillX += 16;
			}
			fillRow++;
			innerY += 16;
		}
	}

	// Draws a number of up to three digits right-aligned at x, in one of four digit fonts
	public static void drawNumber(int x, int y, int value, int font) {
		// Values over 999 draw nothing at all rather than being clipped.
		if (value > 999) {
			return;
		}
		Sprite digitImage;
		if (font == 0) {
			digitImage = ImageCache.getImage(28);
		} else if (font == 1) {
			digitImage = ImageCache.getImage(61);
		} else if (font == 2) {
			digitImage = ImageCache.getImage(148);
		} else if (font == 3) {
			digitImage = ImageCache.getImage(171);
		} else {
			// Fonts outside 0 to 3 get no image and match no branch below, so nothing is drawn.
			digitImage = null;
		}
		int digitCount = 0;
		// Digits are taken least significant first and at least one is always stored, so 0 draws a
		// single 0; 305 gives 5, 0, 3.
		for (int n = 0; n < 10; n++) {
			digits[digitCount] = value % 10;
			value /= 10;
			digitCount++;
			if (value == 0) {
				break;
			}
		}
		// Font 1 uses these fixed offsets instead of a multiple, so its spacing is 27 then 23
		// pixels; three entries cover the three-digit limit.
		int[] offsets = { 0, 27, 50 };
		if (font == 0) {
			int digit = 0;
			int position = 0;
			while (digit <= digitCount - 1) {
				// Position 0 is the rightmost digit at x; for 305 in font 0, the 5, 0 and 3 land
				// at x, x - 21 and x - 42.
				canvas.drawTileAt(digitImage, digits[digit], 19, 37, x - position * 21, y);
				digit++;
				position++;
			}
		} else if (font == 1) {
			int digit = 0;
			int position = 0;
			while (digit <= digitCount - 1) {
				canvas.drawTileAt(digitImage, digits[digit], 25, 39, x - offsets[position], y);
				digit++;
				position++;
			}
		} else if (font == 2) {
			int digit = 0;
			int position = 0;
			while (digit <= digitCount - 1) {
				// Fonts 2 and 3 step left 18 and 22 pixels per digit respectively.
				canvas.drawTileAt(digitImage, digits[digit], 18, 25, x - position * 18, y);
				digit++;
				position++;
			}
		} else if (font == 3) {
			int digit = 0;
			int position = 0;
			while (digit <= digitCount - 1) {
				canvas.drawTileAt(digitImage, digits[digit], 22, 28, x - position * 22, y);
				digit++;
				position++;
			}
		}
	}
	/*
	 * Drives the menu and result screens of a basketball shooting game one frame at a time.
	 * updatePhase and updateMenu are state machines keyed on animationStep and menuStep, and each
	 * call advances one step. The layout methods register touch buttons with the shared static
	 * TouchInput and copy each button's center and half size into buttonX, buttonY, buttonHalfW and
	 * buttonH, which the state machines use as hit rectangles, so a layout call must come before any
	 * step that tests those indices. A tap is tracked per button as 0 (idle), 1 (pressed inside) and 2
	 * (released inside), and a confirmed tap runs a short frame counter before its action fires.
	 * Finished rounds send the score over HTTP and post codes to the activity's message handler, and
	 * settings bytes are written back through TouchInput's record calls.
	 */
	/******************************************************************************
	 * 實現遊戲的OpenGL Renderer  
	 *****************************************************************************/

		
	/**
	 * 清除暫存記憶體
	 */
	public static void releaseResources()
	{
		// Drops cached tiles before recycling bitmaps; System.gc only requests a collection and
		// does not wait for one.
		imageBank.clearTiles();
		imageBank.recycleBitmaps();
		
		/* 記憶體回收 */
		System.gc();
	}
	
	/**
	 * 儲存設定
	 */
	public final void saveSettings()
	{
		// The "hp_cfg" record is opened before the write; the write length comes from the array,
		// not from the three bytes filled below.
		int iLength = settingsBytes.length;

		TouchInput.openRecord("hp_cfg");
		
		/* 靜音設定 */
		if ( musicOn )
			settingsBytes[ 0 ] = 1;		// 靜音
		else
			settingsBytes[ 0 ] = 0;		// 不靜音
		/* 語系 */
		settingsBytes[ 1 ] = (byte) GameConfig.language;
		/* 難度設定 */
		settingsBytes[ 2 ] = difficulty3;

		/* 儲存選單資料 */
		TouchInput.writeRecord(iLength, settingsBytes);
	}
		
	/**
	 * 重設參數
	 */
	public final void resetCounters()
	{
		// Clears only the per-round scores; bonusPoints and frameLimit are the values the upload
		// in updatePhase sends, so calling this before an upload sends zeros.
		frameLimit = 0;
		throwCount = 0;
		basketCount = 0;
		progress = 0;
		twoPointCount = 0;
		threePointCount = 0;
		bonusPoints = 0;
	}
	
	/**
	 * 選單動畫
	 */
	public final void updatePhase()
	{
		// A tap on touch id 12 during intro steps 5 to 9 skips the animation: all scales snap to
		// 1, offsets to 0, and the machine jumps to step 10 with animIndex 3.
		if ((animationStep >= 5) && (animationStep < 10))
		{
			if (touchInput.isReleased(12))
			{
				for (int z = 0; z < 4; z++)
					animScales[z] = 1.0f;
				for (int z = 0; z < 10; z++)
					animOffsets[z] = 0;
				
				transitionScene.mode = 10;
				animIndex = 3;
				animationStep = 10;
			}	
		}
		
		switch (animationStep) {
			case 0:
				// Starts the frame timer in mode 16; step 5 advances only on frames where
				// transitionScene.update() returns true.
				transitionScene.setMode(16);
				animationStep = 5;
				break;
			case 5:
				if (transitionScene.update())
				{
					// Grows the first image's scale by 0.2 per timer tick, so from 0 it takes
					// about five ticks; setting it to exactly 1 keeps float drift from passing 1.
					if ((animScales[0] += 0.2f) >= 1.0f)
					{
						animScales[0] = 1.0f;
						animationStep = 6;
					}
				}
				break;
			case 6:
				/* 計算 Offset */
				animOffsets[ animIndex ] += 50;
				if ( animOffsets[ animIndex ] >= 0 )
				{
					if ( animIndex > animMax )
					{
						/* 開始淡入圖片 */
						animIndex = 1;
						animationStep = 8;
					}
					else
					{
						animOffsets[ animIndex ] = 0;
						animationStep = 7;
					}
				}
				break;
			case 7:
				animIndex++;
				animationStep = 6;
				break;
			case 8:
				// Fades elements 1, 2 and 3 in turn by 0.2 per frame; when element 3 reaches 1 the
				// machine moves to the layout in step 10.
				if ( (animScales[ animIndex ] += 0.2f) >= 1.0f )
				{
					if ( animIndex > 2 )
					{
						animationStep = 10;
					}
					else
					{
						animScales[ animIndex ] = 1.0f;
						animationStep = 9;
					}
				}
				break;
			case 9:
				animIndex++;
				animationStep = 8;
				break;
			case 10:
				// Registers the three bottom buttons that step 20 tests; message 22 is posted only
				// once progress has reached 100.
				layoutThreeButtons();
				if (progress >= 100)
					handler.sendEmptyMessage(22);
				animationStep = 20;
				break;
			case 20:
				// This step only reads buttonStates[0]; once it is above 1 the fade runs nine
				// frames and then step 30 sends the score.
				if (buttonStates[ 0 ] > 1)
				{
					fadeLevels[ 0 ]++;
					if (fadeLevels[ 0 ] > 8)
					{
						fadeLevels[ 0 ] = 9;
						animationStep = 30;
					}
				}
				
				// Button 1 uses touch id 8; leaving its box resets it to 0, so a release counts
				// only while the finger is still inside.
				if (touchInput.isInside(buttonX[1] - buttonHalfW[1], buttonY[1] - buttonH[1], buttonX[1] + buttonHalfW[1], buttonY[1] + buttonH[1]))
				{
					if (touchInput.isPressed(8))
					{
						buttonStates[ 1 ] = 1;
					}
					if (touchInput.isReleased(8))
					{
						soundPlayer.startPlayer(5, false); 
						buttonStates[ 1 ] = 2;
					}
				}
				else
				{
					buttonStates[ 1 ] = 0;
				}
				
				if (buttonStates[ 1 ] > 1)
				{
					fadeLevels[ 1 ]++;
					if (fadeLevels[ 1 ] > 8)
					{
						fadeLevels[ 1 ] = 9;
						// Every stage value takes the same path: clear round counters, stop music
						// and start the mode through setMode(0, -1); a stage outside 0 to 2 keeps
						// the fade at 9 and does nothing.
						switch (stage) {
							case 0:
								resetCounters();
								soundPlayer.stopMusic();
								atTitle = false;
								setMode(0, -1);
								screenState = 15;
								break;
							case 1:
								resetCounters();
								soundPlayer.stopMusic();
								atTitle = false;
								setMode(0, -1);
								screenState = 15;
								break;
							case 2:
								resetCounters();
								soundPlayer.stopMusic();
								atTitle = false;
								setMode(0, -1);
								screenState = 15;
								break;
						}
					}
				}

				if (touchInput.isInside(buttonX[2] - buttonHalfW[2], buttonY[2] - buttonH[2], buttonX[2] + buttonHalfW[2], buttonY[2] + buttonH[2]))
				{
					if (touchInput.isPressed(9))
					{
						buttonStates[ 2 ] = 1;
					}
					if (touchInput.isReleased(9))
					{
						soundPlayer.startPlayer(5, false);
						buttonStates[ 2 ] = 2;
					}
				}
				else
				{
					buttonStates[ 2 ] = 0;
				}
				if (buttonStates[ 2 ] > 1)
				{
					fadeLevels[ 2 ]++;
					if (fadeLevels[ 2 ] > 8)
					{
						fadeLevels[ 2 ] = 9;
						// Button 2, touch id 9, starts a game with chosenIndex 0.
						chosenIndex = 0;
						startGame();
						screenState = 10;
					}
				}
				break;
			case 30:
				GameActivity uploader = scoreUploader;
				StringBuffer result = null;
				StringBuffer sb = null;
				String str = null;
				String scoreStr = "" + bonusPoints;			// 取得分數 (int to String)
				String stageStr = "" + frameLimit;			// 取得接球數 (int to String)
				
				// 測試是否有網路連接
				if (!uploader.connected)
				{
					GameActivity.errorMessage = "網際網路未連線, 無法上傳分數.";
					uploader.messageHandler.sendEmptyMessage(1);
				}
				else
				{
					// 設定 Upload Parameter
					GameActivity.score = scoreStr;
					GameActivity.stage = stageStr;
					GameActivity.enabled = true;

					InputStream inputstream = null;
					sb = new StringBuffer(256);
					
					try
					{
						URL url = new URL(GameActivity.buildScoreUrl());		// 建立url
						URLConnection urlConnection = url.openConnection(); // 建立URL連線
						urlConnection.setDoOutput(true);					// 使用輸出串流
						urlConnection.setRequestProperty("Content-Type", "application/application/x-www-form-urlencoded");
						// The call blocks the caller until the reply is read or an exception is
						// thrown; the 5000 ms limit covers only connecting, as no read timeout is
						// set. Any exception is caught and leaves result null.
						urlConnection.setConnectTimeout(5000);
						urlConnection.connect();
						inputstream = urlConnection.getInputStream();		// Get response
						int char1;
						try
						{
							// Each byte becomes one char from 0 to 255, so the buffer holds the
							// raw bytes one per char; result is set only when the whole stream was
							// read.
							while ((char1 = inputstream.read()) != -1) 
								sb.append((char) char1);
							result = sb;
						}
						catch (Exception e) { }
						finally 
						{
							if (inputstream != null)
								inputstream.close();
						}
					}
					catch (Exception e) { }
					
					if (result != null)
					{
						try
						{
							/* iso8859-1是基本ISO編碼, 如:字母 */
							str = new String(result.toString().getBytes("iso8859-1"), "utf-8");
						}
						catch (UnsupportedEncodingException uee) { str = null; }
					}
					
					// Null here means connecting, reading or decoding failed, and a reply without
					// 00000 is a failure code; code 1 shows the error, but the share text and
					// score dialog below still follow.
					if (str == null || str.indexOf("00000") < 0)
					{
						GameActivity.errorMessage = "回傳內容錯誤.";
						uploader.messageHandler.sendEmptyMessage(1);
					}
										
					// 建立分享訊息 (Share Full Message)
					if (GameConfig.language == 0)
					{
						GameActivity.shareMessageTemplate = "%FN play the App: Basketball Pointer's " + GameActivity.modeLabelsEnglish[stage] + "and take the best score: %SC .";
						GameActivity.shareMessageTemplateLong = "Hello, my friend! I am playing my favorite game App: Basketball Pointer's " + GameActivity.modeLabelsEnglish[stage] + ". Now I get the best score: %SC！Want to win me? Come on, take your android phone to download the App now.";
					}
					else
					{
						GameActivity.shareMessageTemplate = "%FN 在電動投籃機的" + GameActivity.modeLabels[stage] + "締造出個人最佳成績 %SC 分";
						GameActivity.shareMessageTemplateLong = "哈囉～我的老友！我在超讚的熱門Android遊戲APP：電動投籃機，" + GameActivity.modeLabels[stage] + "締造出個人最佳成績 %SC 分！想打敗我，趕快用Android手機下載一起練功吧！";
					}
					
					// 顯示分數對話盒
					if (GameActivity.enabled)
						uploader.messageHandler.sendEmptyMessage(3);
				}
				// Resets button 0 and its fade so that returning to step 20 does not start another
				// upload at once.
				layoutThreeButtons();
				buttonStates[ 0 ] = 0;
				fadeLevels[ 0 ]= 0; 
				animationStep = 20;
				break;
			case 40:
				// Waits on one button at index 0 with touch id 12, as addSingleButton places it; a
				// release inside restores the three-button layout and step 20.
				if (touchInput.isInside(buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]))
				{
					if (touchInput.isPressed(12))
					{
						bonusFlag = 1;
					}
					if (touchInput.isReleased(12))
					{
						bonusFlag = 2;
					}
				}
				else
				{
					bonusFlag = 0;
				}
				if (bonusFlag > 1)
				{
					layoutThreeButtons();
					buttonStates[ 0 ] = 0;
					fadeLevels[ 0 ]= 0;
					animationStep = 20;
				}
				break;
			case 100:
				break;
		}
	}
		
	/**
	 * 設定畫面狀態
	 * @param newState
	 */
	public final void setViewState(int newState)
	{
		// The new view state is stored even when it is 3, which returns before any sound or touch
		// handling.
		int oldState = viewState;
		viewState = newState;
		
		if (viewState == 3)
			return;
		// Entering state 2 from another state hides the label and drops pending touches; only when
		// coming from 0 is the current music restarted with its saved resource and looping flag,
		// and errors while restarting are ignored.
		if ( ((oldState != 2) & (newState == 2)) )
		{
			if (oldState == 0)
			{
				if (soundPlayer.enabled)
				{
					soundPlayer.released = false;
					try {
						soundPlayer.playMusic(soundPlayer.currentResource, soundPlayer.looping, true);
					}
					catch (Exception e) { }
				}
			}
			label.setVisibility(View.INVISIBLE);
			touchInput.resetTouches();
		}
		if (newState == 0)
		{
			if (soundPlayer.enabled)
			{
				soundPlayer.released = true;
				soundPlayer.stopMusic();
			}
		}	
	}


	/**
	 * 顯示底部兩個按鈕
	 */
	public final void layoutTwoButtons()
	{
		// One Button object is filled and passed to addButton for each entry; the arrays below
		// repeat the same centers and half sizes for the hit tests, so index 0 covers x 0 to 140,
		// y 330 to 470.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		button.clear();
		button.flags = -2146435072;
		button.id = 12;
		button.x = 70;
		button.y = 400;
		button.width = 70;
		button.height = 70;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 10;
		button.x = 255;
		button.y = 400;
		button.width = 70;
		button.height = 70;
		touchInput.addButton(button);
		
		/* 設定按鈕座標資訊 */
		buttonX[ 0 ] = 70;
		buttonY[ 0 ] = 400;
		buttonHalfW[ 0 ] = 70;
		buttonH[ 0 ] = 70;

		buttonX[ 1 ] = 255;
		buttonY[ 1 ] = 400;
		buttonHalfW[ 1 ] = 70;
		buttonH[ 1 ] = 70;
	}

	/**
	 * 顯示底部三個按鈕
	 */
	public final void layoutThreeButtons()
	{
		// Bottom row with touch ids 7, 8 and 9 at indices 0, 1 and 2, matching the ids that step
		// 20 of updatePhase checks for indices 1 and 2.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		button.clear();
		button.flags = -2146435072;
		button.id = 7;
		button.x = 45;
		button.y = 440;
		button.width = 30;
		button.height = 30;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 8;
		button.x = 148;
		button.y = 440;
		button.width = 30;
		button.height = 30;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 9;
		button.x = 268;
		button.y = 440;
		button.width = 30;
		button.height = 30;
		touchInput.addButton(button);

		/* 設定按鈕座標資訊 */
		buttonX[ 0 ] = 45;
		buttonY[ 0 ] = 440;
		buttonHalfW[ 0 ] = 30;
		buttonH[ 0 ] = 30;

		buttonX[ 1 ] = 148;
		buttonY[ 1 ] = 440;
		buttonHalfW[ 1 ] = 30;
		buttonH[ 1 ] = 30;

		buttonX[ 2 ] = 268;
		buttonY[ 2 ] = 440;
		buttonHalfW[ 2 ] = 30;
		buttonH[ 2 ] = 30;
	}
	
	/**
	 * 顯示四個按鈕 (遊戲組態選單)
	 */
	public final void layoutFourButtons()
	{
		// Three option rows at indices 0 to 2 with ids 12, 10 and 7, and the confirm button at
		// index 9 with id 16, the index updateMenu reads for confirming.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		/* 模式切換按鈕 */
		button.clear();
		button.flags = -2146435072;
		button.id = 12;
		button.x = 160;
		button.y = 215;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 10;
		button.x = 160;
		button.y = 265;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 7;
		button.x = 160;
		button.y = 315;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		/* 確定按鈕 */
		button.flags = -2146435072;
		button.id = 16;
		button.x = 260;
		button.y = 410;
		button.width = 40;
		button.height = 40;
		touchInput.addButton(button);

		/* 設定按鈕座標資訊 */
		/* 選單 */
		buttonX[ 0 ] = 160;
		buttonY[ 0 ] = 215;
		buttonHalfW[ 0 ] = 120;
		buttonH[ 0 ] = 25;

		buttonX[ 1 ] = 160;
		buttonY[ 1 ] = 265;
		buttonHalfW[ 1 ] = 120;
		buttonH[ 1 ] = 25;

		buttonX[ 2 ] = 160;
		buttonY[ 2 ] = 315;
		buttonHalfW[ 2 ] = 120;
		buttonH[ 2 ] = 25;

		/* 確定按鈕 */
		buttonX[ 9 ] = 260;
		buttonY[ 9 ] = 410;
		buttonHalfW[ 9 ] = 40;
		buttonH[ 9 ] = 40;
	}

	/**
	 * 顯示五個按鈕 (遊戲成績選單)
	 */
	public final void layoutFiveButtons()
	{
		// Five rows 50 pixels apart at indices 0 to 4, with ids 12, 10, 7, 17 and 14.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		button.clear();
		button.flags = -2146435072;
		button.id = 12;
		button.x = 160;
		button.y = 265;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 10;
		button.x = 160;
		button.y = 315;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 7;
		button.x = 160;
		button.y = 365;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 17;
		button.x = 160;
		button.y = 415;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 14;
		button.x = 160;
		button.y = 465;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		/* 設定按鈕座標資訊 */
		/* 選單 */
		buttonX[ 0 ] = 160;
		buttonY[ 0 ] = 265;
		buttonHalfW[ 0 ] = 120;
		buttonH[ 0 ] = 25;
		
		buttonX[ 1 ] = 160;
		buttonY[ 1 ] = 315;
		buttonHalfW[ 1 ] = 120;
		buttonH[ 1 ] = 25;
		
		buttonX[ 2 ] = 160;
		buttonY[ 2 ] = 365;
		buttonHalfW[ 2 ] = 120;
		buttonH[ 2 ] = 25;

		buttonX[ 3 ] = 160;
		buttonY[ 3 ] = 415;
		buttonHalfW[ 3 ] = 120;
		buttonH[ 3 ] = 25;

		buttonX[ 4 ] = 160;
		buttonY[ 4 ] = 465;
		buttonHalfW[ 4 ] = 120;
		buttonH[ 4 ] = 25;
	}

	/**
	 * 加入單一按鈕
	 */
	public final void addSingleButton(int x, int y, int w, int h)
	{
		// Puts one button straight into TouchInput's array at slot buttonCount when fewer than 32
		// are registered; the hit area stored at index 0 uses the given center with w and h as
		// half sizes, as updateMenu step 30 and updatePhase step 40 expect.
		Button button;
		int realWidth;
		int realHeight;
		int startX;
		int startY;
			
		GameRenderer.touchInput.clearButtons();
		
		if (GameRenderer.touchInput.buttonCount < 32)
		{
			GameRenderer.touchInput.buttons[GameRenderer.touchInput.buttonCount] = null;
				
			button = new Button();
			GameRenderer.touchInput.buttons[GameRenderer.touchInput.buttonCount] = button;
				
			button.flags = -2146435072;
				
			realWidth = w;
			realHeight = h;
			if ((0x1000000 & 0x80100000) != 0)
			{
				startX = x - realWidth;
				startY = y - realHeight;
				realWidth *= 2;
				realHeight *= 2;
			}
			else
			{
				startX = x;
				startY = y;
			}

			button.x = startX;
			button.y = startY;
			button.width = realWidth;
			button.height = realHeight;
			
			/* 顯示按鈕 */
			button.flags = -2146435072;
			button.id = 12;
			button.x = startX;
			button.y = startY;
			button.width = realWidth;
			button.height = realHeight;

			/* 遞增按鈕數量 */
			GameRenderer.touchInput.buttonCount++;
		}

		/* 設定按鈕座標資訊 */
		buttonX[ 0 ] = x;
		buttonY[ 0 ] = y;
		buttonHalfW[ 0 ] = w;
		buttonH[ 0 ] = h;
	}
		
	/**	
	 * 選單狀態機
	 */
	public final void updateMenu()
	{		
		// Each call advances one step; this needs layoutFourButtons to have placed the option
		// buttons and the confirm button at index 9.
		switch (menuStep) {
			case 0:
				for (int z = 0; z < 10; z++)
					buttonStates[ z ] = 0;
				buttonHold[ 0 ] = 0;
				buttonFlags = 0;
				localizedText6 = GameRenderer.frameTable.loadText(6);
				buttonResult = 0;
				menuStep = 20;
				break;
			case 20:
				// Confirm button at index 9, touch id 16: a release inside sets buttonHold[0] to
				// 2, then buttonFlags counts nine frames before startGame runs.
				if (touchInput.isInside(buttonX[9] - buttonHalfW[9], buttonY[9] - buttonH[9], buttonX[9] + buttonHalfW[9], buttonY[9] + buttonH[9]))
				{
					if (touchInput.isPressed(16))			// 按下
					{
						buttonHold[ 0 ] = 1;
					}
					if (touchInput.isReleased(16))		// 放開
					{
						soundPlayer.startPlayer(5, false);
						buttonHold[ 0 ] = 2;
					}
				}
				else
				{
					buttonHold[ 0 ] = 0;
				}
				
				if (buttonHold[ 0 ] > 1)
				{
					buttonFlags++;
					if (buttonFlags > 8)
					{
						buttonFlags = 9;
						startGame();
						screenState = 10;
					}
				}

				for (int z = 0; z < 4; z++)
				{
					if (touchInput.isInside(buttonX[ z ] - buttonHalfW[ z ], buttonY[ z ] - buttonH[ z ], buttonX[ z ] + buttonHalfW[ z ], buttonY[ z ] + buttonH[ z ]))
					{
						// Each option's touch id comes from buttonIds[z]; a press records z in
						// pressedIndex, and a release records it in chosenIndex and restarts
						// holdCounter.
						if (touchInput.isPressed(buttonIds[ z ]))
						{
							pressedIndex = z;
							buttonStates[ z ] = 1;
						}
						if (touchInput.isReleased(buttonIds[ z ]))
						{
							soundPlayer.startPlayer(5, false);
							chosenIndex = z;
							buttonStates[ z ] = 2;
							holdCounter = 0;
						}
					}
					else
					{
						buttonStates[ z ] = 0;
					}
				}
				
				// After a release holdCounter runs first, then fadeLevels counts up; from zero,
				// holdCounter reaches 4 with fade 1 on the fourth frame, and fade passes 3 on the
				// seventh, when the action fires. All tap states are cleared first so the next
				// frame starts idle.
				if (buttonStates[ pressedIndex ] > 1)
				{
					holdCounter++;
					if (holdCounter > 3)
					{
						fadeLevels[ pressedIndex ]++;
						if (fadeLevels[ pressedIndex ] > 3)
						{
							holdCounter = 0;
							fadeLevels[ pressedIndex ] = 0;

							for (int zz = 0; zz < 10; zz++)
								buttonStates[ zz ] = 0;
							
							switch (chosenIndex) {
								case 0:
									stage = 0;
									soundPlayer.stopMusic();
									atTitle = false;
									setMode(0, -1);
									screenState = 15;
									adManager.showInterstitial();
									break;
								case 1:
									// Option 1 opens only in endless mode or with bonusCount above
									// 0; otherwise a single popup button is placed at (160, 281)
									// and the menu moves to step 30. Every branch also shows the
									// interstitial.
									if (endless)
									{
										stage = 1;
										soundPlayer.stopMusic();
										atTitle = false;
										setMode(0, -1);
										screenState = 15;
										adManager.showInterstitial();
									}
									else if (bonusCount > 0)
									{
										stage = 1;
										soundPlayer.stopMusic();
										atTitle = false;
										setMode(0, -1);
										screenState = 15;
										adManager.showInterstitial();
									}
									else
									{
										addSingleButton(160, 281, 70, 40);
										menuStep = 30;
										adManager.showInterstitial();
									}
									break;
								case 2:
									stage = 2;
									soundPlayer.stopMusic();
									atTitle = false;
									setMode(0, -1);
									screenState = 15;
									adManager.showInterstitial();
									break;
							}
						}
					}
				}
				break;
			case 30:
				// A release on the popup button rebuilds the four-button menu, resets the stage to
				// 0 and all tap state, and returns to step 20.
				if (touchInput.isInside(buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]))
				{
					if (touchInput.isPressed(12))
					{
						buttonResult = 1;
					}
					if (touchInput.isReleased(12))
					{
						buttonResult = 2;
					}
				}
				else
				{
					buttonResult = 0;
				}
				if (buttonResult > 1)
				{
					layoutFourButtons();
					stage = 0;
					pressedIndex = 0;
					for (int z = 0; z < 10; z++)
						buttonStates[ z ] = 0;
					buttonHold[ 0 ] = 0;
					buttonFlags = 0;
					buttonResult = 0;
					menuStep = 20;
				}
				break;
		}
	}
	/*
	 * Runs per-frame screen logic for the game renderer: a four-button in-game menu, a two-button title
	 * menu that also records a touch-sample history, and a timed announcement sequence together with
	 * its drawing. Each update method is meant to be called once per frame and moves an integer step
	 * field (menuScreenStep, gameMenuStep or timelineStep) through a switch. All input, sound, images and
	 * drawing go through the static shared objects. Menu choices do not change screens themselves;
	 * they write the static pending fields for other code to act on. drawScene only reads the step and
	 * counters that updateSceneTimeline writes, so what it shows follows that method's progress.
	 */


    /**
     * Runs one frame of the in-game menu (screen 25). Step 0 has to run before step 10, because
     * step 10 hit-tests against the geometry arrays that step 0 fills.
     */
    public final void updateMenuScreen() {
        Button btn;
        switch(this.menuScreenStep) {
            case 0:
                this.chosenIndex = 0;
                btn = new Button();
                touchInput.clearButtons();
                btn.clear();
                // Each button is centred at x 160 with a 200 by 50 box, stacked 50 apart from y
                // 170 to 320; the same numbers are copied into the geometry arrays below.
                btn.flags = -2146435072;
                btn.id = 12;
                btn.x = 160;
                btn.y = 170;
                btn.width = 100;
                btn.height = 25;
                touchInput.addButton(btn);
                btn.flags = -2146435072;
                btn.id = 10;
                btn.x = 160;
                btn.y = 220;
                btn.width = 100;
                btn.height = 25;
                touchInput.addButton(btn);
                btn.flags = -2146435072;
                btn.id = 7;
                btn.x = 160;
                btn.y = 270;
                btn.width = 100;
                btn.height = 25;
                touchInput.addButton(btn);
                btn.flags = -2146435072;
                btn.id = 17;
                btn.x = 160;
                btn.y = 320;
                btn.width = 100;
                btn.height = 25;
                touchInput.addButton(btn);
                // The hit tests read these arrays, not the Button objects, so moving a button
                // means changing both places.
                this.buttonX[0] = 160;
                this.buttonY[0] = 170;
                this.buttonHalfW[0] = 100;
                this.buttonH[0] = 25;
                this.buttonX[1] = 160;
                this.buttonY[1] = 220;
                this.buttonHalfW[1] = 100;
                this.buttonH[1] = 25;
                this.buttonX[2] = 160;
                this.buttonY[2] = 270;
                this.buttonHalfW[2] = 100;
                this.buttonH[2] = 25;
                this.buttonX[3] = 160;
                this.buttonY[3] = 320;
                this.buttonHalfW[3] = 100;
                this.buttonH[3] = 25;
                soundPlayer.stopMusic();
                this.menuScreenStep = 10;
                break;
            case 10:
                // A press inside a button marks it 1. A release inside marks it 2, plays sound 5
                // and restarts holdCounter. Leaving the box clears it, which also halts a running
                // countdown for that button.
                for(int index = 0; index < 4; ++index) {
                    int left = this.buttonX[index] - this.buttonHalfW[index];
                    int top = this.buttonY[index] - this.buttonH[index];
                    int right = this.buttonX[index] + this.buttonHalfW[index];
                    int bottom = this.buttonY[index] + this.buttonH[index];
                    if(touchInput.isInside(left, top, right, bottom)) {
                        if(touchInput.isPressed(this.buttonIds[index])) {
                            this.chosenIndex = index;
                            this.buttonStates[index] = 1;
                        }

                        if(touchInput.isReleased(this.buttonIds[index])) {
                            soundPlayer.startPlayer(5, false);
                            this.chosenIndex = index;
                            this.buttonStates[index] = 2;
                            this.holdCounter = 0;
                        }
                    } else {
                        this.buttonStates[index] = 0;
                    }
                }

                // The choice fires after a short delay. holdCounter rises every call, and once it
                // passes 3, fadeLevels rises too. Traced from a release, holdCounter is 1 on that
                // call, fadeLevels reaches 1 on the fourth call and 4 on the seventh, when the
                // action runs and both reset.
                if(this.buttonStates[this.chosenIndex] > 1) {
                    ++this.holdCounter;
                    if(this.holdCounter > 3) {
                        ++this.fadeLevels[this.chosenIndex];
                        if(this.fadeLevels[this.chosenIndex] > 3) {
                            this.holdCounter = 0;
                            this.fadeLevels[this.chosenIndex] = 0;
                            // Choice 0 and the step-30 wait end the same way: zero both ammo
                            // slots, call addWindowRegion, then request state 20 with sub-state 10
                            // and flag 0.
                            switch(this.chosenIndex) {
                                case 0:
                                    for(int slot = 0; slot < 2; ++slot) {
                                        this.ammoCount[slot] = 0;
                                    }

                                    addWindowRegion();
                                    screenState = 20;
                                    pendingSubState = 10;
                                    pendingFlag = 0;
                                    break;
                                // Choice 1 stays in this method: step 20 forwards every later call
                                // to updateOptions.
                                case 1:
                                    this.initAudioSettings();
                                    this.menuScreenStep = 20;
                                    break;
                                case 2:
                                    // buttonFlags must be 0 on entering step 30 so that its
                                    // countdown waits for the key; any positive value would start
                                    // it at once.
                                    this.addSingleButton(255, 400, 70, 70);
                                    this.buttonFlags = 0;
                                    this.menuScreenStep = 30;
                                    break;
                                case 3:
                                    // Choice 3 requests state 10 without touching pendingSubState
                                    // or pendingFlag, so they keep their previous values.
                                    this.chosenIndex = 0;
                                    this.startGame();
                                    screenState = 10;
                            }
                        }
                    }
                }
                break;
            case 20:
                this.updateOptions();
                break;
            case 30:
                // Key 12 triggers on its first held frame, then auto-repeats on every even hold
                // count from 4, for example at counts 1, 4, 6 and 8.
                boolean keyTriggered;
                if(touchInput.holdFrames[12] == 1) {
                    keyTriggered = true;
                } else if(touchInput.holdFrames[12] > 2 && touchInput.holdFrames[12] % 2 == 0) {
                    keyTriggered = true;
                } else {
                    keyTriggered = false;
                }

                if(keyTriggered) {
                    this.buttonFlags = 1;
                }

                // Each trigger puts buttonFlags back to 1, and the same call raises it to 2; the
                // transition then fires seven calls later. While the key keeps repeating, the
                // countdown keeps restarting, so the move happens only after triggers stop.
                if(this.buttonFlags > 0) {
                    ++this.buttonFlags;
                    if(this.buttonFlags > 8) {
                        this.buttonFlags = 9;

                        for(int slot = 0; slot < 2; ++slot) {
                            this.ammoCount[slot] = 0;
                        }

                        addWindowRegion();
                        screenState = 20;
                        pendingSubState = 10;
                        pendingFlag = 0;
                    }
                }
        }

    }

    /**
     * Advances the announcement by one step and returns true only at step 120; it keeps returning
     * true on later calls until timelineStep is changed.
     */
    public final boolean updateSceneTimeline() {
        switch(this.timelineStep) {
            case 0:
                // Modes 0, 1, 8 and 9 animate from the shared sceneCounters; every other mode uses
                // the scenePlayer's counters, so scenePlayer must index a valid sprite with at
                // least five counters.
                if(this.lastMode != 0 && this.lastMode != 8 && this.lastMode != 9 && this.lastMode != 1) {
                    for(int index = 0; index < 5; ++index) {
                        this.sprites[this.scenePlayer].history[index] = 0;
                    }
                } else {
                    for(int index = 0; index < 5; ++index) {
                        this.sceneCounters[index] = 0;
                    }
                }

                // Modes 2–6 count as scored attacks: they raise basketCount and play sound 10,
                // playing it through playEffect when layeredSounds is set.
                if(this.lastMode >= 2 && this.lastMode <= 6) {
                    ++this.basketCount;
                    if(this.layeredSounds) {
                        soundPlayer.playEffect(10);
                    } else {
                        soundPlayer.startPlayer(10, false);
                    }

                    // mode 0 or stage 2 gives 2 points and counts twoPointCount; otherwise it gives 3
                    // points and counts threePointCount. score always rises by the same amount as
                    // levelScores.count.
                    if(mode == 0) {
                        this.levelScores.count += 2;
                        this.score += 2;
                        ++this.twoPointCount;
                        // While voiceOn, sound 22 plays when the streak counter is positive with
                        // remainder 2 mod 3 (2, 5, 8…); otherwise GameConfig.language picks the
                        // sound.
                        if(this.voiceOn) {
                            if(this.bonusA2 > 0 && this.bonusA2 % 3 == 2) {
                                soundPlayer.startPlayer(22, false);
                            } else if(GameConfig.language == 0) {
                                soundPlayer.startPlayer(23, false);
                            } else {
                                soundPlayer.startPlayer(19, false);
                            }
                        }
                    } else if(stage == 2) {
                        this.levelScores.count += 2;
                        this.score += 2;
                        ++this.twoPointCount;
                        if(this.voiceOn) {
                            if(this.bonusA2 > 0 && this.bonusA2 % 3 == 2) {
                                soundPlayer.startPlayer(22, false);
                            } else if(GameConfig.language == 0) {
                                soundPlayer.startPlayer(23, false);
                            } else {
                                soundPlayer.startPlayer(19, false);
                            }
                        }
                    } else {
                        this.levelScores.count += 3;
                        this.score += 3;
                        ++this.threePointCount;
                        if(this.voiceOn) {
                            if(this.altCounter > 0 && this.altCounter % 3 == 2) {
                                soundPlayer.startPlayer(22, false);
                            } else if(GameConfig.language == 0) {
                                soundPlayer.startPlayer(24, false);
                            } else {
                                soundPlayer.startPlayer(20, false);
                            }
                        }
                    }
                }

                // Each handled mode jumps to the step numbered ten times the mode. Mode 1, or any
                // value outside 0 and 2–9, leaves timelineStep at 0, so while lastMode stays so,
                // every call repeats this setup and none returns true.
                if(this.lastMode == 0) {
                    this.timelineStep = 10;
                } else if(this.lastMode == 2) {
                    this.timelineStep = 20;
                } else if(this.lastMode == 3) {
                    this.timelineStep = 30;
                } else if(this.lastMode == 4) {
                    this.timelineStep = 40;
                } else if(this.lastMode == 5) {
                    this.timelineStep = 50;
                } else if(this.lastMode == 6) {
                    this.timelineStep = 60;
                } else if(this.lastMode == 7) {
                    this.timelineStep = 70;
                } else if(this.lastMode == 8) {
                    this.timelineStep = 80;
                } else if(this.lastMode == 9) {
                    this.timelineStep = 90;
                }

                if(this.lastMode == 8) {
                    this.levelScores.count = 0;
                    break;
                }
                break;
            // Three chained timers: sceneCounters[0] holds at 15, then [1] counts to 5, playing
            // sound 4 on its first step, then [2] counts to 12. Starting from zero, the step moves
            // to 110 on the 33rd call.
            case 10:
                ++this.sceneCounters[0];
                if(this.sceneCounters[0] > 15) {
                    this.sceneCounters[0] = 15;
                    ++this.sceneCounters[1];
                    if(this.sceneCounters[1] == 1) {
                        soundPlayer.startPlayer(4, false);
                    }

                    if(this.sceneCounters[1] > 5) {
                        this.sceneCounters[1] = 5;
                        ++this.sceneCounters[2];
                        if(this.sceneCounters[2] > 12) {
                            this.sceneCounters[2] = 12;
                            this.timelineStep = 110;
                        }
                    }
                }
                break;
            // Steps 20–50 and 70 share one timing: history[0] holds at 2 on the 3rd call, and
            // history[1] passes 5 on the 8th call, which ends the step. drawScene picks the frame
            // from history[0].
            case 20:
                ++this.sprites[this.scenePlayer].history[0];
                if(this.sprites[this.scenePlayer].history[0] > 2) {
                    this.sprites[this.scenePlayer].history[0] = 2;
                    ++this.sprites[this.scenePlayer].history[1];
                    if(this.sprites[this.scenePlayer].history[1] > 5) {
                        this.timelineStep = 110;
                    }
                }
                break;
            case 30:
                ++this.sprites[this.scenePlayer].history[0];
                if(this.sprites[this.scenePlayer].history[0] > 2) {
                    this.sprites[this.scenePlayer].history[0] = 2;
                    ++this.sprites[this.scenePlayer].history[1];
                    if(this.sprites[this.scenePlayer].history[1] > 5) {
                        this.timelineStep = 110;
                    }
                }
                break;
            case 40:
                ++this.sprites[this.scenePlayer].history[0];
                if(this.sprites[this.scenePlayer].history[0] > 2) {
                    this.sprites[this.scenePlayer].history[0] = 2;
                    ++this.sprites[this.scenePlayer].history[1];
                    if(this.sprites[this.scenePlayer].history[1] > 5) {
                        this.timelineStep = 110;
                    }
                }
                break;
            case 50:
                ++this.sprites[this.scenePlayer].history[0];
                if(this.sprites[this.scenePlayer].history[0] > 2) {
                    this.sprites[this.scenePlayer].history[0] = 2;
                    ++this.sprites[this.scenePlayer].history[1];
                    if(this.sprites[this.scenePlayer].history[1] > 5) {
                        this.timelineStep = 110;
                    }
                }
                break;
            // Step 60 runs longer: history[0] holds at 10 on the 11th call, and history[1]
            // passes 20 on the 31st.
            case 60:
                ++this.sprites[this.scenePlayer].history[0];
                if(this.sprites[this.scenePlayer].history[0] > 10) {
                    this.sprites[this.scenePlayer].history[0] = 10;
                    ++this.sprites[this.scenePlayer].history[1];
                    if(this.sprites[this.scenePlayer].history[1] > 20) {
                        this.timelineStep = 110;
                    }
                }
                break;
            case 70:
                ++this.sprites[this.scenePlayer].history[0];
                if(this.sprites[this.scenePlayer].history[0] > 2) {
                    this.sprites[this.scenePlayer].history[0] = 2;
                    ++this.sprites[this.scenePlayer].history[1];
                    if(this.sprites[this.scenePlayer].history[1] > 5) {
                        this.timelineStep = 110;
                    }
                }
                break;
            // After 11 calls, [1] is set to -130 as the start offset for the slide in step 100;
            // levelIndex of 3 or more skips the slide.
            case 80:
                ++this.sceneCounters[0];
                if(this.sceneCounters[0] > 10) {
                    this.sceneCounters[1] = -130;
                    if(this.levelIndex >= 3) {
                        this.timelineStep = 110;
                    } else {
                        this.timelineStep = 100;
                    }
                }
                break;
            // [0] holds at 2 on the 3rd call, and [1] passes 30 on the 33rd.
            case 90:
                ++this.sceneCounters[0];
                if(this.sceneCounters[0] > 2) {
                    this.sceneCounters[0] = 2;
                    ++this.sceneCounters[1];
                    if(this.sceneCounters[1] > 30) {
                        this.timelineStep = 110;
                    }
                }
                break;
            // Slides 15 units per call from -130; it passes 150 on the 19th call (155) and is
            // clamped to 150.
            case 100:
                this.sceneCounters[1] += 15;
                if(this.sceneCounters[1] > 150) {
                    this.sceneCounters[1] = 150;
                    this.timelineStep = 110;
                }
                break;
            // Adds one call between the end of any animation and the first true result.
            case 110:
                this.timelineStep = 120;
                break;
            case 120:
                return true;
        }

        return false;
    }

    /**
     * Draws the step that updateSceneTimeline has reached, from timelineStep and the counters; it
     * changes no state.
     */
    public final void drawScene() {
        if(this.lastMode == 2 || this.lastMode == 3 || this.lastMode == 4 || this.lastMode == 5 || this.lastMode == 6 || this.lastMode == 7) {
            Sprite banner = imageBank.getImage(54);
            canvas.drawImage(banner, 88, 8);
        }

        if(this.timelineStep == 10) {
            // For the first 15 counts the opening pair is drawn, with image 34 hidden whenever
            // sceneCounters[0] is a multiple of 5, so it blinks.
            if(this.sceneCounters[0] < 15) {
                Sprite background = imageBank.getImage(35);
                canvas.drawImage(background, 85, 5);
                Sprite blink = imageBank.getImage(34);
                if(this.sceneCounters[0] % 5 != 0) {
                    canvas.drawImage(blink, 90, 20);
                }
            } else {
                // Once [1] reaches 5 the flash alternates: image 26 when [2] is a multiple of 3,
                // image 25 otherwise.
                if(this.sceneCounters[1] >= 5) {
                    Sprite flash;
                    if(this.sceneCounters[2] % 3 != 0) {
                        flash = imageBank.getImage(25);
                        canvas.drawImage(flash, 123, 8);
                    } else {
                        flash = imageBank.getImage(26);
                        canvas.drawImage(flash, 97, 7);
                    }
                }

                // [1] runs 0–5 here, so the frame is 0–2 and fits the three-entry width and y
                // tables. The shift applies after the subtraction, so frame 0 gives x = (320 -
                // 147) >> 1 = 86.
                int frame = this.sceneCounters[1] >> 1;
                Sprite title = ImageSequence.frame(frame, 22, imageBank);
                int sx = 320 - new int[]{147, 141, 95}[frame] >> 1;
                int sy = new int[]{7, 11, 20}[frame];
                canvas.drawImage(title, sx, sy);
            }
        } else if(this.timelineStep == 20) {
            // Centred in a 320-wide, 72-tall band; a 100 by 40 image lands at (110, 16).
            Sprite image = ImageSequence.frame(this.sprites[this.scenePlayer].history[0], 55, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.timelineStep == 30) {
            Sprite image = ImageSequence.frame(this.sprites[this.scenePlayer].history[0], 58, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.timelineStep == 40) {
            Sprite image = ImageSequence.frame(this.sprites[this.scenePlayer].history[0], 42, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.timelineStep == 50) {
            Sprite image = ImageSequence.frame(this.sprites[this.scenePlayer].history[0], 39, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.timelineStep == 60) {
            Sprite image;
            // Until history[1] starts, the image index climbs from 48, one step per two counts of
            // history[0]; after that, image 50 is held.
            if(this.sprites[this.scenePlayer].history[1] <= 0) {
                image = imageBank.getImage(48 + this.sprites[this.scenePlayer].history[0] / 2);
            } else {
                image = imageBank.getImage(50);
            }

            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.timelineStep == 70) {
            Sprite image = ImageSequence.frame(this.sprites[this.scenePlayer].history[0], 45, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else {
            int sx;
            int sy;
            Sprite image;
            if(this.timelineStep == 80) {
                image = imageBank.getImage(38);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                // Image 38 blinks, hidden when [0] is a multiple of 3, and sits 7 above centre; 37
                // is centred and 36 sits 5 below.
                if(this.sceneCounters[0] % 3 != 0) {
                    canvas.drawImage(image, sx, sy - 7);
                }

                image = imageBank.getImage(37);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                canvas.drawImage(image, sx, sy);
                image = imageBank.getImage(36);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                canvas.drawImage(image, sx, sy + 5);
            } else if(this.timelineStep == 90) {
                image = imageBank.getImage(33);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                // Image 33 appears once [0] reaches 2, under the frame picked by [0].
                if(this.sceneCounters[0] >= 2) {
                    canvas.drawImage(image, sx, sy);
                }

                image = ImageSequence.frame(this.sceneCounters[0], 30, imageBank);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                canvas.drawImage(image, sx, sy);
            } else if(this.timelineStep == 100) {
                image = imageBank.getImage(29);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                // Image 29 is offset by [1], which step 100 moves from -130 to 150, so it slides
                // across. The number is placed 82 right of image 27's centred position and shows
                // levelIndex + 1.
                canvas.drawImage(image, sx + this.sceneCounters[1], sy + 1);
                image = imageBank.getImage(27);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                canvas.drawImage(image, sx - 15, sy + 2);
                drawNumber(sx + 82, sy + 2, this.levelIndex + 1, 0);
            }
        }

        // Image 2 is drawn at the origin after every branch, the last image drawn in this method.
        Sprite frameImage = imageBank.getImage(2);
        canvas.drawImage(frameImage, 0, 0);
    }

    /**
     * Runs one frame of the title menu (screen 10). Step 0 only moves to 20, so hit testing
     * starts on the next call.
     */
    public final void updateGameMenu() {
        switch(this.gameMenuStep) {
            case 0:
                this.gameMenuStep = 20;
                return;
            case 20:
                // Same press and release handling as the in-game menu, but only for the first two
                // geometry entries, which must already hold valid rectangles.
                for(int index = 0; index < 2; ++index) {
                    int left = this.buttonX[index] - this.buttonHalfW[index];
                    int top = this.buttonY[index] - this.buttonH[index];
                    int right = this.buttonX[index] + this.buttonHalfW[index];
                    int bottom = this.buttonY[index] + this.buttonH[index];
                    if(touchInput.isInside(left, top, right, bottom)) {
                        if(touchInput.isPressed(this.buttonIds[index])) {
                            this.chosenIndex = index;
                            this.buttonStates[index] = 1;
                        }

                        if(touchInput.isReleased(this.buttonIds[index])) {
                            soundPlayer.startPlayer(5, false);
                            this.chosenIndex = index;
                            this.buttonStates[index] = 2;
                            this.holdCounter = 0;
                        }
                    } else {
                        this.buttonStates[index] = 0;
                    }
                }

                if(this.buttonStates[this.chosenIndex] > 1) {
                    ++this.holdCounter;
                    if(this.holdCounter > 3) {
                        ++this.fadeLevels[this.chosenIndex];
                        if(this.fadeLevels[this.chosenIndex] > 3) {
                            this.holdCounter = 0;
                            this.fadeLevels[this.chosenIndex] = 0;

                            // All ten button states are cleared, so no button is still marked
                            // released when the chosen screen starts.
                            for(int index = 0; index < 10; ++index) {
                                this.buttonStates[index] = 0;
                            }

                            // Choice 0 resets stage, pressedIndex and menuStep and requests
                            // state 13. Choice 1 requests 4000, and choice 2 clears both hold
                            // flags and comboCount and requests 5000.
                            switch(this.chosenIndex) {
                                case 0:
                                    this.refreshNetworkState();
                                    this.atTitle = false;
                                    this.layoutFourButtons();
                                    stage = 0;
                                    this.pressedIndex = 0;
                                    this.menuStep = 0;
                                    screenState = 13;
                                    break;
                                case 1:
                                    this.initAudioSettings();
                                    screenState = 4000;
                                    break;
                                case 2:
                                    this.buttonHold[1] = 0;
                                    this.buttonHold[0] = 0;
                                    this.layoutTwoButtons();
                                    this.comboCount = 0;
                                    screenState = 5000;
                            }
                        }
                    }
                }
                break;
            case 25:
                // A sample needs a touch anywhere in the 320 by 480 area, frameCount2 above 0 and
                // cameraX at 0.
                if(touchInput.isInside(0, 0, 320, 480) && this.frameCount2 > 0 && this.cameraX == 0) {
                    this.lastSample = touchInput.touchX;
                    if(this.lastSample != this.touchHistory[0]) {
                        // shift the history one slot back to make room for the newest value
                        for(int slot = 9; slot > 0; --slot) {
                            this.touchHistory[slot] = this.touchHistory[slot - 1];
                        }

                        this.touchHistory[0] = this.lastSample;
                    }

                    // Step 26 only returns to 25 on the next call, so a sample is taken at most
                    // every other call.
                    this.gameMenuStep = 26;
                }
                break;
            case 26:
                this.gameMenuStep = 25;
                break;
            // Waits on one button with fixed id 12. buttonFlags is not reset here and counts on
            // from its current value: from 0, the release call makes it 1, and the ninth such call
            // ends the step, going back to 0 and calling updateClock.
            case 30: {
                int left = this.buttonX[0] - this.buttonHalfW[0];
                int top = this.buttonY[0] - this.buttonH[0];
                int right = this.buttonX[0] + this.buttonHalfW[0];
                int bottom = this.buttonY[0] + this.buttonH[0];
                if(touchInput.isInside(left, top, right, bottom)) {
                    if(touchInput.isPressed(12)) {
                        this.buttonHold[0] = 1;
                    }

                    if(touchInput.isReleased(12)) {
                        soundPlayer.startPlayer(5, false);
                        this.buttonHold[0] = 2;
                    }
                } else {
                    this.buttonHold[0] = 0;
                }

                if(this.buttonHold[0] > 1) {
                    ++this.buttonFlags;
                    if(this.buttonFlags > 8) {
                        this.buttonFlags = 9;
                        this.gameMenuStep = 0;
                        this.updateClock();
                    }
                }
                break;
            }
            // Steps 50 and 55 wait one call, then call updateClock and return to the two-button
            // menu.
            case 50:
                this.gameMenuStep = 55;
                break;
            case 55:
                this.updateClock();
                this.gameMenuStep = 20;
        }

    }
	/*
	 * Runs a per-frame game state machine from updateState. The static screenState picks the current
	 * screen or phase, and pendingSubState with pendingFlag pick the touch step inside play state 20.
	 * Each case either calls a helper or waits for transitionScene.update() or updateSceneTimeline() to
	 * report completion before it assigns the next screenState. In play, countdown counts down once
	 * every 16 calls. The touched player follows a delayed history of touch positions, and a shot is
	 * launched and its score queued when distance, yOffset and bonus allow it. Every timer moves by
	 * one per call, so the code relies on updateState being called repeatedly.
	 */
	// Renderer holding the per-frame game state machine: it steps the game screens,
	// moves the players and the ball, tracks scores and timers, and drives sound and touch input.


    /**
     * Runs updateMenu2 on every call, then dispatches once on screenState.
     */
    public final void updateState() {
        updateMenu2();
        switch (screenState) {
            case 2000:
                updatePhase();
                break;
            case 2001:
                // Waits for the transition scene, then resets the game state and returns to state
                // 2000. State 23 does the same.
                if (transitionScene.update()) {
                    resetGameState();
                    screenState = 2000;
                }
                break;
            case 5000:
                updateState2();
                break;
            case 4000:
                updateOptions();
                break;
            case 0:
                // Clears five chart indices, loads the chart and nicknames once, and then moves to
                // state 5, which waits for the done flag.
                for (int i = 0; i < 5; i++) chartIndices[i] = 0;
                loadChart();
                loadNicknames();
                screenState = 5;
                break;
            case 5:
                // After done is set, this posts message 20, selects index 0 and calls startGame.
                // screenState is left unchanged here.
                if (introDone) {
                    handler.sendEmptyMessage(20);
                    chosenIndex = 0;
                    startGame();
                }
                break;
            case 3000:
                // Once updateFrame reports true, the game starts and the menu state 10 takes over.
                if (updateFrame()) {
                    startGame();
                    screenState = 10;
                }
                break;
            case 10:
                updateGameMenu();
                break;
            case 13:
                updateMenu();
                break;
            case 15:
                // When the scene timeline ends, all four players are made idle (jumpState 99, no
                // bounces, power -1) and play begins at touch step 10/0.
                if (updateSceneTimeline()) {
                    for (int i = 0; i < 4; i++) {
                        sprites[i].jumpState = 99;
                        sprites[i].bounceCount = 0;
                        sprites[i].swingType = -1;
                    }
                    addWindowRegion();
                    screenState = 20;
                    pendingSubState = 10;
                    pendingFlag = 0;
                }
                break;
            case 20: {
                // These checks run on every play frame, so message 22 is posted on each frame a
                // condition holds, not only once.
                if (levelScores.count >= 100) {
                    handler.sendEmptyMessage(22);
                }
                // Stage 0 checks bonusA2 in mode 0 and altCounter in mode 1. Stage 1 checks only
                // altCounter in mode 1, and stage 2 checks only bonusA2 in mode 0 plus
                // checkMilestone. The assignment inside each condition stores the counter, so
                // combo 105 stores 10 and posts.
                switch (stage) {
                    case 0:
                        if (mode == 0 && (bonusA2 = combo / 10) >= 10)
                            handler.sendEmptyMessage(22);
                        if (mode == 1 && (altCounter = combo / 10) >= 10)
                            handler.sendEmptyMessage(22);
                        break;
                    case 1:
                        if (mode == 1 && (altCounter = combo / 10) >= 10)
                            handler.sendEmptyMessage(22);
                        break;
                    case 2:
                        if (mode == 0 && (bonusA2 = combo / 10) >= 10)
                            handler.sendEmptyMessage(22);
                        checkMilestone();
                        break;
                }
                if (totalThrows >= 1000) handler.sendEmptyMessage(22);
                if (totalThrows >= 10000) handler.sendEmptyMessage(22);

                // Court geometry comes from actor 0's scrollY. With scrollY 10 in mode 0, j is
                // (int)15.5 = 15, courtCenter is 265 - 15 - 10 = 240, and hoopRange is 113.
                actors[0].offsetX = actorOffsets[0];
                actors[1].offsetX = actorOffsets[1];
                int dir1 = (mode == 0) ? 10 : -10;
                int j = (int) (actors[0].scrollY * 1.55f);
                courtCenter = 265 - j - dir1;
                hoopRange = 128 - j;
                courtMaxY = 290 + (int) (offset * 200);
                // A running countdown with distance within 0..75 resets the round.
                if (countdown > 0 && distance >= 0 && distance <= 75) {
                    resetRound();
                }
                // Outside endless mode dunkTimer is always 1; in endless mode it is the table
                // value.
                dunkTimer = MiscData.levelRows[levelIndex][3];
                if (!endless) dunkTimer = 1;
                // Timed cues, the zoom and the countdown advance only while active is set.
                if (active) {
                    switch (stage) {
                        case 0:
                            // State 30 loads countdown from column 2, so music 1 starts at the
                            // first decrement, 16 frames into the level. Outside endless mode it
                            // starts at countdown 29.
                            if (endless) {
                                if (countdown == MiscData.levelRows[levelIndex][2] - 1)
                                    soundPlayer.playMusic(1, true, false);
                            } else {
                                if (countdown == 29) soundPlayer.playMusic(1, true, false);
                            }
                            // Shows actor 0 and plays sound 16 when countdown equals 10, or
                            // column 4 in endless mode. This repeats on each frame the countdown
                            // holds that value.
                            if (dunkTimer == 1) {
                                int val = 10;
                                if (endless) val = MiscData.levelRows[levelIndex][4];
                                if (countdown == val) {
                                    actors[0].zoomingIn = true;
                                    soundPlayer.startPlayer(16, false);
                                }
                            }
                            break;
                        case 1:
                            // Stage 1 always reads row 3 of the table, whatever levelIndex is.
                            if (endless) {
                                if (countdown == MiscData.levelRows[3][2] - 1)
                                    soundPlayer.playMusic(1, true, false);
                            } else {
                                if (countdown == 29) soundPlayer.playMusic(1, true, false);
                            }
                            break;
                        case 2:
                            // Stage 2 reads the row offset by 4 from levelIndex, and resets the
                            // bars before the music starts.
                            if (countdown == MiscData.levelRows[levelIndex + 4][2] - 1) {
                                resetBars(levelIndex);
                                soundPlayer.playMusic(1, true, false);
                            }
                            break;
                    }
                    // Stage 0 zoom-out: beatCounter >= 1 is true every frame, so offset rises
                    // 0.0045 and the actor sinks 0.084 per frame. Offset caps at 0.25 after about
                    // 56 frames and bounceOffset at -4 after about 48. With baseRatio 1.0, mode
                    // then becomes 1, combo clears and the actor hides.
                    if (stage == 0 && actors[0].zoomingIn) {
                        beatCounter++;
                        if (beatCounter >= 1) {
                            beatCounter = 0;
                            offset += 0.0045f;
                            actors[0].bounceOffset -= 0.08400001f;
                        }
                        if (offset > 0.25f) offset = 0.25f;
                        ratio = baseRatio - offset;
                        if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;
                        if (ratio <= 0.75f && actors[0].bounceOffset <= -4.0f) {
                            offset = 0.25f;
                            mode = 1;
                            combo = 0;
                            actors[0].zoomingIn = false;
                        }
                    }
                    // Stage 2 derives mode from the bar-driven ratio: below 0.85 gives mode 1,
                    // otherwise mode 0.
                    if (stage == 2) {
                        updateBars(levelIndex);
                        if (ratio < 0.85f) {
                            mode = 1;
                        } else mode = 0;
                    }
                    countdownTicks++;
                    // One countdown step per 16 frames, so a countdown of 30 lasts 480 play
                    // frames.
                    if (countdownTicks > 15) {
                        countdownTicks = 0;
                        countdown--;
                        if (countdown > 0 && countdown < 11) {
                            soundPlayer.startPlayer(14, false);
                        }
                    }
                    if (countdown > 0 && countdown < 11) {
                        hintTimer++;
                        if (hintTimer > 160) hintTimer = 160;
                    }
                }
                switch (pendingSubState) {
                    case 10:
                        switch (pendingFlag) {
                            case 0: {
                                // Pick the player whose area was touched.
                                int btnY = 250;
                                // Every player is tested. If several boxes are touched, the last
                                // match becomes controlledPlayer. A matched player gets depthOrder 999
                                // and the others get 998.
                                for (int i = 0; i < 4; i++) {
                                    if (touchInput.isInside
                                            (sprites[i].boundLeft,
                                                    sprites[i].boundTop - btnY,
                                                    sprites[i].boundRight,
                                                    sprites[i].boundBottom)
                                            && !sprites[i].isShooting) {
                                        lastSample = sprites[i].layerIndex;
                                        // Fills the whole history with the player's layerIndex, so
                                        // the follow delay starts from the player's own position.
                                        for (int k = 9; k > 0; k--) touchHistory[k] = lastSample;
                                        sprites[i].dirY = 1;
                                        sprites[i].depthOrder = 999;
                                        controlledPlayer = i;
                                        pendingFlag = 1;
                                    } else {
                                        sprites[i].depthOrder = 998;
                                    }
                                }
                                // Slots 0 and 2 are refreshed even when no player was touched,
                                // using the current lastSample.
                                touchHistory[0] = touchHistory[2] = lastSample;
                                break;
                            }
                            case 1:
                                // Step 1 acts only while the chosen player's dirY is positive. A
                                // touch anywhere in the 320x480 area is clamped to 100..170, so
                                // touchX 250 becomes 170.
                                slotFlags[controlledPlayer] = 0;
                                if (sprites[controlledPlayer].dirY > 0) {
                                    if (touchInput.isInside(0, 0, 320, 480)) {
                                        lastSample = touchInput.touchX;
                                        if (lastSample < 100) lastSample = 100;
                                        if (lastSample > 170) lastSample = 170;
                                        // A shot fires only when distance and yOffset are positive
                                        // and bonus is below -3. For example, bonus -5 gives
                                        // stamina (int)(5*3.8) = 19. The later 110..210 clamp can
                                        // only raise samples below 110, since 170 is already the
                                        // maximum.
                                        if ((distance > 0 && yOffset > 0) &&
                                                (bonus < 0 && Math.abs(bonus) > 3)) {
                                            sprites[controlledPlayer].stamina = (int) (Math.abs(bonus) * 3.8f);
                                            sprites[controlledPlayer].velocity[1] = 0;
                                            sprites[controlledPlayer].velocity[0] = 0;
                                            if (lastSample < 110) lastSample = 110;
                                            if (lastSample > 210) lastSample = 210;
                                            sprites[controlledPlayer].isShooting = true;
                                            sprites[controlledPlayer].isBlocked = true;
                                            // Velocity is zeroed first, then filled from the
                                            // delayed touch X in slot 2, the fixed Y 430, cameraX
                                            // and yOffset.
                                            PlayerState.computeVelocity
                                                    (touchHistory[2],
                                                            430, cameraX,
                                                            yOffset,
                                                            sprites[controlledPlayer].velocity);
                                            sprites[controlledPlayer].animFrame = 15;
                                            throwCount++;
                                            totalThrows++;
                                            // Queue the updated score.
                                            try {
                                                buffer = new byte[128];
                                                {
                                                    TouchInput.openRecord("HB_gmScoreAllPushQ");
                                                    TouchInput.writeInt(0, buffer, 0);
                                                    TouchInput.writeInt(totalThrows, buffer, 4);
                                                    TouchInput.writeInt(bonusCount, buffer, 8);
                                                    if (12 < buffer.length) {
                                                        {
                                                            TouchInput.writeRecord(12, buffer);
                                                        }
                                                    }
                                                }
                                                buffer = null;
                                            } catch (Exception ignored) {
                                            }
                                            // Step 13 runs the launch before another player can be
                                            // picked.
                                            pendingSubState = 13;
                                        }
                                    }
                                    // Keep a short history of touch positions; the player follows an older one.
                                    for (int l = 9; l > 0; l--) {
                                        touchHistory[l] = touchHistory[l - 1];
                                    }
                                    touchHistory[0] = lastSample;
                                    // This runs every frame while dirY is positive, even without a
                                    // touch, by repeating the last sample. Slot 2 = 170 gives
                                    // offsetX 7 and ball x 105; the player's Y is pinned at 430
                                    // and the ball's at 412.
                                    int spriteX = touchHistory[2] - 163;
                                    sprites[controlledPlayer].offsetX = spriteX;
                                    sprites[controlledPlayer].baseY = 430;
                                    ballPosition.x = spriteX + 98;
                                    ballPosition.y = 412;
                                    flashTicks = 0;
                                    updateSpritePosition(controlledPlayer);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        // Step 13 raises dirX by one per frame and holds flashTicks at 2. When
                        // dirX would pass 3 it is clamped and isBlocked clears, and the same frame
                        // returns to step 10/0.
                        if (sprites[controlledPlayer].isBlocked) {
                            sprites[controlledPlayer].dirX++;
                            flashTicks = 2;
                            if (sprites[controlledPlayer].dirX > 3) {
                                sprites[controlledPlayer].dirX = 3;
                                sprites[controlledPlayer].isBlocked = false;
                            }
                        }
                        if (!sprites[controlledPlayer].isBlocked) {
                            pendingSubState = 10;
                            pendingFlag = 0;
                        }
                        break;
                }
                // While dirX is at 3 the ball drops 10 per frame, and at y 500 dirX returns to 0.
                // Starting from 412, that takes 9 frames.
                if (sprites[controlledPlayer].dirX >= 3) {
                    if ((ballPosition.y += 10) >= 500) sprites[controlledPlayer].dirX = 0;
                }
                // isDunking is cleared for all players before updatePlayerState, so only a flag
                // set during this frame's update can start a dunk.
                for (int i = 0; i < 4; i++) sprites[i].isDunking = false;
                for (int i = 0; i < 4; i++) updatePlayerState(i);
                if (sprites[activePlayer].isDunking) sprites[activePlayer].jumpState = 0;
                // jumpState 0 starts a scene with the active player's power and moves to 10. Step
                // 10 waits for the scene timeline and then parks at 99.
                switch (sprites[activePlayer].jumpState) {
                    case 0:
                        setMode(sprites[activePlayer].swingType, activePlayer);
                        sprites[activePlayer].jumpState = 10;
                        break;
                    case 10:
                        if (updateSceneTimeline()) {
                            sprites[activePlayer].isDunking = false;
                            sprites[activePlayer].jumpState = 99;
                        }
                        break;
                }
                // While countdown is between 1 and one below column 4, sound 25 or 21 (chosen by
                // GameConfig variant) plays every 150 frames, and only while voiceOn.
                if (countdown > 0 && countdown < MiscData.levelRows[levelIndex][4]) {
                    voiceTimer++;
                    if (voiceTimer >= 150) {
                        voiceTimer = 0;
                        if (voiceOn) {
                            if (GameConfig.language == 0) {
                                soundPlayer.playOnce(25);
                            } else {
                                soundPlayer.playOnce(21);
                            }
                        }
                    }
                }
                // Time is up. The countdown clamps at 0, and every player with posY 0 is marked
                // shooting and scored.
                if (countdown <= 0) {
                    countdown = 0;
                    timeUpFrames++;
                    if (timeUpFrames == 1) soundPlayer.playOnce(6);
                    for (int i = 0; i < 4; i++) {
                        PlayerState s = sprites[i];
                        if (s.posY == 0) s.isShooting = true;
                    }
                    for (int i = 0; i < 4; i++) {
                        PlayerState s = sprites[i];
                        if (s.posY == 0) s.isScored = true;
                    }
                    // Once all four players are at posY 0, the ball moves to 500. Players at baseY
                    // 430 drop to 470 with zero height and scale, and touch steps -1/-1 disable
                    // input.
                    if (sprites[0].posY == 0 && sprites[1].posY == 0 &&
                            sprites[2].posY == 0 && sprites[3].posY == 0) {
                        ballPosition.y = 500;
                        for (int i = 0; i < 4; i++) {
                            if (sprites[i].baseY == 430) {
                                sprites[i].scaleFactor = sprites[i].height = 0;
                                sprites[i].baseY = 470;
                            }
                        }
                        pendingFlag = -1;
                        pendingSubState = -1;
                        timeUpFrames = 2;
                        attemptCounter++;
                        // Only the 25th such frame ends the level. Outside endless mode,
                        // transition 17 plays and state 2001 returns to 2000.
                        if (attemptCounter > 24) {
                            attemptCounter = 0;
                            if (!endless) {
                                transitionScene.setMode(17);
                                screenState = 2001;
                            } else {
                                switch (stage) {
                                    case 0:
                                        // Stage 0 stores count for the finished level and advances
                                        // levelIndex either way. Meeting the column 1 target, or
                                        // finishing the third level, leads to state 30 with scene
                                        // 8 and sound 13. Otherwise it leads to state 50 with
                                        // scene 9 and sound 17.
                                        if (score >= MiscData.levelRows[levelIndex][1]) {
                                            levelScores.values[levelIndex] = levelScores.count;
                                            levelIndex++;
                                            soundPlayer.playOnce(13);
                                            setMode(8, -1);
                                            screenState = 30;
                                            pendingSubState = 0;
                                            pendingFlag = 99;
                                            break;
                                        } else {
                                            levelScores.values[levelIndex] = levelScores.count;
                                            levelIndex++;
                                            if (levelIndex >= 3) {
                                                soundPlayer.playOnce(13);
                                                setMode(8, -1);
                                                screenState = 30;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                                break;
                                            } else {
                                                soundPlayer.playOnce(17);
                                                setMode(9, -1);
                                                screenState = 50;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                                break;
                                            }
                                        }
                                    // Stage 1 skips level progression and goes straight through
                                    // transition 17 to state 23.
                                    case 1:
                                        transitionScene.setMode(17);
                                        screenState = 23;
                                        break;
                                    case 2:
                                        // Stage 2 stops all sound and clears every flag on
                                        // groupCount actors. It then branches like stage 0, but
                                        // stores into weights, reads the row offset by 4, and
                                        // continues to state 31.
                                        soundPlayer.stopAll();
                                        for (int i = 0; i < groupCount; i++) {
                                            SpriteDrawer s = actors[i];
                                            s.zoomingIn = false;
                                            s.zoomingOut = false;
                                            s.movingRight = false;
                                            s.movingLeft = false;
                                            s.movingUp = false;
                                            s.movingDown = false;
                                        }
                                        if (score >= MiscData.levelRows[levelIndex + 4][1]) {
                                            levelScores.weights[levelIndex] = levelScores.count;
                                            levelIndex++;
                                            soundPlayer.playOnce(13);
                                            setMode(8, -1);
                                            screenState = 31;
                                            pendingSubState = 0;
                                            pendingFlag = 99;
                                        } else {
                                            levelScores.weights[levelIndex] = levelScores.count;
                                            levelIndex++;
                                            if (levelIndex >= 3) {
                                                soundPlayer.playOnce(13);
                                                setMode(8, -1);
                                                screenState = 31;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                            } else {
                                                soundPlayer.playOnce(17);
                                                setMode(9, -1);
                                                screenState = 50;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 25:
                updateMenuScreen();
                break;
            case 23:
                if (transitionScene.update()) {
                    resetGameState();
                    screenState = 2000;
                }
                break;
            case 26:
                // Key-driven adjustment of player 0. Keys 12/10 move offsetX by velX within
                // -130..130, keys 7/17 move posY by gravity within 0..380, and keys 14/8 move
                // scaleFactor by velY within -480..0.
                if (touchInput.isPressed(12)) {
                    sprites[0].offsetX += sprites[0].velX;
                    if (sprites[0].offsetX > 130) sprites[0].offsetX = 130;
                }
                if (touchInput.isPressed(10)) {
                    sprites[0].offsetX -= sprites[0].velX;
                    if (sprites[0].offsetX < -130) sprites[0].offsetX = -130;
                }
                if (touchInput.isPressed(7)) {
                    sprites[0].posY += sprites[0].gravity;
                    if (sprites[0].posY > 380) sprites[0].posY = 380;
                }
                if (touchInput.isPressed(17)) {
                    sprites[0].posY -= sprites[0].gravity;
                    if (sprites[0].posY < 0) sprites[0].posY = 0;
                }
                if (touchInput.isPressed(14)) {
                    sprites[0].scaleFactor -= sprites[0].velY;
                    if (sprites[0].scaleFactor < -480) sprites[0].scaleFactor = -480;
                }
                if (touchInput.isPressed(8)) {
                    sprites[0].scaleFactor += sprites[0].velY;
                    if (sprites[0].scaleFactor > 0) sprites[0].scaleFactor = 0;
                }
                updateSpritePosition(0);
                break;
            case 30:
                // After the scene, three finished levels go to state 61. Otherwise the four
                // players are reset with playerSlot 0..3 and spaced 80 apart at x 40..280.
                if (updateSceneTimeline()) {
                    if (levelIndex >= 3) {
                        transitionScene.setMode(17);
                        screenState = 61;
                        return;
                    }
                    for (int i = 0; i < 4; i++) {
                        sprites[i].reset();
                        sprites[i].playerSlot = i;
                    }
                    ballPosition.x = 110;
                    ballPosition.y = 415;
                    controlledPlayer = 0;
                    active = false;
                    mode = 0;
                    dunkTimer = 0;
                    sprites[0].posX = 40.0f;
                    sprites[1].posX = 120.0f;
                    sprites[2].posX = 200.0f;
                    sprites[3].posX = 280.0f;
                    for (int i = 0; i < 4; i++) {
                        sprites[i].depthOrder = i;
                        sprites[i].baseY = 470;
                    }
                    // The countdown reloads from column 2 of the new level's row. That is why the
                    // music cue in state 20 compares against that value minus one.
                    countdown = MiscData.levelRows[levelIndex][2];
                    // Actor 0 starts fully down with offset 0.25, so state 35 can zoom back in to
                    // ratio 1.0.
                    actors[0].bounceOffset = -4.0f;
                    offset = 0.25f;
                    for (int i = 0; i < 4; i++) sprites[i].isScored = false;
                    actors[0].zoomingOut = true;
                    soundPlayer.startPlayer(16, false);
                    screenState = 35;
                }
                break;
            case 31:
                // Three finished levels go to results state 61. Otherwise transition 17 plays
                // before state 32 prepares the next level.
                if (updateSceneTimeline()) {
                    if (levelIndex >= 3) {
                        transitionScene.setMode(17);
                        screenState = 61;
                        return;
                    }
                    transitionScene.setMode(17);
                    screenState = 32;
                }
                break;
            case 32:
                // Like state 30 but for stage 2. The later assignments override offset and
                // bounceOffset, so the level starts at ratio 1.0 with no offset.
                if (transitionScene.update()) {
                    for (int i = 0; i < 4; i++) {
                        sprites[i].reset();
                        sprites[i].playerSlot = i;
                    }
                    ballPosition.x = 110;
                    ballPosition.y = 415;
                    controlledPlayer = 0;
                    active = false;
                    mode = 0;
                    dunkTimer = 0;
                    sprites[0].posX = 40.0f;
                    sprites[1].posX = 120.0f;
                    sprites[2].posX = 200.0f;
                    sprites[3].posX = 280.0f;
                    for (int i = 0; i < 4; i++) {
                        sprites[i].depthOrder = i;
                        sprites[i].baseY = 470;
                    }
                    countdown = MiscData.levelRows[levelIndex + 4][2];
                    actors[0].bounceOffset = 0.0f;
                    offset = 0.25f;
                    for (int i = 0; i < 4; i++) sprites[i].isScored = false;
                    for (int i = 0; i < 2; i++) {
                        SpriteDrawer d = actors[i];
                        d.swayX = 0.0f;
                        d.scrollY = 0.0f;
                        d.bounceOffset = 0.0f;
                        d.zoomingIn = false;
                        d.zoomingOut = false;
                        d.movingRight = false;
                        d.movingLeft = false;
                        d.movingUp = false;
                        d.movingDown = false;
                        blockMinX[i] = 0.0f;
                        blockMaxX[i] = 0.0f;
                        hoopMinX[i] = 0.0f;
                        hoopMaxX[i] = 0.0f;
                        centerMinX[i] = 0.0f;
                        centerMaxX[i] = 0.0f;
                        leftRimMinX[i] = 0.0f;
                        leftRimMaxX[i] = 0.0f;
                        rightRimMinX[i] = 0.0f;
                        rightRimMaxX[i] = 0.0f;
                    }
                    mode = 0;
                    currentGroup = 0;
                    beatCounter = 0;
                    baseRatio = 1.0f;
                    offset = 0.0f;
                    ratio = 1.0f;
                    actors[0].bounceOffset = 0.0f;
                    for (int i = 0; i < 4; i++) {
                        sprites[i].jumpState = 99;
                        sprites[i].bounceCount = 0;
                        sprites[i].swingType = -1;
                    }
                    addWindowRegion();
                    timeUpFrames = 0;
                    hintTimer = 0;
                    // startTimer begins the wait that state 33 checks before the intro transition.
                    resetStage();
                    pointerCount = 0;
                    FrameTimer.startTimer();
                    screenState = 33;
                }
                break;
            case 33:
                // Moves on only when checkTimeout returns false, then starts transition 16.
                if (FrameTimer.checkTimeout() == false) {
                    transitionScene.setMode(16);
                    screenState = 34;
                }
                break;
            case 34:
                if (transitionScene.update()) {
                    // Once the transition ends, step 0 starts scene 0 and step 1 waits for it
                    // before play resumes at touch step 10/0.
                    switch (pointerCount) {
                        case 0:
                            setMode(0, 0);
                            pointerCount = 1;
                            break;
                        case 1:
                            if (updateSceneTimeline()) {
                                screenState = 20;
                                pendingSubState = 10;
                                pendingFlag = 0;
                                pointerCount = 0;
                            }
                            break;
                    }
                }
                break;
            case 35:
                // Reverses the stage 0 zoom. Offset falls 0.0045 and the actor rises 0.084 per
                // frame, about 56 frames from 0.25, until ratio is back at 1.0 with baseRatio 1.0.
                // Scene 0 then starts and state 40 waits for it.
                if (actors[0].zoomingOut) {
                    offset -= 0.0045f;
                    if (offset <= 0.0f) offset = 0.0f;
                    ratio = baseRatio - offset;
                    actors[0].bounceOffset += 0.08400001f;
                    if (actors[0].bounceOffset >= 0.0f) actors[0].bounceOffset = 0.0f;
                    if (ratio >= 1.0f && actors[0].bounceOffset >= 0.0f) {
                        actors[0].zoomingOut = false;
                        setMode(0, 0);
                        screenState = 40;
                    }
                }
                break;
            case 40:
                // Shows an interstitial, makes the players idle as in state 15, clears the
                // counters and resumes play at touch step 10/0.
                if (updateSceneTimeline()) {
                    adManager.showInterstitial();
                    for (int i = 0; i < 4; i++) {
                        sprites[i].jumpState = 99;
                        sprites[i].bounceCount = 0;
                        sprites[i].swingType = -1;
                    }
                    addWindowRegion();
                    timeUpFrames = hintTimer = 0;
                    ratio = 1.0f;
                    currentGroup = 0;
                    screenState = 20;
                    pendingSubState = 10;
                    pendingFlag = 0;
                }
                break;
            case 50:
                // Shows an interstitial, then results state 61 waits for transition 17.
                if (updateSceneTimeline()) {
                    adManager.showInterstitial();
                    transitionScene.setMode(17);
                    screenState = 61;
                }
                break;
            case 61:
                // Waits for the transition before resetting the game and returning to state 2000.
                if (transitionScene.update()) {
                    switch (stage) {
                        case 0:
                            for (int i = 0; i < 3; i++) {
                                int d = levelScores.values[i];
                            }
                            break;
                        case 2:
                            for (int i = 0; i < 3; i++) {
                                int d = levelScores.weights[i];
                            }
                            break;
                    }
                    resetGameState();
                    screenState = 2000;
                }
                break;
            case 62:
                // Only advances the transition scene and does not change screenState itself.
                transitionScene.update();
                break;
        }
    }
	/*
	 * Draws one frame of the game's OpenGL view, choosing what to draw from the static state value: 5,
	 * 10, 13, 2000, 3000 and 5000 are drawn inline, 4000 goes to drawOptions, and every other value
	 * goes to drawFrame. The per-screen fields (fadeLevels, buttonStates, animScales, the offset tables,
	 * the texts) are only read here, so each frame shows whatever other code last stored in them.
	 * Every frame runs in a fixed order: enable vertex and texture-coordinate arrays and blending,
	 * draw the chosen screen, draw the shared GameScene, disable that GL state, then call updateClock.
	 */
	/**
	 * OpenGL renderer that draws the screen selected by {@link #screenState} once per frame.
	 */


    /**
     * Renders one frame. It reads only static or instance fields and adjusts a few animation
     * counters (GameMenu statics, transitionPhase, renderPhase) as it goes.
     */
    public final void onDrawFrame2(GL10 gl) {
        if (paused) return;

        // Stays true only while this frame is drawing and is cleared again just before
        // updateClock.
        GlCanvas.ready = true;
        // Reset every frame, so canvas flags set during one frame never carry into the next.
        canvas.flags = 0;
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // The canvas draw calls below rely on these arrays and on blending. The end of the method
        // disables the same three.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_BLEND);

        // Used only by screen 2000. It stays 100 for stage 0, and for stage 2 when the language is
        // not 0.
        int startY = 100;
        if (screenState == 5) {
            int tp = transitionPhase;

            // Phase 0 resets the shared GameMenu animation statics before the draw block below
            // runs in the same frame, so the sequence always starts at animPhase 0.
            if (tp == 0) {
                // Create menu object
                introScreen = new GameMenu();
                GameMenu.animTimer = 0;
                GameMenu.animPhase = 0;
                GameMenu.animFlags = 0;
                GameMenu.fadeAlpha = 255;
                transitionPhase = 1;
            } else if (tp == 1) {
                // Play music
                soundPlayer.playMusic(28, false, false);
                AdManager ad = adManager;
                // bannerLoading is set before the thread starts. Later frames, and any other path
                // that checks it, therefore never start a second banner load.
                if (ad.adsReady && ad.adsEnabled && !AdManager.bannerLoading) {
                    AdManager.bannerLoading = true;
                    new BannerLoader(ad).start();
                }
                transitionPhase = 2;
            } else if (tp == 2) {
                // Bit 0x01 is set only when the fade-in below completes, so the interstitial load
                // waits for the whole fade-out, hold and fade-in.
                if ((GameMenu.animFlags & 0x01) != 0) {
                    adManager.loadInterstitial();
                    transitionPhase++;
                }
            } else if (tp == 3) {
                // With introScreen null, the draw block below stops running from this frame on.
                // Phase 3 then repeats every frame without further change.
                introScreen = null;
                introDone = true;
            }

            if (introScreen != null) {
                canvas.fillRectAlpha(0, 0, GlCanvas.virtualWidth, GlCanvas.virtualHeight, 0x00FFFFFF);

                // Phase walk: 0 jumps to 10, 10 subtracts 30 per frame (255 reaches 0 after 9
                // frames, clamped from -15), 20 holds 30 frames, 30 adds 30 per frame back to 255,
                // 35 waits 30 frames, then 100 matches no case and alpha stays 255.
                switch (GameMenu.animPhase) {
                case 10: // fade out
                    GameMenu.fadeAlpha -= 30;
                    if (GameMenu.fadeAlpha <= 0) {
                        GameMenu.fadeAlpha = 0;
                        GameMenu.animPhase = 20;
                        GameMenu.animTimer = 30;
                    }
                    break;
                case 20: // hold
                    GameMenu.animTimer--;
                    if (GameMenu.animTimer <= 0) GameMenu.animPhase = 30;
                    break;
                case 30: // fade in
                    GameMenu.fadeAlpha += 30;
                    if (GameMenu.fadeAlpha >= 255) {
                        GameMenu.fadeAlpha = 255;
                        GameMenu.animPhase = 35;
                        GameMenu.animTimer = 30;
                        GameMenu.animFlags |= 0x01;
                    }
                    break;
                case 35: // wait
                    GameMenu.animTimer--;
                    if (GameMenu.animTimer <= 0) GameMenu.animPhase = 100;
                    break;
                case 0: // init
                    GameMenu.animPhase = 10;
                    GameMenu.fadeAlpha = 255;
                    break;
                }

                // Draw logo
                Sprite logo = ImageCache.getImage(129);
                canvas.drawImage(logo,
                    (GlCanvas.virtualWidth - logo.getWidth()) / 2,
                    (GlCanvas.virtualHeight - logo.getHeight()) / 2);

                // Image 287 is drawn over the centered image at the fading alpha. While alpha is 0
                // only the centered image shows.
                canvas.setAlpha(GameMenu.fadeAlpha);
                Sprite promo = ImageCache.getImage(287);
                canvas.drawImage(promo, 0, 0);

                // Restored so that alpha does not leak into later drawing, including GameScene.
                canvas.setAlpha(255);

                // Steps GameMenu.frameIndex while bit 0x02 is clear. A zero entry in frameAnim
                // advances the index and reloads a 30-frame delay. A nonzero entry counts the
                // delay down and, at 0, returns the index to 0. Reaching 8 sets bit 0x02 and stops
                // the loop, so only indices 0 to 7 are read.
                if ((GameMenu.animFlags & 0x02) == 0) {
                    int fs = GameMenu.frameIndex;
                    if (GameMenu.frameAnim[fs] == 0) {
                        GameMenu.frameIndex = fs + 1;
                        GameMenu.frameDelay = 30;
                        if (GameMenu.frameIndex == 8) {
                            GameMenu.animFlags |= 0x02;
                            GameMenu.frameIndex = 0;
                        }
                    } else {
                        if (GameMenu.frameDelay > 0) GameMenu.frameDelay--;
                        if (GameMenu.frameDelay == 0) GameMenu.frameIndex = 0;
                    }
                }
            }
        }
        else if (screenState == 10) {
            // Render menu background
            Sprite menuBg = ImageCache.getImage(132);
            canvas.drawImage(menuBg, 0, 0);

            // Render logo
            Sprite menuLogo = ImageCache.getImage(131);
            // The logo is centered on a fixed 320 width. A 240-wide logo gives x (320-240)>>1 =
            // 40. Any language but 0 raises it to y -20.
            if (config.GameConfig.language == 0) {
                canvas.drawImage(menuLogo, (320 - menuLogo.getWidth()) >> 1, 40);
            } else {
                canvas.drawImage(menuLogo, (320 - menuLogo.getWidth()) >> 1, -20);
            }

            // Only indices 0 and 1 are read here, through the loop and chosenIndex.
            int[] sheetColumns = {0, 1, 2, 3, 4};
            int[] sheetRows = {0, 1, 4};
            int ms = gameMenuStep;
            // Only gameMenuStep 20, 50 and 55 show the two buttons. Other values draw just the
            // background, logo, the gameMenuStep 30 dialog if active, and image 130.
            if (ms == 20 || ms == 50 || ms == 55) {
                // Unselected buttons go first at x 63, y 250 or 300. The selected one is drawn
                // afterwards so it sits on top.
                for (int i = 0; i < 2; i++) {
                    if (i == chosenIndex) continue;
                    Sprite btn;
                    if (!compactLayout) {
                        btn = ImageSequence.frame(sheetColumns[i], 133, imageBank);
                    } else {
                        btn = ImageSequence.frame(sheetRows[i], 133, imageBank);
                    }
                    canvas.drawImage(btn, 63, i * 50 + 250);
                }

                // Alpha falls with the fade level. A fadeLevels value of 1 gives 255 - 100 = 155.
                canvas.setAlpha(255 - fadeLevels[chosenIndex] * 100);
                Sprite selBtn;
                if (!compactLayout) {
                    // Sheet 139 supplies the pressed frame and sheet 133 the normal one. The frame
                    // index comes from the same table in both cases.
                    if (buttonStates[chosenIndex] > 0) {
                        selBtn = ImageSequence.frame(sheetColumns[chosenIndex], 139, imageBank);
                    } else {
                        selBtn = ImageSequence.frame(sheetColumns[chosenIndex], 133, imageBank);
                    }
                } else {
                    if (buttonStates[chosenIndex] > 0) {
                        selBtn = ImageSequence.frame(sheetRows[chosenIndex], 139, imageBank);
                    } else {
                        selBtn = ImageSequence.frame(sheetRows[chosenIndex], 133, imageBank);
                    }
                }
                // A pressed button is drawn at (46, y-18) instead of (63, y). For chosenIndex 1
                // that is y 282 instead of 300. Both branches use the same fade-based scale.
                if (buttonStates[chosenIndex] > 0) {
                    float scale = 1.0f + fadeLevels[chosenIndex] * 0.1f;
                    canvas.drawImageScaled(selBtn, 46, chosenIndex * 50 + 232, scale, scale);
                } else {
                    float scale = 1.0f + fadeLevels[chosenIndex] * 0.1f;
                    canvas.drawImageScaled(selBtn, 63, chosenIndex * 50 + 250, scale, scale);
                }
                canvas.setAlpha(255);
            }
            // gameMenuStep 30 overlays a framed box with images 271 and 276, the localizedText5 string and
            // the image 284 button.
            if (ms == 30) {
                drawPanel(40, 136, 15, 13);

                Sprite pushText = ImageCache.getImage(271);
                canvas.drawImage(pushText, 67, 146);

                Sprite instrText = ImageCache.getImage(276);
                if (config.GameConfig.language == 0) {
                    canvas.drawImage(instrText,
                        (320 - instrText.getWidth()) >> 1, 136);
                } else {
                    canvas.drawImage(instrText,
                        (320 - instrText.getWidth()) >> 1, 151);
                }

                if (config.GameConfig.language == 0) {
                    // Integer division: a virtualHeight of 480 gives (480-16)/20 = 23. The width
                    // argument is virtualWidth minus 100.
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;

                    // Language 0 uses drawText with an x of 55 and a y of 195. Other languages use
                    // drawTextLine at y 190.
                    canvas.drawText(localizedText5, GlCanvas.virtualWidth - 100, lineHeight,
                        55, 195, GlCanvas.makeColor(255, 255));
                } else {
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;

                    canvas.drawTextLine(localizedText5, GlCanvas.virtualWidth - 100, lineHeight,
                        190, GlCanvas.makeColor(255, 255));
                }

                Sprite deleteBtn = ImageCache.getImage(284);
                // When held with nonzero buttonFlags, the button is enlarged only while bit 4 is
                // set. Flags 4 to 7 draw at 1.2, and 0 to 3 or 8 to 11 draw at normal size, so the
                // size toggles as the flags count. Held with flags 0, it stays enlarged.
                if (buttonHold[0] > 0) {
                    if (buttonFlags > 0) {
                        if ((buttonFlags & 4) > 0)
                            canvas.drawImageScaled(deleteBtn, 231, 380, 1.2f, 1.2f);
                        else
                            canvas.drawImage(deleteBtn, 231, 380);
                    } else {
                        canvas.drawImageScaled(deleteBtn, 231, 380, 1.2f, 1.2f);
                    }
                } else {
                    canvas.drawImage(deleteBtn, 231, 380);
                }
            }

            // Image 130 is drawn on every screen-10 frame, whatever gameMenuStep is.
            Sprite skipBtn = ImageCache.getImage(130);
            canvas.drawImage(skipBtn, 79, 450);
        }
        else if (screenState == 13) {
            // Draw background
            Sprite bg = ImageCache.getImage(132);
            canvas.drawImage(bg, 0, 0);

            // Logo
            Sprite logo = ImageCache.getImage(131);
            if (config.GameConfig.language == 0) {
                canvas.drawImage(logo, (320 - logo.getWidth()) >> 1, 40);
            } else {
                canvas.drawImage(logo, (320 - logo.getWidth()) >> 1, -20);
            }

            // Sprite frame tables for the three entries
            int[] endlessFrames = {28, 29, 48};
            int[] endlessPressedFrames = {30, 31, 49};
            int[] normalFrames = {28, 50, 51};
            int[] normalPressedFrames = {30, 50, 51};

            if (endless) {
                for (int i = 0; i < 3; i++) {
                    // The selected entry is skipped so it can be drawn last, over the others.
                    if (i == pressedIndex) continue; // skip selected (drawn on top)
                    canvas.drawImage(ImageSequence.frame(endlessFrames[i], 128, imageBank),
                        63, i * 50 + 200);
                }
                // Same fade rule as screen 10, but the selected icon is centered on the 320 width
                // instead of drawn at x 63.
                canvas.setAlpha(255 - fadeLevels[pressedIndex] * 100);
                Sprite difficultyIcon;
                if (buttonStates[pressedIndex] > 0) {
                    difficultyIcon = ImageSequence.frame(endlessPressedFrames[pressedIndex], 128, imageBank);
                } else {
                    difficultyIcon = ImageSequence.frame(endlessFrames[pressedIndex], 128, imageBank);
                }
                // Pressed icons move up 18 pixels. pressedIndex 2 gives y 282 pressed and 300
                // otherwise.
                if (buttonStates[pressedIndex] > 0) {
                    float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                    canvas.drawImageScaled(difficultyIcon,
                        (320 - difficultyIcon.getWidth()) >> 1, pressedIndex * 50 + 182, scale, scale);
                } else {
                    float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                    canvas.drawImageScaled(difficultyIcon,
                        (320 - difficultyIcon.getWidth()) >> 1, pressedIndex * 50 + 200, scale, scale);
                }
                canvas.setAlpha(255);
            } else {
                for (int i = 0; i < 3; i++) {
                    if (i == pressedIndex) continue;
                    Sprite icon = ImageSequence.frame(normalFrames[i], 128, imageBank);
                    if (i == 1) {
                        // When bonusCount is above zero, entry 1 uses image 157 in place of its
                        // sheet frame. It uses image 159 when selected and pressed.
                        if (bonusCount > 0) {
                            icon = ImageCache.getImage(157);
                        }
                    }
                    canvas.drawImage(icon, 63, i * 50 + 200);
                }
                canvas.setAlpha(255 - fadeLevels[pressedIndex] * 100);
                Sprite selectedIcon;
                if (buttonStates[pressedIndex] > 0) {
                    selectedIcon = ImageSequence.frame(normalPressedFrames[pressedIndex], 128, imageBank);
                    if (pressedIndex == 1 && bonusCount > 0) {
                        selectedIcon = ImageCache.getImage(159);
                    }
                } else {
                    selectedIcon = ImageSequence.frame(normalFrames[pressedIndex], 128, imageBank);
                    if (pressedIndex == 1 && bonusCount > 0) {
                        selectedIcon = ImageCache.getImage(157);
                    }
                }
                // The 18-pixel lift applies to entry 0, and to entry 1 only with a bonus. Entry 2,
                // and entry 1 without a bonus, stay at y 200 + 50*index even when pressed.
                if (buttonStates[pressedIndex] > 0) {
                    if (pressedIndex == 0) {
                        float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                        canvas.drawImageScaled(selectedIcon,
                            (320 - selectedIcon.getWidth()) >> 1, pressedIndex * 50 + 182, scale, scale);
                    } else if (pressedIndex == 1) {
                        if (bonusCount > 0) {
                            float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                            canvas.drawImageScaled(selectedIcon,
                                (320 - selectedIcon.getWidth()) >> 1, pressedIndex * 50 + 182, scale, scale);
                        } else {
                            float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                            canvas.drawImageScaled(selectedIcon,
                                (320 - selectedIcon.getWidth()) >> 1, pressedIndex * 50 + 200, scale, scale);
                        }
                    } else {
                        float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                        canvas.drawImageScaled(selectedIcon,
                            (320 - selectedIcon.getWidth()) >> 1, pressedIndex * 50 + 200, scale, scale);
                    }
                } else {
                    float scale = 1.0f + fadeLevels[pressedIndex] * 0.1f;
                    canvas.drawImageScaled(selectedIcon,
                        (320 - selectedIcon.getWidth()) >> 1, pressedIndex * 50 + 200, scale, scale);
                }
                canvas.setAlpha(255);
            }
            // Same hold-and-bit-4 rule as the screen-10 button at (231, 380).
            Sprite deleteBtn = ImageCache.getImage(284);
            if (buttonHold[0] > 0) {
                if (buttonFlags > 0) {
                    if ((buttonFlags & 4) > 0) {
                        canvas.drawImageScaled(deleteBtn, 231, 380, 1.2f, 1.2f);
                    } else {
                        canvas.drawImage(deleteBtn, 231, 380);
                    }
                } else {
                    canvas.drawImageScaled(deleteBtn, 231, 380, 1.2f, 1.2f);
                }
            } else {
                canvas.drawImage(deleteBtn, 231, 380);
            }

            // A menuStep value of exactly 30 opens a dialog with localizedText6. When buttonResult
            // is above zero, image 264 replaces 263 and moves 2 pixels right and down, to (128,
            // 263).
            if (menuStep == 30) {
                drawPanel(40, 176, 15, 8);
                if (config.GameConfig.language == 0) {
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawText(localizedText6, GlCanvas.virtualWidth - 100, lineHeight,
                        50, 201, GlCanvas.makeColor(255, 255));
                } else {
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawTextLine(localizedText6, GlCanvas.virtualWidth - 100, lineHeight,
                        191, GlCanvas.makeColor(255, 255));
                }
                Sprite surviveHelp = ImageCache.getImage(263);
                int helpY = 0;
                if (buttonResult > 0) {
                    surviveHelp = ImageCache.getImage(264);
                    helpY = 2;
                }
                canvas.drawImage(surviveHelp, 126 + helpY, 261 + helpY);
            }
        }
        else if (screenState == 2000) {
            // Background
            Sprite bg = ImageCache.getImage(1);
            canvas.drawImage(bg, 0, 0);
            // Logo
            Sprite logo = ImageCache.getImage(146);
            canvas.drawImage(logo, 0, 0);
            // Title for the current stage
            Sprite title = ImageSequence.frame(stage, 160, imageBank);
            int titleX = (320 - title.getWidth()) >> 1;
            int titleY = 0;
            if (stage == 1) {
                titleY = config.GameConfig.language == 0 ? 10 : 20;
            }
            if (animationStep >= 5) {
                float scale = animScales[0];
                canvas.drawImageScaled(title, titleX, titleY, scale, scale);
            }
            // Each table's length equals the row count used for its stage (8, 6 and 7), so the
            // lookups below stay in bounds.
            int[] rateSheet = {0, 2, 3, 1, 4, 5, 6, 7};
            int maxItem = 6;
            int[] perfSheet = {0, 2, 3, 1, 4, 7};
            int[] missesSheet = {0, 2, 3, 1, 4, 5, 7};
            // Any stage outside 0 to 2 sets maxItem to 0, so neither row loop runs.
            if (stage == 0) {
                maxItem = 8;
            } else if (stage == 1) {
                startY = 140;
            } else if (stage == 2) {
                if (config.GameConfig.language == 0) {
                    startY = 120;
                }
                maxItem = 7;
            } else {
                maxItem = 0;
                startY = 0;
            }
            // Draw item labels
            Sprite item = title;
            for (int i = 0; i < maxItem; i++) {
                if (stage == 0)
                    item = ImageSequence.frame(rateSheet[i], 163, imageBank);
                else if (stage == 1)
                    item = ImageSequence.frame(perfSheet[i], 163, imageBank);
                else if (stage == 2)
                    item = ImageSequence.frame(missesSheet[i], 163, imageBank);
                // Rows are 37 pixels apart. For example, stage 1 row 2 lands at y 2*37 + 140 =
                // 214.
                canvas.drawImage(item, animOffsets[i] + 45, i * 37 + startY);
            }
            // Digits sit 3 pixels below their labels: 100 becomes 103, 120 becomes 123 and 140
            // becomes 143.
            if (stage == 0 || stage == 2) {
                startY = 103;
                if (stage == 2 && config.GameConfig.language == 0) startY = 123;
            } else if (stage == 1) {
                startY = 143;
            }
            // Score digit lines
            for (int i = 0; i < maxItem; i++) {
                int digitX = 235;
                // Row 4 moves its digits 22 pixels left to make room for the percent tile, which
                // is drawn at the unshifted x of 235 plus the row offset.
                if (i == 4) digitX -= 22;
                digitX += animOffsets[i];
                int digitY = i * 37 + startY;
                drawNumber(digitX, digitY, scoreSlots[i], 3);

                // Percent sign
                if (i == 4) {
                    Sprite pct = ImageCache.getImage(171);
                    canvas.drawTileAt(pct, 10, 22, 28, 235 + animOffsets[i], digitY);
                }
            }
            // Option icons
            if (animationStep >= 8) {
                if (animIndex >= 2) {
                    int iconX; Sprite forwardIcon;
                    // Endless mode uses image 173 at x 105, otherwise image 175 at x 90.
                    // Language 0 adds -10 or +15, so both end up at 95 or 105.
                    if (endless) {
                        iconX = 105;
                        forwardIcon = ImageCache.getImage(173);
                    } else {
                        iconX = 90;
                        forwardIcon = ImageCache.getImage(175);
                    }

                    int adj = 0;
                    if (config.GameConfig.language == 0)
                        adj = endless ? -10 : 15;

                    // Pressed icons use the bit-4 fade rule. Unpressed icons scale with
                    // animScales[2] or animScales[3], so they follow the result animation.
                    if (buttonStates[1] > 0) {
                        int fade = fadeLevels[1];
                        if (fade > 0) {
                            if ((fade & 4) > 0)
                                canvas.drawImageScaled(forwardIcon, iconX + adj, 410, 1.2f, 1.2f);
                            else
                                canvas.drawImage(forwardIcon, iconX + adj, 410);
                        } else {
                            canvas.drawImageScaled(forwardIcon, iconX + adj, 410, 1.2f, 1.2f);
                        }
                    } else {
                        canvas.drawImageScaled(forwardIcon, iconX + adj, 410,
                            animScales[2], animScales[2]);
                    }
                }

                // The second icon has a fixed x of 215 with no layout adjustment.
                if (animIndex >= 3) {
                    Sprite nextIcon = ImageCache.getImage(174);
                    if (buttonStates[2] > 0) {
                        int fade = fadeLevels[2];
                        if (fade > 0) {
                            if ((fade & 4) > 0)
                                canvas.drawImageScaled(nextIcon, 215, 410, 1.2f, 1.2f);
                            else
                                canvas.drawImage(nextIcon, 215, 410);
                        } else {
                            canvas.drawImageScaled(nextIcon, 215, 410, 1.2f, 1.2f);
                        }
                    } else {
                        canvas.drawImageScaled(nextIcon, 215, 410,
                            animScales[3], animScales[3]);
                    }
                }
            }
            // Frame exactly 40 shows the caption dialog. bonusFlag switches the help image and its
            // 2-pixel shift in the same way as buttonResult on screen 13.
            if (animationStep == 40) {
                drawPanel(40, 176, 15, 8);
                if (config.GameConfig.language == 0) {
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawText(localizedText7, GlCanvas.virtualWidth - 100, lineHeight,
                        50, 201, GlCanvas.makeColor(255, 255));
                } else {
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawTextLine(localizedText7, GlCanvas.virtualWidth - 100, lineHeight,
                        191, GlCanvas.makeColor(255, 255));
                }

                Sprite difficultyHelp = ImageCache.getImage(263);
                int helpY = 0;
                if (bonusFlag > 0) {
                    difficultyHelp = ImageCache.getImage(264);
                    helpY = 2;
                }
                canvas.drawImage(difficultyHelp, 126 + helpY, 261 + helpY);
            }
        }
        else if (screenState == 3000) {
            Sprite bg = ImageCache.getImage(1);
            canvas.drawImage(bg, 0, 0);

            // Top label
            Sprite label = ImageCache.getImage(146);
            canvas.drawImage(label, 0, 0);

            // Copy the length-prefixed name bytes into the name buffers
            for (int i = 0; i < 5; i++) {
                byte nameLength = nickRecords[i][0];
                for (int j = 0; j < nameLength; j++)
                    nickNames[i][j] = nickRecords[i][j + 1];
            }

            // Until frameTick is positive, only the background and the top image are drawn.
            if (frameTick > 0) {
                Sprite scorecardTitle = ImageCache.getImage(154);
                // fadeAmount 0.5 gives a scale of 1.0.
                float scale = fadeAmount + 0.5f;
                canvas.drawImageScaled(scorecardTitle,
                    44, 0 - lineOffsets[0] - (lineOffsets[1] & 1) * 3, scale, scale);

                // Rank, name and value for each entry
                for (int i = 0; i < 5; i++) {
                    Sprite item = ImageCache.getImage(147);
                    canvas.drawImage(item, lineOffsets[i + 2] + 19, 80 + i * 65);
                    int rowY = i * 65 + 108;
                    drawNumber(lineOffsets[i + 2] + 19 + 9, rowY, i + 1, 2);

                    // The whole nickNames row is converted with the platform default charset,
                    // including any bytes beyond the copied count.
                    String nick = new String(nickNames[i]);
                    TextRenderer textRenderer = canvas.textRenderer;
                    float textX = lineOffsets[i + 2] + 19 + 45;
                    float textY = rowY;
                    if (!GlCanvas.textOutline) {
                        textRenderer.prepare(nick);
                        textRenderer.drawString(nick, textX, textY, 0xFFFFFF);
                    } else {
                        // Red outline drawn around the white text
                        textRenderer.prepare(nick);
                        // Red copies are drawn above, left, lower-left, below and lower-right of
                        // the text. The white string comes last so it stays on top.
                        textRenderer.drawString(nick, textX, textY - 1.0f, 0xFF0000);
                        float leftX = textX - 1.0f;
                        textRenderer.drawString(nick, leftX, textY, 0xFF0000);
                        float belowY = textY + 1.0f;
                        textRenderer.drawString(nick, leftX, belowY, 0xFF0000);
                        textRenderer.drawString(nick, textX, belowY, 0xFF0000);
                        textRenderer.drawString(nick, textX + 1.0f, belowY, 0xFF0000);
                        textRenderer.drawString(nick, textX, textY, 0xFFFFFF);
                    }

                    drawNumber(lineOffsets[i + 2] + 19 + 45 + 200, i * 65 + 105, chartIndices[i], 2);
                }

                // Same hold-and-bit-4 rule, at (250, 410).
                Sprite okBtn = ImageCache.getImage(284);
                if (buttonHold[0] > 0) {
                    if (buttonFlags > 0) {
                        if ((buttonFlags & 4) > 0)
                            canvas.drawImageScaled(okBtn, 250, 410, 1.2f, 1.2f);
                        else
                            canvas.drawImage(okBtn, 250, 410);
                    } else {
                        canvas.drawImageScaled(okBtn, 250, 410, 1.2f, 1.2f);
                    }
                } else {
                    canvas.drawImage(okBtn, 250, 410);
                }
            }
        }
        else if (screenState == 4000) {
            // Screen 4000 is drawn entirely by drawOptions. The shared effect and cleanup below
            // still run.
            drawOptions();
        }
        else if (screenState == 5000) {
            Sprite prompt = ImageCache.getImage(282);
            // Centered on a fixed 320 by 480 area. A 200 by 100 image lands at (60, 190).
            canvas.drawImage(prompt, (320 - prompt.getWidth()) >> 1, (480 - prompt.getHeight()) >> 1);

            // A lifeCount of 0 or below draws a plain button. Only 1 applies the hold and blink
            // rule, and values above 1 draw no button.
            if (lifeCount == 0) {
                Sprite okBtn = ImageCache.getImage(284);
                canvas.drawImage(okBtn, 231, 380);
            }
            else if (lifeCount == 1) {
                Sprite okBtn = ImageCache.getImage(284);
                if (buttonHold[1] > 0) {
                    if (buttonFlags > 0) {
                        if ((buttonFlags & 4) > 0)
                            canvas.drawImageScaled(okBtn, 231, 380, 1.2f, 1.2f);
                        else
                            canvas.drawImage(okBtn, 231, 380);
                    } else {
                        canvas.drawImageScaled(okBtn, 231, 380, 1.2f, 1.2f);
                    }
                } else {
                    canvas.drawImage(okBtn, 231, 380);
                }
            }
            else if (lifeCount < 0) {
                Sprite okBtn = ImageCache.getImage(284);
                canvas.drawImage(okBtn, 231, 380);
            }
        }
        else {
            // Any state not listed above is drawn by drawFrame.
            drawFrame();
        }

        // Effect
        transitionScene.draw();

        // Moves from 1 to 2 only after a full frame has been drawn, so a value of 2 shows a frame
        // completed after it was set to 1.
        if (renderPhase == 1) {
            renderPhase = 2;
        }

        // Undoes the arrays and blending enabled at the start, through canvas.gl rather than the
        // gl argument.
        canvas.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        canvas.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        canvas.gl.glDisable(GL10.GL_BLEND);
        GlCanvas.ready = false;

        // Runs after drawing, and only on frames that were not skipped by paused.
        updateClock();
    }
	/*
	 * Draws one game frame onto a shared GlCanvas and updates the game's small state machines: the
	 * start-button screen, banner visibility and the ball-hit test. drawFrame paints in layers:
	 * background, stage carpet, optional scene and score panel, then actors and four player sprites in
	 * two passes (back and front) with shadows between. An overlay follows when screenState is 25.
	 * resetStage sets the static mode and ratio values that drawFrame and checkSpriteHit read.
	 * checkSpriteHit writes courtCells values that the actor draws later use as their last argument.
	 * Static fields are shared by every instance.
	 */


    /**
     * Layers are painted in a fixed order, so anything drawn later covers what came before. Moving
     * a pass changes what is in front. Needs sprites and spriteOrder sized for four players, and
     * actors, actorOffsets and courtCells sized for groupCount.
     */
    public final void drawFrame() {
        Sprite background = imageBank.getImage(1);
        canvas.drawImage(background, 0, 0);

        // viewX and viewY shift by one pixel when animPhase is odd, which shakes the whole court
        // by one pixel on alternate phases.
        final int viewX = 69 + (animPhase & 1);
        final int viewY = 119 + (animPhase & 1);

        if (stage == 2) {
            Sprite carpet = imageBank.getImage(65);
            canvas.drawImageScaled(carpet, viewX, viewY - 38, ratio, ratio);
        } else {
            Sprite carpet = imageBank.getImage(6);
            canvas.drawImageScaled(carpet, viewX, viewY - 38, ratio, ratio);
        }
        // State 15 draws the scene and both numbers with no panel and no blinking. Every other
        // state goes through the checks below.
        if (screenState == 15) {
            drawScene();
            drawNumber(46, 21, countdown, 1);
            drawNumber(285, 21, score, 1);
        } else {

            // The scene is drawn when the active player's state is 10 or screenState is one of
            // 30, 31, 34, 40 or 50. Otherwise the panel is drawn straight over the carpet.
            boolean needsScene = true;
            if (sprites[activePlayer].jumpState != 10
                    && screenState != 30
                    && screenState != 40
                    && screenState != 50
                    && screenState != 31
                    && screenState != 34) {
                needsScene = false;
            }
            if (needsScene) {
                drawScene();
            }

            Sprite scorePanel = imageBank.getImage(2);
            canvas.drawImage(scorePanel, 0, 0);
            // hintTimer & 4 is either 0 or 4, so the number shows only while bit 2 is clear. It
            // blinks on and off every four ticks of the counter. The check for attemptCounter
            // below works the same way.
            if ((hintTimer & 4) < 2) {
                drawNumber(46, 21, countdown, 1);
            }
            if ((attemptCounter & 4) < 2) {
                drawNumber(285, 21, score, 1);
            }
        }

        for (int i = 0; i < groupCount; i++) {
            SpriteDrawer actor = actors[i];
            // frameBit is set only in this back pass and reused by the front pass below. The back
            // layer is drawn 60 pixels below the view, the front layer 50.
            actor.frameBit = actor.frameIndex & 1;
            actor.backX = viewX + 60 + actorOffsets[i];
            actor.backY = viewY + 60;
            actor.drawFrame(canvas, imageBank, 1, currentGroup, ratio, courtCells[i][activePlayer].value);
        }

        // sort the players by depth so they are drawn back to front
        for (int i = 0; i < 4; i++) {
            spriteOrder[0][i] = i;
            spriteOrder[1][i] = sprites[i].depthOrder;
        }
        MiscData.sortByKey(0, 3, spriteOrder[1], spriteOrder[0]);

        // shadows, shrinking with depth and height
        for (int i = 0; i < 4; i++) {
            PlayerState psprite = sprites[i];
            Sprite shadowImage = imageBank.getImage(20);
            psprite.scale = 1.0F - psprite.posY / 480.0F;
            float shadowScale = (1.0F - Math.abs(psprite.scaleFactor / -480.0F)) / 5.0F;
            if (psprite.scale < 0.39F) {
                psprite.scale = 0.39F;
            }
            if (psprite.scale > 1.0F) {
                psprite.scale = 1.0F;
            }
            // A positive scaleFactor drops the shadow 7 pixels. Shadows appear only once a player's
            // animFrame is above 13.
            int shadowOffset = psprite.scaleFactor > 0.0F ? 7 : 0;
            int shadowX = (int) psprite.posX;
            int shadowY = (int) (psprite.baseY - psprite.height);
            if (psprite.animFrame > 13) {
                canvas.drawImageScaled(shadowImage, shadowX - 29, shadowY + shadowOffset, psprite.scale + shadowScale, psprite.scale + shadowScale);
            }
        }

        // Players on layer 1 are drawn between the back and front actor passes, and players on
        // layer 0 after the front pass, each group in spriteOrder order.
        for (int i = 0; i < 4; i++) {
            int index = spriteOrder[0][i];
            sprites[index].facing = sprites[index].frame;
            if (sprites[index].zoneFlag == 1) {
                sprites[index].draw(canvas, imageBank, sprites[index].playerSlot);
            }
        }

        for (int i = 0; i < groupCount; i++) {
            SpriteDrawer actor = actors[i];
            actor.frontX = viewX + 60 + actorOffsets[i];
            actor.frontY = viewY + 50;
            actor.drawFrame(canvas, imageBank, 0, currentGroup, ratio, courtCells[i][activePlayer].value);
        }

        for (int i = 0; i < 4; i++) {
            int index = spriteOrder[0][i];
            sprites[index].facing = sprites[index].frame;
            if (sprites[index].zoneFlag == 0) {
                sprites[index].draw(canvas, imageBank, sprites[index].playerSlot);
            }
        }
        // The ball image is drawn only while the controlled player has dirY above zero.
        // flashTicks is added to image index 3 to pick its frame.
        if (sprites[controlledPlayer].dirY > 0) {
            canvas.drawImage(imageBank.getImage(flashTicks + 3), ballPosition.x, ballPosition.y);
        }

        if (screenState == 25) {
            int entrySheet = 274;
            int pressedEntrySheet = 278;

            // Sub-screen 10 lists four entries, each centred with (320 - width) >> 1 and spaced 50
            // pixels apart. In language 0, change -10 puts the first row at y = 143; otherwise
            // it is at 153.
            if (menuScreenStep == 10) {
                drawPanel(80, 120, 10, 15);

                int change;
                float scale;
                if (GameConfig.language == 0) {
                    change = -10;
                    scale = 1.1F;
                } else {
                    change = 0;
                    scale = 1.0F;
                }

                for (int i = 0; i < 4; i++) {
                    if (i != chosenIndex) {
                        Sprite plcolor = ImageSequence.frame(i, entrySheet, imageBank);
                        this.canvas.drawImage(plcolor, (320 - plcolor.getWidth()) >> 1,
                                i * 50 + (120 + change + 33));
                    }
                }

                // Each fade level lowers alpha by 100 and raises scale by 0.1. Fade level 1 in
                // language 0 gives alpha 155 and scale 1.2. The pressed version is always placed
                // at y = chosenIndex * 50 + 143, whatever change is.
                canvas.setAlpha(255 - fadeLevels[chosenIndex] * 100);

                if (buttonStates[chosenIndex] > 0) {
                    Sprite plcolor = ImageSequence.frame(chosenIndex, pressedEntrySheet, imageBank);
                    this.canvas.drawImageScaled(plcolor,
                            (320 - plcolor.getWidth()) >> 1,
                            chosenIndex * 50 + 143,
                            scale + fadeLevels[chosenIndex] * 0.1F,
                            scale + fadeLevels[chosenIndex] * 0.1F);

                } else {
                    Sprite plcolor = ImageSequence.frame(chosenIndex, entrySheet, imageBank);
                    this.canvas.drawImageScaled(plcolor,
                            (320 - plcolor.getWidth()) >> 1,
                            chosenIndex * 50 + (120 + change + 33),
                            1.0F + fadeLevels[chosenIndex] * 0.1F,
                            1.0F + fadeLevels[chosenIndex] * 0.1F);
                }

                // Alpha must be put back to 255 here, or every later draw in the frame and the
                // next one would stay faded.
                this.canvas.setAlpha(255);

            } else if (menuScreenStep == 20) {
                drawOptions();

            } else if (menuScreenStep == 30) {
                drawPanel(40, 136, 15, 13);
                Sprite logo = this.imageBank.getImage(271);
                this.canvas.drawImage(logo, 67, 146);

                Sprite bkef = this.imageBank.getImage(276);
                this.canvas.drawImage(bkef, 105, 151);

                if ((GameConfig.language == 0)) {
                    // With a screen height of 496, lineHeight = 480 / 20 = 24. The two languages
                    // differ only in which text call draws localizedText5.
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;
                    this.canvas.drawText(
                            this.localizedText5,
                            GlCanvas.virtualWidth - 100,
                            lineHeight,
                            55,
                            195,
                            this.canvas.makeColor(255, 255)
                    );
                } else {
                    int lineHeight = (GlCanvas.virtualHeight - 16) / 20;
                    this.canvas.drawTextLine(
                            this.localizedText5,
                            GlCanvas.virtualWidth - 100,
                            lineHeight,
                            190,
                            this.canvas.makeColor(255, 255)
                    );
                }

                Sprite gr = this.imageBank.getImage(284);
                // The image grows to 1.2x while bit 2 of buttonFlags is set, so it pulses every
                // four counts.
                if ((buttonFlags & 4) > 0) {
                    this.canvas.drawImageScaled(gr,
                            231,
                            380,
                            1.2F,
                            1.2F);
                } else {
                    this.canvas.drawImage(gr, 231, 380);
                }
            }
        }
    }

    /**
     * Sets the static mode and ratio values and the actor layout for the current stage. Call it
     * before drawFrame or checkSpriteHit runs for a new stage. A stage other than 0, 1 or 2 leaves
     * mode and ratio as they were, but still sets one centred actor.
     */
    public final void resetStage() {
        if (stage == 0 || stage == 2) {
            mode = 0;
            currentGroup = 0;
            beatCounter = 0;
            baseRatio = 1.0F;
            offset = 0.0F;
            ratio = baseRatio - offset;
            actors[0].bounceOffset = 0;
        }
        if (stage == 1) {
            mode = 1;
            baseRatio = 1.0F;
            offset = 0.25F;
            ratio = baseRatio - offset;
            currentGroup = 2;
            actors[0].bounceOffset = -4.0F;
        }

        if (stage == 2) {
            // Only stage 2 with levelIndex of 2 or more uses two actors, so actorOffsets needs
            // two slots there.
            if (levelIndex >= 2) {
                groupCount = 2;
                actorOffsets[0] = -45;
                actorOffsets[1] = 45;
            } else {
                groupCount = 1;
                actorOffsets[0] = 0;
            }
        } else {
            groupCount = 1;
            actorOffsets[0] = 0;
        }
    }

    /**
     * Projects player i onto the screen. height is posY * 0.43, and offsetX is scaled toward x = 160
     * by 1 - height / 480. For example, posY 480 gives height 206.4 and factor 0.57, so offsetX 100
     * lands at 217.
     */
    public final void updateSpritePosition(int i) {
        sprites[i].height = sprites[i].posY * 0.43F;
        sprites[i].posX = 160.0F + sprites[i].offsetX * (1.0F - sprites[i].posY * 0.43F / 480.0F);
    }

    /**
     * A step machine driven by comboCount. Step 0 clears the counters and moves to 20. Step 20
     * waits for either button to be held for nine frames, then moves to 30. Step 30 either resets
     * or starts the game. Step 100 has no branch, so further calls do nothing.
     */
    public final void updateState2() {
        if (comboCount == 0) {
            frameCount = 0;
            buttonFlags = 0;
            lifeCount = -1;
            comboCount = 20;
        } else if (comboCount == 20) {
            if (buttonHold[0] > 1) {
                frameCount++;
                if (frameCount > 8) {
                    frameCount = 9;
                    comboCount = 30;
                }
            }

            // Button 1 is hit-tested against a box of half-width buttonHalfW and half-height
            // buttonH around its centre. A press marks hold 1; a release plays sound 5 and marks
            // hold 2. Leaving the box clears the hold.
            boolean insideButton = touchInput.isInside(buttonX[1] - buttonHalfW[1],
                    buttonY[1] - buttonH[1],
                    buttonX[1] + buttonHalfW[1],
                    buttonY[1] + buttonH[1]);

            if (insideButton) {
                lifeCount = 1;
                if (touchInput.isPressed(10)) {
                    buttonHold[1] = 1;
                }
                if (touchInput.isReleased(10)) {
                    soundPlayer.startPlayer(5, false);
                    buttonHold[1] = 2;
                }
            } else {
                buttonHold[1] = 0;
            }

            // After a release, buttonFlags counts up to nine frames before leaving step 20. It
            // stays at 9 so the count cannot grow further.
            if (buttonHold[1] > 1) {
                buttonFlags++;
                if (buttonFlags > 8) {
                    buttonFlags = 9;
                    comboCount = 30;
                }
            }
        } else if (comboCount == 30) {
            // lifeCount starts at -1 and becomes 1 once the touch enters button 1. Any value other
            // than 0 takes the start branch.
            if (lifeCount == 0) {

                buttonHold[1] = 0;
                buttonHold[0] = 0;
                layoutTwoButtons();
                comboCount = 0;

            } else {
                startGame();
                screenState = 10;
                comboCount = 100;
            }
        }
    }

    /**
     * Does nothing unless networkState is non-zero. Reads banner state from adManager and moves the
     * canvas viewport by the banner height whenever the banner is shown.
     */
    public final void updateClock() {
        if (networkState == 0) {
            return;
        }

        bannerHeight = adManager.bannerHeight;

        // Uses whole seconds since the last toggle, taken modulo 60. After 15 seconds this is 15,
        // above 10, so the banner toggles. After 65 seconds it is 5, so nothing happens.
        // lastCheckTime is then reset.
        if ((System.currentTimeMillis() - lastCheckTime) / 1000L % 60L > 10L) {
            if (adManager.bannerState < 3 && !flashing) {
                adManager.showBanner();
                canvas.setViewportOffset(bannerHeight);
            } else {
                adManager.hideBanner();
                canvas.setViewportOffset(0);
            }
            lastCheckTime = System.currentTimeMillis();
        }

        boolean bannerShown = false;

        if (adManager.adsReady && adManager.adsEnabled) {
            if (adManager.bannerState != 0 && adManager.bannerVisible) {
                bannerShown = true;
            }
        }

        // While the banner is ready, enabled and visible, blinkCounter advances only when
        // fpsTimer.fps is below 8. Past 30 it sets blinkOn, which sets flashing and
        // hides the banner.
        if (bannerShown) {
            if (fpsTimer.fps < 8) {
                blinkCounter++;
            }
            if (blinkCounter > 30) {
                blinkOn = true;
                blinkCounter = 0;
            }

            flashing = false;
            if (blinkOn) {
                flashing = true;
            }

            if (!(adManager.bannerState < 3 && !flashing)) {
                adManager.hideBanner();
                canvas.setViewportOffset(0);
            } else {
                canvas.setViewportOffset(bannerHeight);
            }

        } else {
            canvas.setViewportOffset(0);
        }
    }

    /**
     * Adds 25 to the player's scaleFactor first, so every band test below sees the raised value. The
     * hit window is 40 units wide, centred on (scrollX + offsetX) * 1.3. For example, scrollX 10 and
     * offsetX 0 give -7 to 33.
     */
    public final void checkSpriteHit(int playerIndex, int actorIndex) {
        sprites[playerIndex].scaleFactor = sprites[playerIndex].scaleFactor + 25.0F;
        hoopMinX[actorIndex] = actors[actorIndex].swayX * 1.3F - 20.0F + actors[actorIndex].offsetX * 1.3F;
        hoopMaxX[actorIndex] = actors[actorIndex].swayX * 1.3F + 20.0F + actors[actorIndex].offsetX * 1.3F;

        if (sprites[playerIndex].offsetX >= hoopMinX[actorIndex] && sprites[playerIndex].offsetX <= hoopMaxX[actorIndex]) {
            // In the height band -163 to -137, the player is marked hit and swung. With launchPower 0 or
            // less, shot type 5 gives swing 4 and shot type 6 gives swing 5; any other shot type
            // leaves power unchanged. With positive launchPower, mode 0 or stage 2 gives 2,
            // otherwise 3. Any positive combo turns each of these into 6.
            if (sprites[playerIndex].scaleFactor >= -163.0F && sprites[playerIndex].scaleFactor < -137.0F) {
                sprites[playerIndex].chaining = true;
                if (sprites[playerIndex].launchPower <= 0) {
                    if (sprites[playerIndex].strengthLevel == 5) {
                        sprites[playerIndex].swingType = 4;
                        if (combo > 0) {
                            sprites[playerIndex].swingType = 6;
                        } else {
                            sprites[playerIndex].swingType = 4;
                        }
                    } else if (sprites[playerIndex].strengthLevel == 6) {
                        sprites[playerIndex].swingType = 5;
                        if (combo > 0) {
                            sprites[playerIndex].swingType = 6;
                        } else {
                            sprites[playerIndex].swingType = 5;
                        }
                    }
                } else {
                    if (mode == 0) {
                        sprites[playerIndex].swingType = 2;
                        if (combo > 0) {
                            sprites[playerIndex].swingType = 6;
                        } else {
                            sprites[playerIndex].swingType = 2;
                        }
                    } else if (stage == 2) {
                        sprites[playerIndex].swingType = 2;
                        if (combo > 0) {
                            sprites[playerIndex].swingType = 6;
                        } else {
                            sprites[playerIndex].swingType = 2;
                        }
                    } else {
                        sprites[playerIndex].swingType = 3;
                        if (combo > 0) {
                            sprites[playerIndex].swingType = 6;
                        } else {
                            sprites[playerIndex].swingType = 3;
                        }
                    }
                }

                sprites[playerIndex].isDunking = true;
            }

            if (mode == 0) {
                // In mode 0 the bands are offsets from x = reach * 1.55. Reach 100 gives x = 155:
                // value 1 for heights -41 to -8, 2 up to 18, 3 for 55 to 75, 4 up to 95, and 0
                // from 95. Heights from 18 to 55, or below -41, leave the value unchanged.
                int x = (int) (actors[actorIndex].scrollY * 1.55F);

                if (sprites[playerIndex].scaleFactor >= x - 196 && sprites[playerIndex].scaleFactor < x - 163) {
                    courtCells[actorIndex][playerIndex].value = 1;
                } else if (sprites[playerIndex].scaleFactor >= x - 163 && sprites[playerIndex].scaleFactor < x - 137) {
                    courtCells[actorIndex][playerIndex].value = 2;
                } else if (sprites[playerIndex].scaleFactor >= x - 100 && sprites[playerIndex].scaleFactor < x - 80) {
                    courtCells[actorIndex][playerIndex].value = 3;
                } else if (sprites[playerIndex].scaleFactor >= x - 80 && sprites[playerIndex].scaleFactor < x - 60) {
                    courtCells[actorIndex][playerIndex].value = 4;
                } else if (sprites[playerIndex].scaleFactor >= x - 60) {
                    courtCells[actorIndex][playerIndex].value = 0;
                }
            } else {
                // In other modes the bands are fixed. Heights below -167 leave the value
                // unchanged.
                if (sprites[playerIndex].scaleFactor >= -167.0F && sprites[playerIndex].scaleFactor < -140.0F) {
                    courtCells[actorIndex][playerIndex].value = 1;
                } else if (sprites[playerIndex].scaleFactor >= -140.0F && sprites[playerIndex].scaleFactor < -90.0F) {
                    courtCells[actorIndex][playerIndex].value = 2;
                } else if (sprites[playerIndex].scaleFactor >= -90.0F && sprites[playerIndex].scaleFactor < -60.0F) {
                    courtCells[actorIndex][playerIndex].value = 3;
                } else if (sprites[playerIndex].scaleFactor >= -60.0F && sprites[playerIndex].scaleFactor < -40.0F) {
                    courtCells[actorIndex][playerIndex].value = 4;
                } else if (sprites[playerIndex].scaleFactor >= -40.0F) {
                    courtCells[actorIndex][playerIndex].value = 0;
                }
            }
        }
    }
	/*
	 * Runs the per-frame physics of a shot ball, toggles the ad banner with network state, sets audio
	 * and input defaults, and builds the end-of-round result slots. updatePlayerState moves one
	 * PlayerState through states 15 (launch), 20 (flight), 30 (at the hoop), 40 (rebound) and 55
	 * (return), then back to 0. Along the way it reads the shared hoop actors, the court bounds and
	 * the static mode, ratio and offset. The static fields hold sound, canvas, images, preferences and
	 * a frame table that every renderer instance shares. resetGameState fills scoreSlots according to
	 * stage, and resetRound clears button states and sets screenState.
	 */


    /**
     * Advances one ball by one frame. Each state sets the next state and velocities; updateBall
     * then applies movement for states above 10 unless the ball is held in a hoop zone. The
     * animation frame and spriteBase are picked last.
     */
    public final void updatePlayerState(int playerIndex) {
        // Clears the first 20 stepTimers on every call, so stepTimers must hold at least 20
        // entries.
        for (int timerIndex = 0; timerIndex < 20; timerIndex++) {
            this.stepTimers[timerIndex] = 0;
        }
        PlayerState player = this.sprites[playerIndex];
        // From state 15 on, depthOrder tracks the distance still left between posY and courtMaxY.
        if (player.animFrame >= 15) {
            player.depthOrder = this.courtMaxY - (int) player.posY;
        }
        switch (player.animFrame) {
            case 15:
                // All four tables are indexed by strengthLevel - 1, so strengthLevel must stay in
                // 1..6.
                int[] mode0Powers = {1, 2, 3, 5, 6, 7};
                int[] mode0Lifts = {28, 30, 32, 38, 48, 49};
                int[] otherPowers = {3, 4, 5, 6, 7, 6};
                int[] otherLifts = {35, 37, 39, 40, 47, 50};
                // A strength of zero or below sets level 1, but a matching range below can still
                // overwrite it. If strength falls in no range, strengthLevel keeps its earlier
                // value.
                if (player.stamina <= 0) {
                    player.strengthLevel = 1;
                }
                // Each level accepts an inclusive pair of strengthBounds entries, both raised by 3.
                // Level 6 has no upper bound.
                if (player.stamina >= MiscData.strengthBounds[0] + 3 && player.stamina <= MiscData.strengthBounds[1] + 3) {
                    player.strengthLevel = 1;
                } else if (player.stamina >= MiscData.strengthBounds[2] + 3 && player.stamina <= MiscData.strengthBounds[3] + 3) {
                    player.strengthLevel = 2;
                } else if (player.stamina >= MiscData.strengthBounds[4] + 3 && player.stamina <= MiscData.strengthBounds[5] + 3) {
                    player.strengthLevel = 3;
                } else if (player.stamina >= MiscData.strengthBounds[6] + 3 && player.stamina <= MiscData.strengthBounds[7] + 3) {
                    player.strengthLevel = 4;
                } else if (player.stamina >= MiscData.strengthBounds[8] + 3 && player.stamina <= MiscData.strengthBounds[9] + 3) {
                    player.strengthLevel = 5;
                } else if (player.stamina >= MiscData.strengthBounds[10] + 3) {
                    player.strengthLevel = 6;
                }
                // For example, level 3 gives power 3 and lift 32 in mode 0, and power 5 and lift
                // 39 in any other mode. Level 6 at a ratio of 0.75 to 0.85 has its own power.
                if (mode == 0) {
                    player.launchPower = mode0Powers[player.strengthLevel - 1];
                    player.lift = mode0Lifts[player.strengthLevel - 1];
                } else if (player.strengthLevel == 6 && ratio >= 0.75f && ratio < 0.85f) {
                    if (ratio >= 0.8f && ratio < 0.85f) {
                        player.launchPower = 6;
                        player.lift = otherLifts[player.strengthLevel - 1];
                    } else if (ratio >= 0.75f && ratio < 0.8f) {
                        player.launchPower = 7;
                        player.lift = otherLifts[player.strengthLevel - 1];
                    }
                } else {
                    player.launchPower = otherPowers[player.strengthLevel - 1];
                    player.lift = otherLifts[player.strengthLevel - 1];
                }
                // A zero vertical direction is replaced, so the launch never has a zero vertical
                // component.
                if (player.velocity[1] == 0) {
                    player.velocity[1] = -2000;
                }
                int speedX = (player.velocity[0] * player.launchPower) >> 1000;
                int speedY = (player.velocity[1] * player.launchPower) >> 1000;
                // speedY is capped at a per-level maximum, and its magnitude then becomes velocityY.
                // At level 2, any speedY above -12 becomes -12, so velocityY is 12 and 15 after the
                // 1.25 scaling.
                int[] maxYPower = {-8, -12, -16, -8, -12, -16};
                if (speedY > maxYPower[player.strengthLevel - 1]) {
                    speedY = maxYPower[player.strengthLevel - 1];
                }
                if (mode == 0) {
                    player.velX = speedX * 0.5f;
                } else {
                    player.velX = speedX * 0.6f;
                }
                player.gravity = Math.abs(speedY);
                // velocityZ starts as minus lift. State 20 tests the hoops only after velocityZ
                // has turned positive.
                sprites[playerIndex].velY = -sprites[playerIndex].lift;
                sprites[playerIndex].velX *= 1.25f;
                sprites[playerIndex].gravity *= 1.25f;
                // Clears the bounce-sound sequence and the zone flag before flight starts, so no
                // state is carried over from a previous shot.
                shotPending = false;
                active = true;
                sprites[playerIndex].zoneFlag = 0;
                player.animFrame = 20;
                break;

            case 20:
                // nextZ predicts this frame's depth. A plane counts as crossed when its depth lies
                // strictly between |nextZ| and |posZ|, that is, when the magnitude drops past it.
                if (player.velY > 0.0f) {
                    player.nextZ = (int) (player.scaleFactor + player.velY);
                    int oldDepth = Math.abs((int) (player.scaleFactor));
                    int newDepth = Math.abs(sprites[playerIndex].nextZ);

                    // hoopDepth is the hoop plane and blockDepth the block plane. With courtCenter
                    // 300 and offset 0.5, depthShift is 100 and hoopDepth is 200.
                    int hoopDepth = this.courtCenter;
                    int depthShift = ((int) (offset * 200.0f));
                    hoopDepth = hoopDepth - depthShift;
                    int blockDepth = this.hoopRange + depthShift;
                    // Ball near the front of a hoop: check for a block
                    if (sprites[playerIndex].posY >= 200.0f) {
                        // The block test needs posY in 200..depthShift+240 and a crossing of
                        // blockDepth. A ball within 30 of an actor's scaled x (scrollX*1.3 +
                        // offsetX*1.3) sets hoopIndex, activePlayer and effect 7. The first
                        // matching actor wins.
                        if (sprites[playerIndex].posY <= depthShift + 240 && blockDepth < oldDepth && blockDepth > newDepth) {
                            for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
                                this.blockMinX[groupIndex] = this.actors[groupIndex].swayX * 1.3f - 30.0f + this.actors[groupIndex].offsetX * 1.3f;
                                this.blockMaxX[groupIndex] = this.actors[groupIndex].swayX * 1.3f + 30.0f + this.actors[groupIndex].offsetX * 1.3f;
                                if (sprites[playerIndex].offsetX >= this.blockMinX[groupIndex] && sprites[playerIndex].offsetX <= this.blockMaxX[groupIndex]) {
                                    sprites[playerIndex].hoopIndex = groupIndex;
                                    activePlayer = playerIndex;
                                    sprites[playerIndex].effectId = 7;
                                    sprites[playerIndex].effectActive = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Ball reaching the hoop plane: check whether it is over a hoop
                    if (sprites[playerIndex].posY >= 210.0f && sprites[playerIndex].posY <= this.courtMaxY && hoopDepth < oldDepth && hoopDepth > newDepth) {
                        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
                            // The hoop window is ±50 around the actor, narrowed by offset*60 per
                            // side. An actor at scaled x 100 with offset 0.5 gives 80..120. On a
                            // hit, posZ snaps to the negated plane depth.
                            this.hoopMinX[groupIndex] = this.actors[groupIndex].swayX * 1.3f - 50.0f + this.actors[groupIndex].offsetX * 1.3f + offset * 60.0f;
                            this.hoopMaxX[groupIndex] = this.actors[groupIndex].swayX * 1.3f + 50.0f + this.actors[groupIndex].offsetX * 1.3f - offset * 60.0f;
                            if (sprites[playerIndex].offsetX >= this.hoopMinX[groupIndex] && sprites[playerIndex].offsetX <= this.hoopMaxX[groupIndex]) {
                                sprites[playerIndex].hoopIndex = groupIndex;
                                sprites[playerIndex].zoneFlag = 1;
                                sprites[playerIndex].scaleFactor = -(this.courtCenter - (int) (offset * 200.0F));
                                sprites[playerIndex].isBlocked = true;
                                break;
                            }
                        }
                    }

                    // A ball held in a hoop zone becomes activePlayer and moves to state 30, and
                    // comboCounter is zeroed.
                    if (sprites[playerIndex].isBlocked && ++comboCounter > 0) {
                        comboCounter = 0;
                        activePlayer = playerIndex;
                        sprites[playerIndex].animFrame = 30;
                    }

                }
                // Touching courtMaxY plays sound 15, through playEffect when layeredSounds is set and
                // through startPlayer otherwise, and restarts the animPhase count.
                if (sprites[playerIndex].posY >= this.courtMaxY) {
                    if (layeredSounds) {
                        soundPlayer.playEffect(15);
                    } else {
                        soundPlayer.startPlayer(15, false);
                    }
                    this.shotPending = true;
                    this.animPhase = 0;
                }
                if (this.shotPending) {
                    // animPhase counts frames while shotPending is set. Sound 15 plays on frame 1,
                    // and the sequence ends after frame 6.
                    if (++this.animPhase == 1) {
                        if (layeredSounds) {
                            soundPlayer.playEffect(15);
                        } else {
                            soundPlayer.startPlayer(15, false);
                        }
                    }
                    if (this.animPhase > 6) {
                        this.animPhase = 0;
                        this.shotPending = false;
                    }
                }
                // Ball at rest: start its way back to the start point
                if (sprites[playerIndex].velX == 0.0f && sprites[playerIndex].velY == 0.0f && sprites[playerIndex].gravity == 0.0f) {
                    sprites[playerIndex].gravity = -5.0f;
                    sprites[playerIndex].velocity[1] = 0;
                    sprites[playerIndex].velocity[0] = 0;
                    sprites[playerIndex].returnAccX = 0;
                    sprites[playerIndex].returnStepX = 0;
                    sprites[playerIndex].returnAccY = 0;
                    sprites[playerIndex].returnStepY = 0;
                    player.returnX = (int) sprites[playerIndex].offsetX;
                    player.returnTargetX = this.startX[playerIndex] - 160;
                    player.returnY = (int) sprites[playerIndex].posY;
                    player.returnTargetY = -85;
                    // computeVelocity fills direction toward (startX - 160, -85). Steps are
                    // direction*30 and accumulators are position*1000, so state 55 moves in
                    // thousandths of a unit. For example, direction[0] = -500 gives a step of
                    // -15000, which is 15 units per frame.
                    PlayerState.computeVelocity(player.returnX, player.returnY, player.returnTargetX, -85, sprites[playerIndex].velocity);
                    sprites[playerIndex].returnStepX = sprites[playerIndex].velocity[0] * 30;
                    sprites[playerIndex].returnAccX = sprites[playerIndex].returnX * 1000;
                    sprites[playerIndex].returnStepY = sprites[playerIndex].velocity[1] * 30;
                    sprites[playerIndex].returnAccY = sprites[playerIndex].returnY * 1000;

                    sprites[playerIndex].animFrame = 55;
                }
                break;

            case 30:
                // The x windows below are tested against the ball's x.
                int catchX = (int) sprites[playerIndex].offsetX;
                int actorIndex = sprites[playerIndex].hoopIndex;

                // With offset 0 and an actor at scaled x 100, the center window is 70..130, the
                // left rim 50..69 and the right rim 131..150. A positive offset shrinks all three
                // toward the middle.
                this.centerMinX[actorIndex] = actors[actorIndex].swayX * 1.3F - 30.0F + actors[actorIndex].offsetX * 1.3F + 60.0F * offset;
                this.centerMaxX[actorIndex] = actors[actorIndex].swayX * 1.3F + 30.0F + actors[actorIndex].offsetX * 1.3F - 60.0F * offset;
                this.leftRimMinX[actorIndex] = actors[actorIndex].swayX * 1.3F - 50.0F + actors[actorIndex].offsetX * 1.3F + 60.0F * offset;
                this.leftRimMaxX[actorIndex] = actors[actorIndex].swayX * 1.3F - 31.0F + actors[actorIndex].offsetX * 1.3F + 60.0F * offset;
                this.rightRimMinX[actorIndex] = actors[actorIndex].swayX * 1.3F + 31.0F + actors[actorIndex].offsetX * 1.3F - 60.0F * offset;
                this.rightRimMaxX[actorIndex] = actors[actorIndex].swayX * 1.3F + 50.0F + actors[actorIndex].offsetX * 1.3F - 60.0F * offset;
                // A centered ball is snapped to the hoop's x before checkSpriteHit decides the
                // outcome.
                if (catchX >= this.centerMinX[actorIndex] && catchX <= this.centerMaxX[actorIndex]) {
                    sprites[playerIndex].offsetX = (actors[actorIndex].offsetX * 1.3F) + (actors[actorIndex].swayX * 1.3F);
                    checkSpriteHit(playerIndex, actorIndex);
                } else {
                    // Ball hits the rim or misses: bounce back
                    if ((catchX >= this.leftRimMinX[actorIndex] && catchX <= this.leftRimMaxX[actorIndex]) || (catchX >= this.rightRimMinX[actorIndex] && catchX <= this.rightRimMaxX[actorIndex])) {
                        // Rim hits and misses react the same way. velocityX is reversed with 3.5
                        // added, so 2 becomes -5.5. velocityZ is halved at level 6 and divided by
                        // 1.5 otherwise. A bounce is counted, the hoop shows frame 1, effect 7
                        // plays and the state becomes 40.
                        sprites[playerIndex].velX = -(sprites[playerIndex].velX + 3.5f);
                        if (sprites[playerIndex].strengthLevel == 6) {
                            sprites[playerIndex].velY = -(sprites[playerIndex].velY / 2.0f);
                            sprites[playerIndex].gravity /= 1.0f;
                        } else {
                            sprites[playerIndex].velY = -(sprites[playerIndex].velY / 1.5f);
                            sprites[playerIndex].gravity = -(sprites[playerIndex].gravity / 1.0f);
                        }
                        deflectActive = true;
                        sprites[playerIndex].bounceCount++;

                        actors[actorIndex].frameIndex = 1;
                        soundPlayer.playEffect(7);
                        sprites[playerIndex].animFrame = 40;
                    } else {
                        sprites[playerIndex].velX = -(sprites[playerIndex].velX + 3.5f);
                        if (sprites[playerIndex].strengthLevel == 6) {
                            sprites[playerIndex].velY = -(sprites[playerIndex].velY / 2.0f);
                            sprites[playerIndex].gravity /= 1.0f;
                        } else {
                            sprites[playerIndex].velY = -(sprites[playerIndex].velY / 1.5f);
                            sprites[playerIndex].gravity = -(sprites[playerIndex].gravity / 1.0f);
                        }
                        deflectActive = true;
                        sprites[playerIndex].bounceCount++;

                        actors[actorIndex].frameIndex = 1;
                        soundPlayer.playEffect(7);
                        sprites[playerIndex].animFrame = 40;
                    }
                }
                // Once posZ reaches zero or more, the ball drops. velocityX is cleared, velocityZ
                // becomes plus lift because the two negations cancel, and velocityY is divided by
                // 4.3 in mode 0 or by 4.9 otherwise.
                if (sprites[playerIndex].scaleFactor >= 0.0f) {
                    float dropY = -((sprites[playerIndex].velocity[1] * sprites[playerIndex].launchPower) >> 1000);
                    float negatedLift = -sprites[playerIndex].lift;
                    sprites[playerIndex].velX = 0.0F;
                    sprites[playerIndex].velY = -negatedLift / 1.0F;
                    if (mode == 0) {
                        sprites[playerIndex].gravity = -dropY / 4.3F;
                    } else {
                        sprites[playerIndex].gravity = -dropY / 4.9F;
                    }
                    sprites[playerIndex].animFrame = 40;
                }
                updateSpritePosition(playerIndex);
                break;

            case 40:
                // Hoop flags are cleared on every rebound frame, so a bouncing ball can be caught
                // by a hoop again.
                sprites[playerIndex].isBlocked = false;
                sprites[playerIndex].zoneFlag = 0;
                if (sprites[playerIndex].velY > 0.0f) {
                    sprites[playerIndex].nextZ = ((int) (sprites[playerIndex].scaleFactor + sprites[playerIndex].velY));
                    int oldDepth = Math.abs((int) (sprites[playerIndex].scaleFactor));
                    int newDepth = Math.abs(sprites[playerIndex].nextZ);
                    int hoopDepth = this.courtCenter - ((int) (offset * 200.0f));
                    // courtMaxY is recomputed here, for example 370 at offset 0.5. As in state 20,
                    // only the groupCount actors shown are tested.
                    this.courtMaxY = 270 + ((int) (200.0F * offset));
                    if (sprites[playerIndex].posY >= 230.0f && sprites[playerIndex].posY <= this.courtMaxY) {
                        sprites[playerIndex].zoneFlag = 1;
                        if (hoopDepth < oldDepth && hoopDepth > newDepth) {
                            for (int i = 0; i < this.groupCount; i++) {
                                this.hoopMinX[i] = offset * 60.0F + (actors[i].swayX * 1.3F - 50.0F + actors[i].offsetX * 1.3F);
                                this.hoopMaxX[i] = actors[i].swayX * 1.3F + 50.0F + actors[i].offsetX * 1.3F - offset * 60.0F;

                                if (sprites[playerIndex].offsetX >= this.hoopMinX[i] && sprites[playerIndex].offsetX <= this.hoopMaxX[i]) {
                                    sprites[playerIndex].hoopIndex = i;
                                    sprites[playerIndex].scaleFactor = -(this.courtCenter - (int) (offset * 200.0f));
                                    sprites[playerIndex].isBlocked = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (sprites[playerIndex].isBlocked && ++comboCounter > 0) {
                        comboCounter = 0;
                        activePlayer = playerIndex;
                        sprites[playerIndex].animFrame = 30;
                    }
                }

                // While the ball still moves, the deflected hoop advances its frame each frame.
                // After frame 3 it returns to 0 and the deflect ends. The ball stays in state 40.
                if (sprites[playerIndex].velX != 0.0f || sprites[playerIndex].velY != 0.0f || sprites[playerIndex].gravity != 0.0f) {
                    if (deflectActive && ++actors[sprites[playerIndex].hoopIndex].frameIndex > 3) {
                        actors[sprites[playerIndex].hoopIndex].frameIndex = 0;
                        deflectActive = false;
                    }
                    break;
                }
                // A ball at rest gets the same return setup as in state 20, aimed at startX - 160
                // and -85.
                sprites[playerIndex].gravity = -5.0f;
                sprites[playerIndex].velocity[1] = 0;
                sprites[playerIndex].velocity[0] = 0;
                sprites[playerIndex].returnAccX = 0;
                sprites[playerIndex].returnStepX = 0;
                sprites[playerIndex].returnAccY = 0;
                sprites[playerIndex].returnStepY = 0;
                player.returnX = (int) sprites[playerIndex].offsetX;
                player.returnTargetX = this.startX[playerIndex] - 160;
                player.returnY = (int) sprites[playerIndex].posY;
                player.returnTargetY = -85;
                PlayerState.computeVelocity(player.returnX, player.returnY, player.returnTargetX, -85, sprites[playerIndex].velocity);
                sprites[playerIndex].returnStepX = sprites[playerIndex].velocity[0] * 30;
                sprites[playerIndex].returnAccX = sprites[playerIndex].returnX * 1000;
                sprites[playerIndex].returnStepY = sprites[playerIndex].velocity[1] * 30;
                sprites[playerIndex].returnAccY = sprites[playerIndex].returnY * 1000;
                sprites[playerIndex].animFrame = 55;
                break;

            case 55:
                // Clears both hoop animations when the return starts, which also ends any deflect
                // frames left over.
                for (int hoopIndex = 0; hoopIndex < 2; hoopIndex++) {
                    actors[hoopIndex].frameIndex = 0;
                }
                // Move the ball step by step towards its return target
                PlayerState player3 = this.sprites[playerIndex];
                // Only a negative vertical step moves the ball. While the target is still below
                // the next position, the accumulator advances and returnY becomes accumulator/1000
                // cast to short; otherwise returnY snaps to the target. From returnY 100 with step
                // -15000, the next value is 85, which is above -85, so the ball moves.
                int stepY = player3.returnStepY;
                if (stepY < 0) {
                    int lowerY = stepY > 0 ? player3.returnY + stepY / 1000 : player3.returnTargetY;
                    int upperY = stepY > 0 ? player3.returnTargetY : player3.returnY + stepY / 1000;
                    if (lowerY < upperY) {
                        player3.returnY = (short) ((player3.returnAccY += stepY) / 1000);
                    } else {
                        player3.returnY = player3.returnTargetY;
                    }
                    player3.posY = player3.returnY;
                }
                // The horizontal step works for both signs: a positive step moves while the next x
                // is below the target, and a negative one moves while it is above.
                int stepX = player3.returnStepX;
                if (stepX != 0) {
                    int lowerX = stepX > 0 ? player3.returnX + stepX / 1000 : player3.returnTargetX;
                    int upperX = stepX > 0 ? player3.returnTargetX : player3.returnX + stepX / 1000;
                    if (lowerX < upperX) {
                        player3.returnX = (short) ((player3.returnAccX += stepX) / 1000);
                    } else {
                        player3.returnX = player3.returnTargetX;
                    }
                    player3.offsetX = player3.returnX;
                }
                // When both coordinates reach the target, the ball returns to state 0. Its timers,
                // effects and frame are reset, depthOrder is restored, and bonus, cameraX and
                // frameCount2 are zeroed.
                if (player3.returnX == player3.returnTargetX && player3.returnY == player3.returnTargetY) {
                    player3.baseY = 470;
                    player3.posY = 0.0f;
                    player3.height = 0.0f;
                    player3.scaleFactor = 0.0f;
                    player3.frame = 0;
                    player3.isShooting = false;
                    player3.bounceCount = 0;
                    player3.effectId = -1;
                    player3.effectActive = false;
                    this.sprites[playerIndex].animFrame = 0;
                    this.bonus = 0;
                    this.cameraX = 0;
                    this.frameCount2 = 0;
                    this.sprites[playerIndex].zoneFlag = 0;
                    this.sprites[playerIndex].depthOrder = startOffsets[playerIndex];
                }
                updateSpritePosition(playerIndex);
                break;
        }
        // Movement is applied only for states above 10 while the ball is not held in a hoop zone,
        // so the snapped hoop position stays put.
        if (!sprites[playerIndex].isBlocked && sprites[playerIndex].animFrame > 10) {
            if (sprites[playerIndex].animFrame != 55 || sprites[playerIndex].animFrame != 50) {
                updateBall(playerIndex);
            }
        }
        // In states 55 and 80, frameCounter cycles 0..11 and the frame is counter/2, giving 0..5.
        // A still ball shows frame 0. Otherwise frames cycle 0..5 and spriteBase follows the sign of
        // offsetX: 1 for negative, 2 for positive, 0 at zero.
        if (sprites[playerIndex].isShooting) {
            if (sprites[playerIndex].animFrame == 55 || sprites[playerIndex].animFrame == 80) {
                sprites[playerIndex].spriteBase = 0;
                if (++sprites[playerIndex].frameCounter > 11) {
                    sprites[playerIndex].frameCounter = 0;
                }
                sprites[playerIndex].frame = sprites[playerIndex].frameCounter / 2;
            } else if (sprites[playerIndex].isScored) {
                sprites[playerIndex].frame = 0;
            } else {
                sprites[playerIndex].spriteBase = 0;
                if (++sprites[playerIndex].frameCounter > 5) {
                    sprites[playerIndex].frameCounter = 0;
                }
                sprites[playerIndex].frame = sprites[playerIndex].frameCounter / 1;
                if (sprites[playerIndex].offsetX < 0.0f) {
                    sprites[playerIndex].spriteBase = 1;
                } else if (sprites[playerIndex].offsetX > 0.0f) {
                    sprites[playerIndex].spriteBase = 2;
                } else {
                    sprites[playerIndex].spriteBase = 0;
                }
            }
        }
    }

    /**
     * With no connected and available network, which includes a null NetworkInfo, the viewport is
     * unshifted, the banner is hidden and networkState becomes 0. Otherwise the viewport is offset
     * by the banner height and the banner is shown.
     */
    public final void refreshNetworkState() {
        this.bannerHeight = this.adManager.bannerHeight;
        NetworkInfo networkInfo = ((ConnectivityManager) this.adManager.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean hasNetwork = networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
        if (!hasNetwork) {
            canvas.setViewportOffset(0);
            this.adManager.hideBanner();
            this.networkState = 0;
        } else {
            this.networkState = 1;
            lastCheckTime = System.currentTimeMillis();
            canvas.setViewportOffset(this.bannerHeight);
            this.adManager.showBanner();
        }
    }

    /**
     * Resets both button holds, pressedButton, both positions to 1.0, optionsState, and
     * savedMusicOn from musicOn. savedVolume takes the current volume of the music stream.
     */
    public final void initAudioSettings() {
        this.buttonHold[1] = 0;
        this.buttonHold[0] = 0;
        this.pressedButton = 0;
        this.positions[1] = 1.0f;
        this.positions[0] = 1.0f;
        this.optionsState = 0;
        this.savedMusicOn = this.musicOn;
        this.savedLanguage = GameConfig.language;
        this.savedVolume = HoopsBasketball_Lite.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeStep = 160 / HoopsBasketball_Lite.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds the result screen and starts music 3. frameLimit is levelIndex, plus 1 in stage 1 or
     * when endless is off.
     */
    public final void resetGameState() {
        soundPlayer.playMusic(3, true, false);
        addSingleButton(160, 240, 160, 240);
        for (int i = 0; i < 3; i++) {
            buttonStates[i] = 0;
            fadeLevels[i] = 0;
        }
        for (int i = 0; i < 10; i++) {
            scoreSlots[i] = 0;
            animOffsets[i] = -400;
        }
        frameLimit = this.levelIndex;
        if (stage == 1 || !endless) {
            frameLimit += 1;
        }
        int misses = throwCount - basketCount;
        // Hit rate in per mille, rounded to a percentage; 0 when nothing was thrown
        int permille = throwCount == 0 ? 0 : basketCount * 1000 / throwCount;
        progress = permille / 10;
        if (permille % 10 >= 5) {
            progress = progress + 1;
        }
        this.bonusPoints = this.score;
        this.animMax = 0;
        // Each stage fills its own slot layout. animMax records how many slots are filled: 8, 6
        // or 7.
        if (stage == 0) {
            scoreSlots[0] = frameLimit;
            scoreSlots[1] = throwCount;
            scoreSlots[2] = basketCount;
            scoreSlots[3] = misses;
            scoreSlots[4] = progress;
            scoreSlots[5] = twoPointCount;
            scoreSlots[6] = threePointCount;
            scoreSlots[7] = score;
            this.animMax = 8;
        } else if (stage == 1) {
            scoreSlots[0] = frameLimit;
            scoreSlots[1] = throwCount;
            scoreSlots[2] = basketCount;
            scoreSlots[3] = misses;
            scoreSlots[4] = progress;
            scoreSlots[5] = score;
            this.animMax = 6;
        } else if (stage == 2) {
            scoreSlots[0] = frameLimit;
            scoreSlots[1] = throwCount;
            scoreSlots[2] = basketCount;
            scoreSlots[3] = misses;
            scoreSlots[4] = progress;
            scoreSlots[5] = twoPointCount;
            scoreSlots[6] = score;
            this.animMax = 7;
        }
        // Message 22 is sent when score reaches the stage's threshold: 300, 100 or 200.
        if (stage == 0) {
            if (this.score >= 300) {
                this.handler.sendEmptyMessage(22);
            }
        } else if (stage == 1) {
            if (this.score >= 100) {
                this.handler.sendEmptyMessage(22);
            }
        } else if (stage == 2 && this.score >= 200) {
            this.handler.sendEmptyMessage(22);
        }
        // Resets the four result animation scales and takes the caption from text 7.
        for (int i = 0; i < 4; i++) {
            this.animScales[i] = 0.30f;
        }
        this.animIndex = 0;
        this.bonusFlag = 0;
        this.localizedText7 = MiscData.loadText(7);
        this.animationStep = 0;
    }

    public final void checkMilestone() {
        // Integer division makes this true from combo 100 upward.
        if (combo / 10 >= 10) {
            this.handler.sendEmptyMessage(22);
        }
    }

    /**
     * Clears the first 10 buttonStates, while resetGameState clears only 3. It then sets the
     * shared screenState to 25.
     */
    public final void resetRound() {
        this.atTitle = false;
        for (int i = 0; i < 10; i++) {
            this.buttonStates[i] = 0;
        }
        this.menuScreenStep = 0;
        screenState = 25;
    }
	/*
	 * Drives an OpenGL ES game screen with a fixed 320x480 logical layout and keeps shared singletons
	 * (sound, touch, canvas, caches) in static fields. onSurfaceCreated sets up GL state, text paints
	 * and vertex buffers, and on the first run with viewState 1 it starts a repeating 34 ms timer
	 * task. onSurfaceChanged records the real surface size, maps it onto the logical viewport and
	 * shifts the viewport for an ad banner. Each onDrawFrame, once viewState is 2 and the game is not
	 * paused, it samples 55 touch slots, updates and draws, then turns touch hotspots into button and
	 * direction-key flags. setMode and startGame reset match and menu state between games.
	 */


	/**
	 * Only newMode 0 with a negative playerIndex runs the full reset; any other call just records
	 * lastMode and scenePlayer and clears timelineStep.
	 */
	public final void setMode(int newMode, int playerIndex) {
		if (newMode == 0) {
			comboCounter = 0;
			if (playerIndex < 0) {
				for (int p = 0; p < 4; p++) {
					sprites[p].reset();
					sprites[p].playerSlot = p;
				}
				Camera camera = ballPosition;
				// Puts the ball back at its start point (110, 415) in logical coordinates.
				camera.x = 110;
				camera.y = 415;
				dunkTimer = 0;
				activePlayer = 0;
				controlledPlayer = 0;
				levelIndex = 0;
				countdownTicks = 0;
				mode = 0;
				streakCount = 0;
				SpriteDrawer[] drawers = actors;
				drawers[0].frameIndex = 0;
				drawers[1].frameIndex = 0;
				animPhase = 0;
				controlledPlayer = 0;
				active = false;
				mode = 0;
				dunkTimer = 0;
				for (int i = 0; i < 4; i++)
					slotFlags[i] = 1;
				for (int i = 0; i < 2; i++)
					ammoCount[i] = 0;
				// In endless play countdown comes from column 2 of levelRows, with a row picked by
				// stage. levelIndex was zeroed above, so stage 0 uses row 0, stage 1 row 3 and
				// stage 2 row 4. Any other stage keeps the old countdown, and non-endless play
				// always uses 30.
				if (endless) {
					int currentStage = stage;
					if (currentStage == 0) {
						countdown = MiscData.levelRows[levelIndex][2];
					} else if (currentStage == 1) {
						countdown = MiscData.levelRows[3][2];
					} else if (currentStage == 2) {
						countdown = MiscData.levelRows[levelIndex + 4][2];
					}
				} else
					countdown = 30;
				ratio = 1.0F;
				currentGroup = 0;
				comboCounter = 0;
				combo = 0;
				attemptCounter = 0;
				hintTimer = 0;
				timeUpFrames = 0;

				for (int i = 0; i < 10; i++)
					touchHistory[i] = 0;
				score = 0;
				for (int p = 0; p < 4; p++) {
					sprites[p].isScored = false;
				}
				for (int p = 0; p < 2; p++)
					for (int p2 = 0; p2 < 4; p2++) {
						// courtCells must be at least 2 by 4, the area cleared here.
						courtCells[p][p2].value = 0;
					}
				for (int p = 0; p < 4; p++) {
					sprites[p].reset();
					sprites[p].playerSlot = p;
				}
				ColorBuffer sprite = levelScores;
				for (int i = 0; i < 3; i++) {
					sprite.values[i] = 0;
					sprite.weights[i] = 0;
				}
				sprite.count = 0;

				PlayerState[] players = sprites;
				// Spreads the four players 80 units apart across the 320-wide layout.
				players[0].posX = 40.0F;
				players[1].posX = 120.0F;
				players[2].posX = 200.0F;
				players[3].posX = 280.0F;

				for (int p = 0; p < 4; p++) {
					PlayerState player = sprites[p];
					player.depthOrder = p;
					player.baseY = 470;
				}
				beatCounter = 0;
				baseRatio = 1.0F;
				offset = 0.0F;
				// Both actors and their index in each per-actor float array are cleared, so all
				// these arrays need at least two entries.
				for (int p = 0; p < 2; p++) {
					SpriteDrawer actor = actors[p];
					actor.swayX = 0.0F;
					actor.scrollY = 0.0F;
					actor.bounceOffset = 0.0F;
					actor.zoomingIn = false;
					actor.zoomingOut = false;
					actor.movingRight = false;
					actor.movingLeft = false;
					actor.movingUp = false;
					actor.movingDown = false;

					blockMinX[p] = 0.0F;
					this.blockMaxX[p] = 0.0F;
					this.hoopMinX[p] = 0.0F;
					this.hoopMaxX[p] = 0.0F;
					this.centerMinX[p] = 0.0F;
					this.centerMaxX[p] = 0.0F;
					this.leftRimMinX[p] = 0.0F;
					this.leftRimMaxX[p] = 0.0F;
					this.rightRimMinX[p] = 0.0F;
					this.rightRimMaxX[p] = 0.0F;
				}
				// Runs after every field above is cleared, so resetStage starts from the fresh
				// values.
				resetStage();
			}
		}

		// These three assignments run for every call, whether or not the reset ran.
		lastMode = newMode;
		scenePlayer = playerIndex;
		timelineStep = 0;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		if (!paused && viewState == 2) {
			FrameTimer timer = fpsTimer;
			long now = System.currentTimeMillis();
			FrameTimer.currentTime = now;
			// When elapsed has fallen more than one tick behind, it jumps to now instead of
			// catching up.
			if (now - FrameTimer.elapsed > FrameTimer.tick)
				FrameTimer.elapsed = now;
			// framesThisSecond counts frames since lastStamp; after 1000 ms the count moves to fps and
			// restarts.
			int frames = ++timer.framesThisSecond;
			// frames counted during the last second
			if (now - timer.lastStamp >= 1000L) {
				timer.fps = frames;
				timer.framesThisSecond = 0;
				timer.lastStamp = now;
			}

			// Input, update and drawing are all skipped while GlCanvas.ready is true.
			if (!GlCanvas.ready && viewState == 2) {
				TouchInput touchInput2 = touchInput;
				long curTime = FrameTimer.currentTime;
				int[] slotKeys = TouchInput.slotKeys;
				// Each slot is recorded with the value of its slotKeys entry;
				// onSurfaceChanged fills slotKeys[i] with i.
				touchInput2.record(curTime, 0, touchInput2.getValue(slotKeys[0]));
				touchInput2.record(curTime, 1, touchInput2.getValue(slotKeys[1]));
				touchInput2.record(curTime, 2, touchInput2.getValue(slotKeys[2]));
				touchInput2.record(curTime, 3, touchInput2.getValue(slotKeys[3]));
				touchInput2.record(curTime, 4, touchInput2.getValue(slotKeys[4]));
				touchInput2.record(curTime, 5, touchInput2.getValue(slotKeys[5]));
				touchInput2.record(curTime, 6, touchInput2.getValue(slotKeys[6]));
				touchInput2.record(curTime, 7, touchInput2.getValue(slotKeys[7]));
				touchInput2.record(curTime, 8, touchInput2.getValue(slotKeys[8]));
				touchInput2.record(curTime, 9, touchInput2.getValue(slotKeys[9]));
				touchInput2.record(curTime, 10, touchInput2.getValue(slotKeys[10]));
				touchInput2.record(curTime, 11, touchInput2.getValue(slotKeys[11]));
				touchInput2.record(curTime, 12, touchInput2.getValue(slotKeys[12]));
				touchInput2.record(curTime, 13, touchInput2.getValue(slotKeys[13]));
				touchInput2.record(curTime, 14, touchInput2.getValue(slotKeys[14]));
				touchInput2.record(curTime, 15, touchInput2.getValue(slotKeys[15]));
				touchInput2.record(curTime, 16, touchInput2.getValue(slotKeys[16]));
				touchInput2.record(curTime, 17, touchInput2.getValue(slotKeys[17]));
				touchInput2.record(curTime, 18, touchInput2.getValue(slotKeys[18]));
				touchInput2.record(curTime, 19, touchInput2.getValue(slotKeys[19]));
				touchInput2.record(curTime, 20, touchInput2.getValue(slotKeys[20]));
				touchInput2.record(curTime, 21, touchInput2.getValue(slotKeys[21]));
				touchInput2.record(curTime, 22, touchInput2.getValue(slotKeys[22]));
				touchInput2.record(curTime, 23, touchInput2.getValue(slotKeys[23]));
				touchInput2.record(curTime, 24, touchInput2.getValue(slotKeys[24]));
				touchInput2.record(curTime, 25, touchInput2.getValue(slotKeys[25]));
				touchInput2.record(curTime, 26, touchInput2.getValue(slotKeys[26]));
				touchInput2.record(curTime, 27, touchInput2.getValue(slotKeys[27]));
				touchInput2.record(curTime, 28, touchInput2.getValue(slotKeys[28]));
				// Covers slots 29 to 54, so with the lines above all 55 slots are recorded,
				// matching the 55 set up in onSurfaceChanged.
				for (int p = 0; p < 26; p++) {
					int t = p + 29;
					touchInput2.record(curTime, t, touchInput2.getValue(TouchInput.slotKeys[t]));
				}

				// The game state is updated before drawing, and the hotspot-to-button mapping
				// below runs only after both.
				updateState();

				onDrawFrame2(gl);

				TouchInput input = touchInput;
				int count = 0;
				for (int p = 0; p < input.buttonCount; p++) {
					Button b2 = input.buttons[p];
					int flags = b2.flags;
					// Only buttons with the sign bit set take part. Bit 8 is cleared first and set
					// again only when a hotspot lands inside, so a still-clear bit 8 means the
					// button was not touched.
					if ((0x80000000 & flags) != 0) {
						b2.flags = flags & ~8;

						for (int p2 = 0; p2 < input.hotspotCount; p2++) {
							Hotspot h = input.hotspots[p2];
							float x = h.x;
							float y = h.y;
							int hotspotFlags = h.flags;
							int btnFlags = b2.flags;

							float x1;
							int y1Int;
							// With bit 0x100000 the box extends width and height on both sides of
							// x,y. For x=100 and width=40 it spans 60 to 140 instead of 100 to
							// 140.
							if ((btnFlags & 0x100000) != 0) {
								x1 = b2.x - b2.width;
								y1Int = b2.y - b2.height;
							} else {
								x1 = b2.x;
								y1Int = b2.y;
							}
							float y1 = y1Int;
							float x2 = b2.x + b2.width;
							float y2 = b2.y + b2.height;

							// Hotspots with none of the low three flag bits are ignored. count
							// grows once per participating button for each hotspot with bit 2.
							if ((hotspotFlags & 7) != 0) {
								int second = hotspotFlags & 2;
								if (second != 0)
									count++;
								boolean withinA = x >= x1 && y >= y1 && x < x2 && y < y2;

								if ((btnFlags & 0x1000000) != 0) {
									// direction pad: the touch angle picks the direction keys
									if (withinA) {
										// The pad first drops its old choice by clearing keys 19
										// to 22, sets bit 8 and picks press kind 1, 2 or 0 from
										// the hotspot flags.
										int cleared = (btnFlags | 8) & ~7;
										b2.flags = cleared;
										int[] keyFlags = input.flags;
										keyFlags[19] = 0;
										keyFlags[20] = 0;
										keyFlags[21] = 0;
										keyFlags[22] = 0;
										int idx;
										if ((hotspotFlags & 1) != 0) {
											b2.flags = cleared | 1;
											idx = 1;
										} else if (second != 0) {
											b2.flags = cleared | 2;
											idx = 2;
										} else {
											idx = 0;
										}

										// Vector from the button centre to the touch, normalised.
										// Its dot product with (0,-1) is -dy, so acos gives 0 to
										// 180 degrees, mirrored when dx is negative.
										float relX = x - (b2.width / 2 + b2.x);
										float relY = y - (b2.height / 2 + b2.y);
										float mag = 1.0F / (float) Math.sqrt(relY * relY + relX * relX);
										float dx = relX * mag;
										float dy = relY * mag;
										double dotProduct = -1.0F * dy + dx * 0.0F;
										double upLength = (float) Math.sqrt(1.0F);
										double dirLength = (float) Math.sqrt(dy * dy + dx * dx);
										double radians = (float) Math.acos(dotProduct / upLength * dirLength);
										// angle in degrees, clockwise from straight up
										float angle = (float) (radians * 57.2958);
										if (dx - 0.0F < 0.0F)
											angle = 360.0F - angle;

										// Eight 45-degree sectors. A touch straight right has
										// dx=1, dy=0, so angle=90 and only key 22 is pressed. Straight
										// up gives angle=0 and falls through to 19, so 20 is down and
										// 21 is left. A touch exactly at the centre yields NaN,
										// fails every test and also ends on 19.
										if (angle >= 22.5F && angle < 67.5F) {
											input.setButton((byte) idx, 22);
											input.setButton((byte) idx, 19);
											// Each break leaves the hotspot loop, so later
											// hotspots are neither tested nor counted for this
											// button.
											break;
										}
										if (angle >= 67.5F && angle < 112.5) {
											input.setButton((byte) idx, 22);
											break;
										}
										if (angle >= 112.5F && angle < 157.5) {
											input.setButton((byte) idx, 22);
											input.setButton((byte) idx, 20);
											break;
										}
										if (angle >= 157.5F && angle < 202.5) {
											input.setButton((byte) idx, 20);
											break;
										}
										if (angle >= 202.5F && angle < 247.5) {
											input.setButton((byte) idx, 21);
											input.setButton((byte) idx, 20);
											break;
										}
										if (angle >= 247.5F && angle < 292.5) {
											input.setButton((byte) idx, 21);
											break;
										}
										if (angle >= 292.5F && angle < 337.5) {
											input.setButton((byte) idx, 21);
											input.setButton((byte) idx, 19);
											break;
										}
										input.setButton((byte) idx, 19);
										break;
									}
									// If no hotspot has marked the pad so far this frame, all four
									// direction keys are released.
									if ((btnFlags & 8) == 0) {
										b2.flags = btnFlags & ~8;
										int[] keyFlags = input.flags;
										keyFlags[19] = 0;
										keyFlags[20] = 0;
										keyFlags[21] = 0;
										keyFlags[22] = 0;
										int[] keyValues = input.values;
										keyValues[19] = 0;
										keyValues[20] = 0;
										keyValues[21] = 0;
										keyValues[22] = 0;
									}
								} else if (withinA) {
									int cleared = btnFlags & ~7;
									b2.flags = cleared;
									// Flag bits 1 or 4 give a kind-1 press. Bit 2 alone gives a
									// kind-2 press. Either way bit 8 marks the button as touched.
									if ((hotspotFlags & 1) == 0 && (hotspotFlags & 4) == 0) {
										if (second != 0) {
											b2.flags = cleared | 2;
											input.setButton((byte) 2, b2.id);
										}
									} else {
										b2.flags = cleared | 1;
										input.setButton((byte) 1, b2.id);
									}
									b2.flags |= 8;
								} else if ((btnFlags & 8) == 0) {
									b2.flags = btnFlags & ~8;
									int id = b2.id;
									input.flags[id] = 0;
									input.values[id] = 0;
								}
							}
						}
					}
				}
				// When count reaches the hotspot count, every key without flag bit 2 is cleared
				// and the hotspot list is emptied for the next batch.
				if (count >= input.hotspotCount) {
					for (int i = 0; i < 55; i++) {
						if ((input.flags[i] & 2) == 0) {
							input.flags[i] = 0;
							input.values[i] = 0;
						}
					}
					input.hotspotCount = 0;
				}

				// The flags and values arrays need at least 128 entries. Each key flagged with bit
				// 2 has its flag cleared and 0x4000 set in its value.
				for (int p = 127; p >= 0; p--) {
					if ((input.flags[p] & 2) != 0) {
						input.flags[p] = 0;
						input.values[p] |= 0x4000;
					}
				}
			}
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int w, int h) {
		HoopsBasketball_Lite activityGame = this.game;
		activityGame.surfaceWidth = w;
		activityGame.surfaceHeight = h;

		GlCanvas.deviceWidth = w;
		GlCanvas.deviceHeight = h;
		GlCanvas.fullHeight = h;

		// Maps the real surface size onto the fixed 320x480 logical space.
		GlCanvas.setupViewport(gl, game.surfaceWidth, game.surfaceHeight, 320, 480);
		GlCanvas.resetScreen();

		// An identity table, so onDrawFrame passes each slot's own index to getValue.
		for (int i = 0; i < 55; i++) {
			TouchInput.slotKeys[i] = i;
		}

		try {
			if (adManager != null) {
				canvas.setViewportOffset(0);
				AdManager ads = adManager;
				// The viewport moves by bannerHeight only while ads are ready, enabled and
				// visible and bannerState is nonzero and below 3. At 3 or above the banner is
				// hidden and the offset goes back to 0.
				if (ads.adsReady && ads.adsEnabled && ads.bannerState != 0 && ads.bannerVisible) {
					if (ads.bannerState >= 3) {
						ads.hideBanner();
						canvas.setViewportOffset(0);
					} else
						canvas.setViewportOffset(bannerHeight);
				} else
					canvas.setViewportOffset(0);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		GlCanvas glCanvas = canvas;
		// game.surfaceWidth and game.surfaceHeight still hold the last size stored by
		// onSurfaceChanged, or their starting values on the first run.
		int savedWidth = game.surfaceWidth;
		int savedHeight = game.surfaceHeight;
		glCanvas.gl = gl;
		glCanvas.textRenderer = textureLoader;

		GlCanvas.textPaint = null;
		(GlCanvas.textPaint = new Paint()).setTextSize(20);
		GlCanvas.textPaint.setAntiAlias(true);
		GlCanvas.textPaint.setTextAlign(Paint.Align.LEFT);
		GlCanvas.textPaint.setStyle(Paint.Style.FILL);
		glCanvas.textBounds = null;
		glCanvas.textBounds = new Rect();
		new Rect();
		new RectF();
		GlCanvas.bitmapPaint = null;
		(GlCanvas.bitmapPaint = new Paint()).setARGB(255, 255, 255, 255);
		GlCanvas.bitmapPaint.setAntiAlias(true);
		GlCanvas.bitmapPaint.setFilterBitmap(true);
		GlCanvas.defaultColor = 0xff000000;
		GlCanvas.textPaint.getTextBounds("A", 0, 1, glCanvas.textBounds);
		// The second measurement overwrites the first, so textBounds ends up with this glyph's
		// bounds.
		GlCanvas.textPaint.getTextBounds("\u6e2c", 0, 1, glCanvas.textBounds);

		GlCanvas.offsetX = 0;
		GlCanvas.offsetY = 0;
		GlCanvas.viewportY = 0;
		GlCanvas.ready = false;

		// These real sizes only reach the log line below, since the device size is reset to
		// 320x480 before the viewport is set.
		GlCanvas.deviceWidth = savedWidth;
		GlCanvas.deviceHeight = savedHeight;
		GlCanvas.fullHeight = savedHeight;
		Log.d("", "320,480real wh:" + GlCanvas.deviceWidth + "," + GlCanvas.deviceHeight);
		GlCanvas.lastWidth = 320;
		GlCanvas.lastHeight = 480;

		GlCanvas.additiveEnabled = true;
		GlCanvas.filterEnabled = true;

		glCanvas.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		// Clear the screen to black
		glCanvas.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.f);

		glCanvas.gl.glShadeModel(GL10.GL_SMOOTH);
		glCanvas.gl.glDisable(GL10.GL_DEPTH_TEST);
		glCanvas.gl.glDisable(GL10.GL_DITHER);
		glCanvas.gl.glDisable(GL10.GL_LIGHTING);

		glCanvas.gl.glEnable(GL10.GL_TEXTURE_2D);

		// The blend function is set below but blending stays off here, so it has no effect until
		// blending is enabled.
		glCanvas.gl.glDisable(GL10.GL_BLEND);

		glCanvas.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		glCanvas.gl.glBlendFunc(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		// With vertex and texture-coordinate arrays enabled, every later draw needs both pointers
		// set.
		glCanvas.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		glCanvas.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		Log.d("", "Support:" + glCanvas.gl.glGetString(GL10.GL_VERSION));
		String ext = glCanvas.gl.glGetString(GL10.GL_EXTENSIONS);
		if (ext.contains("GL_OES_vertex_buffer_object")) {
			Log.d("", "SupportVBO");
		}
		Log.d("", "Support2:" + ext);

		(glCanvas.indexBuffer = ByteBuffer.allocateDirect(glCanvas.quadX.length * 4)).order(ByteOrder.nativeOrder());
		glCanvas.vertexBuffer = glCanvas.indexBuffer.asFloatBuffer();

		(glCanvas.indexBuffer = ByteBuffer.allocateDirect(glCanvas.quadY.length * 4)).order(ByteOrder.nativeOrder());
		FloatBuffer buffer = glCanvas.texCoordBuffer = glCanvas.indexBuffer.asFloatBuffer();
		glCanvas.vertexPointer = glCanvas.vertexBuffer;
		glCanvas.texCoordPointer = buffer;

		GlCanvas.deviceWidth = 320;
		GlCanvas.deviceHeight = 480;
		GlCanvas.fullHeight = 480;
		// Sets a 1:1 mapping until GLSurfaceView calls onSurfaceChanged with the real size.
		GlCanvas.setupViewport(glCanvas.gl, 320, 480, 320, 480);
		GlCanvas.resetScreen();

		if (viewState == 1) {
			setViewState(2);
			if (!timerStarted) {
				timerStarted = true;
				// java.util.Timer runs RenderTask on its own thread every 34 ms, about 29 times a
				// second, apart from the GL render thread.
				new Timer().schedule(new RenderTask(this), 0L, 34L);
			}
		}
	}

	/**
	 * Setting endless and stage 0 here makes the next full setMode reset take countdown from levelRows
	 * row levelIndex.
	 */
	public final void startGame() {
		endless = true;
		compactLayout = true;
		refreshNetworkState();
		stage = 0;
		soundPlayer.playMusic(0, true, false);

		// Resources are released before the five-button layout is built.
		releaseResources();

		atTitle = true;
		layoutFiveButtons();
		transitionScene.mode = 10;
		// Clears the ten hold counters, so no button press carries over into the new game.
		for (int i = 0; i < 10; i++)
			buttonStates[i] = 0;
		gameMenuStep = 0;
		resetCounters();
		screenState = 10;
	}
	/*
	 * Drives a small screen sequence and its background animation, called once per frame. updateFrame
	 * is a step machine over animationStep: step 0 resets the line offsets, loads the saved nicknames and
	 * chart, and registers one touch button with id 12; step 5 slides the lines in on timer ticks;
	 * step 10 waits for a completed tap; step 100 reports completion. updateBars moves actors by type,
	 * and the static offset and ratio hold the zoom state it shares. resetBars must run first to set
	 * the starting direction flags.
	 */


	/**
	 * Advances one step per call and returns true only once animationStep is 100, so callers keep
	 * calling it every frame until then.
	 */
	public final boolean updateFrame()
	{
		boolean isDone = false;

		switch(animationStep)
		{
			case 0:
			{
				//Init menu objects
				for (int xx = 0; xx < 10; xx++) lineOffsets[xx] = 0;

				// Even lines start at -300 and odd lines at +300, so they slide in from opposite
				// sides; index 0 starts at 100 and is counted down first.
				lineOffsets[0] = 100;
				lineOffsets[2] = -300;
				lineOffsets[3] = 300;
				lineOffsets[4] = -300;
				lineOffsets[5] = 300;
				lineOffsets[6] = -300;
				// Both loaders swallow exceptions and return early when their record cannot be
				// opened, leaving the arrays unchanged.
				loadNicknames();
				loadChart();

				//Add buttons
				touchInput.clearButtons();

				// The new button takes the next free slot; when 32 are already registered none is
				// added.
				int bx = touchInput.buttonCount;

				if (bx < 32)
				{
					//Simple press
					touchInput.buttons[bx] = null;
					touchInput.buttons[bx] = new Button();
					// 0x80100000 has no 0x01000000 bit, so the enlarging branch below is skipped
					// and the rectangle stays 40 by 40 at (280, 440).
					touchInput.buttons[bx].flags = 0x80100000;
					{
						int px = 280, py = 440;
						int w = 40;
						int h = 40;

						if ((touchInput.buttons[bx].flags & 0x01000000) != 0)
						{
							px -= w; py -= h;
							w *= 2; h *= 2;
						}
						
						touchInput.buttons[bx].x = px;
						touchInput.buttons[bx].y = py;
						touchInput.buttons[bx].width = w;
						touchInput.buttons[bx].height = h;
					}
					touchInput.buttons[bx].flags = 0x80100000;
					// Steps 10 and 20 test this id with isPressed and isReleased.
					touchInput.buttons[bx].id = 12;

					touchInput.buttons[bx].x = 280;
					touchInput.buttons[bx].y = 440;
					touchInput.buttons[bx].width = 40;
					touchInput.buttons[bx].height = 40;

					touchInput.buttonCount++;
				}

				// The hit test treats these as a centre with a ±40 reach each way, giving 240..320
				// by 400..480.
				buttonX[0] = 280;
				buttonY[0] = 440;
				buttonHalfW[0] = 40;
				buttonH[0] = 40;
				frameIndex3 = 0;
				frameTick = 1;
				fadeAmount = 0.0f;
				buttonFlags = 0;
				buttonHold[0] = 0;

				transitionScene.setMode(16);

				//Next animation step: fade
				animationStep = 5;
				break;
			}
			case 5:
			{
				if (transitionScene.update())
				{
					//Fade effect
					if ((lineOffsets[0] -= 15) < 0) 
					{
						lineOffsets[0] = 0;
						// Next, index 1 counts up to 7 and stays there, and after that fadeAmount
						// grows by 0.1 per tick until it is clamped at 0.5.
						if (++lineOffsets[1] > 7)
						{
							lineOffsets[1] = 7;
							fadeAmount += 0.1;
							if (fadeAmount > 0.5f)
							{
								fadeAmount = 0.5f;
								// Each side line then moves 40 per tick toward 0; from ±300 that
								// takes 8 ticks (300 - 7·40 = 20, then clamped).
								lineOffsets[2] += 40; lineOffsets[4] += 40; lineOffsets[6] += 40;
								if (lineOffsets[2] > 0) lineOffsets[2] = 0;
								if (lineOffsets[4] > 0) lineOffsets[4] = 0;
								if (lineOffsets[6] > 0) lineOffsets[6] = 0;
								lineOffsets[3] -= 40; lineOffsets[5] -= 40;
								if (lineOffsets[3] < 0) lineOffsets[3] = 0;
								if (lineOffsets[5] < 0) lineOffsets[5] = 0;
							}
						}
					}
				}

				// Checked on every call, not only on ticks; index 6 is not tested, but it moves in
				// step with indexes 2 and 4.
				if (lineOffsets[2] == 0 && lineOffsets[3] ==  0 && lineOffsets[4] ==  0 && lineOffsets[5] ==  0)
				{
					animationStep = 10;
				}
				break;
			}
			case 10:
			{
				//Check for tap
				if (touchInput.isInside(
					buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], 
					buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]))
				{
					// A press records 1, and a release records 2 and plays sound 5; leaving the
					// rectangle resets the state to 0, so a release counts only while still
					// inside.
					if (touchInput.isPressed(12))
						buttonHold[0] = 1;
					if (touchInput.isReleased(12))
					{
						soundPlayer.startPlayer(5, false);
						buttonHold[0] = 2;
					}
				}
				else
				{
					buttonHold[0] = 0;
				}
				
				// After a release, buttonFlags counts nine more calls before the step advances.
				if (buttonHold[0] > 1)
				{
					if (++buttonFlags > 8)
					{
						buttonFlags = 9;
						animationStep = 100;
					}
				}

				break;
			}
			case 20:
			{
				// Index 7 is zeroed in step 0, counts up and stays at 4, so the view switch and
				// message below fire once, on the third call.
				if (++lineOffsets[7] > 4) lineOffsets[7] = 4;
				if (lineOffsets[7] == 3)
				{
					setViewState(0);
					handler.sendEmptyMessage(2);
				}

				// Nothing happens until frameIndex3 is positive; from 1, frameTick must pass 25,
				// so taps are ignored for the first 24 calls.
				if (frameIndex3 > 0)
				{
					if (++frameTick > 25)
					{
						frameTick = 25;

						if (touchInput.isInside(
							buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], 
							buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]))
						{
							if (touchInput.isPressed(12))
								buttonHold[0] = 1;
							if (touchInput.isReleased(12))
							{
								soundPlayer.startPlayer(5, false);
								buttonHold[0] = 2;
							}
						}
						else
						{
							buttonHold[0] = 0;
						}
						
						if (buttonHold[0] > 1)
						{
							if (++buttonFlags > 8)
							{
								buttonFlags = 9;

								//Save the chart
								try 
								{
									// Each chartIndices entry is written as a 4-byte int, so the
									// record is 4 times the array length; it is written only when
									// that is under 256.
									int cnt = 0;

									buffer = new byte[256];
									TouchInput.openRecord("hp_chart");

									for (int xx = 0; xx < chartIndices.length; xx++)
									{
										TouchInput.writeInt(chartIndices[xx], buffer, cnt);
										cnt += 4;
									}

									if (cnt < buffer.length) TouchInput.writeRecord(cnt, buffer);

									buffer = null;
								} catch (Exception e) {}

								// frameIndex3 and frameTick go back to their step-0 values before
								// the sequence finishes.
								releaseResources();
								frameIndex3 = 0;
								frameTick = 1;
								animationStep = 100;
							}
						}
					}
				}

				break;
			}
			case 100:
			{
				isDone = true;
				break;
			}
		}

		return isDone;
	}

	/**
	 * Two calls in a row: 10 moves to 20, then 20 switches the view, sends message 1 and resets
	 * exitStep to 0; any other value does nothing.
	 */
	public final void updateMenu2()
	{
		switch(exitStep)
		{
			case 10:
			{
				exitStep = 20;
				break;
			}
			case 20:
			{
				setViewState(0);
				handler.sendEmptyMessage(1);
				exitStep = 0;
				break;
			}
		}
	}

	/**
	 * Types 0 and 1 start actor 0 moving right; type 2 also starts actor 1 moving left, so the two
	 * move opposite. Every type resets pointerCount.
	 */
	public final void resetBars(int type)
	{
		switch(type)
		{
			case 0:
			{
				actors[0].movingRight = true;
				break;
			}
			case 1:
			{
				actors[0].movingRight = true;
				break;
			}
			case 2:
			{
				actors[0].movingRight = true;
				actors[1].movingLeft = true;
				break;
			}
		}
		pointerCount = 0;
	}

	public final void updateBars(int type)
	{
		switch(type)
		{
			case 0:
			{
				// Swaying runs while countdown is at most the table value minus one; at 2 per
				// call between ±58, a full swing takes 58 calls.
				if (countdown <= MiscData.levelRows[levelIndex + 4][2] - 1)
				{
					//Sway left and right
					if (actors[0].movingRight && !actors[0].movingLeft)
					{
						if ((actors[0].swayX += 2.0f) >= 58.0f)
						{
							actors[0].swayX = 58.0f;
							actors[0].movingRight = false;
							actors[0].movingLeft = true;
						}
					}
					else if (!actors[0].movingRight && actors[0].movingLeft)
					{
						if ((actors[0].swayX -= 2.0f) <= -58.0f) 
						{
							actors[0].swayX = -58.0f;
							actors[0].movingRight = true;
							actors[0].movingLeft = false;
						}
					}
				}

				// Below frame 33, swaying stops and the actor steps 2 per call back to centre;
				// zoom starts only if it is centred when countdown is 30.
				if (countdown < 33)
				{
					actors[0].movingRight = false; actors[0].movingLeft = false;

					//Move to start point
					if (actors[0].swayX > 0.0f) if ((actors[0].swayX -= 2.0f) <= 0.0f) actors[0].swayX = 0.0f;
					if (actors[0].swayX < 0.0f) if ((actors[0].swayX += 2.0f) >= 0.0f) actors[0].swayX = 0.0f;

					if (actors[0].swayX == 0.0f && countdown == 30)
					{
						actors[0].zoomingIn = true;
						soundPlayer.startPlayer(16, false);
					}
				}

				//Zoom in and out
				if (actors[0].zoomingIn == true && actors[0].zoomingOut == false)
				{
					// beatCounter resets on every call, so offset grows 0.0045 and depth falls
					// 0.084 per call, reaching 0.25 and -4.0 after about 56 and 48 calls.
					if (++beatCounter >= 1)
					{
						beatCounter = 0;
						offset += 0.0045f;
						actors[0].bounceOffset -= 0.08400001f;
					}
					
					if (offset > 0.25f) offset = 0.25f;
					float scale = ratio = baseRatio - offset;
					if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;

					// Zoom-in ends only when both limits are reached (ratio 0.75 when baseRatio is
					// 1); offset is snapped to 0.25 and the direction flips.
					if (scale <= 0.75f && actors[0].bounceOffset <= -4.0f)
					{
						offset = 0.25f;
						actors[0].zoomingIn = false; actors[0].zoomingOut = true;
						soundPlayer.startPlayer(16, true);
					}
				}
				else if (actors[0].zoomingIn == false && actors[0].zoomingOut == true)
				{
					// Zoom-out reverses the same steps and flips back once ratio reaches 1 and
					// depth reaches 0, so the zoom keeps cycling.
					if ((offset -= 0.0045f) <= 0.0f) offset = 0.0f;
					float scale = ratio = baseRatio - offset;
					if ((actors[0].bounceOffset += 0.08400001f) >= 0.0f) actors[0].bounceOffset = 0.0f;
					if (scale >= 1.0f && actors[0].bounceOffset >= 0.0f)
					{
						actors[0].zoomingIn = true; actors[0].zoomingOut = false;
						soundPlayer.startPlayer(16, true);
					}
				}

				break;
			}
			case 1:
			{
				switch(pointerCount)
				{
					case 0:
					{
						// Traces a rectangle: right along y 0 to x 58, up to y 38, left to x -58,
						// down to y 0, then right again; each edge hands its flag to the next.
						if (countdown <= MiscData.levelRows[levelIndex + 4][2] - 1)
						{
							//Move around a rectangle
							if (actors[0].movingRight)
							{
								if ((actors[0].swayX += 2.0f) >= 58.0f)
								{
									actors[0].swayX = 58.0f;

									actors[0].movingDown = false;
									actors[0].movingUp = true;
									actors[0].movingLeft = false;
									actors[0].movingRight = false;
								}
							}
							if (actors[0].movingUp)
							{
								if ((actors[0].scrollY += 1.0f) >= 38.0f)
								{
									actors[0].scrollY = 38.0f;
									actors[0].movingDown = false;
									actors[0].movingUp = false;
									actors[0].movingLeft = true;
									actors[0].movingRight = false;
								}
							}
							if (actors[0].movingLeft)
							{
								if ((actors[0].swayX -= 2.0f) <= -58.0f)
								{
									actors[0].swayX = -58.0f;
									actors[0].movingDown = true;
									actors[0].movingUp = false;
									actors[0].movingLeft = false;
									actors[0].movingRight = false;
								}
							}
							if (actors[0].movingDown)
							{
								if ((actors[0].scrollY -= 1.0f) <= 0.0f)
								{
									actors[0].scrollY = 0.0f;
									actors[0].movingDown = false;
									actors[0].movingUp = false;
									actors[0].movingLeft = false;
									actors[0].movingRight = true;
								}
							}
						}

						// Before frame 35, zoom starts once the actor is on the right-moving edge
						// at or past centre; pointerCount 1 keeps this from repeating.
						if (countdown < 35)
						{
							//Start zooming once back on the right-moving edge
							if (actors[0].movingRight && actors[0].swayX >= 0.0f)
							{
								actors[0].movingDown = false;
								actors[0].movingUp = false;
								actors[0].movingLeft = false;
								actors[0].movingRight = true;
								actors[0].zoomingIn = true;
								soundPlayer.startPlayer(16, false);

								pointerCount = 1;
							}
						}
						
						break;
					}
					case 1:
					{
						//Sway with limits that shrink while zoomed
						if (actors[0].movingRight && !actors[0].movingLeft)
						{
							float limit;
							// The turn point narrows as offset grows: ±58 at offset 0, and 58 -
							// 12.5 = ±45.5 at 0.25.
							if ((actors[0].swayX += 2.0f) >= (limit = 58.0f - offset * 50.0f))
							{
								actors[0].swayX = limit;
								actors[0].movingRight = false;
								actors[0].movingLeft = true;
							}
						}
						else if (!actors[0].movingRight && actors[0].movingLeft)
						{
							float limit;
							if ((actors[0].swayX -= 2.0f) <= (limit = offset * 50.0f + -58.0f))
							{
								actors[0].swayX = limit;
								actors[0].movingRight = true;
								actors[0].movingLeft = false;
							}
						}

						//Zoom in and out
						if (actors[0].zoomingIn == true && actors[0].zoomingOut == false)
						{
							if (++beatCounter >= 1)
							{
								beatCounter = 0;
								offset += 0.0045f;
								actors[0].bounceOffset -= 0.08400001f;
							}
							
							if (offset > 0.25f) offset = 0.25f;
							float scale = ratio = baseRatio - offset;
							if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;
							if (scale <= 0.75f && actors[0].bounceOffset <= -4.0f)
							{
								offset = 0.25f;
								actors[0].zoomingIn = false; actors[0].zoomingOut = true;
								soundPlayer.startPlayer(16, true);
							}
						}
						else if (actors[0].zoomingIn == false && actors[0].zoomingOut == true)
						{
							if ((offset -= 0.0045f) <= 0.0f) offset = 0.0f;
							float scale = ratio = baseRatio - offset;
							if ((actors[0].bounceOffset += 0.08400001f) >= 0.0f) actors[0].bounceOffset = 0.0f;
							if (scale >= 1.0f && actors[0].bounceOffset >= 0.0f)
							{
								actors[0].zoomingIn = true; actors[0].zoomingOut = false;
								soundPlayer.startPlayer(16, true);
							}
						}
						break;
					}
				}
				break;
			}
			case 2:
			{
				if (countdown <= MiscData.levelRows[levelIndex + 4][2] - 1)
				{
					//Sway both actors, limits follow the zoom offset
					if (actors[0].movingRight && !actors[0].movingLeft)
					{
						float limit;
						// Actor 0 turns at offset·30 ± 14 and actor 1 at -offset·30 ± 14; at
						// offset 0.25 their ranges are -6.5..21.5 and -21.5..6.5.
						if ((actors[0].swayX += 0.9f) >= (limit = offset * 30.0f + 14.0f))
						{
							actors[0].swayX = limit;
							actors[0].movingRight = false;
							actors[0].movingLeft = true;
						}
					}
					else if (!actors[0].movingRight && actors[0].movingLeft)
					{
						float limit;
						if ((actors[0].swayX -= 0.9f) <= (limit = offset * 30.0f + -14.0f))
						{
							actors[0].swayX = limit;
							actors[0].movingRight = true;
							actors[0].movingLeft = false;
						}
					}

					if (actors[1].movingRight && !actors[1].movingLeft)
					{
						float limit;
						if ((actors[1].swayX += 0.9f) >= (limit = 14.0f - offset * 30.0f))
						{
							actors[1].swayX = limit;
							actors[1].movingRight = false;
							actors[1].movingLeft = true;
						}
					}
					else if (!actors[1].movingRight && actors[1].movingLeft)
					{
						float limit;
						if ((actors[1].swayX -= 0.9f) <= (limit = -14.0f - offset * 30.0f))
						{
							actors[1].swayX = limit;
							actors[1].movingRight = true;
							actors[1].movingLeft = false;
						}
					}

					// Here zoom runs only while countdown is under 35, and both depths must reach
					// their limit before the direction flips; only actor 0's flags hold the zoom
					// direction.
					if (countdown < 35)
					{
						if (countdown == 30)
						{
							actors[0].zoomingIn = true;
							soundPlayer.startPlayer(16, false);
						}

						//Zoom both actors in and out
						if (actors[0].zoomingIn == true && actors[0].zoomingOut == false)
						{
							if (++beatCounter >= 1)
							{
								beatCounter = 0;
								offset += 0.0045f;
								actors[0].bounceOffset -= 0.08400001f;
								actors[1].bounceOffset -= 0.08400001f;
							}
							
							if (offset > 0.25f) offset = 0.25f;
							float scale = ratio = baseRatio - offset;
							if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;
							if (actors[1].bounceOffset <= -4.0f) actors[1].bounceOffset = -4.0f;
							if (scale <= 0.75f && actors[0].bounceOffset <= -4.0f && actors[1].bounceOffset <= -4.0f)
							{
								offset = 0.25f;
								actors[0].zoomingIn = false; actors[0].zoomingOut = true;
								soundPlayer.startPlayer(16, true);
							}
						}
						else if (actors[0].zoomingIn == false && actors[0].zoomingOut == true)
						{
							if ((offset -= 0.0045f) <= 0.0f) offset = 0.0f;
							float scale = ratio = baseRatio - offset;
							if ((actors[0].bounceOffset += 0.08400001f) >= 0.0f) actors[0].bounceOffset = 0.0f;
							if ((actors[1].bounceOffset += 0.08400001f) >= 0.0f) actors[1].bounceOffset = 0.0f;
							if (scale >= 1.0f && actors[0].bounceOffset >= 0.0f && actors[1].bounceOffset >= 0.0f) 
							{
								actors[0].zoomingIn = true; actors[0].zoomingOut = false;
								soundPlayer.startPlayer(16, true);
							}
						}
					}
				}

				break;
			}
		}
	}

	/**
	 * Reads up to 256 bytes from hp_chart into chartIndices as 4-byte ints; if the first int is
	 * not positive, the first five entries come from MiscData.chartDefaults instead.
	 */
	public final void loadChart()
	{
		try 
		{
			int cnt = 0;

			buffer = new byte[256];
			if (!TouchInput.openRecord("hp_chart")) return;

			TouchInput.readRecord(buffer.length, buffer);

			if (TouchInput.readInt(0, buffer) > 0)
			{
				for (int xx = 0; xx < chartIndices.length; xx++)
				{
					chartIndices[xx] = TouchInput.readInt(cnt, buffer);
					cnt += 4;
				}
			}
			else
			{
				//No saved chart: use the defaults
				for (int xx = 0; xx < 5; xx++)
				{
					chartIndices[xx] = MiscData.chartDefaults[xx];
				}
			}
			buffer = null;
		} catch (Exception e) {}
	}

	/**
	 * Reads hp_nick: the first 4 bytes are read as an int and discarded, then 5 entries of 30
	 * bytes follow, 150 bytes from offset 4.
	 */
	public final void loadNicknames()
	{
		byte[] buffer;

		try
		{
			int cnt = 4;

			buffer = new byte[1024];
			if (!TouchInput.openRecord("hp_nick")) return;

			TouchInput.readRecord(buffer.length, buffer);

			TouchInput.readInt(0, buffer);

			for (int xx = 0; xx < 5; xx++)
			{
				for (int yy = 0; yy < 30; yy++)
				{
					nickRecords[xx][yy] = buffer[cnt++];
				}
			}

			//Empty entries get a default three-letter nickname
			for (int xx = 0; xx < 5; xx++)
			{
				// An entry whose first byte is 0 counts as empty and gets a count of 3 plus the
				// letters W, A, G, with the rest of its 30 bytes zeroed.
				if (nickRecords[xx][0] == 0)
				{
					nickRecords[xx][0] = 3;
					nickRecords[xx][1] = 'W';
					nickRecords[xx][2] = 'A';
					nickRecords[xx][3] = 'G';
					for (int yy = 4; yy < 30; yy++)
					{
						nickRecords[xx][yy] = 0;
					}
				}
			}

			// nickNames is cleared for all entries whenever the record opens, whatever was loaded.
			for (int xx = 0; xx < 5; xx++)
			{
				for (int yy = 0; yy < 30; yy++)
				{
					nickNames[xx][yy] = 0;
				}
			}
		}
		catch(Exception e) {}
	}
	/*
	 * Runs an options screen and one ball-physics step inside a GLSurfaceView renderer whose static
	 * fields hold the screen state, sound player, touch input, canvas and image cache for the rest of
	 * the game. updateOptions advances an options state machine by one step per call. State 0
	 * registers touch buttons, and later states read those buttons. On confirm or cancel it grows a
	 * button scale, then hands control back to the title or the running game through screenState.
	 * drawOptions paints the same screen from the musicOn, GameConfig.language, pressedButton and
	 * buttonHold values that updateOptions keeps. updateBall moves one entry of balls by its
	 * velocities, clamps it against the walls, courtMaxY and the floor at y 0, and updates streakCount from
	 * its bounce count.
	 */


    // Options screen state machine: 0 builds the buttons, 10 handles input,
    // 80/95 restore the saved settings, 90 confirms, 99 leaves the screen.
    public final void updateOptions() {
        int state = this.optionsState;
        int index = 0;
        if (state != 0) {
            if (state != 10) {
                // Cancel restores music, language and setting at once, then moves to 95 so the
                // cancel button can animate before the screen is left.
                if (state == 80) {
                    this.optionsState = 95;
                    musicOn = savedMusicOn;
                    if (!musicOn) {
                        SoundManager sound = GameRenderer.soundPlayer;
                        sound.stopMusic();
                        sound.enabled = false;
                    } else {
                        SoundManager sound = GameRenderer.soundPlayer;
                        sound.enabled = true;
                        if (atTitle) {
                            sound.playMusic(0, true, false);
                        } else {
                            sound.playMusic(1, true, false);
                        }
                    }
                    // Eight cached images and twenty cached data slots are always emptied here,
                    // whether or not the language actually changed, before setAssets runs
                    // under the restored language.
                    releaseResources();
                    for (int k = 0; k < 8; k++) {
                        ImageCache.pageData[k] = null;
                    }
                    while (true) {
                        byte[][] data = ImageCache.pakData;
                        if (index >= 20) {
                            break;
                        }
                        data[index] = null;
                        index++;
                    }
                    GameConfig.language = savedLanguage;
                    ImageCache.setAssets(GameRenderer.touchInput);
                    localizedText5 = null;
                    // Texts 5 to 7 are fetched again in the current language. The results for 8
                    // and 9 are dropped.
                    localizedText5 = MiscData.loadText(5);
                    localizedText6 = null;
                    localizedText6 = MiscData.loadText(6);
                    localizedText7 = null;
                    localizedText7 = MiscData.loadText(7);
                    MiscData.loadText(8);
                    MiscData.loadText(9);
                    // The int is narrowed to a byte, so only its low 8 bits survive.
                    difficulty3 = (byte) savedVolume;
                    return;
                }
                if (state != 90) {
                    if (state != 95) {
                        if (state == 99) {
                            if (atTitle) {
                                startGame();
                                screenState = 10;
                            } else {
                                // Both side states are zeroed before addWindowRegion runs.
                                for (int k = 0; k < 2; k++) {
                                    ammoCount[k] = 0;
                                }
                                addWindowRegion();
                                screenState = 20;
                                pendingSubState = 10;
                                pendingFlag = 0;
                            }
                            this.optionsState = 100;
                        }
                    } else if ((positions[1] += 0.2F) > 1.5F) {
                        this.optionsState = 99;
                    }
                } else if ((positions[0] += 0.2F) > 1.5F) {
                    this.optionsState = 99;
                }
            } else {
                // Hit testing uses the stored centre and half sizes rather than the registered
                // buttons. The press and release checks use button ids 11 (OK) and 12 (cancel).
                int centerX = buttonX[0];
                int halfWidth = buttonHalfW[0];
                int centerY = buttonY[0];
                int halfHeight = buttonH[0];
                if (GameRenderer.touchInput.isInside(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)) {
                    pressedButton = 0;
                    if (GameRenderer.touchInput.isPressed(11)) {
                        this.buttonHold[0] = 1;
                    }
                    if (GameRenderer.touchInput.isReleased(11)) {
                        this.buttonHold[0] = 2;
                    }
                } else {
                    this.buttonHold[0] = 0;
                }
                int centerX2 = buttonX[1];
                int halfWidth2 = buttonHalfW[1];
                int centerY2 = buttonY[1];
                int halfHeight2 = buttonH[1];
                if (GameRenderer.touchInput.isInside(centerX2 - halfWidth2, centerY2 - halfHeight2, centerX2 + halfWidth2, centerY2 + halfHeight2)) {
                    pressedButton = 1;
                    if (GameRenderer.touchInput.isPressed(12)) {
                        this.buttonHold[1] = 1;
                    }
                    if (GameRenderer.touchInput.isReleased(12)) {
                        this.buttonHold[1] = 2;
                    }
                } else {
                    this.buttonHold[1] = 0;
                }
                int[] pressFrames = this.buttonHold;
                int okFrames = pressFrames[0];
                // A released press (2) counts up by one on each call. For example, 2 becomes 3 on
                // the release call and 3 becomes 4 on the next call, which fires the action.
                if (okFrames > 1 && (pressFrames[0] = okFrames + 1) > 3) {
                    // Confirm stores the settings through saveSettings, plays sound 5 and starts
                    // the OK animation.
                    saveSettings();
                    this.optionsState = 90;
                    GameRenderer.soundPlayer.startPlayer(5, false);
                } else {
                    // Cancel is tested only when OK did not fire, so OK wins if both finish on the
                    // same call.
                    int cancelFrames = pressFrames[1];
                    if (cancelFrames > 1 && (pressFrames[1] = cancelFrames + 1) > 3) {
                        this.optionsState = 80;
                        GameRenderer.soundPlayer.startPlayer(5, false);
                    } else {
                        // Id 9 turns music on and id 10 turns it off. If both are down, 10 wins
                        // because it is tested last. Every call that sees either one down plays
                        // sound 5 again and reapplies the music state.
                        if (GameRenderer.touchInput.isPressed(9) || GameRenderer.touchInput.isPressed(10)) {
                            SoundManager sound = GameRenderer.soundPlayer;
                            sound.startPlayer(5, false);
                            if (GameRenderer.touchInput.isPressed(9)) {
                                musicOn = true;
                            }
                            if (GameRenderer.touchInput.isPressed(10)) {
                                musicOn = false;
                            }
                            if (!musicOn) {
                                sound.stopMusic();
                                sound.enabled = false;
                            } else {
                                sound.enabled = true;
                                if (atTitle) {
                                    sound.playMusic(0, true, false);
                                } else {
                                    sound.playMusic(1, true, false);
                                }
                            }
                        }
                        // Id 13 selects language 1. The caches are emptied only when the language
                        // was 0, but resources and texts are reloaded on every call that sees the
                        // button down.
                        if (GameRenderer.touchInput.isPressed(13)) {
                            GameRenderer.soundPlayer.startPlayer(5, false);
                            if (GameConfig.language == 0) {
                                releaseResources();
                                for (int k = 0; k < 8; k++) {
                                    ImageCache.pageData[k] = null;
                                }
                                int k = 0;
                                while (true) {
                                    byte[][] data = ImageCache.pakData;
                                    if (k >= 20) {
                                        break;
                                    }
                                    data[k] = null;
                                    k++;
                                }
                            }
                            GameConfig.language = 1;
                            ImageCache.setAssets(GameRenderer.touchInput);
                            localizedText5 = null;
                            localizedText5 = MiscData.loadText(5);
                            localizedText6 = null;
                            localizedText6 = MiscData.loadText(6);
                            localizedText7 = null;
                            localizedText7 = MiscData.loadText(7);
                            MiscData.loadText(8);
                            MiscData.loadText(9);
                        }
                        // Id 14 mirrors id 13: it selects language 0 and empties the caches only
                        // when the language was 1.
                        if (GameRenderer.touchInput.isPressed(14)) {
                            GameRenderer.soundPlayer.startPlayer(5, false);
                            if (GameConfig.language == 1) {
                                releaseResources();
                                for (int k = 0; k < 8; k++) {
                                    ImageCache.pageData[k] = null;
                                }
                                int k = 0;
                                while (true) {
                                    byte[][] data = ImageCache.pakData;
                                    if (k >= 20) {
                                        break;
                                    }
                                    data[k] = null;
                                    k++;
                                }
                            }
                            GameConfig.language = 0;
                            ImageCache.setAssets(GameRenderer.touchInput);
                            localizedText5 = null;
                            localizedText5 = MiscData.loadText(5);
                            localizedText6 = null;
                            localizedText6 = MiscData.loadText(6);
                            localizedText7 = null;
                            localizedText7 = MiscData.loadText(7);
                            MiscData.loadText(8);
                            MiscData.loadText(9);
                        }
                    }
                }
            }
        } else {
            // Registers six buttons: music on/off (9, 10), the two languages (13, 14), OK (11) and
            // cancel (12). One Button object is changed and passed to addButton again for each.
            this.optionsState = 10;
            Button button = new Button();
            GameRenderer.touchInput.clearButtons();
            button.clear();
            button.flags = -2146435072;
            button.id = 9;
            button.x = GlCanvas.offsetX + 90;
            button.y = GlCanvas.offsetY + 200;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 10;
            button.x = GlCanvas.offsetX + 265;
            button.y = GlCanvas.offsetY + 200;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 13;
            button.x = GlCanvas.offsetX + 70;
            button.y = GlCanvas.offsetY + 200 + 60;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 14;
            button.x = GlCanvas.offsetX + 245;
            button.y = GlCanvas.offsetY + 200 + 60;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 11;
            button.x = GlCanvas.offsetX + 80;
            button.y = GlCanvas.offsetY + 330;
            button.width = 70;
            button.height = 40;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 12;
            button.x = GlCanvas.offsetX + 240;
            button.y = GlCanvas.offsetY + 330;
            button.width = 70;
            button.height = 40;
            GameRenderer.touchInput.addButton(button);
            // The OK and cancel hit rects sit at the same centres and sizes as buttons 11 and 12.
            // State 10 reads them from here.
            int[] centersX = buttonX;
            int offX = GlCanvas.offsetX;
            centersX[0] = offX + 80;
            int[] centersY = buttonY;
            int centerY = centersY[0] = GlCanvas.offsetY + 330;
            int[] halfWidths = buttonHalfW;
            halfWidths[0] = 70;
            int[] halfHeights = buttonH;
            halfHeights[0] = 40;
            centersX[1] = offX + 240;
            centersY[1] = centerY;
            halfWidths[1] = 70;
            halfHeights[1] = 40;
        }
    }

    public final void drawOptions() {
        int cancelOffset = 0;
        // Background and title are drawn only when the screen was opened from the title. Otherwise
        // the window is drawn over what is already on the canvas.
        if (this.atTitle) {
            Sprite background = ImageCache.getImage(132);
            canvas.drawImage(background, 0, 0);
            Sprite title = ImageCache.getImage(131);
            if (GameConfig.language == 0) {
                // The shift binds looser than the minus, so x is (320 - width) / 2. For example, a
                // 200 px wide title gets x = 60.
                canvas.drawImage(title, 320 - title.getWidth() >> 1, 40);
            } else {
                canvas.drawImage(title, 320 - title.getWidth() >> 1, -20);
            }
        }
        drawPanel(40, 136, 15, 13);
        Sprite musicLabel = ImageCache.getImage(271);
        canvas.drawImage(musicLabel, 67, 146);
        Sprite heading = ImageCache.getImage(275);
        if (GameConfig.language == 0) {
            canvas.drawImage(heading, 320 - heading.getWidth() >> 1, 136);
        } else {
            canvas.drawImage(heading, 320 - heading.getWidth() >> 1, 151);
        }
        Sprite onSprite = ImageCache.getImage(258);
        canvas.drawImage(onSprite, 117, 199);
        Sprite offSprite = ImageCache.getImage(257);
        canvas.drawImage(offSprite, 187, 199);
        // The shared marker sprite 260 sits over the On sprite at x 119 or the Off sprite at x
        // 189, and the music icon changes with it.
        if (musicOn) {
            Sprite icon = ImageCache.getImage(269);
            canvas.drawImage(icon, 71, 199);
            Sprite marker = ImageCache.getImage(260);
            canvas.drawImage(marker, 119, 191);
        } else {
            Sprite icon = ImageCache.getImage(270);
            canvas.drawImage(icon, 67, 196);
            Sprite marker = ImageCache.getImage(260);
            canvas.drawImage(marker, 189, 191);
        }
        Sprite firstLanguage = ImageCache.getImage(285);
        canvas.drawImage(firstLanguage, 47, 244);
        Sprite secondLanguage = ImageCache.getImage(286);
        canvas.drawImage(secondLanguage, 162, 244);
        Sprite languageMarker = ImageCache.getImage(260);
        // Language 0 puts the marker over the second language sprite at x 164. Any other language
        // puts it over the first one at x 49.
        if (GameConfig.language == 0) {
            canvas.drawImage(languageMarker, 164, 234);
        } else {
            canvas.drawImage(languageMarker, 49, 234);
        }
        Sprite okButton = ImageCache.getImage(263);
        int okOffset;
        // The pressed sprite, shifted 2 px right and down, shows only while the OK button is
        // focused with a nonzero press count. The count returns to 0 once the touch leaves the
        // rect.
        if (pressedButton == 0 && buttonHold[0] > 0) {
            okButton = ImageCache.getImage(264);
            okOffset = 2;
        } else {
            okOffset = 0;
        }
        // OK sits at (67, 296) and cancel 118 px to its right, each plus the 2 px press offset.
        canvas.drawImage(okButton, 67 + okOffset, okOffset + 141 + 155);
        Sprite cancelButton = ImageCache.getImage(265);
        if (pressedButton == 1 && buttonHold[1] > 0) {
            cancelButton = ImageCache.getImage(266);
            cancelOffset = 2;
        }
        canvas.drawImage(cancelButton, 67 + cancelOffset + 118, 141 + cancelOffset + 155);
    }

    public final void updateBall(int index) {
        PlayerState ball = sprites[index];
        // Position moves by the velocity from before this call's gravity and damping.
        float x = ball.offsetX + ball.velX;
        ball.offsetX = x;
        float y = ball.scaleFactor;
        float velY = ball.velY;
        ball.scaleFactor = y + velY;
        float z = ball.posY;
        float velZ = ball.gravity;
        ball.posY = z + velZ;
        // y grows toward the floor at 0, so positive velY means falling. Falling speed gains 6.25
        // per call, while a rise loses 3.75. For example, -20 becomes -16.25.
        ball.velY = velY + (velY > 0.0F ? 6.25F : 3.75F);
        if (mode == 0) {
            ball.gravity = velZ / 1.1F;
        } else {
            ball.gravity = velZ / 1.095F;
        }
        // Sound 8 plays when the unclamped x is past a wall and the ball's type is below 55.
        if ((x < -110.0F || x > 110.0F) && ball.animFrame < 55) {
            if (layeredSounds) {
                soundPlayer.playEffect(8);
            } else {
                soundPlayer.startPlayer(8, false);
            }
        }
        // Keep the ball inside the side walls, losing speed on each wall hit
        PlayerState current = sprites[index];
        // A wall hit keeps a third of the speed and reverses it. For example, 12 becomes -4.
        if (current.offsetX < -110.0F) {
            current.offsetX = -110.0F;
            current.velX = -(current.velX / 3.0F);
        }
        if (current.offsetX > 110.0F) {
            current.offsetX = 110.0F;
            current.velX = -(current.velX / 3.0F);
        }
        float currentZ = current.posY;
        float limitZ = courtMaxY;
        if (currentZ >= limitZ) {
            current.posY = limitZ;
            current.gravity = -current.gravity;
        }
        // Landing zeroes velX, counts a bounce and sends velY back up at a third of its value.
        // velZ becomes negative with its size divided by 0.35, so it grows about 2.86 times.
        if (current.scaleFactor > 0.0F) {
            current.scaleFactor = 0.0F;
            current.velX = 0.0F;
            current.bounceCount++;
            current.velY = -(current.velY / 3.0F);
            current.gravity = -Math.abs(current.gravity / 0.35F);
            PlayerState bounced = sprites[index];
            // A landing velY below 30 gives an upward value above -10, so the ball rests. For
            // example, 27 gives -9 and rests, while 30 gives exactly -10 and keeps bouncing with
            // sound 11.
            if (bounced.velY > -10.0F) {
                int type = bounced.animFrame;
                if (type == 20 || type == 40) {
                    if (layeredSounds) {
                        soundPlayer.playEffect(12);
                    } else {
                        soundPlayer.startPlayer(12, false);
                    }
                }
                // A resting ball has its bounce count and every velocity set to 0. Types 20 and 40
                // first play sound 12.
                PlayerState resting = sprites[index];
                resting.bounceCount = 0;
                resting.velX = 0.0F;
                resting.velY = 0.0F;
                resting.gravity = 0.0F;
            } else if (layeredSounds) {
                soundPlayer.playEffect(11);
            } else {
                soundPlayer.startPlayer(11, false);
            }
        }
        // checkBallEvents runs after the physics, so it sees this call's position and bounce
        // count.
        checkBallEvents(index);
        PlayerState checked = sprites[index];
        // This runs on every call while bounceCount stays 1, not only on the landing call. A
        // chaining ball raises streakCount, and a non-chaining one resets it to 0. Any other
        // bounce count clears chaining.
        if (checked.bounceCount == 1) {
            if (checked.chaining) {
                streakCount++;
            } else {
                streakCount = 0;
            }
        } else {
            checked.chaining = false;
        }
    }

    /**
     * Projects ball index from the position updateBall has just given it, so it is drawn where
     * it now is. chaining is set by checkSpriteHit when the ball goes through the net.
     */
    public final void checkBallEvents(int index) {
        updateSpritePosition(index);
    }
}
