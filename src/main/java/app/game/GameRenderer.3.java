/*
 * Runs per-frame screen logic for the game renderer: a four-button main menu, a two-button in-game
 * menu that also records a touch-sample history, and a timed announcement sequence together with
 * its drawing. Each update method is meant to be called once per frame and moves an integer step
 * field (resetCounter, ballOwner or inputLock) through a switch. All input, sound, images and
 * drawing go through the static shared objects. Menu choices do not change screens themselves;
 * they write the static pending fields for other code to act on. drawScene only reads the step and
 * counters that updateSceneTimeline writes, so what it shows follows that method's progress.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import app.graphics.Button;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import app.graphics.Sprite;
import app.graphics.TouchInput;
import config.GameConfig;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public static int mode;
    /**
     * Set by the menu handlers to request the next screen; static, so every instance sees the same
     * request. In the start-play paths it is written together with pendingSubState and pendingFlag
     * (20, 10, 0).
     */
    public static int pendingState2;
    public static int pendingSubState;
    public static int pendingFlag;
    /**
     * Static and created at class load, so every update and draw method here shares these same
     * objects across instances.
     */
    public static SoundManager soundPlayer = new SoundManager();
    public static TouchInput touchInput = new TouchInput();
    public static GlCanvas canvas = new GlCanvas();
    public static ImageCache imageBank = new ImageCache();
    public static androidx.savedstate.a_2 frameTable = new androidx.savedstate.a_2();
    public static int stage;
    public ProgressDialog progressDialog;
    public int difficulty = 1;
    public String message = "";
    public byte difficulty3;
    public byte[] buffer;
    public float[] positions;
    public int[] buttonHold;
    public int cursor;
    /**
     * Frame countdown used by the wait steps of both menus; it counts up each call and its action
     * fires once it passes 8, after which it is clamped to 9.
     */
    public int buttonFlags;
    public int frameCount2;
    public int cameraX;
    public byte[] onlineFlag;
    public int rowCount;
    public int comboCount;
    public int centerY;
    /**
     * Parallel arrays that hold hit rectangles by centre and half extents: a button spans
     * buttonX±buttonHalfW across and buttonY±buttonH down, so buttonH is a half-height.
     * updateMenuScreen fills entries 0–3, and updateGameMenu reads entries 0–1.
     */
    public int[] buttonX;
    public int[] buttonY;
    public int[] buttonHalfW;
    public int[] buttonH;
    public boolean layeredSounds;
    public boolean dragging;
    /**
     * Ten-entry history of touch samples with the newest in slot 0; a new sample is stored only
     * when it differs from slot 0, so back-to-back repeats are kept once.
     */
    public int[] clockSlots;
    public int comboCounter;
    public byte[][] tileMap;
    public int[] slotFlags;
    public int[] ammoCount;
    public int bonusA2;
    public int altCounter;
    /**
     * Ids passed to isPressed and isReleased, indexed by the same position as the geometry arrays.
     */
    public final int[] buttonIds;
    public int difficulty2;
    public int lastSample;
    public boolean hasIntro;
    public int holdCounter;
    /**
     * Per-button touch state shared by both menus: 0 outside, 1 pressed inside, 2 released inside;
     * a value above 1 starts the confirm countdown. updateGameMenu clears ten entries, so the
     * array needs at least ten.
     */
    public int[] buttonStates;
    /**
     * Per-button step of the confirm countdown; it rises once per call after holdCounter passes 3
     * and goes back to 0 when the choice fires.
     */
    public int[] fadeLevels;
    public ColorBuffer playerSprite2;
    public PlayerState[] sprites;
    public int attackCount;
    public int bonusA;
    public int bonusB;
    /**
     * Step of updateGameMenu; only 0, 20, 25, 26, 30, 50 and 55 are handled, and any other value
     * makes the method do nothing.
     */
    public int ballOwner;
    public int chosenIndex;
    public int clockSeconds;
    public int courtHeight;
    /**
     * Step of updateSceneTimeline: 0 is setup, ten times lastMode is that mode's animation, 100 is
     * the slide, 110 is a one-call pause and 120 means finished.
     */
    public int inputLock;
    public int lastMode;
    public int currentEnemy;
    /**
     * Shared timers for the scene steps that don't use an enemy's own counters; setup clears
     * indices 0–4, and the steps chain indices 0–2.
     */
    public int[] sceneCounters;
    /**
     * Step of updateMenuScreen: 0 builds the buttons, 10 handles touches, 20 hands every call to
     * updateOptions, and 30 waits for the hold-to-continue key.
     */
    public int resetCounter;
    public AdManager activity;
    public TextView label;
    public Paint textPaint;

    /**
     * Runs one frame of the main menu. Step 0 has to run before step 10, because step 10 hit-tests
     * against the geometry arrays that step 0 fills.
     */
    public final void updateMenuScreen() {
        Button btn;
        switch(this.resetCounter) {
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
                this.resetCounter = 10;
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
                                    pendingState2 = 20;
                                    pendingSubState = 10;
                                    pendingFlag = 0;
                                    break;
                                // Choice 1 stays in this method: step 20 forwards every later call
                                // to updateOptions.
                                case 1:
                                    this.initAudioSettings();
                                    this.resetCounter = 20;
                                    break;
                                case 2:
                                    // buttonFlags must be 0 on entering step 30 so that its
                                    // countdown waits for the key; any positive value would start
                                    // it at once.
                                    this.addSpriteAt(255, 400, 70, 70);
                                    this.buttonFlags = 0;
                                    this.resetCounter = 30;
                                    break;
                                case 3:
                                    // Choice 3 requests state 10 without touching pendingSubState
                                    // or pendingFlag, so they keep their previous values.
                                    this.chosenIndex = 0;
                                    this.startGame();
                                    pendingState2 = 10;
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
                        pendingState2 = 20;
                        pendingSubState = 10;
                        pendingFlag = 0;
                    }
                }
        }

    }

    /**
     * Advances the announcement by one step and returns true only at step 120; it keeps returning
     * true on later calls until inputLock is changed.
     */
    public final boolean updateSceneTimeline() {
        switch(this.inputLock) {
            case 0:
                // Modes 0, 1, 8 and 9 animate from the shared sceneCounters; every other mode uses
                // the current enemy's counters, so currentEnemy must index a valid sprite with at
                // least five counters.
                if(this.lastMode != 0 && this.lastMode != 8 && this.lastMode != 9 && this.lastMode != 1) {
                    for(int index = 0; index < 5; ++index) {
                        this.sprites[this.currentEnemy].history[index] = 0;
                    }
                } else {
                    for(int index = 0; index < 5; ++index) {
                        this.sceneCounters[index] = 0;
                    }
                }

                // Modes 2–6 count as scored attacks: they raise attackCount and play sound 10,
                // playing it through playEffect when layeredSounds is set.
                if(this.lastMode >= 2 && this.lastMode <= 6) {
                    ++this.attackCount;
                    if(this.layeredSounds) {
                        soundPlayer.playEffect(10);
                    } else {
                        soundPlayer.startPlayer(10, false);
                    }

                    // mode 0 or stage 2 gives 2 points and counts bonusA; otherwise it gives 3
                    // points and counts bonusB. centerY always rises by the same amount as the
                    // score.
                    if(mode == 0) {
                        this.playerSprite2.count += 2;
                        this.centerY += 2;
                        ++this.bonusA;
                        // While dragging, sound 22 plays when the streak counter is positive with
                        // remainder 2 mod 3 (2, 5, 8…); otherwise GameConfig.language picks the
                        // sound.
                        if(this.dragging) {
                            if(this.bonusA2 > 0 && this.bonusA2 % 3 == 2) {
                                soundPlayer.startPlayer(22, false);
                            } else if(GameConfig.language == 0) {
                                soundPlayer.startPlayer(23, false);
                            } else {
                                soundPlayer.startPlayer(19, false);
                            }
                        }
                    } else if(stage == 2) {
                        this.playerSprite2.count += 2;
                        this.centerY += 2;
                        ++this.bonusA;
                        if(this.dragging) {
                            if(this.bonusA2 > 0 && this.bonusA2 % 3 == 2) {
                                soundPlayer.startPlayer(22, false);
                            } else if(GameConfig.language == 0) {
                                soundPlayer.startPlayer(23, false);
                            } else {
                                soundPlayer.startPlayer(19, false);
                            }
                        }
                    } else {
                        this.playerSprite2.count += 3;
                        this.centerY += 3;
                        ++this.bonusB;
                        if(this.dragging) {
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
                // value outside 0 and 2–9, leaves inputLock at 0, so while lastMode stays so,
                // every call repeats this setup and none returns true.
                if(this.lastMode == 0) {
                    this.inputLock = 10;
                } else if(this.lastMode == 2) {
                    this.inputLock = 20;
                } else if(this.lastMode == 3) {
                    this.inputLock = 30;
                } else if(this.lastMode == 4) {
                    this.inputLock = 40;
                } else if(this.lastMode == 5) {
                    this.inputLock = 50;
                } else if(this.lastMode == 6) {
                    this.inputLock = 60;
                } else if(this.lastMode == 7) {
                    this.inputLock = 70;
                } else if(this.lastMode == 8) {
                    this.inputLock = 80;
                } else if(this.lastMode == 9) {
                    this.inputLock = 90;
                }

                if(this.lastMode == 8) {
                    this.playerSprite2.count = 0;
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
                            this.inputLock = 110;
                        }
                    }
                }
                break;
            // Steps 20–50 and 70 share one timing: history[0] holds at 2 on the 3rd call, and
            // history[1] passes 5 on the 8th call, which ends the step. drawScene picks the frame
            // from history[0].
            case 20:
                ++this.sprites[this.currentEnemy].history[0];
                if(this.sprites[this.currentEnemy].history[0] > 2) {
                    this.sprites[this.currentEnemy].history[0] = 2;
                    ++this.sprites[this.currentEnemy].history[1];
                    if(this.sprites[this.currentEnemy].history[1] > 5) {
                        this.inputLock = 110;
                    }
                }
                break;
            case 30:
                ++this.sprites[this.currentEnemy].history[0];
                if(this.sprites[this.currentEnemy].history[0] > 2) {
                    this.sprites[this.currentEnemy].history[0] = 2;
                    ++this.sprites[this.currentEnemy].history[1];
                    if(this.sprites[this.currentEnemy].history[1] > 5) {
                        this.inputLock = 110;
                    }
                }
                break;
            case 40:
                ++this.sprites[this.currentEnemy].history[0];
                if(this.sprites[this.currentEnemy].history[0] > 2) {
                    this.sprites[this.currentEnemy].history[0] = 2;
                    ++this.sprites[this.currentEnemy].history[1];
                    if(this.sprites[this.currentEnemy].history[1] > 5) {
                        this.inputLock = 110;
                    }
                }
                break;
            case 50:
                ++this.sprites[this.currentEnemy].history[0];
                if(this.sprites[this.currentEnemy].history[0] > 2) {
                    this.sprites[this.currentEnemy].history[0] = 2;
                    ++this.sprites[this.currentEnemy].history[1];
                    if(this.sprites[this.currentEnemy].history[1] > 5) {
                        this.inputLock = 110;
                    }
                }
                break;
            // Step 60 runs longer: history[0] holds at 10 on the 11th call, and history[1]
            // passes 20 on the 31st.
            case 60:
                ++this.sprites[this.currentEnemy].history[0];
                if(this.sprites[this.currentEnemy].history[0] > 10) {
                    this.sprites[this.currentEnemy].history[0] = 10;
                    ++this.sprites[this.currentEnemy].history[1];
                    if(this.sprites[this.currentEnemy].history[1] > 20) {
                        this.inputLock = 110;
                    }
                }
                break;
            case 70:
                ++this.sprites[this.currentEnemy].history[0];
                if(this.sprites[this.currentEnemy].history[0] > 2) {
                    this.sprites[this.currentEnemy].history[0] = 2;
                    ++this.sprites[this.currentEnemy].history[1];
                    if(this.sprites[this.currentEnemy].history[1] > 5) {
                        this.inputLock = 110;
                    }
                }
                break;
            // After 11 calls, [1] is set to -130 as the start offset for the slide in step 100;
            // difficulty2 of 3 or more skips the slide.
            case 80:
                ++this.sceneCounters[0];
                if(this.sceneCounters[0] > 10) {
                    this.sceneCounters[1] = -130;
                    if(this.difficulty2 >= 3) {
                        this.inputLock = 110;
                    } else {
                        this.inputLock = 100;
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
                        this.inputLock = 110;
                    }
                }
                break;
            // Slides 15 units per call from -130; it passes 150 on the 19th call (155) and is
            // clamped to 150.
            case 100:
                this.sceneCounters[1] += 15;
                if(this.sceneCounters[1] > 150) {
                    this.sceneCounters[1] = 150;
                    this.inputLock = 110;
                }
                break;
            // Adds one call between the end of any animation and the first true result.
            case 110:
                this.inputLock = 120;
                break;
            case 120:
                return true;
        }

        return false;
    }

    /**
     * Draws the step that updateSceneTimeline has reached, from inputLock and the counters; it
     * changes no state.
     */
    public final void drawScene() {
        if(this.lastMode == 2 || this.lastMode == 3 || this.lastMode == 4 || this.lastMode == 5 || this.lastMode == 6 || this.lastMode == 7) {
            Sprite banner = imageBank.getImage(54);
            canvas.drawImage(banner, 88, 8);
        }

        if(this.inputLock == 10) {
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
                Sprite title = androidx.activity.d_2.p(frame, 22, imageBank);
                int sx = 320 - new int[]{147, 141, 95}[frame] >> 1;
                int sy = new int[]{7, 11, 20}[frame];
                canvas.drawImage(title, sx, sy);
            }
        } else if(this.inputLock == 20) {
            // Centred in a 320-wide, 72-tall band; a 100 by 40 image lands at (110, 16).
            Sprite image = androidx.activity.d_2.p(this.sprites[this.currentEnemy].history[0], 55, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.inputLock == 30) {
            Sprite image = androidx.activity.d_2.p(this.sprites[this.currentEnemy].history[0], 58, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.inputLock == 40) {
            Sprite image = androidx.activity.d_2.p(this.sprites[this.currentEnemy].history[0], 42, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.inputLock == 50) {
            Sprite image = androidx.activity.d_2.p(this.sprites[this.currentEnemy].history[0], 39, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.inputLock == 60) {
            Sprite image;
            // Until history[1] starts, the image index climbs from 48, one step per two counts of
            // history[0]; after that, image 50 is held.
            if(this.sprites[this.currentEnemy].history[1] <= 0) {
                image = imageBank.getImage(48 + this.sprites[this.currentEnemy].history[0] / 2);
            } else {
                image = imageBank.getImage(50);
            }

            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else if(this.inputLock == 70) {
            Sprite image = androidx.activity.d_2.p(this.sprites[this.currentEnemy].history[0], 45, imageBank);
            int sx = 320 - image.getWidth() >> 1;
            int sy = 72 - image.getHeight() >> 1;
            canvas.drawImage(image, sx, sy);
        } else {
            int sx;
            int sy;
            Sprite image;
            if(this.inputLock == 80) {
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
            } else if(this.inputLock == 90) {
                image = imageBank.getImage(33);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                // Image 33 appears once [0] reaches 2, under the frame picked by [0].
                if(this.sceneCounters[0] >= 2) {
                    canvas.drawImage(image, sx, sy);
                }

                image = androidx.activity.d_2.p(this.sceneCounters[0], 30, imageBank);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                canvas.drawImage(image, sx, sy);
            } else if(this.inputLock == 100) {
                image = imageBank.getImage(29);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                // Image 29 is offset by [1], which step 100 moves from -130 to 150, so it slides
                // across. The number is placed 82 right of image 27's centred position and shows
                // difficulty2 + 1.
                canvas.drawImage(image, sx + this.sceneCounters[1], sy + 1);
                image = imageBank.getImage(27);
                sx = 320 - image.getWidth() >> 1;
                sy = 72 - image.getHeight() >> 1;
                canvas.drawImage(image, sx - 15, sy + 2);
                drawNumber(sx + 82, sy + 2, this.difficulty2 + 1, 0);
            }
        }

        // Image 2 is drawn at the origin after every branch, the last image drawn in this method.
        Sprite frameImage = imageBank.getImage(2);
        canvas.drawImage(frameImage, 0, 0);
    }

    /**
     * Runs one frame of the in-game menu. Step 0 only moves to 20, so hit testing starts on the
     * next call.
     */
    public final void updateGameMenu() {
        switch(this.ballOwner) {
            case 0:
                this.ballOwner = 20;
                return;
            case 20:
                // Same press and release handling as the main menu, but only for the first two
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

                            // Choice 0 resets stage, courtHeight and clockSeconds and requests
                            // state 13. Choice 1 requests 4000, and choice 2 clears both hold
                            // flags and comboCount and requests 5000.
                            switch(this.chosenIndex) {
                                case 0:
                                    this.refreshNetworkState();
                                    this.hasIntro = false;
                                    this.layoutFourButtons();
                                    stage = 0;
                                    this.courtHeight = 0;
                                    this.clockSeconds = 0;
                                    pendingState2 = 13;
                                    break;
                                case 1:
                                    this.initAudioSettings();
                                    pendingState2 = 4000;
                                    break;
                                case 2:
                                    this.buttonHold[1] = 0;
                                    this.buttonHold[0] = 0;
                                    this.layoutTwoButtons();
                                    this.comboCount = 0;
                                    pendingState2 = 5000;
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
                    if(this.lastSample != this.clockSlots[0]) {
                        // shift the history one slot back to make room for the newest value
                        for(int slot = 9; slot > 0; --slot) {
                            this.clockSlots[slot] = this.clockSlots[slot - 1];
                        }

                        this.clockSlots[0] = this.lastSample;
                    }

                    // Step 26 only returns to 25 on the next call, so a sample is taken at most
                    // every other call.
                    this.ballOwner = 26;
                }
                break;
            case 26:
                this.ballOwner = 25;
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
                        this.ballOwner = 0;
                        this.updateClock();
                    }
                }
                break;
            }
            // Steps 50 and 55 wait one call, then call updateClock and return to the two-button
            // menu.
            case 50:
                this.ballOwner = 55;
                break;
            case 55:
                this.updateClock();
                this.ballOwner = 20;
        }

    }
}
