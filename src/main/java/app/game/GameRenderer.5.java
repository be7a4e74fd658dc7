/*
 * Draws one frame of the game's OpenGL view, choosing what to draw from the static state value: 5,
 * 10, 13, 2000, 3000 and 5000 are drawn inline, 4000 goes to drawMenu, and every other value goes
 * to drawFrame. The per-screen fields (fadeLevels, buttonStates, transEffect, the offset tables,
 * the texts) are only read here, so each frame shows whatever other code last stored in them.
 * Every frame runs in a fixed order: enable vertex and texture-coordinate arrays and blending,
 * draw the chosen screen, draw the shared GameScene, disable that GL state, then call updateClock.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import app.graphics.FrameTimer;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import app.graphics.Sprite;
import app.graphics.TextRenderer;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL renderer that draws the screen selected by {@link #pendingState2} once per frame.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Chooses the screen drawn by onDrawFrame2. Any value without its own branch falls through to
     * drawFrame.
     */
    public static int pendingState2;
    /**
     * When true, onDrawFrame2 returns before any GL call. Nothing is drawn, GlCanvas.ready is
     * untouched and updateClock is not called.
     */
    public static boolean paused;
    /**
     * Static, so every renderer instance shares this and the objects below. They are created when
     * the class loads.
     */
    public static SoundManager soundPlayer = new SoundManager();
    public static GlCanvas canvas = new GlCanvas();
    public static FrameTimer achievements = new FrameTimer();
    public static ImageCache imageBank = new ImageCache();
    public static androidx.savedstate.a_2 frameTable = new androidx.savedstate.a_2();
    /**
     * Drawn after every screen, whatever state is. This is a GameScene and is separate from
     * GameMenu.frameTimer.
     */
    public static GameScene frameTimer = new GameScene();
    /**
     * Selects the title frame and the row list on screen 2000. Stage 0 gives eight rows, 1 gives
     * six, 2 gives seven, and any other value gives none.
     */
    public static int stage;
    public ProgressDialog progressDialog;
    public int frameIndex3;
    public int frameTick;
    /**
     * Screen 2000 compares this with fixed thresholds: the title appears from 5, the option icons
     * from 8, and the dialog only at exactly 40.
     */
    public int animationStep;
    public int difficulty = 1;
    public String message = "";
    public boolean paused2 = false;
    public int cursor = 0;
    public int moveCount;
    public boolean loaded;
    public float[] positions;
    public int[] buttonHold;
    public int thresholdCount;
    public int outOfBoundsCount;
    public int lifeCount;
    public int buttonFlags;
    public int survivalHelpText;
    public int adjustCellMin;
    public int mX;
    public int optionsState;
    public int outputBufferOff;
    public int bonusCount;
    public int[] counters;
    public boolean resultsAnimComplete;
    /**
     * Each row holds a byte count at index 0, followed by that many name bytes. Screen 3000 copies
     * them into nickFlags every frame.
     */
    public byte[][] tileMap;
    public int[] chartIndices;
    public boolean endless;
    public boolean compactLayout;
    /**
     * A value above zero marks an entry as pressed. That swaps its sprite and, on most screens,
     * draws it 18 pixels higher.
     */
    public int[] buttonStates;
    /**
     * For the highlighted entry, each unit lowers alpha by 100 and raises scale by 0.1. A value of
     * 1 gives alpha 155 and scale 1.1.
     */
    public int[] fadeLevels;
    public boolean demoMode;
    public float[] effectParams;
    public float[] effectScales;
    public float[] effectOffsets;
    /**
     * Advances 0 to 1 to 2 to 3 during screen 5. Phase 2 is the only one that waits, until
     * GameMenu.animFlags bit 0x01 is set.
     */
    public int transitionPhase;
    public GameMenu introScreen;
    public int ballOwner;
    /**
     * Index of the highlighted entry on screen 10. It indexes fadeLevels, buttonStates and the
     * sheet tables there.
     */
    public int chosenIndex;
    public int clockSeconds;
    /**
     * On screen 13 this is the highlighted entry, 0 to 2. It indexes the three frame tables.
     */
    public int courtHeight;
    public int buttonResult;
    public String localizedText6;
    /**
     * On screen 3000, entries 0 and 1 shift the heading vertically, and entries 2 to 6 are
     * horizontal offsets for the five rows.
     */
    public int[] lineOffsets;
    public byte[][] nickFlags;
    public float fadeAmount;
    public int[] scoreSlots;
    /**
     * Per-row horizontal offsets on screen 2000. They are added to both the label x and the digit
     * x of the same row.
     */
    public int[] animOffsets;
    public int animIndex;
    public int bonusFlag;
    public String localizedText7;
    /**
     * Scale factors on screen 2000: index 0 scales the title, and 2 and 3 scale the unpressed
     * option icons.
     */
    public float[] animScales;
    public int renderPhase;
    public String localizedText5;
    public AdManager activity;
    public TextView label;
    public Paint textPaint;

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
        gl.glClear(0x00004000); // GL_COLOR_BUFFER_BIT

        // The canvas draw calls below rely on these arrays and on blending. The end of the method
        // disables the same three.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_BLEND);

        // Used only by screen 2000. It stays 100 for stage 0, and for stage 2 when layoutMode is
        // not 0.
        int startY = 100;
        if (pendingState2 == 5) {
            int tp = transitionPhase;

            // Phase 0 resets the shared GameMenu animation statics before the draw block below
            // runs in the same frame, so the sequence always starts at animPhase 0.
            if (tp == 0) {
                // Create menu object
                introScreen = new GameMenu();
                GameMenu.animTimer = 0;
                GameMenu.animPhase = 0;
                GameMenu.animFlags = 0;
                GameMenu.achievementAlpha = 255;
                transitionPhase = 1;
            } else if (tp == 1) {
                // Play music
                soundPlayer.playMusic(28, false, false);
                AdManager ad = activity;
                // bannerLoading is set before the thread starts. Later frames, and any other path
                // that checks it, therefore never start a second LoadAdThread.
                if (ad.adsReady && ad.adsEnabled && !AdManager.bannerLoading) {
                    AdManager.bannerLoading = true;
                    new BannerLoader(ad).start();
                }
                transitionPhase = 2;
            } else if (tp == 2) {
                // Bit 0x01 is set only when the fade-in below completes, so the interstitial load
                // waits for the whole fade-out, hold and fade-in.
                if ((GameMenu.animFlags & 0x01) != 0) {
                    activity.loadInterstitial();
                    transitionPhase++;
                }
            } else if (tp == 3) {
                // With introScreen null, the draw block below stops running from this frame on.
                // Phase 3 then repeats every frame without further change.
                introScreen = null;
                demoMode = true;
            }

            if (introScreen != null) {
                canvas.fillRectAlpha(0, 0, GlCanvas.virtualWidth, GlCanvas.virtualHeight, 0x00FFFFFF);

                // Phase walk: 0 jumps to 10, 10 subtracts 30 per frame (255 reaches 0 after 9
                // frames, clamped from -15), 20 holds 30 frames, 30 adds 30 per frame back to 255,
                // 35 waits 30 frames, then 100 matches no case and alpha stays 255.
                int s = GameMenu.animPhase;
                switch (s) {
                case 10: // fade out
                    GameMenu.achievementAlpha -= 30;
                    if (GameMenu.achievementAlpha <= 0) {
                        GameMenu.achievementAlpha = 0;
                        GameMenu.animPhase = 20;
                        GameMenu.animTimer = 30;
                    }
                    break;
                case 20: // hold
                    GameMenu.animTimer--;
                    if (GameMenu.animTimer <= 0) GameMenu.animPhase = 30;
                    break;
                case 30: // fade in
                    GameMenu.achievementAlpha += 30;
                    if (GameMenu.achievementAlpha >= 255) {
                        GameMenu.achievementAlpha = 255;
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
                    GameMenu.achievementAlpha = 255;
                    break;
                }

                // Draw logo
                Sprite logo = ImageCache.getImage(129);
                canvas.drawImage(logo,
                    (GlCanvas.virtualWidth - logo.getWidth()) / 2,
                    (GlCanvas.virtualHeight - logo.getHeight()) / 2);

                // Image 287 is drawn over the centered image at the fading alpha. While alpha is 0
                // only the centered image shows.
                canvas.setAlpha(GameMenu.achievementAlpha);
                Sprite promo = ImageCache.getImage(287);
                canvas.drawImage(promo, 0, 0);

                // Restored so that alpha does not leak into later drawing, including GameScene.
                canvas.setAlpha(255);

                // Steps GameMenu.frameTimer while bit 0x02 is clear. A zero entry in frameAnim
                // advances the index and reloads a 30-frame delay. A nonzero entry counts the
                // delay down and, at 0, returns the index to 0. Reaching 8 sets bit 0x02 and stops
                // the loop, so only indices 0 to 7 are read.
                if ((GameMenu.animFlags & 0x02) == 0) {
                    int fs = GameMenu.frameTimer;
                    if (GameMenu.frameAnim[fs] == 0) {
                        GameMenu.frameTimer = fs + 1;
                        GameMenu.frameDelay = 30;
                        if (GameMenu.frameTimer == 8) {
                            GameMenu.animFlags |= 0x02;
                            GameMenu.frameTimer = 0;
                        }
                    } else {
                        if (GameMenu.frameDelay > 0) GameMenu.frameDelay--;
                        if (GameMenu.frameDelay == 0) GameMenu.frameTimer = 0;
                    }
                }
            }
        }
        else if (pendingState2 == 10) {
            // Render menu background
            Sprite menuBg = ImageCache.getImage(132);
            canvas.drawImage(menuBg, 0, 0);

            // Render logo
            Sprite menuLogo = ImageCache.getImage(131);
            // The logo is centered on a fixed 320 width. A 240-wide logo gives x (320-240)>>1 =
            // 40. Non-zero layoutMode raises it to y -20.
            if (config.GameConfig.language == 0) {
                canvas.drawImage(menuLogo, (320 - menuLogo.getWidth()) >> 1, 40);
            } else {
                canvas.drawImage(menuLogo, (320 - menuLogo.getWidth()) >> 1, -20);
            }

            // Only indices 0 and 1 are read here, through the loop and chosenIndex.
            int[] sheetColumns = {0, 1, 2, 3, 4};
            int[] sheetRows = {0, 1, 4};
            int ms = ballOwner;
            // Only menuState 20, 50 and 55 show the two buttons. Other values draw just the
            // background, logo, the menuState 30 dialog if active, and image 130.
            if (ms == 20 || ms == 50 || ms == 55) {
                // Unselected buttons go first at x 63, y 250 or 300. The selected one is drawn
                // afterwards so it sits on top.
                for (int i = 0; i < 2; i++) {
                    if (i == chosenIndex) continue;
                    Sprite btn;
                    if (!compactLayout) {
                        btn = androidx.activity.d_2.p(sheetColumns[i], 133, imageBank);
                    } else {
                        btn = androidx.activity.d_2.p(sheetRows[i], 133, imageBank);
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
                        selBtn = androidx.activity.d_2.p(sheetColumns[chosenIndex], 139, imageBank);
                    } else {
                        selBtn = androidx.activity.d_2.p(sheetColumns[chosenIndex], 133, imageBank);
                    }
                } else {
                    if (buttonStates[chosenIndex] > 0) {
                        selBtn = androidx.activity.d_2.p(sheetRows[chosenIndex], 139, imageBank);
                    } else {
                        selBtn = androidx.activity.d_2.p(sheetRows[chosenIndex], 133, imageBank);
                    }
                }
                // A pressed button is drawn at (46, y-18) instead of (63, y). For chosenIndex 1
                // that is y 282 instead of 300. Both branches use the same fade-based scale.
                if (buttonStates[chosenIndex] > 0) {
                    float scale = 1.0f + fadeLevels[chosenIndex] * 0.1f;
                    canvas.drawImageRotated(selBtn, 46, chosenIndex * 50 + 232, scale, scale);
                } else {
                    float scale = 1.0f + fadeLevels[chosenIndex] * 0.1f;
                    canvas.drawImageRotated(selBtn, 63, chosenIndex * 50 + 250, scale, scale);
                }
                canvas.setAlpha(255);
            }
            // menuState 30 overlays a framed box with images 271 and 276, the infoText string and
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
                    // Integer division: a displayHeight of 480 gives (480-16)/20 = 23. The width
                    // argument is displayWidth minus 100.
                    int charsPerWidth = (GlCanvas.virtualHeight - 16) / 20;

                    String nameText = localizedText5;

                    // layoutMode 0 uses drawText with an x of 55 and a y of 195. Other layouts use
                    // drawTextLine at y 190.
                    canvas.drawText(nameText, GlCanvas.virtualWidth - 100, charsPerWidth,
                        55, 195, GlCanvas.makeColor(255, 255));
                } else {
                    int charsPerWidth = (GlCanvas.virtualHeight - 16) / 20;

                    String nameText = localizedText5;

                    canvas.drawTextLine(nameText, GlCanvas.virtualWidth - 100, charsPerWidth,
                        190, GlCanvas.makeColor(255, 255));
                }

                Sprite deleteBtn = ImageCache.getImage(284);
                // When held with nonzero buttonFlags, the button is enlarged only while bit 4 is
                // set. Flags 4 to 7 draw at 1.2, and 0 to 3 or 8 to 11 draw at normal size, so the
                // size toggles as the flags count. Held with flags 0, it stays enlarged.
                if (buttonHold[0] > 0) {
                    if (buttonFlags > 0) {
                        if ((buttonFlags & 4) > 0)
                            canvas.drawImageRotated(deleteBtn, 231, 380, 1.2f, 1.2f);
                        else
                            canvas.drawImage(deleteBtn, 231, 380);
                    } else {
                        canvas.drawImageRotated(deleteBtn, 231, 380, 1.2f, 1.2f);
                    }
                } else {
                    canvas.drawImage(deleteBtn, 231, 380);
                }
            }

            // Image 130 is drawn on every screen-10 frame, whatever menuState is.
            Sprite skipBtn = ImageCache.getImage(130);
            canvas.drawImage(skipBtn, 79, 450);
        }
        else if (pendingState2 == 13) {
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
            int[] dfSubIcon = {28, 29, 48};
            int[] endlessDf = {30, 31, 49};
            int[] normalDf = {28, 50, 51};
            int[] compat = {30, 50, 51};

            if (endless) {
                for (int i = 0; i < 3; i++) {
                    // The selected entry is skipped so it can be drawn last, over the others.
                    if (i == courtHeight) continue; // skip selected (drawn on top)
                    canvas.drawImage(androidx.activity.d_2.p(dfSubIcon[i], 128, imageBank),
                        63, i * 50 + 200);
                }
                // Same fade rule as screen 10, but the selected icon is centered on the 320 width
                // instead of drawn at x 63.
                canvas.setAlpha(255 - fadeLevels[courtHeight] * 100);
                Sprite difficultyIcon;
                if (buttonStates[courtHeight] > 0) {
                    difficultyIcon = androidx.activity.d_2.p(endlessDf[courtHeight], 128, imageBank);
                } else {
                    difficultyIcon = androidx.activity.d_2.p(dfSubIcon[courtHeight], 128, imageBank);
                }
                // Pressed icons move up 18 pixels. courtHeight 2 gives y 282 pressed and 300
                // otherwise.
                if (buttonStates[courtHeight] > 0) {
                    float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                    canvas.drawImageRotated(difficultyIcon,
                        (320 - difficultyIcon.getWidth()) >> 1, courtHeight * 50 + 182, scale, scale);
                } else {
                    float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                    canvas.drawImageRotated(difficultyIcon,
                        (320 - difficultyIcon.getWidth()) >> 1, courtHeight * 50 + 200, scale, scale);
                }
                canvas.setAlpha(255);
            } else {
                for (int i = 0; i < 3; i++) {
                    if (i == courtHeight) continue;
                    Sprite icon = androidx.activity.d_2.p(normalDf[i], 128, imageBank);
                    if (i == 1) {
                        // When bonusCount is above zero, entry 1 uses image 157 in place of its
                        // sheet frame. It uses image 159 when selected and pressed.
                        if (bonusCount > 0) {
                            icon = ImageCache.getImage(157);
                        }
                    }
                    canvas.drawImage(icon, 63, i * 50 + 200);
                }
                canvas.setAlpha(255 - fadeLevels[courtHeight] * 100);
                Sprite selectedIcon;
                if (buttonStates[courtHeight] > 0) {
                    selectedIcon = androidx.activity.d_2.p(compat[courtHeight], 128, imageBank);
                    if (courtHeight == 1 && bonusCount > 0) {
                        selectedIcon = ImageCache.getImage(159);
                    }
                } else {
                    selectedIcon = androidx.activity.d_2.p(normalDf[courtHeight], 128, imageBank);
                    if (courtHeight == 1 && bonusCount > 0) {
                        selectedIcon = ImageCache.getImage(157);
                    }
                }
                // The 18-pixel lift applies to entry 0, and to entry 1 only with a bonus. Entry 2,
                // and entry 1 without a bonus, stay at y 200 + 50*index even when pressed.
                if (buttonStates[courtHeight] > 0) {
                    if (courtHeight == 0) {
                        float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                        canvas.drawImageRotated(selectedIcon,
                            (320 - selectedIcon.getWidth()) >> 1, courtHeight * 50 + 182, scale, scale);
                    } else if (courtHeight == 1) {
                        if (bonusCount > 0) {
                            float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                            canvas.drawImageRotated(selectedIcon,
                                (320 - selectedIcon.getWidth()) >> 1, courtHeight * 50 + 182, scale, scale);
                        } else {
                            float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                            canvas.drawImageRotated(selectedIcon,
                                (320 - selectedIcon.getWidth()) >> 1, courtHeight * 50 + 200, scale, scale);
                        }
                    } else {
                        float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                        canvas.drawImageRotated(selectedIcon,
                            (320 - selectedIcon.getWidth()) >> 1, courtHeight * 50 + 200, scale, scale);
                    }
                } else {
                    float scale = 1.0f + fadeLevels[courtHeight] * 0.1f;
                    canvas.drawImageRotated(selectedIcon,
                        (320 - selectedIcon.getWidth()) >> 1, courtHeight * 50 + 200, scale, scale);
                }
                canvas.setAlpha(255);
            }
            // Same hold-and-bit-4 rule as the screen-10 button at (231, 380).
            Sprite deleteBtn = ImageCache.getImage(284);
            if (buttonHold[0] > 0) {
                if (buttonFlags > 0) {
                    if ((buttonFlags & 4) > 0) {
                        canvas.drawImageRotated(deleteBtn, 231, 380, 1.2f, 1.2f);
                    } else {
                        canvas.drawImage(deleteBtn, 231, 380);
                    }
                } else {
                    canvas.drawImageRotated(deleteBtn, 231, 380, 1.2f, 1.2f);
                }
            } else {
                canvas.drawImage(deleteBtn, 231, 380);
            }

            // A clockSeconds value of exactly 30 opens a dialog with statusText. When buttonResult
            // is above zero, image 264 replaces 263 and moves 2 pixels right and down, to (128,
            // 263).
            if (clockSeconds == 30) {
                drawPanel(40, 176, 15, 8);
                if (config.GameConfig.language == 0) {
                    int charsPerWidth = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawText(localizedText6, GlCanvas.virtualWidth - 100, charsPerWidth,
                        50, 201, GlCanvas.makeColor(255, 255));
                } else {
                    int charsPerWidth = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawTextLine(localizedText6, GlCanvas.virtualWidth - 100, charsPerWidth,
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
        else if (pendingState2 == 2000) {
            // Background
            Sprite bg = ImageCache.getImage(1);
            canvas.drawImage(bg, 0, 0);
            // Logo
            Sprite logo = ImageCache.getImage(146);
            canvas.drawImage(logo, 0, 0);
            // Title for the current stage
            Sprite title = androidx.activity.d_2.p(stage, 160, imageBank);
            int titleX = (320 - title.getWidth()) >> 1;
            int titleY = 0;
            if (stage == 1) {
                titleY = config.GameConfig.language == 0 ? 10 : 20;
            }
            if (animationStep >= 5) {
                float scale = animScales[0];
                canvas.drawImageRotated(title, titleX, titleY, scale, scale);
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
                    item = androidx.activity.d_2.p(rateSheet[i], 163, imageBank);
                else if (stage == 1)
                    item = androidx.activity.d_2.p(perfSheet[i], 163, imageBank);
                else if (stage == 2)
                    item = androidx.activity.d_2.p(missesSheet[i], 163, imageBank);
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
                    // layoutMode 0 adds -10 or +15, so both end up at 95 or 105.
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
                    // transEffect[2] or transEffect[3], so they follow the transition animation.
                    if (buttonStates[1] > 0) {
                        int fade = fadeLevels[1];
                        if (fade > 0) {
                            if ((fade & 4) > 0)
                                canvas.drawImageRotated(forwardIcon, iconX + adj, 410, 1.2f, 1.2f);
                            else
                                canvas.drawImage(forwardIcon, iconX + adj, 410);
                        } else {
                            canvas.drawImageRotated(forwardIcon, iconX + adj, 410, 1.2f, 1.2f);
                        }
                    } else {
                        canvas.drawImageRotated(forwardIcon, iconX + adj, 410,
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
                                canvas.drawImageRotated(nextIcon, 215, 410, 1.2f, 1.2f);
                            else
                                canvas.drawImage(nextIcon, 215, 410);
                        } else {
                            canvas.drawImageRotated(nextIcon, 215, 410, 1.2f, 1.2f);
                        }
                    } else {
                        canvas.drawImageRotated(nextIcon, 215, 410,
                            animScales[3], animScales[3]);
                    }
                }
            }
            // Frame exactly 40 shows the caption dialog. bonusFlag switches the help image and its
            // 2-pixel shift in the same way as buttonResult on screen 13.
            if (animationStep == 40) {
                drawPanel(40, 176, 15, 8);
                if (config.GameConfig.language == 0) {
                    int charsPerWidth = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawText(localizedText7, GlCanvas.virtualWidth - 100, charsPerWidth,
                        50, 201, GlCanvas.makeColor(255, 255));
                } else {
                    int charsPerWidth = (GlCanvas.virtualHeight - 16) / 20;
                    canvas.drawTextLine(localizedText7, GlCanvas.virtualWidth - 100, charsPerWidth,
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
        else if (pendingState2 == 3000) {
            Sprite bg = ImageCache.getImage(1);
            canvas.drawImage(bg, 0, 0);

            // Top label
            Sprite label = ImageCache.getImage(146);
            canvas.drawImage(label, 0, 0);

            // Copy the length-prefixed name bytes into the name buffers
            for (int i = 0; i < 5; i++) {
                byte prevCount = tileMap[i][0];
                for (int j = 0; j < prevCount; j++)
                    nickFlags[i][j] = tileMap[i][j + 1];
            }

            // Until transToMenuAnim is positive, only the background and the top image are drawn.
            if (frameTick > 0) {
                Sprite scorecardTitle = ImageCache.getImage(154);
                // menuAnimParam 0.5 gives a scale of 1.0.
                float scale = fadeAmount + 0.5f;
                canvas.drawImageRotated(scorecardTitle,
                    44, 0 - lineOffsets[0] - (lineOffsets[1] & 1) * 3, scale, scale);

                // Rank, name and value for each entry
                for (int i = 0; i < 5; i++) {
                    Sprite item = ImageCache.getImage(147);
                    canvas.drawImage(item, lineOffsets[i + 2] + 19, 80 + i * 65);
                    int rowY = i * 65 + 108;
                    drawNumber(lineOffsets[i + 2] + 19 + 9, rowY, i + 1, 2);

                    // The whole nickFlags row is converted with the platform default charset,
                    // including any bytes beyond the copied count.
                    String nick = new String(nickFlags[i]);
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
                            canvas.drawImageRotated(okBtn, 250, 410, 1.2f, 1.2f);
                        else
                            canvas.drawImage(okBtn, 250, 410);
                    } else {
                        canvas.drawImageRotated(okBtn, 250, 410, 1.2f, 1.2f);
                    }
                } else {
                    canvas.drawImage(okBtn, 250, 410);
                }
            }
        }
        else if (pendingState2 == 4000) {
            // Screen 4000 is drawn entirely by drawMenu. The shared effect and cleanup below still
            // run.
            drawOptions();
        }
        else if (pendingState2 == 5000) {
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
                            canvas.drawImageRotated(okBtn, 231, 380, 1.2f, 1.2f);
                        else
                            canvas.drawImage(okBtn, 231, 380);
                    } else {
                        canvas.drawImageRotated(okBtn, 231, 380, 1.2f, 1.2f);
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
        frameTimer.draw();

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

        // Runs after drawing, and only on frames that were not skipped by isPaused.
        updateClock();
    }

}
