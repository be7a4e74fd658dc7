/*
 * Runs a per-frame game state machine from updateState. The static pendingState2 picks the current
 * screen or phase, and pendingSubState with pendingFlag pick the touch step inside play state 20.
 * Each case either calls a helper or waits for frameTimer.update() or updateSceneTimeline() to
 * report completion before it assigns the next pendingState2. In play, frameIndex counts down once
 * every 16 calls. The touched player follows a delayed history of touch positions, and a shot is
 * launched and its score queued when distance, yOffset and bonus allow it. Every timer moves by
 * one per call, so the code relies on updateState being called repeatedly.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import androidx.savedstate.a_2;
import config.GameConfig;
import app.graphics.FrameTimer;
import app.graphics.SoundManager;
import app.graphics.TouchInput;
import data.Preferences;
import render.Camera;

// Renderer holding the per-frame game state machine: it steps the game screens,
// moves the players and the ball, tracks scores and timers, and drives sound and touch input.
public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Zero or one. Play state 20 sets it to 1 when the stage 0 zoom-out ends, or from ratio in
     * stage 2. It chooses the sign of dir1 and which combo counter is checked.
     */
    public static int mode;
    /**
     * Zoom ratio, recomputed as baseRatio minus offset during zoom steps. Since offset is clamped
     * to 0..0.25, ratio stays within 0.75..1.0 when baseRatio is 1.0.
     */
    public static float ratio = 1.0f;
    public static float baseRatio = 1.0f;
    /**
     * Zoom offset, stepped by 0.0045 per frame. It also raises courtMaxY by offset*200, so 0.25
     * gives 290 + 50 = 340.
     */
    public static float offset;
    /**
     * Top-level state code read by updateState. Every transition is made by assigning it, and
     * codes with no case do nothing.
     */
    public static int pendingState2;
    /**
     * Touch step inside play state 20, with pendingFlag as the step below it. Setting both to -1
     * matches no branch, which idles touch handling after a round ends.
     */
    public static int pendingSubState;
    public static int pendingFlag;
    /**
     * Step counter for state 34: at 0 it starts scene mode 0, and at 1 it waits for that scene to
     * finish.
     */
    public static int pointerCount;
    // -------- rendering backend / audio / input --------
    public static SoundManager           soundPlayer  = new SoundManager();
    /**
     * Shared touch source. isTouched tests a rectangle, and touchX holds the X read by the follow
     * logic.
     */
    public static TouchInput           touchInput   = new TouchInput();
    public static FrameTimer           achievements = new FrameTimer();
    public static Preferences         preferences      = new Preferences();
    public static a_2    frameTable = new a_2();
    /**
     * Transition scene used by states 23, 32, 34, 61 and 2001. setMode picks a transition, and
     * update() returns true once that transition has finished.
     */
    public static GameScene          frameTimer = new GameScene();
    /**
     * Chooses which of three rule sets (0, 1 or 2) play state 20 applies to milestones, music cues
     * and the end of a level.
     */
    public static int stage;
    public ProgressDialog progressDialog;
    public int difficulty = 1;
    public String message = "";
    public boolean paused2 = false;
    public int cursor = 0;
    public byte difficulty3;
    /**
     * Scratch buffer for the score command. It is allocated just before the submit and set back to
     * null right after.
     */
    public byte[] buffer;
    public int frameCount;
    public boolean loaded;
    public int rowCount;
    public int optionsState;
    public float[] positions;
    public int[]       buttonHold;
    public int frameIndex2;
    public int ballOwner;
    public int lifeCount;
    public int bonus1;
    public int frameCount2;
    /**
     * Passed to PlayerState.computeVelocity as the target X of a shot.
     */
    public int cameraX;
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
    public int buttonFlags;
    public byte[]   onlineFlag;
    public byte[]   onlineRecord;
    /**
     * Counts play frames toward the 150-frame interval of the periodic sound.
     */
    public int bufferIndex;
    public int bonusCount;
    /**
     * Compared with column 1 of the level's a_2.g0 row when an endless level ends.
     */
    public int centerY;
    public boolean layeredSounds;
    /**
     * When false, the periodic sound in play state 20 is skipped.
     */
    public boolean dragging;
    /**
     * Ten-entry history of clamped touch X values, newest at index 0. The player is placed from
     * index 2, two updates behind the finger.
     */
    public int[] clockSlots;
    public byte[][] tileMap;
    /**
     * Needs at least five entries; state 0 clears them before loadChart.
     */
    public int[] chartIndices;
    /**
     * The controlled player's entry is set to 0 on every frame of touch step 1.
     */
    public int[] slotFlags;
    /**
     * Divided by 10 into bonusA2 or altCounter each play frame. A result of 10 or more, meaning
     * combo of 100 or more, posts message 22.
     */
    public int combo;
    public int bonusA2;
    public int altCounter;
    public final int[]  buttonIds;
    public int beatCounter;
    public final int[] startX;
    /**
     * Rewritten every play frame from column 3 of the level's a_2.g0 row, and forced to 1 outside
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
    public int playerSprite;
    /**
     * Level index within a run, used as the a_2.g0 row (plus 4 in stage 2). Reaching 3 ends the
     * run.
     */
    public int difficulty2;
    public int groupCount;
    /**
     * Round countdown. It drops by one every 16 play frames; values 1..10 play tick sound 14 and
     * grow hintTimer, and 0 ends the round.
     */
    public int frameIndex;
    /**
     * Counts play frames. Above 15 it wraps to 0 and frameIndex drops by one, so one countdown
     * step lasts 16 frames.
     */
    public int foulTimer;
    public int currentGroup;
    public int lastSample;
    public boolean endless;
    public boolean active;
    /**
     * Counts frames in which all four players have posY 0 after time is up. The 25th such frame
     * ends the level.
     */
    public int attemptCounter;
    /**
     * Grows by one per play frame while frameIndex is 1..10, capped at 160.
     */
    public int hintTimer;
    /**
     * Frames spent with frameIndex at zero. Sound 6 plays only when it first reaches 1, and it is
     * set to 2 once all players are down.
     */
    public int reboundCount;
    /**
     * Its count is compared with 100 each play frame and is stored into values or weights at the
     * difficulty2 index when a level ends.
     */
    public ColorBuffer playerSprite2;
    public boolean demoMode;
    /**
     * Four players indexed 0..3. Every loop here assumes at least four entries.
     */
    public PlayerState[] sprites;
    /**
     * Actor 0 carries the stage 0 zoom cue. Two entries are reset in state 32, and groupCount
     * entries are hidden at the end of a stage 2 level.
     */
    public SpriteDrawer[]       actors;
    /**
     * Its x and y follow the controlled player during touch step 1, then drop toward 500 after a
     * launch and at the end of a round.
     */
    public Camera ballPosition;
    public int kills;
    /**
     * Increased by one per launched shot and written into the score command. Reaching 1000 or
     * 10000 posts message 22 on every frame from then on.
     */
    public int highScore;
    public int courtMaxY;
    public int courtCenter;
    public int hoopRange;
    public int[] actorOffsets;
    /**
     * These ten motion arrays need at least two entries; state 32 clears indices 0 and 1 for both
     * actors.
     */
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
    public int comboCounter;
    public int chosenIndex;
    /**
     * 0 while the player follows the finger, and 2 during the launch step.
     */
    public int flashTicks;
    /**
     * Shows an interstitial when states 40 and 50 finish their scene.
     */
    public AdManager activity;
    public TextView label;
    public Paint textPaint;

    /**
     * Runs updateMenu2 on every call, then dispatches once on pendingState2.
     */
    public final void updateState() {
        updateMenu2();
        switch (pendingState2) {
            case 2000:
                updatePhase();
                break;
            case 2001:
                // Waits for the transition scene, then resets the game state and returns to state
                // 2000. State 23 does the same.
                if (frameTimer.update()) {
                    resetGameState();
                    pendingState2 = 2000;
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
                pendingState2 = 5;
                break;
            case 5:
                // After done is set, this posts message 20, selects index 0 and calls startGame.
                // pendingState2 is left unchanged here.
                if (demoMode) {
                    handler.sendEmptyMessage(20);
                    chosenIndex = 0;
                    startGame();
                }
                break;
            case 3000:
                // Once updateFrame reports true, the game starts and the menu state 10 takes over.
                if (updateFrame()) {
                    startGame();
                    pendingState2 = 10;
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
                        sprites[i].power = -1;
                    }
                    addWindowRegion();
                    pendingState2 = 20;
                    pendingSubState = 10;
                    pendingFlag = 0;
                }
                break;
            case 20: {
                // These checks run on every play frame, so message 22 is posted on each frame a
                // condition holds, not only once.
                if (playerSprite2.count >= 100) {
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
                if (highScore >= 1000) handler.sendEmptyMessage(22);
                if (highScore >= 10000) handler.sendEmptyMessage(22);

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
                if (frameIndex > 0 && distance >= 0 && distance <= 75) {
                    resetRound();
                }
                // Outside endless mode dunkTimer is always 1; in endless mode it is the table
                // value.
                dunkTimer = a_2.g0[difficulty2][3];
                if (!endless) dunkTimer = 1;
                // Timed cues, the zoom and the countdown advance only while active is set.
                if (active) {
                    switch (stage) {
                        case 0:
                            // State 30 loads frameIndex from column 2, so music 1 starts at the
                            // first decrement, 16 frames into the level. Outside endless mode it
                            // starts at frameIndex 29.
                            if (endless) {
                                if (frameIndex == a_2.g0[difficulty2][2] - 1)
                                    soundPlayer.playMusic(1, true, false);
                            } else {
                                if (frameIndex == 29) soundPlayer.playMusic(1, true, false);
                            }
                            // Shows actor 0 and plays sound 16 when frameIndex equals 10, or
                            // column 4 in endless mode. This repeats on each frame the countdown
                            // holds that value.
                            if (dunkTimer == 1) {
                                int val = 10;
                                if (endless) val = a_2.g0[difficulty2][4];
                                if (frameIndex == val) {
                                    actors[0].visible = true;
                                    soundPlayer.startPlayer(16, false);
                                }
                            }
                            break;
                        case 1:
                            // Stage 1 always reads row 3 of the table, whatever difficulty2 is.
                            if (endless) {
                                if (frameIndex == a_2.g0[3][2] - 1)
                                    soundPlayer.playMusic(1, true, false);
                            } else {
                                if (frameIndex == 29) soundPlayer.playMusic(1, true, false);
                            }
                            break;
                        case 2:
                            // Stage 2 reads the row offset by 4 from difficulty2, and resets the
                            // bars before the music starts.
                            if (frameIndex == a_2.g0[difficulty2 + 4][2] - 1) {
                                resetBars(difficulty2);
                                soundPlayer.playMusic(1, true, false);
                            }
                            break;
                    }
                    // Stage 0 zoom-out: beatCounter >= 1 is true every frame, so offset rises
                    // 0.0045 and the actor sinks 0.084 per frame. Offset caps at 0.25 after about
                    // 56 frames and bounceOffset at -4 after about 48. With baseRatio 1.0, mode
                    // then becomes 1, combo clears and the actor hides.
                    if (stage == 0 && actors[0].visible) {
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
                            actors[0].visible = false;
                        }
                    }
                    // Stage 2 derives mode from the bar-driven ratio: below 0.85 gives mode 1,
                    // otherwise mode 0.
                    if (stage == 2) {
                        updateBars(difficulty2);
                        if (ratio < 0.85f) {
                            mode = 1;
                        } else mode = 0;
                    }
                    foulTimer++;
                    // One countdown step per 16 frames, so a countdown of 30 lasts 480 play
                    // frames.
                    if (foulTimer > 15) {
                        foulTimer = 0;
                        frameIndex--;
                        if (frameIndex > 0 && frameIndex < 11) {
                            soundPlayer.startPlayer(14, false);
                        }
                    }
                    if (frameIndex > 0 && frameIndex < 11) {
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
                                // match becomes playerSprite. A matched player gets dunkState 999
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
                                        for (int k = 9; k > 0; k--) clockSlots[k] = lastSample;
                                        sprites[i].dirY = 1;
                                        sprites[i].dunkState = 999;
                                        playerSprite = i;
                                        pendingFlag = 1;
                                    } else {
                                        sprites[i].dunkState = 998;
                                    }
                                }
                                // Slots 0 and 2 are refreshed even when no player was touched,
                                // using the current lastSample.
                                clockSlots[0] = clockSlots[2] = lastSample;
                                break;
                            }
                            case 1:
                                // Step 1 acts only while the chosen player's dirY is positive. A
                                // touch anywhere in the 320x480 area is clamped to 100..170, so
                                // touchX 250 becomes 170.
                                slotFlags[playerSprite] = 0;
                                if (sprites[playerSprite].dirY > 0) {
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
                                            sprites[playerSprite].stamina = (int) (Math.abs(bonus) * 3.8f);
                                            sprites[playerSprite].velocity[1] = 0;
                                            sprites[playerSprite].velocity[0] = 0;
                                            if (lastSample < 110) lastSample = 110;
                                            if (lastSample > 210) lastSample = 210;
                                            sprites[playerSprite].isShooting = true;
                                            sprites[playerSprite].isBlocked = true;
                                            // Velocity is zeroed first, then filled from the
                                            // delayed touch X in slot 2, the fixed Y 430, cameraX
                                            // and yOffset.
                                            PlayerState.computeVelocity
                                                    (clockSlots[2],
                                                            430, cameraX,
                                                            yOffset,
                                                            sprites[playerSprite].velocity);
                                            sprites[playerSprite].animFrame = 15;
                                            kills++;
                                            highScore++;
                                            // Queue the updated score.
                                            try {
                                                buffer = new byte[128];
                                                {
                                                    TouchInput.openRecord("HB_gmScoreAllPushQ");
                                                    TouchInput.writeInt(0, buffer, 0);
                                                    TouchInput.writeInt(highScore, buffer, 4);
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
                                        clockSlots[l] = clockSlots[l - 1];
                                    }
                                    clockSlots[0] = lastSample;
                                    // This runs every frame while dirY is positive, even without a
                                    // touch, by repeating the last sample. Slot 2 = 170 gives
                                    // offsetX 7 and ball x 105; the player's Y is pinned at 430
                                    // and the ball's at 412.
                                    int spriteX = clockSlots[2] - 163;
                                    sprites[playerSprite].offsetX = spriteX;
                                    sprites[playerSprite].baseY = 430;
                                    ballPosition.x = spriteX + 98;
                                    ballPosition.y = 412;
                                    flashTicks = 0;
                                    updateSpritePosition(playerSprite);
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
                        if (sprites[playerSprite].isBlocked) {
                            sprites[playerSprite].dirX++;
                            flashTicks = 2;
                            if (sprites[playerSprite].dirX > 3) {
                                sprites[playerSprite].dirX = 3;
                                sprites[playerSprite].isBlocked = false;
                            }
                        }
                        if (!sprites[playerSprite].isBlocked) {
                            pendingSubState = 10;
                            pendingFlag = 0;
                        }
                        break;
                }
                // While dirX is at 3 the ball drops 10 per frame, and at y 500 dirX returns to 0.
                // Starting from 412, that takes 9 frames.
                if (sprites[playerSprite].dirX >= 3) {
                    if ((ballPosition.y += 10) >= 500) sprites[playerSprite].dirX = 0;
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
                        setMode(sprites[activePlayer].power, activePlayer);
                        sprites[activePlayer].jumpState = 10;
                        break;
                    case 10:
                        if (updateSceneTimeline()) {
                            sprites[activePlayer].isDunking = false;
                            sprites[activePlayer].jumpState = 99;
                        }
                        break;
                }
                // While frameIndex is between 1 and one below column 4, sound 25 or 21 (chosen by
                // GameConfig variant) plays every 150 frames, and only while dragging.
                if (frameIndex > 0 && frameIndex < a_2.g0[difficulty2][4]) {
                    bufferIndex++;
                    if (bufferIndex >= 150) {
                        bufferIndex = 0;
                        if (dragging) {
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
                if (frameIndex <= 0) {
                    frameIndex = 0;
                    reboundCount++;
                    if (reboundCount == 1) soundPlayer.playOnce(6);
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
                        reboundCount = 2;
                        attemptCounter++;
                        // Only the 25th such frame ends the level. Outside endless mode,
                        // transition 17 plays and state 2001 returns to 2000.
                        if (attemptCounter > 24) {
                            attemptCounter = 0;
                            if (!endless) {
                                frameTimer.setMode(17);
                                pendingState2 = 2001;
                            } else {
                                switch (stage) {
                                    case 0:
                                        // Stage 0 stores count for the finished level and advances
                                        // difficulty2 either way. Meeting the column 1 target, or
                                        // finishing the third level, leads to state 30 with scene
                                        // 8 and sound 13. Otherwise it leads to state 50 with
                                        // scene 9 and sound 17.
                                        if (centerY >= a_2.g0[difficulty2][1]) {
                                            playerSprite2.values[difficulty2] = playerSprite2.count;
                                            difficulty2++;
                                            soundPlayer.playOnce(13);
                                            setMode(8, -1);
                                            pendingState2 = 30;
                                            pendingSubState = 0;
                                            pendingFlag = 99;
                                            break;
                                        } else {
                                            playerSprite2.values[difficulty2] = playerSprite2.count;
                                            difficulty2++;
                                            if (difficulty2 >= 3) {
                                                soundPlayer.playOnce(13);
                                                setMode(8, -1);
                                                pendingState2 = 30;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                                break;
                                            } else {
                                                soundPlayer.playOnce(17);
                                                setMode(9, -1);
                                                pendingState2 = 50;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                                break;
                                            }
                                        }
                                    // Stage 1 skips level progression and goes straight through
                                    // transition 17 to state 23.
                                    case 1:
                                        frameTimer.setMode(17);
                                        pendingState2 = 23;
                                        break;
                                    case 2:
                                        // Stage 2 stops all sound and clears every flag on
                                        // groupCount actors. It then branches like stage 0, but
                                        // stores into weights, reads the row offset by 4, and
                                        // continues to state 31.
                                        soundPlayer.stopAll();
                                        for (int i = 0; i < groupCount; i++) {
                                            SpriteDrawer s = actors[i];
                                            s.visible = false;
                                            s.selected = false;
                                            s.highlighted = false;
                                            s.pressed = false;
                                            s.enabled = false;
                                            s.dirty = false;
                                        }
                                        if (centerY >= a_2.g0[difficulty2 + 4][1]) {
                                            playerSprite2.weights[difficulty2] = playerSprite2.count;
                                            difficulty2++;
                                            soundPlayer.playOnce(13);
                                            setMode(8, -1);
                                            pendingState2 = 31;
                                            pendingSubState = 0;
                                            pendingFlag = 99;
                                        } else {
                                            playerSprite2.weights[difficulty2] = playerSprite2.count;
                                            difficulty2++;
                                            if (difficulty2 >= 3) {
                                                soundPlayer.playOnce(13);
                                                setMode(8, -1);
                                                pendingState2 = 31;
                                                pendingSubState = 0;
                                                pendingFlag = 99;
                                            } else {
                                                soundPlayer.playOnce(17);
                                                setMode(9, -1);
                                                pendingState2 = 50;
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
                if (frameTimer.update()) {
                    resetGameState();
                    pendingState2 = 2000;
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
                // players are reset with hangTimer 0..3 and spaced 80 apart at x 40..280.
                if (updateSceneTimeline()) {
                    if (difficulty2 >= 3) {
                        frameTimer.setMode(17);
                        pendingState2 = 61;
                        return;
                    }
                    for (int i = 0; i < 4; i++) {
                        sprites[i].reset();
                        sprites[i].hangTimer = i;
                    }
                    ballPosition.x = 110;
                    ballPosition.y = 415;
                    playerSprite = 0;
                    active = false;
                    mode = 0;
                    dunkTimer = 0;
                    sprites[0].posX = 40.0f;
                    sprites[1].posX = 120.0f;
                    sprites[2].posX = 200.0f;
                    sprites[3].posX = 280.0f;
                    for (int i = 0; i < 4; i++) {
                        sprites[i].dunkState = i;
                        sprites[i].baseY = 470;
                    }
                    // The countdown reloads from column 2 of the new level's row. That is why the
                    // music cue in state 20 compares against that value minus one.
                    frameIndex = a_2.g0[difficulty2][2];
                    // Actor 0 starts fully down with offset 0.25, so state 35 can zoom back in to
                    // ratio 1.0.
                    actors[0].bounceOffset = -4.0f;
                    offset = 0.25f;
                    for (int i = 0; i < 4; i++) sprites[i].isScored = false;
                    actors[0].selected = true;
                    soundPlayer.startPlayer(16, false);
                    pendingState2 = 35;
                }
                break;
            case 31:
                // Three finished levels go to results state 61. Otherwise transition 17 plays
                // before state 32 prepares the next level.
                if (updateSceneTimeline()) {
                    if (difficulty2 >= 3) {
                        frameTimer.setMode(17);
                        pendingState2 = 61;
                        return;
                    }
                    frameTimer.setMode(17);
                    pendingState2 = 32;
                }
                break;
            case 32:
                // Like state 30 but for stage 2. The later assignments override offset and
                // bounceOffset, so the level starts at ratio 1.0 with no offset.
                if (frameTimer.update()) {
                    for (int i = 0; i < 4; i++) {
                        sprites[i].reset();
                        sprites[i].hangTimer = i;
                    }
                    ballPosition.x = 110;
                    ballPosition.y = 415;
                    playerSprite = 0;
                    active = false;
                    mode = 0;
                    dunkTimer = 0;
                    sprites[0].posX = 40.0f;
                    sprites[1].posX = 120.0f;
                    sprites[2].posX = 200.0f;
                    sprites[3].posX = 280.0f;
                    for (int i = 0; i < 4; i++) {
                        sprites[i].dunkState = i;
                        sprites[i].baseY = 470;
                    }
                    frameIndex = a_2.g0[difficulty2 + 4][2];
                    actors[0].bounceOffset = 0.0f;
                    offset = 0.25f;
                    for (int i = 0; i < 4; i++) sprites[i].isScored = false;
                    for (int i = 0; i < 2; i++) {
                        SpriteDrawer d = actors[i];
                        d.scrollX = 0.0f;
                        d.scrollY = 0.0f;
                        d.bounceOffset = 0.0f;
                        d.visible = false;
                        d.selected = false;
                        d.highlighted = false;
                        d.pressed = false;
                        d.enabled = false;
                        d.dirty = false;
                        lowerBoundsA[i] = 0.0f;
                        posY[i] = 0.0f;
                        accelX[i] = 0.0f;
                        accelY[i] = 0.0f;
                        accX[i] = 0.0f;
                        accY[i] = 0.0f;
                        alphas[i] = 0.0f;
                        guardHighA[i] = 0.0f;
                        guardLowB[i] = 0.0f;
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
                        sprites[i].power = -1;
                    }
                    addWindowRegion();
                    reboundCount = 0;
                    hintTimer = 0;
                    // startTimer begins the wait that state 33 checks before the intro transition.
                    resetStage();
                    pointerCount = 0;
                    FrameTimer.startTimer();
                    pendingState2 = 33;
                }
                break;
            case 33:
                // Moves on only when checkTimeout returns false, then starts transition 16.
                if (FrameTimer.checkTimeout() == false) {
                    frameTimer.setMode(16);
                    pendingState2 = 34;
                }
                break;
            case 34:
                if (frameTimer.update()) {
                    // Once the transition ends, step 0 starts scene 0 and step 1 waits for it
                    // before play resumes at touch step 10/0.
                    switch (pointerCount) {
                        case 0:
                            setMode(0, 0);
                            pointerCount = 1;
                            break;
                        case 1:
                            if (updateSceneTimeline()) {
                                pendingState2 = 20;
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
                if (actors[0].selected) {
                    offset -= 0.0045f;
                    if (offset <= 0.0f) offset = 0.0f;
                    ratio = baseRatio - offset;
                    actors[0].bounceOffset += 0.08400001f;
                    if (actors[0].bounceOffset >= 0.0f) actors[0].bounceOffset = 0.0f;
                    if (ratio >= 1.0f && actors[0].bounceOffset >= 0.0f) {
                        actors[0].selected = false;
                        setMode(0, 0);
                        pendingState2 = 40;
                    }
                }
                break;
            case 40:
                // Shows an interstitial, makes the players idle as in state 15, clears the
                // counters and resumes play at touch step 10/0.
                if (updateSceneTimeline()) {
                    activity.showInterstitial();
                    for (int i = 0; i < 4; i++) {
                        sprites[i].jumpState = 99;
                        sprites[i].bounceCount = 0;
                        sprites[i].power = -1;
                    }
                    addWindowRegion();
                    reboundCount = hintTimer = 0;
                    ratio = 1.0f;
                    currentGroup = 0;
                    pendingState2 = 20;
                    pendingSubState = 10;
                    pendingFlag = 0;
                }
                break;
            case 50:
                // Shows an interstitial, then results state 61 waits for transition 17.
                if (updateSceneTimeline()) {
                    activity.showInterstitial();
                    frameTimer.setMode(17);
                    pendingState2 = 61;
                }
                break;
            case 61:
                // Waits for the transition before resetting the game and returning to state 2000.
                if (frameTimer.update()) {
                    switch (stage) {
                        case 0:
                            for (int i = 0; i < 3; i++) {
                                int d = playerSprite2.values[i];
                            }
                            break;
                        case 2:
                            for (int i = 0; i < 3; i++) {
                                int d = playerSprite2.weights[i];
                            }
                            break;
                    }
                    resetGameState();
                    pendingState2 = 2000;
                }
                break;
            case 62:
                // Only advances the transition scene and does not change pendingState2 itself.
                frameTimer.update();
                break;
        }
    }
}
