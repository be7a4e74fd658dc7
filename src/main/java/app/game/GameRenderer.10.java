/*
 * Runs an options screen and one ball-physics step inside a GLSurfaceView renderer whose static
 * fields hold the screen state, sound player, touch input, canvas and image cache for the rest of
 * the game. updateOptions advances an options state machine by one step per call. State 0
 * registers touch buttons, and later states read those buttons. On confirm or cancel it grows a
 * button scale, then hands control back to the title or the running game through pendingState2.
 * drawOptions paints the same screen from the musicOn, GameConfig.language, rowCount and
 * buttonHold values that updateOptions keeps. updateBall moves one entry of balls by its
 * velocities, clamps it against the walls, courtMaxY and the floor at y 0, and updates streakCount from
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
import app.graphics.Sprite;
import app.graphics.TouchInput;
import config.GameConfig;

public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Picks the z damping divisor in updateBall: 0 uses 1.1, any other value uses 1.095.
     */
    public static int mode;
    /**
     * Set to 10 when the options screen returns to the title and to 20 when it returns to the
     * game. In the game case pendingSubState becomes 10 and pendingFlag becomes 0.
     */
    public static int pendingState2;
    public static int pendingSubState;
    public static int pendingFlag;
    public static SoundManager soundPlayer = new SoundManager();
    public static TouchInput touchInput = new TouchInput();
    public static GlCanvas canvas = new GlCanvas();
    public static ImageCache imageBank = new ImageCache();
    public static a_2 frameTable = new a_2();
    public ProgressDialog progressDialog;
    public int tick;
    public int difficulty = 1;
    public String message = "";
    public int cursor = 0;
    public byte difficulty3;
    /**
     * Holds 0, 10, 80, 90, 95, 99 or 100. No branch handles 100, so once the screen has been left,
     * later calls to updateOptions do nothing.
     */
    public int optionsState;
    /**
     * Together with frameIndex2 and attempts, these are the values that state 80 puts back
     * on cancel.
     */
    public boolean loaded;
    public int frameIndex2;
    public int attempts;
    /**
     * Entry 0 grows in state 90 (OK) and entry 1 in state 95 (cancel), by 0.2 per call, until it
     * passes 1.5. Starting from 1.0 that takes three calls: 1.2, 1.4, 1.6.
     */
    public float[] positions;
    /**
     * Per button: 0 means the touch is outside its rect, 1 means held, and 2 or more means
     * released and counting. The action fires when the count passes 3, which is the call after the
     * one that saw the release, unless the touch leaves the rect first and resets the count to 0.
     */
    public int[] buttonHold;
    /**
     * The last of OK (0) and cancel (1) whose rect held the touch. drawOptions shows a pressed
     * sprite only for this button.
     */
    public int rowCount;
    public int startY;
    public int offsetY;
    public int step;
    public int frame;
    /**
     * Centre and half extents of the OK (index 0) and cancel (index 1) hit rects. For example, OK
     * spans offX+10 to offX+150 and offY+290 to offY+370.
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
    public int[] ammoCount;
    public int streakCount;
    /**
     * Chooses music track 0 rather than 1, and chooses the title rather than the game as the exit
     * target.
     */
    public boolean hasIntro;
    public boolean musicOn;
    public PlayerState[] sprites;
    /**
     * Upper limit for a ball's z. A ball reaching it is clamped and its z velocity is reversed.
     */
    public int courtMaxY;
    public int timer;
    public int delay;
    public String localizedText6;
    public String localizedText7;
    public String localizedText5;
    public AdManager activity;
    public TextView label;
    public Paint textPaint;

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
                    musicOn = loaded;
                    if (!musicOn) {
                        SoundManager sound = GameRenderer.soundPlayer;
                        sound.stopMusic();
                        sound.enabled = false;
                    } else {
                        SoundManager sound = GameRenderer.soundPlayer;
                        sound.enabled = true;
                        if (hasIntro) {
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
                    GameConfig.language = frameIndex2;
                    ImageCache.setAssets(GameRenderer.touchInput);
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
                    difficulty3 = (byte) attempts;
                    return;
                }
                if (state != 90) {
                    if (state != 95) {
                        if (state == 99) {
                            if (hasIntro) {
                                startGame();
                                pendingState2 = 10;
                            } else {
                                // Both side states are zeroed before addWindowRegion runs.
                                for (int k = 0; k < 2; k++) {
                                    ammoCount[k] = 0;
                                }
                                addWindowRegion();
                                pendingState2 = 20;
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
                TouchInput touch = GameRenderer.touchInput;
                int centerX = buttonX[0];
                int halfWidth = buttonHalfW[0];
                int centerY = buttonY[0];
                int halfHeight = buttonH[0];
                if (touch.isInside(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)) {
                    rowCount = 0;
                    if (GameRenderer.touchInput.isPressed(11)) {
                        this.buttonHold[0] = 1;
                    }
                    if (GameRenderer.touchInput.isReleased(11)) {
                        this.buttonHold[0] = 2;
                    }
                } else {
                    this.buttonHold[0] = 0;
                }
                TouchInput touch2 = GameRenderer.touchInput;
                int centerX2 = buttonX[1];
                int halfWidth2 = buttonHalfW[1];
                int centerY2 = buttonY[1];
                int halfHeight2 = buttonH[1];
                if (touch2.isInside(centerX2 - halfWidth2, centerY2 - halfHeight2, centerX2 + halfWidth2, centerY2 + halfHeight2)) {
                    rowCount = 1;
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
                                if (hasIntro) {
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
        boolean fromTitle = this.hasIntro;
        int cancelOffset = 0;
        // Background and title are drawn only when the screen was opened from the title. Otherwise
        // the window is drawn over what is already on the canvas.
        if (fromTitle) {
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
        if (rowCount == 0 && buttonHold[0] > 0) {
            okButton = ImageCache.getImage(264);
            okOffset = 2;
        } else {
            okOffset = 0;
        }
        // OK sits at (67, 296) and cancel 118 px to its right, each plus the 2 px press offset.
        canvas.drawImage(okButton, 67 + okOffset, okOffset + 141 + 155);
        Sprite cancelButton = ImageCache.getImage(265);
        if (rowCount == 1 && buttonHold[1] > 0) {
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
