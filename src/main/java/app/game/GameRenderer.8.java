/*
 * Drives an OpenGL ES game screen with a fixed 320x480 logical layout and keeps shared singletons
 * (sound, touch, canvas, caches) in static fields. onSurfaceCreated sets up GL state, text paints
 * and vertex buffers, and on the first run with difficulty 1 it starts a repeating 34 ms timer
 * task. onSurfaceChanged records the real surface size, maps it onto the logical viewport and
 * shifts the viewport for an ad banner. Each onDrawFrame, once difficulty is 2 and the game is not
 * paused, it samples 55 touch slots, updates and draws, then turns touch hotspots into button and
 * direction-key flags. setMode and startGame reset match and menu state between games.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.TextView;

import app.graphics.Button;
import app.graphics.FrameTimer;
import app.graphics.GlCanvas;
import app.graphics.Hotspot;
import app.graphics.SoundManager;
import app.graphics.TextRenderer;
import app.graphics.TouchInput;
import render.Camera;

import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Static fields belong to the class, so every renderer instance reads and writes the same
	 * values.
	 */
	public static int mode;
	public static float ratio = 1.0F;
	public static float baseRatio = 1.0F;
	public static float offset;
	public static int pendingState2;
	public static boolean paused;
	public static SoundManager soundPlayer = new SoundManager();
	public static TouchInput touchInput = new TouchInput();
	public static GlCanvas canvas = new GlCanvas();
	public static FrameTimer achievements = new FrameTimer();
	public static ImageCache imageBank = new ImageCache();
	public static TextRenderer textureLoader = new TextRenderer(GameRenderer.canvas);
	public static androidx.savedstate.a_2 frameTable = new androidx.savedstate.a_2();
	public static GameScene frameTimer = new GameScene();
	public static int stage;
	public ProgressDialog progressDialog;
	/**
	 * onSurfaceCreated acts only while this is 1, and onDrawFrame does nothing until it is 2.
	 */
	public int difficulty = 1;
	public String message = "";
	/**
	 * Set once the timer task is scheduled, so recreating the surface never starts a second timer.
	 */
	public boolean paused2 = false;
	public int cursor = 0;
	public byte difficulty3;
	public byte[] buffer;
	public int yOffset;
	public boolean loaded;
	public int attempts;
	public int ballIndex;
	public int buttonFlags;
	public int lifeCount;
	public int bonus;
	public int buttonY2;
	public int drawMode;
	public int lastStageId;
	public byte[] onlineFlag;
	public byte[] onlineRecord;
	public int courtSide;
	public int centerY;
	public int[] counters;
	public int[] markers;
	public int[] tallies;
	public boolean showLoadingDialog;
	public int[] clockSlots;
	public int streakCount;
	public int[] slotFlags;
	public int[] ammoCount;
	public int comboCounter;
	public int beatCounter;
	public final int[] buttonIds;
	public int dunkTimer;
	public int activePlayer;
	public int playerSprite;
	public int difficulty2;
	public int frameIndex;
	public int foulTimer;
	public int currentGroup;
	public int animPhase;
	public boolean endless;
	public boolean compactLayout;
	public boolean active;
	public boolean hasIntro;
	public int combo;
	public int attemptCounter;
	public int hintTimer;
	public int[] buttonStates;
	public ColorBuffer playerSprite2;
	public PlayerState[] sprites;
	public Counter[][] courtCells;
	public SpriteDrawer[] actors;
	public Camera ballPosition;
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
	public int ballOwner;
	public int chosenIndex;
	public int inputLock;
	public int lastMode;
	public int currentEnemy;
	public int connectionCode;
	public HoopsBasketball_Lite game;
	public AdManager activity;
	public TextView label;
	public Paint textPaint;

	/**
	 * Only newMode 0 with a negative flag2 runs the full reset; any other call just records
	 * lastMode and currentEnemy and clears inputLock.
	 */
	public final void setMode(int newMode, int flag2) {
		if (newMode == 0) {
			comboCounter = 0;
			if (flag2 < 0) {
				for (int p = 0; p < 4; p++) {
					sprites[p].reset();
					sprites[p].hangTimer = p;
				}
				Camera camera = ballPosition;
				// Puts the ball back at its start point (110, 415) in logical coordinates.
				camera.x = 110;
				camera.y = 415;
				dunkTimer = 0;
				activePlayer = 0;
				playerSprite = 0;
				difficulty2 = 0;
				foulTimer = 0;
				mode = 0;
				streakCount = 0;
				SpriteDrawer[] drawers = actors;
				drawers[0].frameIndex = 0;
				drawers[1].frameIndex = 0;
				animPhase = 0;
				playerSprite = 0;
				active = false;
				mode = 0;
				dunkTimer = 0;
				for (int i = 0; i < 4; i++)
					slotFlags[i] = 1;
				for (int i = 0; i < 2; i++)
					ammoCount[i] = 0;
				// In endless play frameIndex comes from column 2 of g0, with a row picked by
				// stage. difficulty2 was zeroed above, so stage 0 uses row 0, stage 1 row 3 and
				// stage 2 row 4. Any other stage keeps the old frameIndex, and non-endless play
				// always uses 30.
				if (endless) {
					int currentStage = stage;
					if (currentStage == 0) {
						frameIndex = androidx.savedstate.a_2.g0[difficulty2][2];
					} else if (currentStage == 1) {
						frameIndex = androidx.savedstate.a_2.g0[3][2];
					} else if (currentStage == 2) {
						frameIndex = androidx.savedstate.a_2.g0[difficulty2 + 4][2];
					}
				} else
					frameIndex = 30;
				ratio = 1.0F;
				currentGroup = 0;
				comboCounter = 0;
				combo = 0;
				attemptCounter = 0;
				hintTimer = 0;

				for (int i = 0; i < 10; i++)
					clockSlots[i] = 0;
				centerY = 0;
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
					sprites[p].hangTimer = p;
				}
				ColorBuffer sprite = playerSprite2;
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
					player.dunkState = p;
					player.baseY = 470;
				}
				beatCounter = 0;
				baseRatio = 1.0F;
				offset = 0.0F;
				// Both actors and their index in each per-actor float array are cleared, so all
				// these arrays need at least two entries.
				for (int p = 0; p < 2; p++) {
					SpriteDrawer actor = actors[p];
					actor.scrollX = 0.0F;
					actor.scrollY = 0.0F;
					actor.bounceOffset = 0.0F;
					actor.visible = false;
					actor.selected = false;
					actor.highlighted = false;
					actor.pressed = false;
					actor.enabled = false;
					actor.dirty = false;

					lowerBoundsA[p] = 0.0F;
					this.posY[p] = 0.0F;
					this.accelX[p] = 0.0F;
					this.accelY[p] = 0.0F;
					this.accX[p] = 0.0F;
					this.accY[p] = 0.0F;
					this.alphas[p] = 0.0F;
					this.guardHighA[p] = 0.0F;
					this.guardLowB[p] = 0.0F;
					this.rightRimMaxX[p] = 0.0F;
				}
				// Runs after every field above is cleared, so resetStage starts from the fresh
				// values.
				resetStage();
			}
		}

		// These three assignments run for every call, whether or not the reset ran.
		lastMode = newMode;
		currentEnemy = flag2;
		inputLock = 0;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		if (!paused && difficulty == 2) {
			FrameTimer timer = achievements;
			long now = System.currentTimeMillis();
			FrameTimer.currentTime = now;
			// When elapsed has fallen more than one tick behind, it jumps to now instead of
			// catching up.
			if (now - FrameTimer.elapsed > FrameTimer.tick)
				FrameTimer.elapsed = now;
			// fps counts frames since lastStamp; after 1000 ms the count moves to frameCount and
			// restarts.
			int frames = ++timer.fps;
			// frames counted during the last second
			if (now - timer.lastStamp >= 1000L) {
				timer.frameCount = frames;
				timer.fps = 0;
				timer.lastStamp = now;
			}

			// Input, update and drawing are all skipped while GlCanvas.ready is true.
			if (!GlCanvas.ready && difficulty == 2) {
				TouchInput touchInput2 = touchInput;
				long curTime = FrameTimer.currentTime;
				int[] states = TouchInput.states;
				// Each slot is recorded with the filtered value of its states entry;
				// onSurfaceChanged fills states[i] with i.
				touchInput2.record(curTime, 0, touchInput2.filter(states[0]));
				touchInput2.record(curTime, 1, touchInput2.filter(states[1]));
				touchInput2.record(curTime, 2, touchInput2.filter(states[2]));
				touchInput2.record(curTime, 3, touchInput2.filter(states[3]));
				touchInput2.record(curTime, 4, touchInput2.filter(states[4]));
				touchInput2.record(curTime, 5, touchInput2.filter(states[5]));
				touchInput2.record(curTime, 6, touchInput2.filter(states[6]));
				touchInput2.record(curTime, 7, touchInput2.filter(states[7]));
				touchInput2.record(curTime, 8, touchInput2.filter(states[8]));
				touchInput2.record(curTime, 9, touchInput2.filter(states[9]));
				touchInput2.record(curTime, 10, touchInput2.filter(states[10]));
				touchInput2.record(curTime, 11, touchInput2.filter(states[11]));
				touchInput2.record(curTime, 12, touchInput2.filter(states[12]));
				touchInput2.record(curTime, 13, touchInput2.filter(states[13]));
				touchInput2.record(curTime, 14, touchInput2.filter(states[14]));
				touchInput2.record(curTime, 15, touchInput2.filter(states[15]));
				touchInput2.record(curTime, 16, touchInput2.filter(states[16]));
				touchInput2.record(curTime, 17, touchInput2.filter(states[17]));
				touchInput2.record(curTime, 18, touchInput2.filter(states[18]));
				touchInput2.record(curTime, 19, touchInput2.filter(states[19]));
				touchInput2.record(curTime, 20, touchInput2.filter(states[20]));
				touchInput2.record(curTime, 21, touchInput2.filter(states[21]));
				touchInput2.record(curTime, 22, touchInput2.filter(states[22]));
				touchInput2.record(curTime, 23, touchInput2.filter(states[23]));
				touchInput2.record(curTime, 24, touchInput2.filter(states[24]));
				touchInput2.record(curTime, 25, touchInput2.filter(states[25]));
				touchInput2.record(curTime, 26, touchInput2.filter(states[26]));
				touchInput2.record(curTime, 27, touchInput2.filter(states[27]));
				touchInput2.record(curTime, 28, touchInput2.filter(states[28]));
				// Covers slots 29 to 54, so with the lines above all 55 slots are recorded,
				// matching the 55 set up in onSurfaceChanged.
				for (int p = 0; p < 26; p++) {
					int t = p + 29;
					touchInput2.record(curTime, t, touchInput2.filter(TouchInput.states[t]));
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
							int flags3 = h.flags;
							int idx22 = b2.flags;

							float x1;
							int y1Int;
							// With bit 0x100000 the box extends width and height on both sides of
							// x,y. For x=100 and width=40 it spans 60 to 140 instead of 100 to
							// 140.
							if ((idx22 & 0x100000) != 0) {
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
							if ((flags3 & 7) != 0) {
								int second = flags3 & 2;
								if (second != 0)
									count++;
								boolean withinA = x >= x1 && y >= y1 && x < x2 && y < y2;

								if ((idx22 & 0x1000000) != 0) {
									// direction pad: the touch angle picks the direction keys
									if (withinA) {
										// The pad first drops its old choice by clearing keys 19
										// to 22, sets bit 8 and picks press kind 1, 2 or 0 from
										// the hotspot flags.
										int cleared = (idx22 | 8) & ~7;
										b2.flags = cleared;
										int[] keyFlags = input.flags;
										keyFlags[19] = 0;
										keyFlags[20] = 0;
										keyFlags[21] = 0;
										keyFlags[22] = 0;
										int idx;
										if ((flags3 & 1) != 0) {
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
										float a1 = x - (b2.width / 2 + b2.x);
										float a2 = y - (b2.height / 2 + b2.y);
										float mag = 1.0F / (float) Math.sqrt(a2 * a2 + a1 * a1);
										float dx = a1 * mag;
										float dy = a2 * mag;
										double f7 = -1.0F * dy + dx * 0.0F;
										double f3 = (float) Math.sqrt(1.0F);
										double f6 = (float) Math.sqrt(dy * dy + dx * dx);
										double f2 = (float) Math.acos(f7 / f3 * f6);
										// angle in degrees, clockwise from straight up
										float f = (float) (f2 * 57.2958);
										if (dx - 0.0F < 0.0F)
											f = 360.0F - f;

										// Eight 45-degree sectors. A touch straight right has
										// dx=1, dy=0, so f=90 and only key 22 is pressed. Straight
										// up gives f=0 and falls through to 19, so 20 is down and
										// 21 is left. A touch exactly at the centre yields NaN,
										// fails every test and also ends on 19.
										if (f >= 22.5F && f < 67.5F) {
											input.setButton((byte) idx, 22);
											input.setButton((byte) idx, 19);
											// Each break leaves the hotspot loop, so later
											// hotspots are neither tested nor counted for this
											// button.
											break;
										}
										if (f >= 67.5F && f < 112.5) {
											input.setButton((byte) idx, 22);
											break;
										}
										if (f >= 112.5F && f < 157.5) {
											input.setButton((byte) idx, 22);
											input.setButton((byte) idx, 20);
											break;
										}
										if (f >= 157.5F && f < 202.5) {
											input.setButton((byte) idx, 20);
											break;
										}
										if (f >= 202.5F && f < 247.5) {
											input.setButton((byte) idx, 21);
											input.setButton((byte) idx, 20);
											break;
										}
										if (f >= 247.5F && f < 292.5) {
											input.setButton((byte) idx, 21);
											break;
										}
										if (f >= 292.5F && f < 337.5) {
											input.setButton((byte) idx, 21);
											input.setButton((byte) idx, 19);
											break;
										}
										input.setButton((byte) idx, 19);
										break;
									}
									// If no hotspot has marked the pad so far this frame, all four
									// direction keys are released.
									if ((idx22 & 8) == 0) {
										b2.flags = idx22 & ~8;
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
									int cleared = idx22 & ~7;
									b2.flags = cleared;
									// Flag bits 1 or 4 give a kind-1 press. Bit 2 alone gives a
									// kind-2 press. Either way bit 8 marks the button as touched.
									if ((flags3 & 1) == 0 && (flags3 & 4) == 0) {
										if (second != 0) {
											b2.flags = cleared | 2;
											input.setButton((byte) 2, b2.id);
										}
									} else {
										b2.flags = cleared | 1;
										input.setButton((byte) 1, b2.id);
									}
									b2.flags |= 8;
								} else if ((idx22 & 8) == 0) {
									b2.flags = idx22 & ~8;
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
		activityGame.x = w;
		activityGame.y = h;

		GlCanvas.deviceWidth = w;
		GlCanvas.deviceHeight = h;
		GlCanvas.fullHeight = h;

		// Maps the real surface size onto the fixed 320x480 logical space.
		GlCanvas.setupViewport(gl, game.x, game.y, 320, 480);
		GlCanvas.resetScreen();

		// An identity table, so onDrawFrame passes each slot's own index to filter.
		for (int i = 0; i < 55; i++) {
			TouchInput.states[i] = i;
		}

		try {
			if (activity != null) {
				canvas.setViewportOffset(0);
				AdManager ads = activity;
				// The viewport moves by connectionCode only while ads are ready, enabled and
				// visible and bannerState is nonzero and below 3. At 3 or above the banner is
				// hidden and the offset goes back to 0.
				if (ads.adsReady && ads.adsEnabled && ads.bannerState != 0 && ads.bannerVisible) {
					if (ads.bannerState >= 3) {
						ads.hideBanner();
						canvas.setViewportOffset(0);
					} else
						canvas.setViewportOffset(connectionCode);
				} else
					canvas.setViewportOffset(0);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig arg1) {
		GlCanvas glCanvas = canvas;
		TextRenderer renderer = textureLoader;
		// game.x and game.y still hold the last size stored by onSurfaceChanged, or their starting
		// values on the first run.
		int a = game.x;
		int b = game.y;
		glCanvas.gl = gl;
		glCanvas.textRenderer = renderer;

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
		GlCanvas.deviceWidth = a;
		GlCanvas.deviceHeight = b;
		GlCanvas.fullHeight = b;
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

		if (difficulty == 1) {
			setViewState(2);
			if (!paused2) {
				paused2 = true;
				// java.util.Timer runs RenderTask on its own thread every 34 ms, about 29 times a
				// second, apart from the GL render thread.
				new Timer().schedule(new RenderTask(this), 0L, 34L);
			}
		}
	}

	/**
	 * Setting endless and stage 0 here makes the next full setMode reset take frameIndex from g0
	 * row difficulty2.
	 */
	public final void startGame() {
		endless = true;
		compactLayout = true;
		refreshNetworkState();
		stage = 0;
		soundPlayer.playMusic(0, true, false);

		// Resources are released before the five-button layout is built.
		releaseResources();

		hasIntro = true;
		layoutFiveButtons();
		frameTimer.mode = 10;
		// Clears the ten hold counters, so no button press carries over into the new game.
		for (int i = 0; i < 10; i++)
			buttonStates[i] = 0;
		ballOwner = 0;
		resetCounters();
		pendingState2 = 10;
	}
}
