/*
 * Runs an options screen and one ball-physics step inside a GLSurfaceView renderer whose static
 * fields hold the screen state, sound player, touch input, canvas and image cache for the rest of
 * the game. updateOptions advances an options state machine by one step per call. State 0
 * registers touch buttons, and later states read those buttons. On confirm or cancel it grows a
 * button scale, then hands control back to the title or the running game through screenState.
 * drawOptions paints the same screen from the musicOn, Settings.language, focusedButton and
 * buttonPressFrames values that updateOptions keeps. updateBall moves one entry of balls by its
 * velocities, clamps it against the walls, maxZ and the floor at y 0, and updates streakCount from
 * its bounce count.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import androidx.savedstate.a_2;
import app.graphics.Button;
import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import graphics.Sprite;
import app.graphics.TouchInput;
import settings.Settings;

public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Picks the z damping divisor in updateBall: 0 uses 1.1, any other value uses 1.095.
     */
    public static int surfaceType;
    /**
     * Set to 10 when the options screen returns to the title and to 20 when it returns to the
     * game. In the game case screenSubState becomes 10 and screenCounter becomes 0.
     */
    public static int screenState;
    public static int screenSubState;
    public static int screenCounter;
    public static SoundManager soundPlayer = new SoundManager();
    public static TouchInput touchInput = new TouchInput();
    public static GlCanvas canvas = new GlCanvas();
    public static ImageCache imageBank = new ImageCache();
    public static a_2 levelData = new a_2();
    public ProgressDialog dialog;
    public int tick;
    public int level = 1;
    public String message = "";
    public int counter = 0;
    public byte settingByte;
    /**
     * Holds 0, 10, 80, 90, 95, 99 or 100. No branch handles 100, so once the screen has been left,
     * later calls to updateOptions do nothing.
     */
    public int optionsState;
    /**
     * Together with savedLanguage and savedSetting, these are the values that state 80 puts back
     * on cancel.
     */
    public boolean savedMusicOn;
    public int savedLanguage;
    public int savedSetting;
    /**
     * Entry 0 grows in state 90 (OK) and entry 1 in state 95 (cancel), by 0.2 per call, until it
     * passes 1.5. Starting from 1.0 that takes three calls: 1.2, 1.4, 1.6.
     */
    public float[] buttonScale;
    /**
     * Per button: 0 means the touch is outside its rect, 1 means held, and 2 or more means
     * released and counting. The action fires when the count passes 3, which is the call after the
     * one that saw the release, unless the touch leaves the rect first and resets the count to 0.
     */
    public int[] buttonPressFrames;
    /**
     * The last of OK (0) and cancel (1) whose rect held the touch. drawOptions shows a pressed
     * sprite only for this button.
     */
    public int focusedButton;
    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    public int offsetX;
    public int offsetY;
    public int step;
    public int frame;
    /**
     * Centre and half extents of the OK (index 0) and cancel (index 1) hit rects. For example, OK
     * spans offX+10 to offX+150 and offY+290 to offY+370.
     */
    public int[] buttonX;
    public int[] buttonY;
    public int[] buttonHalfWidth;
    public int[] buttonHalfHeight;
    /**
     * When true, sounds go through playOverlapping. Otherwise they go through playSound with
     * false.
     */
    public boolean layeredSounds;
    public int[] sideStates;
    public int streakCount;
    /**
     * Chooses music track 0 rather than 1, and chooses the title rather than the game as the exit
     * target.
     */
    public boolean fromTitle;
    public boolean musicOn;
    public Ball[] balls;
    /**
     * Upper limit for a ball's z. A ball reaching it is clamped and its z velocity is reversed.
     */
    public int maxZ;
    public int timer;
    public int delay;
    public String localizedText6;
    public String localizedText7;
    public String localizedText5;
    public AdManager activity;
    public TextView textField;
    public Paint paint;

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
                        sound.musicEnabled = false;
                    } else {
                        SoundManager sound = GameRenderer.soundPlayer;
                        sound.musicEnabled = true;
                        if (fromTitle) {
                            sound.playMusic(0, true, false);
                        } else {
                            sound.playMusic(1, true, false);
                        }
                    }
                    // Eight cached images and twenty cached data slots are always emptied here,
                    // whether or not the language actually changed, before loadResources runs
                    // under the restored language.
                    releaseImages();
                    for (int k = 0; k < 8; k++) {
                        ImageCache.cachedImages[k] = null;
                    }
                    while (true) {
                        byte[][] data = ImageCache.cachedData;
                        if (index >= 20) {
                            break;
                        }
                        data[index] = null;
                        index++;
                    }
                    Settings.language = savedLanguage;
                    ImageCache.loadResources(GameRenderer.touchInput);
                    localizedText5 = null;
                    // Texts 5 to 7 are fetched again in the current language. The results for 8
                    // and 9 are dropped.
                    localizedText5 = a_2.y(5);
                    localizedText6 = null;
                    localizedText6 = a_2.y(6);
                    localizedText7 = null;
                    localizedText7 = a_2.y(7);
                    a_2.y(8);
                    a_2.y(9);
                    // The int is narrowed to a byte, so only its low 8 bits survive.
                    settingByte = (byte) savedSetting;
                    return;
                }
                if (state != 90) {
                    if (state != 95) {
                        if (state == 99) {
                            if (fromTitle) {
                                returnToTitle();
                                screenState = 10;
                            } else {
                                // Both side states are zeroed before resumeGame runs.
                                for (int k = 0; k < 2; k++) {
                                    sideStates[k] = 0;
                                }
                                resumeGame();
                                screenState = 20;
                                screenSubState = 10;
                                screenCounter = 0;
                            }
                            this.optionsState = 100;
                        }
                    } else if ((buttonScale[1] += 0.2F) > 1.5F) {
                        this.optionsState = 99;
                    }
                } else if ((buttonScale[0] += 0.2F) > 1.5F) {
                    this.optionsState = 99;
                }
            } else {
                // Hit testing uses the stored centre and half sizes rather than the registered
                // buttons. The press and release checks use button ids 11 (OK) and 12 (cancel).
                TouchInput touch = GameRenderer.touchInput;
                int centerX = buttonX[0];
                int halfWidth = buttonHalfWidth[0];
                int centerY = buttonY[0];
                int halfHeight = buttonHalfHeight[0];
                if (touch.isTouchInRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)) {
                    focusedButton = 0;
                    if (GameRenderer.touchInput.isDown(11)) {
                        this.buttonPressFrames[0] = 1;
                    }
                    if (GameRenderer.touchInput.isReleased(11)) {
                        this.buttonPressFrames[0] = 2;
                    }
                } else {
                    this.buttonPressFrames[0] = 0;
                }
                TouchInput touch2 = GameRenderer.touchInput;
                int centerX2 = buttonX[1];
                int halfWidth2 = buttonHalfWidth[1];
                int centerY2 = buttonY[1];
                int halfHeight2 = buttonHalfHeight[1];
                if (touch2.isTouchInRect(centerX2 - halfWidth2, centerY2 - halfHeight2, centerX2 + halfWidth2, centerY2 + halfHeight2)) {
                    focusedButton = 1;
                    if (GameRenderer.touchInput.isDown(12)) {
                        this.buttonPressFrames[1] = 1;
                    }
                    if (GameRenderer.touchInput.isReleased(12)) {
                        this.buttonPressFrames[1] = 2;
                    }
                } else {
                    this.buttonPressFrames[1] = 0;
                }
                int[] pressFrames = this.buttonPressFrames;
                int okFrames = pressFrames[0];
                // A released press (2) counts up by one on each call. For example, 2 becomes 3 on
                // the release call and 3 becomes 4 on the next call, which fires the action.
                if (okFrames > 1 && (pressFrames[0] = okFrames + 1) > 3) {
                    // Confirm stores the settings through saveOptions, plays sound 5 and starts
                    // the OK animation.
                    saveOptions();
                    this.optionsState = 90;
                    GameRenderer.soundPlayer.playSound(5, false);
                } else {
                    // Cancel is tested only when OK did not fire, so OK wins if both finish on the
                    // same call.
                    int cancelFrames = pressFrames[1];
                    if (cancelFrames > 1 && (pressFrames[1] = cancelFrames + 1) > 3) {
                        this.optionsState = 80;
                        GameRenderer.soundPlayer.playSound(5, false);
                    } else {
                        // Id 9 turns music on and id 10 turns it off. If both are down, 10 wins
                        // because it is tested last. Every call that sees either one down plays
                        // sound 5 again and reapplies the music state.
                        if (GameRenderer.touchInput.isDown(9) || GameRenderer.touchInput.isDown(10)) {
                            SoundManager sound = GameRenderer.soundPlayer;
                            sound.playSound(5, false);
                            if (GameRenderer.touchInput.isDown(9)) {
                                musicOn = true;
                            }
                            if (GameRenderer.touchInput.isDown(10)) {
                                musicOn = false;
                            }
                            if (!musicOn) {
                                sound.stopMusic();
                                sound.musicEnabled = false;
                            } else {
                                sound.musicEnabled = true;
                                if (fromTitle) {
                                    sound.playMusic(0, true, false);
                                } else {
                                    sound.playMusic(1, true, false);
                                }
                            }
                        }
                        // Id 13 selects language 1. The caches are emptied only when the language
                        // was 0, but resources and texts are reloaded on every call that sees the
                        // button down.
                        if (GameRenderer.touchInput.isDown(13)) {
                            GameRenderer.soundPlayer.playSound(5, false);
                            if (Settings.language == 0) {
                                releaseImages();
                                for (int k = 0; k < 8; k++) {
                                    ImageCache.cachedImages[k] = null;
                                }
                                int k = 0;
                                while (true) {
                                    byte[][] data = ImageCache.cachedData;
                                    if (k >= 20) {
                                        break;
                                    }
                                    data[k] = null;
                                    k++;
                                }
                            }
                            Settings.language = 1;
                            ImageCache.loadResources(GameRenderer.touchInput);
                            localizedText5 = null;
                            localizedText5 = a_2.y(5);
                            localizedText6 = null;
                            localizedText6 = a_2.y(6);
                            localizedText7 = null;
                            localizedText7 = a_2.y(7);
                            a_2.y(8);
                            a_2.y(9);
                        }
                        // Id 14 mirrors id 13: it selects language 0 and empties the caches only
                        // when the language was 1.
                        if (GameRenderer.touchInput.isDown(14)) {
                            GameRenderer.soundPlayer.playSound(5, false);
                            if (Settings.language == 1) {
                                releaseImages();
                                for (int k = 0; k < 8; k++) {
                                    ImageCache.cachedImages[k] = null;
                                }
                                int k = 0;
                                while (true) {
                                    byte[][] data = ImageCache.cachedData;
                                    if (k >= 20) {
                                        break;
                                    }
                                    data[k] = null;
                                    k++;
                                }
                            }
                            Settings.language = 0;
                            ImageCache.loadResources(GameRenderer.touchInput);
                            localizedText5 = null;
                            localizedText5 = a_2.y(5);
                            localizedText6 = null;
                            localizedText6 = a_2.y(6);
                            localizedText7 = null;
                            localizedText7 = a_2.y(7);
                            a_2.y(8);
                            a_2.y(9);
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
            button.reset();
            button.flags = -2146435072;
            button.id = 9;
            button.x = GlCanvas.offX + 90;
            button.y = GlCanvas.offY + 200;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 10;
            button.x = GlCanvas.offX + 265;
            button.y = GlCanvas.offY + 200;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 13;
            button.x = GlCanvas.offX + 70;
            button.y = GlCanvas.offY + 200 + 60;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 14;
            button.x = GlCanvas.offX + 245;
            button.y = GlCanvas.offY + 200 + 60;
            button.width = 80;
            button.height = 30;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 11;
            button.x = GlCanvas.offX + 80;
            button.y = GlCanvas.offY + 330;
            button.width = 70;
            button.height = 40;
            GameRenderer.touchInput.addButton(button);
            button.flags = -2146435072;
            button.id = 12;
            button.x = GlCanvas.offX + 240;
            button.y = GlCanvas.offY + 330;
            button.width = 70;
            button.height = 40;
            GameRenderer.touchInput.addButton(button);
            // The OK and cancel hit rects sit at the same centres and sizes as buttons 11 and 12.
            // State 10 reads them from here.
            int[] centersX = buttonX;
            int offX = GlCanvas.offX;
            centersX[0] = offX + 80;
            int[] centersY = buttonY;
            int centerY = centersY[0] = GlCanvas.offY + 330;
            int[] halfWidths = buttonHalfWidth;
            halfWidths[0] = 70;
            int[] halfHeights = buttonHalfHeight;
            halfHeights[0] = 40;
            centersX[1] = offX + 240;
            centersY[1] = centerY;
            halfWidths[1] = 70;
            halfHeights[1] = 40;
        }
    }

    public final void drawOptions() {
        boolean fromTitle = this.fromTitle;
        int cancelOffset = 0;
        // Background and title are drawn only when the screen was opened from the title. Otherwise
        // the window is drawn over what is already on the canvas.
        if (fromTitle) {
            Sprite background = ImageCache.getSprite(132);
            canvas.drawSprite(background, 0, 0);
            Sprite title = ImageCache.getSprite(131);
            if (Settings.language == 0) {
                // The shift binds looser than the minus, so x is (320 - width) / 2. For example, a
                // 200 px wide title gets x = 60.
                canvas.drawSprite(title, 320 - title.getWidth() >> 1, 40);
            } else {
                canvas.drawSprite(title, 320 - title.getWidth() >> 1, -20);
            }
        }
        drawWindow(40, 136, 15, 13);
        Sprite musicLabel = ImageCache.getSprite(271);
        canvas.drawSprite(musicLabel, 67, 146);
        Sprite heading = ImageCache.getSprite(275);
        if (Settings.language == 0) {
            canvas.drawSprite(heading, 320 - heading.getWidth() >> 1, 136);
        } else {
            canvas.drawSprite(heading, 320 - heading.getWidth() >> 1, 151);
        }
        Sprite onSprite = ImageCache.getSprite(258);
        canvas.drawSprite(onSprite, 117, 199);
        Sprite offSprite = ImageCache.getSprite(257);
        canvas.drawSprite(offSprite, 187, 199);
        // The shared marker sprite 260 sits over the On sprite at x 119 or the Off sprite at x
        // 189, and the music icon changes with it.
        if (musicOn) {
            Sprite icon = ImageCache.getSprite(269);
            canvas.drawSprite(icon, 71, 199);
            Sprite marker = ImageCache.getSprite(260);
            canvas.drawSprite(marker, 119, 191);
        } else {
            Sprite icon = ImageCache.getSprite(270);
            canvas.drawSprite(icon, 67, 196);
            Sprite marker = ImageCache.getSprite(260);
            canvas.drawSprite(marker, 189, 191);
        }
        Sprite firstLanguage = ImageCache.getSprite(285);
        canvas.drawSprite(firstLanguage, 47, 244);
        Sprite secondLanguage = ImageCache.getSprite(286);
        canvas.drawSprite(secondLanguage, 162, 244);
        Sprite languageMarker = ImageCache.getSprite(260);
        // Language 0 puts the marker over the second language sprite at x 164. Any other language
        // puts it over the first one at x 49.
        if (Settings.language == 0) {
            canvas.drawSprite(languageMarker, 164, 234);
        } else {
            canvas.drawSprite(languageMarker, 49, 234);
        }
        Sprite okButton = ImageCache.getSprite(263);
        int okOffset;
        // The pressed sprite, shifted 2 px right and down, shows only while the OK button is
        // focused with a nonzero press count. The count returns to 0 once the touch leaves the
        // rect.
        if (focusedButton == 0 && buttonPressFrames[0] > 0) {
            okButton = ImageCache.getSprite(264);
            okOffset = 2;
        } else {
            okOffset = 0;
        }
        // OK sits at (67, 296) and cancel 118 px to its right, each plus the 2 px press offset.
        canvas.drawSprite(okButton, 67 + okOffset, okOffset + 141 + 155);
        Sprite cancelButton = ImageCache.getSprite(265);
        if (focusedButton == 1 && buttonPressFrames[1] > 0) {
            cancelButton = ImageCache.getSprite(266);
            cancelOffset = 2;
        }
        canvas.drawSprite(cancelButton, 67 + cancelOffset + 118, 141 + cancelOffset + 155);
    }

    public final void updateBall(int index) {
        Ball ball = balls[index];
        // Position moves by the velocity from before this call's gravity and damping.
        float x = ball.x + ball.velX;
        ball.x = x;
        float y = ball.y;
        float velY = ball.velY;
        ball.y = y + velY;
        float z = ball.z;
        float velZ = ball.velZ;
        ball.z = z + velZ;
        // y grows toward the floor at 0, so positive velY means falling. Falling speed gains 6.25
        // per call, while a rise loses 3.75. For example, -20 becomes -16.25.
        ball.velY = velY + (velY > 0.0F ? 6.25F : 3.75F);
        if (surfaceType == 0) {
            ball.velZ = velZ / 1.1F;
        } else {
            ball.velZ = velZ / 1.095F;
        }
        // Sound 8 plays when the unclamped x is past a wall and the ball's type is below 55.
        if ((x < -110.0F || x > 110.0F) && ball.type < 55) {
            if (layeredSounds) {
                soundPlayer.playOverlapping(8);
            } else {
                soundPlayer.playSound(8, false);
            }
        }
        // Keep the ball inside the side walls, losing speed on each wall hit
        Ball current = balls[index];
        // A wall hit keeps a third of the speed and reverses it. For example, 12 becomes -4.
        if (current.x < -110.0F) {
            current.x = -110.0F;
            current.velX = -(current.velX / 3.0F);
        }
        if (current.x > 110.0F) {
            current.x = 110.0F;
            current.velX = -(current.velX / 3.0F);
        }
        float currentZ = current.z;
        float limitZ = maxZ;
        if (currentZ >= limitZ) {
            current.z = limitZ;
            current.velZ = -current.velZ;
        }
        // Landing zeroes velX, counts a bounce and sends velY back up at a third of its value.
        // velZ becomes negative with its size divided by 0.35, so it grows about 2.86 times.
        if (current.y > 0.0F) {
            current.y = 0.0F;
            current.velX = 0.0F;
            current.bounceCount++;
            current.velY = -(current.velY / 3.0F);
            current.velZ = -Math.abs(current.velZ / 0.35F);
            Ball bounced = balls[index];
            // A landing velY below 30 gives an upward value above -10, so the ball rests. For
            // example, 27 gives -9 and rests, while 30 gives exactly -10 and keeps bouncing with
            // sound 11.
            if (bounced.velY > -10.0F) {
                int type = bounced.type;
                if (type == 20 || type == 40) {
                    if (layeredSounds) {
                        soundPlayer.playOverlapping(12);
                    } else {
                        soundPlayer.playSound(12, false);
                    }
                }
                // A resting ball has its bounce count and every velocity set to 0. Types 20 and 40
                // first play sound 12.
                Ball resting = balls[index];
                resting.bounceCount = 0;
                resting.velX = 0.0F;
                resting.velY = 0.0F;
                resting.velZ = 0.0F;
            } else if (layeredSounds) {
                soundPlayer.playOverlapping(11);
            } else {
                soundPlayer.playSound(11, false);
            }
        }
        // checkBallEvents runs after the physics, so it sees this call's position and bounce
        // count.
        checkBallEvents(index);
        Ball checked = balls[index];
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
}
