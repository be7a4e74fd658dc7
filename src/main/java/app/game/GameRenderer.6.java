/*
 * Draws one game frame onto a shared GlCanvas and updates the game's small state machines: the
 * start-button screen, banner visibility and the ball-hit test. drawFrame paints in layers:
 * background, stage carpet, optional scene and score panel, then actors and four player sprites in
 * two passes (back and front) with shadows between. An overlay follows when pendingState2 is 25.
 * resetStage sets the static mode and ratio values that drawFrame and checkSpriteHit read.
 * checkSpriteHit writes courtCells values that the actor draws later use as their last argument.
 * Static fields are shared by every instance.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import androidx.activity.d_2;
import androidx.savedstate.a_2;
import config.GameConfig;
import app.graphics.FrameTimer;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import app.graphics.Sprite;
import app.graphics.TouchInput;
import render.Camera;

public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Set by resetStage: 0 for stages 0 and 2, 1 for stage 1; checkSpriteHit picks its height
     * bands and swing types from it.
     */
    public static int mode;
    /**
     * Always kept equal to baseRatio - offset by resetStage, so stage 1 gives 0.75 and other
     * stages 1.0; used as the scale for the carpet and the actors.
     */
    public static float ratio = 1.0F;
    public static float baseRatio = 1.0F;
    public static float offset;
    public static int pendingState2;
    public static SoundManager soundPlayer         = new SoundManager();
    public static TouchInput touchInput        = new TouchInput();
    public static GlCanvas canvas = new GlCanvas();
    public static FrameTimer achievements      = new FrameTimer();
    public static ImageCache imageBank           = new ImageCache();
    public static a_2 frameTable        = new a_2();
    public static int stage;
    /**
     * Time in milliseconds of the last banner toggle in updateClock; static, so every renderer
     * shares one timer.
     */
    public static long lastCheckTime;
    public ProgressDialog progressDialog;
    public int frameTick;
    public int animationStep;
    public int difficulty = 1;
    public String message = "";
    public boolean paused2 = false;
    public int cursor = 0;
    public byte difficulty3;
    public int optionsState;
    public boolean loaded;
    public float[] positions;
    public int[] buttonHold;
    public int rowCount;
    public int comboCount;
    public int lifeCount;
    public int frameCount;
    public int buttonFlags;
    public int yOffset;
    public int distance;
    public byte[] onlineRecord;
    public int bufferIndex;
    public int centerY;
    public int[] buttonX;
    public int[] buttonY;
    public int[] buttonHalfW;
    public int[] buttonH;
    public boolean layeredSounds;
    public boolean dragging;
    public int comboCounter;
    public byte[][] tileMap;
    public int[] chartIndices;
    public int combo;
    public int beatCounter;
    public int activePlayer;
    public int playerSprite;
    public int difficulty2;
    public int groupCount;
    public int frameIndex;
    public int currentGroup;
    public int animPhase;
    public int attemptCounter;
    public int hintTimer;
    public int flashTicks;
    public int resetCounter;
    public int networkState;
    public int connectionCode;
    public boolean flashing;
    public boolean blinkOn;
    public int blinkCounter;
    public PlayerState[] sprites;
    /**
     * Indexed [actor][player]; checkSpriteHit writes a band value 0 to 4 here, and drawFrame
     * passes the active player's value to each actor's draw.
     */
    public Counter[][] courtCells;
    public SpriteDrawer[] actors;
    public Camera ballPosition;
    /**
     * Horizontal offset of each actor from the view centre, set by resetStage: 0 for one actor,
     * -45 and 45 for two.
     */
    public int[] actorOffsets;
    /**
     * accelX and accelY hold the left and right edges of each actor's hit window, recomputed on
     * every checkSpriteHit call.
     */
    public float[] accelX;
    public float[] accelY;
    public float[] alphas;
    public int ballOwner;
    public int chosenIndex;
    public int clockSeconds;
    public int[] buttonStates;
    public int[] fadeLevels;
    /**
     * Row 0 holds player indices and row 1 their depthOrder keys; after the a_2.D call, row 0 is
     * read as the drawing order of the four players.
     */
    public int[][] spriteOrder;
    public String localizedText5;
    public AdManager activity;
    public TextView label;
    public Paint textPaint;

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
            canvas.drawImageRotated(carpet, viewX, viewY - 38, ratio, ratio);
        } else {
            Sprite carpet = imageBank.getImage(6);
            canvas.drawImageRotated(carpet, viewX, viewY - 38, ratio, ratio);
        }
        // State 15 draws the scene and both numbers with no panel and no blinking. Every other
        // state goes through the checks below.
        if (pendingState2 == 15) {
            drawScene();
            drawNumber(46, 21, frameIndex, 1);
            drawNumber(285, 21, centerY, 1);
        } else {

            // The scene is drawn when the active player's state is 10 or pendingState2 is one of
            // 30, 31, 34, 40 or 50. Otherwise the panel is drawn straight over the carpet.
            boolean needsScene = true;
            if (sprites[activePlayer].jumpState != 10
                    && pendingState2 != 30
                    && pendingState2 != 40
                    && pendingState2 != 50
                    && pendingState2 != 31
                    && pendingState2 != 34) {
                needsScene = false;
            }
            if (needsScene) {
                drawScene();
            }

            Sprite f_info = imageBank.getImage(2);
            canvas.drawImage(f_info, 0, 0);
            // hintTimer & 4 is either 0 or 4, so the number shows only while bit 2 is clear. It
            // blinks on and off every four ticks of the counter. The check for attemptCounter
            // below works the same way.
            if ((hintTimer & 4) < 2) {
                drawNumber(46, 21, frameIndex, 1);
            }
            if ((attemptCounter & 4) < 2) {
                drawNumber(285, 21, centerY, 1);
            }
        }

        for (int i = 0; i < groupCount; i++) {
            SpriteDrawer actor = actors[i];
            // frameBit is set only in this back pass and reused by the front pass below. The back
            // layer is drawn 60 pixels below the view, the front layer 50.
            actor.mirrorFlag = actor.frameIndex & 1;
            actor.baseY = viewX + 60 + actorOffsets[i];
            actor.rowIndex = viewY + 60;
            actor.drawFrame(canvas, imageBank, 1, currentGroup, ratio, courtCells[i][activePlayer].value);
        }

        // sort the players by depth so they are drawn back to front
        for (int i = 0; i < 4; i++) {
            spriteOrder[0][i] = i;
            spriteOrder[1][i] = sprites[i].dunkState;
        }
        a_2.D(0, 3, spriteOrder[1], spriteOrder[0]);

        // shadows, shrinking with depth and height
        for (int i = 0; i < 4; i++) {
            PlayerState psprite = sprites[i];
            Sprite light = imageBank.getImage(20);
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
                canvas.drawImageRotated(light, shadowX - 29, shadowY + shadowOffset, psprite.scale + shadowScale, psprite.scale + shadowScale);
            }
        }

        // Players on layer 1 are drawn between the back and front actor passes, and players on
        // layer 0 after the front pass, each group in spriteOrder order.
        for (int i = 0; i < 4; i++) {
            int index = spriteOrder[0][i];
            sprites[index].facing = sprites[index].frame;
            if (sprites[index].zoneFlag == 1) {
                sprites[index].draw(canvas, imageBank, sprites[index].hangTimer);
            }
        }

        for (int i = 0; i < groupCount; i++) {
            SpriteDrawer actor = actors[i];
            actor.baseX = viewX + 60 + actorOffsets[i];
            actor.offsetY = viewY + 50;
            actor.drawFrame(canvas, imageBank, 0, currentGroup, ratio, courtCells[i][activePlayer].value);
        }

        for (int i = 0; i < 4; i++) {
            int index = spriteOrder[0][i];
            sprites[index].facing = sprites[index].frame;
            if (sprites[index].zoneFlag == 0) {
                sprites[index].draw(canvas, imageBank, sprites[index].hangTimer);
            }
        }
        // The ball image is drawn only while the ball-holding player has holdCount above zero.
        // flashTicks is added to image index 3 to pick its frame.
        if (sprites[playerSprite].dirY > 0) {
            canvas.drawImage(imageBank.getImage(flashTicks + 3), ballPosition.x, ballPosition.y);
        }

        if (pendingState2 == 25) {
            int textjp2 = 274;
            int textjp3 = 278;

            // Sub-screen 10 lists four entries, each centred with (320 - width) >> 1 and spaced 50
            // pixels apart. In video mode 0, change -10 puts the first row at y = 143; otherwise
            // it is at 153.
            if (resetCounter == 10) {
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
                        Sprite plcolor = d_2.p(i, textjp2, imageBank);
                        this.canvas.drawImage(plcolor, (320 - plcolor.getWidth()) >> 1,
                                i * 50 + (120 + change + 33));
                    }
                }

                // Each fade level lowers alpha by 100 and raises scale by 0.1. Fade level 1 in
                // video mode 0 gives alpha 155 and scale 1.2. The pressed version is always placed
                // at y = chosenIndex * 50 + 143, whatever change is.
                canvas.setAlpha(255 - fadeLevels[chosenIndex] * 100);

                if (buttonStates[chosenIndex] > 0) {
                    Sprite plcolor = d_2.p(chosenIndex, textjp3, imageBank);
                    this.canvas.drawImageRotated(plcolor,
                            (320 - plcolor.getWidth()) >> 1,
                            chosenIndex * 50 + 143,
                            scale + fadeLevels[chosenIndex] * 0.1F,
                            scale + fadeLevels[chosenIndex] * 0.1F);

                } else {
                    Sprite plcolor = d_2.p(chosenIndex, textjp2, imageBank);
                    this.canvas.drawImageRotated(plcolor,
                            (320 - plcolor.getWidth()) >> 1,
                            chosenIndex * 50 + (120 + change + 33),
                            1.0F + fadeLevels[chosenIndex] * 0.1F,
                            1.0F + fadeLevels[chosenIndex] * 0.1F);
                }

                // Alpha must be put back to 255 here, or every later draw in the frame and the
                // next one would stay faded.
                this.canvas.setAlpha(255);

            } else if (resetCounter == 20) {
                drawOptions();

            } else if (resetCounter == 30) {
                drawPanel(40, 136, 15, 13);
                Sprite logo = this.imageBank.getImage(271);
                this.canvas.drawImage(logo, 67, 146);

                Sprite bkef = this.imageBank.getImage(276);
                this.canvas.drawImage(bkef, 105, 151);

                if ((GameConfig.language == 0)) {
                    // With a screen height of 496, baseY = 480 / 20 = 24. The two video modes
                    // differ only in which text call draws localizedText5.
                    int baseY = (GlCanvas.virtualHeight - 16) / 20;
                    this.canvas.drawText(
                            this.localizedText5,
                            GlCanvas.virtualWidth - 100,
                            baseY,
                            55,
                            195,
                            this.canvas.makeColor(255, 255)
                    );
                } else {
                    int baseY = (GlCanvas.virtualHeight - 16) / 20;
                    this.canvas.drawTextLine(
                            this.localizedText5,
                            GlCanvas.virtualWidth - 100,
                            baseY,
                            190,
                            this.canvas.makeColor(255, 255)
                    );
                }

                Sprite gr = this.imageBank.getImage(284);
                // The image grows to 1.2x while bit 2 of buttonFlags is set, so it pulses every
                // four counts.
                if ((buttonFlags & 4) > 0) {
                    this.canvas.drawImageRotated(gr,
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
            // Only stage 2 with difficulty2 of 2 or more uses two actors, so actorOffsets needs
            // two slots there.
            if (difficulty2 >= 2) {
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
            boolean comv = touchInput.isInside(buttonX[1] - buttonHalfW[1],
                    buttonY[1] - buttonH[1],
                    buttonX[1] + buttonHalfW[1],
                    buttonY[1] + buttonH[1]);

            if (comv) {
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
                pendingState2 = 10;
                comboCount = 100;
            }
        }
    }

    /**
     * Does nothing unless networkState is non-zero. Reads banner state from activity and moves the
     * canvas viewport by the banner height whenever the banner is shown.
     */
    public final void updateClock() {
        if (networkState == 0) {
            return;
        }

        connectionCode = activity.bannerHeight;

        // Uses whole seconds since the last toggle, taken modulo 60. After 15 seconds this is 15,
        // above 10, so the banner toggles. After 65 seconds it is 5, so nothing happens.
        // lastCheckTime is then reset.
        if ((System.currentTimeMillis() - lastCheckTime) / 1000L % 60L > 10L) {
            if (activity.bannerState < 3 && !flashing) {
                activity.showBanner();
                canvas.setViewportOffset(connectionCode);
            } else {
                activity.hideBanner();
                canvas.setViewportOffset(0);
            }
            lastCheckTime = System.currentTimeMillis();
        }

        boolean comv = false;

        if (activity.adsReady && activity.adsEnabled) {
            if (activity.bannerState != 0 && activity.bannerVisible) {
                comv = true;
            }
        }

        // While the banner is ready, enabled and visible, blinkCounter advances only when
        // achievements.frameCount is below 8. Past 30 it sets blinkOn, which sets flashing and
        // hides the banner.
        if (comv) {
            if (achievements.frameCount < 8) {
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

            if (!(activity.bannerState < 3 && !flashing)) {
                activity.hideBanner();
                canvas.setViewportOffset(0);
            } else {
                canvas.setViewportOffset(connectionCode);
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
        accelX[actorIndex] = actors[actorIndex].scrollX * 1.3F - 20.0F + actors[actorIndex].offsetX * 1.3F;
        accelY[actorIndex] = actors[actorIndex].scrollX * 1.3F + 20.0F + actors[actorIndex].offsetX * 1.3F;

        if (sprites[playerIndex].offsetX >= accelX[actorIndex] && sprites[playerIndex].offsetX <= accelY[actorIndex]) {
            // In the height band -163 to -137, the player is marked hit and swung. With launchPower 0 or
            // less, shot type 5 gives swing 4 and shot type 6 gives swing 5; any other shot type
            // leaves power unchanged. With positive launchPower, mode 0 or stage 2 gives 2,
            // otherwise 3. Any positive combo turns each of these into 6.
            if (sprites[playerIndex].scaleFactor >= -163.0F && sprites[playerIndex].scaleFactor < -137.0F) {
                sprites[playerIndex].chaining = true;
                if (sprites[playerIndex].launchPower <= 0) {
                    if (sprites[playerIndex].strengthLevel == 5) {
                        sprites[playerIndex].power = 4;
                        if (combo > 0) {
                            sprites[playerIndex].power = 6;
                        } else {
                            sprites[playerIndex].power = 4;
                        }
                    } else if (sprites[playerIndex].strengthLevel == 6) {
                        sprites[playerIndex].power = 5;
                        if (combo > 0) {
                            sprites[playerIndex].power = 6;
                        } else {
                            sprites[playerIndex].power = 5;
                        }
                    }
                } else {
                    if (mode == 0) {
                        sprites[playerIndex].power = 2;
                        if (combo > 0) {
                            sprites[playerIndex].power = 6;
                        } else {
                            sprites[playerIndex].power = 2;
                        }
                    } else if (stage == 2) {
                        sprites[playerIndex].power = 2;
                        if (combo > 0) {
                            sprites[playerIndex].power = 6;
                        } else {
                            sprites[playerIndex].power = 2;
                        }
                    } else {
                        sprites[playerIndex].power = 3;
                        if (combo > 0) {
                            sprites[playerIndex].power = 6;
                        } else {
                            sprites[playerIndex].power = 3;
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
}
