/*
 * Runs the per-frame physics of a shot ball, toggles the ad banner with network state, sets audio
 * and input defaults, and builds the end-of-round result slots. updatePlayerState moves one
 * PlayerState through states 15 (launch), 20 (flight), 30 (at the hoop), 40 (rebound) and 55
 * (return), then back to 0. Along the way it reads the shared hoop actors, the court bounds and
 * the static mode, ratio and offset. The static fields hold sound, canvas, images, preferences and
 * a frame table that every renderer instance shares. resetGameState fills scoreSlots according to
 * stage, and resetRound clears button states and sets pendingState2.
 */
package app.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;

import com.wagame.HoopsBasketball_Lite.HoopsBasketball_Lite;

import app.graphics.GlCanvas;
import app.graphics.SoundManager;
import config.GameConfig;
import data.Preferences;

public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Picks the launch tables in state 15: mode 0 uses runningSpeeds and dribbleSpeeds with a 0.5
     * horizontal factor, and any other mode uses runningPower and dribblePower with 0.6. It also
     * picks the drop divisor in state 30.
     */
    public static int mode;
    /**
     * Read only for strength level 6 outside mode 0, where [0.8, 0.85) gives power 6 and [0.75,
     * 0.8) gives power 7.
     */
    public static float ratio = 1.0F;
    /**
     * Scales the hoop geometry: depth planes move by offset*200 and each x window shrinks by
     * offset*60 on both sides, so a larger offset means a narrower target.
     */
    public static float offset;
    public static int pendingState2;
    public static SoundManager soundPlayer = new SoundManager();
    public static GlCanvas canvas = new GlCanvas();
    public static ImageCache imageBank = new ImageCache();
    public static Preferences preferences = new Preferences();
    public static androidx.savedstate.a_2 frameTable = new androidx.savedstate.a_2();
    /**
     * Chooses the scoreSlots layout and the centerY threshold in resetGameState.
     */
    public static int stage;
    /**
     * Set to the current time only when refreshNetworkState finds a connected network.
     */
    public static long lastCheckTime;
    public int frameTick;
    public int animationStep;
    public int difficulty = 1;
    public String message = "";
    public boolean paused2 = false;
    public int cursor = 0;
    public byte difficulty3;
    public byte[] buffer;
    public int optionsState;
    public boolean loaded;
    public int frameIndex2;
    public int attempts;
    public float[] positions;
    public int[] buttonHold;
    public int rowCount;
    public int frameCount2;
    public int cameraX;
    public int yOffset;
    public int distance;
    public int bonus;
    public int centerY;
    public int[] slotValues;
    public boolean layeredSounds;
    public int comboCounter;
    public int combo;
    /**
     * A ball returning after a shot heads for startX of its player minus 160.
     */
    public final int[] startX;
    /**
     * Restored into heightGap once the return in state 55 is complete.
     */
    public final int[] startOffsets;
    public int activePlayer;
    public int difficulty2;
    public int groupCount;
    public int[] stepTimers;
    public int animPhase;
    public boolean endless;
    public boolean deflectActive;
    public boolean shotPending;
    public boolean active;
    public boolean hasIntro;
    public int[] buttonStates;
    public int[] fadeLevels;
    public boolean musicOn;
    public PlayerState[] sprites;
    public SpriteDrawer[] actors;
    public int frameLimit;
    public int attackCount;
    public int passCounter;
    public int progress;
    public int bonusA;
    public int bonusB;
    public int bonusPoints;
    /**
     * Bottom of the court in posY. Reaching it in state 20 plays sound 15, and state 40 recomputes
     * it as 270 + 200*offset.
     */
    public int courtMaxY;
    public int courtCenter;
    public int hoopRange;
    /**
     * Per-hoop x windows, indexed like actors and rebuilt from the actor position at every test,
     * so their stored values are only valid for the frame that built them.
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
    public int defenderIndex;
    public int attackerIndex;
    public String localizedText6;
    public int currentState;
    public int[] scoreSlots;
    public int[] animOffsets;
    public int animIndex;
    public int animMax;
    public int bonusFlag;
    public String localizedText7;
    public float[] animScales;
    public int resetCounter;
    /**
     * 1 while a connected network was last found, 0 otherwise.
     */
    public int networkState;
    public int connectionCode;
    public AdManager activity;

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
        // From state 15 on, heightGap tracks the distance still left between posY and courtMaxY.
        if (player.animFrame >= 15) {
            player.dunkState = this.courtMaxY - (int) player.posY;
        }
        switch (player.animFrame) {
            case 15:
                // All four tables are indexed by strengthLevel - 1, so strengthLevel must stay in
                // 1..6.
                int[] runningSpeeds = {1, 2, 3, 5, 6, 7};
                int[] dribbleSpeeds = {28, 30, 32, 38, 48, 49};
                int[] runningPower = {3, 4, 5, 6, 7, 6};
                int[] dribblePower = {35, 37, 39, 40, 47, 50};
                // A strength of zero or below sets level 1, but a matching range below can still
                // overwrite it. If strength falls in no range, strengthLevel keeps its earlier
                // value.
                if (player.stamina <= 0) {
                    player.strengthLevel = 1;
                }
                // Each level accepts an inclusive pair of frameTable entries, both raised by 3.
                // Level 6 has no upper bound.
                if (player.stamina >= androidx.savedstate.a_2.h0_3[0] + 3 && player.stamina <= androidx.savedstate.a_2.h0_3[1] + 3) {
                    player.strengthLevel = 1;
                } else if (player.stamina >= androidx.savedstate.a_2.h0_3[2] + 3 && player.stamina <= androidx.savedstate.a_2.h0_3[3] + 3) {
                    player.strengthLevel = 2;
                } else if (player.stamina >= androidx.savedstate.a_2.h0_3[4] + 3 && player.stamina <= androidx.savedstate.a_2.h0_3[5] + 3) {
                    player.strengthLevel = 3;
                } else if (player.stamina >= androidx.savedstate.a_2.h0_3[6] + 3 && player.stamina <= androidx.savedstate.a_2.h0_3[7] + 3) {
                    player.strengthLevel = 4;
                } else if (player.stamina >= androidx.savedstate.a_2.h0_3[8] + 3 && player.stamina <= androidx.savedstate.a_2.h0_3[9] + 3) {
                    player.strengthLevel = 5;
                } else if (player.stamina >= androidx.savedstate.a_2.h0_3[10] + 3) {
                    player.strengthLevel = 6;
                }
                // For example, level 3 gives power 3 and lift 32 in mode 0, and power 5 and lift
                // 39 in any other mode.
                if (mode == 0) {
                    player.launchPower = runningSpeeds[player.strengthLevel - 1];
                    player.lift = dribbleSpeeds[player.strengthLevel - 1];
                } else if (player.strengthLevel == 6) {
                    if (ratio >= 0.8f && ratio < 0.85f) {
                        player.launchPower = 6;
                        player.lift = dribblePower[player.strengthLevel - 1];
                    } else if (ratio >= 0.75f && ratio < 0.8f) {
                        player.launchPower = 7;
                        player.lift = dribblePower[player.strengthLevel - 1];
                    }
                } else {
                    player.launchPower = runningPower[player.strengthLevel - 1];
                    player.lift = dribblePower[player.strengthLevel - 1];
                }
                // A zero vertical direction is replaced, so the launch never has a zero vertical
                // component.
                if (player.velocity[1] == 0) {
                    player.velocity[1] = -2000;
                }
                int posX = (player.velocity[0] * player.launchPower) >> 1000;
                int posY = (player.velocity[1] * player.launchPower) >> 1000;
                // posY is capped at a per-level maximum, and its magnitude then becomes velocityY.
                // At level 2, any posY above -12 becomes -12, so velocityY is 12 and 15 after the
                // 1.25 scaling.
                int[] maxYPower = {-8, -12, -16, -8, -12, -16};
                if (posY > maxYPower[player.strengthLevel - 1]) {
                    posY = maxYPower[player.strengthLevel - 1];
                }
                if (mode == 0) {
                    player.velX = posX * 0.5f;
                } else {
                    player.velX = posX * 0.6f;
                }
                player.gravity = Math.abs(posY);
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
                    int oldX = Math.abs((int) (player.scaleFactor));
                    int newX = Math.abs(sprites[playerIndex].nextZ);

                    // leftSide is the hoop plane and rightSide the block plane. With courtCenter
                    // 300 and offset 0.5, basketX is 100 and leftSide is 200.
                    int leftSide = this.courtCenter;
                    int basketX = ((int) (offset * 200.0f));
                    leftSide = leftSide - basketX;
                    int rightSide = this.hoopRange + basketX;
                    // Ball near the front of a hoop: check for a block
                    if (sprites[playerIndex].posY >= 200.0f) {
                        // The block test needs posY in 200..basketX+240 and a crossing of
                        // rightSide. A ball within 30 of an actor's scaled x (scrollX*1.3 +
                        // offsetX*1.3) sets hoopIndex, activePlayer and effect 7. The first
                        // matching actor wins.
                        if (sprites[playerIndex].posY <= basketX + 240 && rightSide < oldX && rightSide > newX) {
                            for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
                                this.lowerBoundsA[groupIndex] = this.actors[groupIndex].scrollX * 1.3f - 30.0f + this.actors[groupIndex].offsetX * 1.3f;
                                this.posY[groupIndex] = this.actors[groupIndex].scrollX * 1.3f + 30.0f + this.actors[groupIndex].offsetX * 1.3f;
                                if (sprites[playerIndex].offsetX >= this.lowerBoundsA[groupIndex] && sprites[playerIndex].offsetX <= this.posY[groupIndex]) {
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
                    if (sprites[playerIndex].posY >= 210.0f && sprites[playerIndex].posY <= this.courtMaxY && leftSide < oldX && leftSide > newX) {
                        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
                            // The hoop window is ±50 around the actor, narrowed by offset*60 per
                            // side. An actor at scaled x 100 with offset 0.5 gives 80..120. On a
                            // hit, posZ snaps to the negated plane depth.
                            this.accelX[groupIndex] = this.actors[groupIndex].scrollX * 1.3f - 50.0f + this.actors[groupIndex].offsetX * 1.3f + offset * 60.0f;
                            this.accelY[groupIndex] = this.actors[groupIndex].scrollX * 1.3f + 50.0f + this.actors[groupIndex].offsetX * 1.3f - offset * 60.0f;
                            if (sprites[playerIndex].offsetX >= this.accelX[groupIndex] && sprites[playerIndex].offsetX <= this.accelY[groupIndex]) {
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
                // catchY holds the ball's x even though its name says y. The x windows below are
                // tested against it.
                int catchY = (int) sprites[playerIndex].offsetX;
                int actorIndex = sprites[playerIndex].hoopIndex;

                // With offset 0 and an actor at scaled x 100, the center window is 70..130, the
                // left rim 50..69 and the right rim 131..150. A positive offset shrinks all three
                // toward the middle.
                this.accX[actorIndex] = actors[actorIndex].scrollX * 1.3F - 30.0F + actors[actorIndex].offsetX * 1.3F + 60.0F * offset;
                this.accY[actorIndex] = actors[actorIndex].scrollX * 1.3F + 30.0F + actors[actorIndex].offsetX * 1.3F - 60.0F * offset;
                this.alphas[actorIndex] = actors[actorIndex].scrollX * 1.3F - 50.0F + actors[actorIndex].offsetX * 1.3F + 60.0F * offset;
                this.guardHighA[actorIndex] = actors[actorIndex].scrollX * 1.3F - 31.0F + actors[actorIndex].offsetX * 1.3F + 60.0F * offset;
                this.guardLowB[actorIndex] = actors[actorIndex].scrollX * 1.3F + 31.0F + actors[actorIndex].offsetX * 1.3F - 60.0F * offset;
                this.rightRimMaxX[actorIndex] = actors[actorIndex].scrollX * 1.3F + 50.0F + actors[actorIndex].offsetX * 1.3F - 60.0F * offset;
                // A centered ball is snapped to the hoop's x before checkSpriteHit decides the
                // outcome.
                if (catchY >= this.accX[actorIndex] && catchY <= this.accY[actorIndex]) {
                    sprites[playerIndex].offsetX = (actors[actorIndex].offsetX * 1.3F) + (actors[actorIndex].scrollX * 1.3F);
                    checkSpriteHit(playerIndex, actorIndex);
                } else {
                    // Ball hits the rim or misses: bounce back
                    if ((catchY >= this.alphas[actorIndex] && catchY <= this.guardHighA[actorIndex]) || (catchY >= this.guardLowB[actorIndex] && catchY <= this.rightRimMaxX[actorIndex])) {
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
                    int oldX = Math.abs((int) (sprites[playerIndex].scaleFactor));
                    int newX = Math.abs(sprites[playerIndex].nextZ);
                    int someDistance = this.courtCenter - ((int) (offset * 200.0f));
                    // courtMaxY is recomputed here, for example 370 at offset 0.5. Only actors 0
                    // and 1 are tested, unlike state 20, which walks groupCount actors.
                    this.courtMaxY = 270 + ((int) (200.0F * offset));
                    if (sprites[playerIndex].posY >= 230.0f && sprites[playerIndex].posY <= this.courtMaxY) {
                        sprites[playerIndex].zoneFlag = 1;
                        if (someDistance < oldX && someDistance > newX) {
                            for (int i = 0; i < 2; i++) {
                                this.accelX[i] = offset * 60.0F + (actors[i].scrollX * 1.3F - 50.0F + actors[i].offsetX * 1.3F);
                                this.accelY[i] = actors[i].scrollX * 1.3F + 50.0F + actors[i].offsetX * 1.3F - offset * 60.0F;

                                if (sprites[playerIndex].offsetX >= this.accelX[i] && sprites[playerIndex].offsetX <= this.accelY[i]) {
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
                int someAngle = player3.returnStepY;
                if (someAngle < 0) {
                    int valueT = someAngle > 0 ? player3.returnY + someAngle / 1000 : player3.returnTargetY;
                    int valueU = someAngle > 0 ? player3.returnTargetY : player3.returnY + someAngle / 1000;
                    if (valueT < valueU) {
                        player3.returnY = (short) ((player3.returnAccY += someAngle) / 1000);
                    } else {
                        player3.returnY = player3.returnTargetY;
                    }
                    player3.posY = player3.returnY;
                }
                // The horizontal step works for both signs: a positive step moves while the next x
                // is below the target, and a negative one moves while it is above.
                int stepX = player3.returnStepX;
                if (stepX != 0) {
                    int valueY2 = stepX > 0 ? player3.returnX + stepX / 1000 : player3.returnTargetX;
                    int valueZ2 = stepX > 0 ? player3.returnTargetX : player3.returnX + stepX / 1000;
                    if (valueY2 < valueZ2) {
                        player3.returnX = (short) ((player3.returnAccX += stepX) / 1000);
                    } else {
                        player3.returnX = player3.returnTargetX;
                    }
                    player3.offsetX = player3.returnX;
                }
                // When both coordinates reach the target, the ball returns to state 0. Its timers,
                // effects and frame are reset, heightGap is restored, and bonus, cameraX and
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
                    this.sprites[playerIndex].dunkState = startOffsets[playerIndex];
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
        this.connectionCode = this.activity.bannerHeight;
        NetworkInfo aNetworkInfo = ((ConnectivityManager) this.activity.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConectado = aNetworkInfo != null && aNetworkInfo.isConnected() && aNetworkInfo.isAvailable();
        if (!isConectado) {
            canvas.setViewportOffset(0);
            this.activity.hideBanner();
            this.networkState = 0;
        } else {
            this.networkState = 1;
            lastCheckTime = System.currentTimeMillis();
            canvas.setViewportOffset(this.connectionCode);
            this.activity.showBanner();
        }
    }

    /**
     * Resets both button holds, both positions to 1.0, the row and ball counts, and loaded from
     * musicOn. attempts takes the current volume of stream 3, which is
     * AudioManager.STREAM_MUSIC.
     */
    public final void initAudioSettings() {
        this.buttonHold[1] = 0;
        this.buttonHold[0] = 0;
        this.rowCount = 0;
        this.positions[1] = 1.0f;
        this.positions[0] = 1.0f;
        this.optionsState = 0;
        this.loaded = this.musicOn;
        this.frameIndex2 = GameConfig.language;
        this.attempts = HoopsBasketball_Lite.audioManager.getStreamVolume(3);
        int volumeStep = 160 / HoopsBasketball_Lite.audioManager.getStreamMaxVolume(3);
    }

    /**
     * Builds the result screen and starts music 3. frameLimit is difficulty2, plus 1 in stage 1 or
     * when endless is off.
     */
    public final void resetGameState() {
        soundPlayer.playMusic(3, true, false);
        addSpriteAt(160, 240, 160, 240);
        for (int i = 0; i < 3; i++) {
            buttonStates[i] = 0;
            fadeLevels[i] = 0;
        }
        for (int i = 0; i < 10; i++) {
            scoreSlots[i] = 0;
            animOffsets[i] = -400;
        }
        frameLimit = this.difficulty2;
        if (stage == 1 || !endless) {
            frameLimit += 1;
        }
        int misses = attackCount - passCounter;
        // Hit rate in per mille, rounded to a percentage
        int permille = passCounter * 1000 / attackCount;
        progress = permille / 10;
        if (permille % 10 >= 5) {
            progress = progress + 1;
        }
        this.bonusPoints = this.centerY;
        this.animMax = 0;
        // Each stage fills its own slot layout. animMax records how many slots are filled: 8, 6
        // or 7.
        if (stage == 0) {
            scoreSlots[0] = frameLimit;
            scoreSlots[1] = attackCount;
            scoreSlots[2] = passCounter;
            scoreSlots[3] = misses;
            scoreSlots[4] = progress;
            scoreSlots[5] = bonusA;
            scoreSlots[6] = bonusB;
            scoreSlots[7] = centerY;
            this.animMax = 8;
        } else if (stage == 1) {
            scoreSlots[0] = frameLimit;
            scoreSlots[1] = attackCount;
            scoreSlots[2] = passCounter;
            scoreSlots[3] = misses;
            scoreSlots[4] = progress;
            scoreSlots[5] = centerY;
            this.animMax = 6;
        } else if (stage == 2) {
            scoreSlots[0] = frameLimit;
            scoreSlots[1] = attackCount;
            scoreSlots[2] = passCounter;
            scoreSlots[3] = misses;
            scoreSlots[4] = progress;
            scoreSlots[5] = bonusA;
            scoreSlots[6] = centerY;
            this.animMax = 7;
        }
        // Message 22 is sent when centerY reaches the stage's threshold: 300, 100 or 200.
        if (stage == 0) {
            if (this.centerY >= 300) {
                this.handler.sendEmptyMessage(22);
            }
        } else if (stage == 1) {
            if (this.centerY >= 100) {
                this.handler.sendEmptyMessage(22);
            }
        } else if (stage == 2 && this.centerY >= 200) {
            this.handler.sendEmptyMessage(22);
        }
        // Resets the four result animation scales and takes the caption from frameTable entry 7.
        for (int i = 0; i < 4; i++) {
            this.animScales[i] = 0.30f;
        }
        this.animIndex = 0;
        this.bonusFlag = 0;
        this.localizedText7 = androidx.savedstate.a_2.y(7);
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
     * shared pendingState2 to 25.
     */
    public final void resetRound() {
        this.hasIntro = false;
        for (int i = 0; i < 10; i++) {
            this.buttonStates[i] = 0;
        }
        this.resetCounter = 0;
        pendingState2 = 25;
    }

}
