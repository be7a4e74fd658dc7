/*
 * Sets up and holds the game's shared rendering state. The constructor wires up the static sound,
 * input, canvas, timer and scene objects, and loads saved settings, score and online records. It
 * also parses number tables from misc.dat into static arrays of a_2. A Handler built here runs UI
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
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.TextView;

import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;
import config.GameConfig;
import data.Preferences;
import app.graphics.Button;
import app.graphics.FrameTimer;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import app.graphics.Sprite;
import app.graphics.TextRenderer;
import app.graphics.TouchInput;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Random;
import app.game2.GameActivity;
import render.Camera;

public final class GameRenderer implements GLSurfaceView.Renderer {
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
	public static int mode;
	public static float ratio = 1.0F;
	public static float baseRatio = 1.0F;
	public static float offset;
	public static int pendingState2;
	public static int pendingSubState;
	public static int pendingFlag;
	public static int pointerCount;
	public static boolean initialized;
	public static boolean paused;
	public static GameConfig gameConfig = new GameConfig();
	/**
	 * Scratch buffer for drawNumber, filled least significant digit first and overwritten by every
	 * call; it has ten slots though drawNumber uses at most three.
	 */
	public static int[] digits = new int[10];
	public static SoundManager soundPlayer = new SoundManager();
	public static TouchInput touchInput = new TouchInput();
	public static GlCanvas canvas = new GlCanvas();
	public static FrameTimer achievements = new FrameTimer();
	public static ImageCache imageBank = new ImageCache();
	public static Preferences preferences = new Preferences();
	public static TextRenderer textureLoader = new TextRenderer(GameRenderer.canvas);
	public static androidx.savedstate.a_2 frameTable = new androidx.savedstate.a_2();
	public static androidx.savedstate.a_2 miscData = new androidx.savedstate.a_2();
	public static GameScene frameTimer = new GameScene();
	public static int stage;
	public static long lastCheckTime;
	public ProgressDialog progressDialog;
	public int scrollX;
	public int frameIndex3;
	public int frameTick;
	public int animationStep;
	public int difficulty = 1;
	/**
	 * Built with the no-argument Handler constructor, so messages are processed on the Looper of
	 * the thread that constructs this renderer.
	 */
	public Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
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
				// find activity null.
				activity.showBanner();
				msg.what = 10;
				break;
			case 7:
				activity.hideBanner();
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
				activity.loadInterstitial();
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
	public boolean paused2 = false;
	public int cursor = 0;
	public byte difficulty3;
	/**
	 * Holds the raw score record only while the constructor reads it; set back to null once the
	 * ints have been extracted.
	 */
	public byte[] buffer;
	public int optionsState;
	public boolean loaded;
	public int frameIndex2;
	public int attempts;
	public float[] positions;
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
	/**
	 * onlineRecord receives one stored byte, which is copied into onlineFlag; only a positive
	 * value clears compactLayout.
	 */
	public byte[] onlineFlag;
	public byte[] onlineRecord;
	public int bufferIndex;
	public int bonusCount;
	public int centerY;
	public int[] buttonX;
	public int[] buttonY;
	public int[] buttonHalfW;
	public int[] buttonH;
	public boolean layeredSounds;
	public boolean dragging;
	public int[] clockSlots;
	public int comboIndex;
	public byte[][] tileMap;
	public int[] chartIndices;
	public int[] slotFlags;
	public int[] ammoCount;
	public int shotPhase;
	public int shotTimer;
	public int shotPower;
	public final int[] startX;
	public int laneIndex;
	public final int[] buttonIds;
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
	public boolean endless;
	public boolean compactLayout;
	public boolean deflectActive;
	public boolean shotPending;
	public boolean active;
	public boolean hasIntro;
	public int menuIndex;
	public int menuTimer;
	public int menuOffset;
	public int menuState;
	public int[] buttonStates;
	public int[] fadeLevels;
	public int[][] spriteOrder;
	public ColorBuffer playerSprite2;
	/**
	 * Three setting bytes: index 0 is 1 when sound is on, index 1 is the GameConfig language,
	 * index 2 is the difficulty.
	 */
	public byte[] settingsBytes;
	public boolean demoMode;
	public boolean musicOn;
	public PlayerState[] sprites;
	public Counter[][] courtCells;
	public SpriteDrawer[] actors;
	public Camera ballPosition;
	public int animFrame;
	public int animTimer;
	public int scoreX;
	public int scoreY;
	public int scoreTimer;
	public int fadeLevel;
	public int kills;
	public int highScore;
	public int courtMaxY;
	public int courtCenter;
	public int hoopRange;
	public int[] actorOffsets;
	public float[] lowerBoundsA;
	public float[] posY;
	public float[] accelX;
	public float[] accelY;
	public float[] accX;
	public float[] accY;
	public float[] alphas;
	public float[] guardHighA;
	public float[] guardLowB;
	public float[] rightRimMaxX;
	public int transitionPhase;
	public int ballOwner;
	public int chosenIndex;
	public int clockSeconds;
	public int courtHeight;
	public int buttonResult;
	public String localizedText6;
	public int inputX;
	public int inputY;
	public int touchStartX;
	public int touchStartY;
	public int[] sceneCounters;
	public int[] lineOffsets;
	public byte[][] nickFlags;
	public float fadeAmount;
	public int[] scoreSlots;
	public int[] animOffsets;
	public int animIndex;
	public int animMax;
	public int bonusFlag;
	public String localizedText7;
	public float[] animScales;
	public int dialogState;
	public int dialogTimer;
	public int networkState;
	public int connectionCode;
	public boolean flashing;
	public boolean blinkOn;
	public int blinkCounter;
	public HoopsBasketball_Lite game;
	public String localizedText5;
	public AdManager activity;
	public TextView label;
	public Paint textPaint;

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
		loaded = false;
		frameIndex2 = 0;
		this.attempts = 0;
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
		bufferIndex = 0;
		bonusCount = 0;
		centerY = 0;
		buttonX = new int[10];
		buttonY = new int[10];
		buttonHalfW = new int[10];
		buttonH = new int[10];
		layeredSounds = true;
		dragging = true;
		clockSlots = new int[10];
		comboIndex = 0;
		tileMap = ((byte[][]) Array.newInstance(byte.class, 5, 30));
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
		hasIntro = false;
		menuIndex = 0;
		menuTimer = 0;
		menuOffset = 0;
		menuState = 0;
		buttonStates = new int[10];
		fadeLevels = new int[10];
		spriteOrder = (int[][]) Array.newInstance(int.class, 2, 4);
		playerSprite2 = new ColorBuffer();
		new Random();
		settingsBytes = new byte[] { 1, 0, 3 };
		demoMode = false;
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
		kills = 0;
		highScore = 0;
		courtMaxY = 0;
		courtCenter = 0;
		hoopRange = 0;
		actorOffsets = new int[2];
		lowerBoundsA = new float[2];
		posY = new float[2];
		accelX = new float[2];
		accelY = new float[2];
		accX = new float[2];
		accY = new float[2];
		this.alphas = new float[2];
		this.guardHighA = new float[2];
		this.guardLowB = new float[2];
		rightRimMaxX = new float[2];
		this.transitionPhase = 0;
		this.ballOwner = 0;
		chosenIndex = 0;
		this.clockSeconds = 0;
		courtHeight = 0;
		buttonResult = 0;
		localizedText6 = null;
		inputX = 0;
		inputY = 0;
		touchStartX = 0;
		touchStartY = 0;
		sceneCounters = new int[5];
		lineOffsets = new int[10];
		nickFlags = (byte[][]) Array.newInstance(byte.class, 5, 30);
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
		connectionCode = 48;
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
			demoMode = false;
			setViewState(1);
			touchInput.attach(_nContext);
			// Fills the first 55 entries of the static index table with their own positions, an
			// identity mapping.
			for (int index = 0; index < 55; index++) {
				TouchInput.states[index] = index;
			}
			SoundManager sound = soundPlayer;
			sound.released = false;
			sound.context = _nContext;
			sound.resourceBase = com.wagame.HoopsBasketball_Lite.R.raw.m00;
			// SoundPool with at most 5 simultaneous streams, stream type 3
			// (AudioManager.STREAM_MUSIC) and source quality 0.
			sound.soundPool = new SoundPool(5, 3, 0);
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
		sound.enabled = musicOn;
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
		ImageCache.setAssets(touchInput);
		FrameTimer.running = false;
		FrameTimer.startTime = 0L;
		FrameTimer.lastTime = 0L;
		FrameTimer.tick = 1L;
		FrameTimer.elapsed = 0L;
		FrameTimer.timeout = 0L;
		FrameTimer.currentTime = 0L;
		FrameTimer.tick = 32L;
		androidx.savedstate.a_2.k0 = config;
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
		androidx.savedstate.a_2.f0 = new int[firstCount];
		// The offset starts at 3 and grows by 2 before each read, so the first short comes from
		// section + 5 and the next from + 7; bytes + 3 and + 4 are never read.
		int firstOffset = 3;
		for (int index = 0; index < firstCount; index++) {
			firstOffset += 2;
			androidx.savedstate.a_2.f0[index] = TouchInput.readShort(firstSection + firstOffset, misc);
		}
		short rowSection = TouchInput.readShort(2, misc);
		int rowCount = misc[rowSection + 2] + 256 & 0xff;
		androidx.savedstate.a_2.g0 = new int[rowCount][];
		int rowOffset = 3;
		for (int index = 0; index < rowCount; index++) {
			// Each row entry is a size short followed by its data; only size 10 (five shorts) is
			// accepted, and the first entry of any other size ends the loop, leaving the remaining
			// rows of g0 null.
			short rowSize = TouchInput.readShort(rowSection + rowOffset, misc);
			int dataOffset = rowOffset + 2;
			if (rowSize != 10) {
				break;
			}
			int[] row = androidx.savedstate.a_2.g0[index] = new int[5];
			int base = rowSection + dataOffset;
			row[0] = TouchInput.readShort(base + 0, misc);
			androidx.savedstate.a_2.g0[index][1] = TouchInput.readShort(base + 2, misc);
			androidx.savedstate.a_2.g0[index][2] = TouchInput.readShort(base + 4, misc);
			androidx.savedstate.a_2.g0[index][3] = TouchInput.readShort(base + 6, misc);
			androidx.savedstate.a_2.g0[index][4] = TouchInput.readShort(base + 8, misc);
			// For a section at 100, the first size sits at 103, its shorts at 105 through 113, and
			// the next size at 115.
			rowOffset = dataOffset + 10;
		}
		short byteSection = TouchInput.readShort(4, misc);
		int byteCount = misc[byteSection + 2] + 256 & 0xff;
		androidx.savedstate.a_2.h0_3 = new int[byteCount];
		int byteOffset = 3;
		for (int index = 0; index < byteCount; index++) {
			short entrySize = TouchInput.readShort(byteSection + byteOffset, misc);
			int dataOffset = byteOffset + 2;
			// The loop stops at the first entry whose size short isn't 15.
			if (entrySize != 15) {
				break;
			}
			int[] values = androidx.savedstate.a_2.h0_3;
			int base = byteSection + dataOffset;
			// Bytes are copied signed, so a stored 0xFF becomes -1 in the int array.
			values[0] = misc[base + 0];
			values[1] = misc[base + 1];
			values[2] = misc[base + 2];
			values[3] = misc[base + 3];
			values[4] = misc[base + 4];
			values[5] = misc[base + 5];
			values[6] = misc[base + 6];
			values[7] = misc[base + 7];
			values[8] = misc[base + 8];
			values[9] = misc[base + 9];
			values[10] = misc[base + 10];
			byteOffset = dataOffset + 11;
		}
		short fourthSection = TouchInput.readShort(6, misc);
		int fourthCount = misc[fourthSection + 2] + 256 & 0xff;
		androidx.savedstate.a_2.i0_3 = new int[fourthCount];
		int fourthOffset = 3;
		for (int index = 0; index < fourthCount; index++) {
			// Same layout as the first section: values are read from section + 5, + 7, and so on.
			fourthOffset += 2;
			androidx.savedstate.a_2.i0_3[index] = TouchInput.readShort(fourthSection + fourthOffset, misc);
		}
		short lastSection = TouchInput.readShort(8, misc);
		int lastCount = misc[lastSection + 2] + 256 & 0xff;
		androidx.savedstate.a_2.j0 = new int[lastCount];
		for (int index = 0; index < lastCount; index++) {
			// Continues from the 3 declared at the top of the constructor, so reads again start at
			// section + 5.
			lastOffset += 2;
			androidx.savedstate.a_2.j0[index] = TouchInput.readShort(lastSection + lastOffset, misc);
		}

		GameScene scene = frameTimer;
		GameScene.canvas = canvas;
		GameScene.images = imageBank;
		scene.mode = 10;
		for (int index = 0; index < 4; index++) {
			(sprites[index] = new PlayerState()).reset();
			sprites[index].hangTimer = index;
			SpriteDrawer actor = new SpriteDrawer();
			actors[index] = actor;
			// Every actor starts with all positions, scrolls and flags zeroed, hidden and not
			// enabled.
			actor.offsetX = 0;
			actor.baseX = 0;
			actor.offsetY = 0;
			actor.baseY = 0;
			actor.rowIndex = 0;
			actor.mirrorFlag = 0;
			actor.frameIndex = 0;
			actor.scrollX = 0.0F;
			actor.scrollY = 0.0F;
			actor.bounceOffset = 0.0F;
			actor.visible = false;
			actor.selected = false;
			actor.highlighted = false;
			actor.pressed = false;
			actor.enabled = false;
			actor.dirty = false;
		}

		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				// A 2 by 4 grid of counters, each starting at zero.
				courtCells[i][j] = new Counter();
				courtCells[i][j].value = 0;
			}
		}
		localizedText5 = androidx.savedstate.a_2.y(5);
		try {
			this.buffer = new byte[128];
			// Without the score record, highScore and bonusCount start at zero. With it, the
			// 128-byte buffer is filled, the int at byte 0 is read and discarded, and the ints at
			// bytes 4 and 8 become highScore and bonusCount. Exceptions on either path are
			// swallowed, keeping whatever was set before the failure.
			if (!TouchInput.hasRecord("HB_gmScoreAllPushQ")) {
				highScore = 0;
				bonusCount = 0;
			} else {
				byte[] record = this.buffer;
				TouchInput.readRecord(record.length, record);
				TouchInput.readOffset(0, this.buffer);
				highScore = TouchInput.readOffset(4, this.buffer);
				bonusCount = TouchInput.readOffset(8, this.buffer);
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
		pendingState2 = 0;
		// The GameActivity receives the handler, so its posts reach the switch above.
		scoreUploader = new GameActivity(HoopsBasketball_Lite.instance, handler);
		activity = HoopsBasketball_Lite.instance.adManager;

		label = new TextView(_nContext);
		label.setTextColor(-7829249);
		label.setTextSize(24.0F);
		// Visibility 4 is View.INVISIBLE: the view is built but hidden, and it still takes up
		// layout space.
		label.setVisibility(4);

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
}
