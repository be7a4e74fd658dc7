/*
 * Mutable record of one player's motion, animation and screen placement, cleared in place by
 * reset. draw derives a depth scale from posY, picks a sprite by stage and player index, and draws
 * it shifted 37 left and up. It then leaves drawX, drawY and layerIndex at the unshifted point and
 * sets the four bound fields to a box scaled from 74 by 154. computeVelocity is a static helper
 * giving per-axis steps toward a target, with the longer axis scaled to 1000.
 */
package app.game;

import app.graphics.GlCanvas;
import app.graphics.Sprite;

public final class PlayerState {

    public int strengthLevel;
    public float gravity;
    public float velY;
    public float velX;
    public int launchPower;
    public int layerIndex;
    public int animFrame;
    public int jumpState;
    public int lift;
    public int frame;
    public int spriteBase;
    /**
     * Two entries; reset zeroes them in place, so any other holder of this array sees the cleared
     * values.
     */
    public int[] velocity = {0, 0};
    public int frameCounter;
    public int zoneFlag;
    public int swingType;
    public int stamina;
    public int hoopIndex;
    public int effectId;
    public int nextZ;
    public int returnX;
    public int facing;
    public int depthOrder;
    public int boundTop;
    public int boundLeft;
    public int boundBottom;
    public int boundRight;
    public int bounceCount;
    /**
     * Five entries, zeroed in place by reset.
     */
    public int[] history = new int[5];
    public int baseY;
    public int drawY;
    public int drawX;
    public float height;
    public float posX;
    public float posY;
    public float scaleFactor;
    public float offsetX;
    public float pivotOffset;
    /**
     * Recomputed by draw from posY on every call, so a value set beforehand is overwritten.
     */
    public float scale;
    public byte dirX;
    public byte dirY;
    public int returnY = 0;
    public int returnTargetX;
    public int returnTargetY;
    public int returnStepX;
    public int returnStepY;
    public boolean chaining = false;
    public boolean isShooting = false;
    public boolean isDunking = false;
    public boolean isBlocked = false;
    public boolean isScored = false;
    public int returnAccX;
    public int returnAccY;
    public boolean effectActive = false;

    /**
     * Zeros every field, including playerSlot declared further down. The velocity and history
     * arrays are cleared in place, not replaced.
     */
    public void reset() {
        this.strengthLevel = 0;
        this.gravity = 0.0f;
        this.velY = 0.0f;
        this.velX = 0.0f;
        this.launchPower = 0;
        this.layerIndex = 0;
        this.animFrame = 0;
        this.jumpState = 0;
        this.lift = 0;
        this.frame = 0;
        this.spriteBase = 0;
        int[] iArr = this.velocity;
        iArr[1] = 0;
        iArr[0] = 0;
        this.frameCounter = 0;
        this.zoneFlag = 0;
        this.swingType = 0;
        this.stamina = 0;
        this.hoopIndex = 0;
        this.effectId = 0;
        this.nextZ = 0;
        this.returnX = 0;
        this.playerSlot = 0;
        this.facing = 0;
        this.depthOrder = 0;
        this.boundTop = 0;
        this.boundLeft = 0;
        this.boundBottom = 0;
        this.boundRight = 0;
        this.bounceCount = 0;
        for (int i = 0; i < 5; i++) {
            this.history[i] = 0;
        }
        this.baseY = 0;
        this.drawY = 0;
        this.drawX = 0;
        this.height = 0.0f;
        this.posX = 0.0f;
        this.posY = 0.0f;
        this.scaleFactor = 0.0f;
        this.offsetX = 0.0f;
        this.pivotOffset = 0.0f;
        this.scale = 0.0f;
        this.dirX = 0;
        this.dirY = 0;
        this.returnY = 0;
        this.returnTargetX = 0;
        this.returnTargetY = 0;
        this.returnStepX = 0;
        this.returnStepY = 0;
        this.chaining = false;
        this.isShooting = false;
        this.isDunking = false;
        this.isBlocked = false;
        this.isScored = false;
        this.returnAccX = 0;
        this.returnAccY = 0;
        this.effectActive = false;
    }

    /**
     * i indexes a local four-entry array and also selects the sprite set on stage 2, so it must be
     * 0 to 3.
     */
    public void draw(GlCanvas glCanvas, ImageCache imageCache, int i) {
        Sprite[] spriteArr = new Sprite[4];
        // posY 0 gives 1.0 and posY 240 gives 0.5. With ratio at most 0.75 the floor is 0.4.
        // Otherwise it is 0.56 minus offset/3, so offset 0.3 gives 0.46. A negative posY is capped
        // at 1.0 below.
        this.scale = 1.0f - (this.posY / 480.0f);
        if (GameRenderer.ratio <= 0.75f) {
            if (this.scale < 0.4f) {
                this.scale = 0.4f;
            }
        } else if (this.scale < 0.56f - (GameRenderer.offset / 3.0f)) {
            this.scale = 0.56f - (GameRenderer.offset / 3.0f);
        }
        if (this.scale > 1.0f) {
            this.scale = 1.0f;
        }
        // The shift shrinks with depth: posY 240 gives (480 - 163.2) / 480 = 0.66 of scaleFactor,
        // while posY 0 gives all of it.
        this.pivotOffset = ((480.0f - (this.posY * 0.68f)) / 480.0f) * this.scaleFactor;
        this.drawX = (int) (this.posX - 37.0f);
        this.drawY = (int) (((this.baseY - this.height) - 37.0f) + this.pivotOffset);
        Sprite sprite = null;
        spriteArr[i] = null;
        // Stage 0 uses sequence 14 and stage 1 sequence 17. On stage 2, players 0 and 2 use 14 and
        // the rest 17. Any other stage leaves the sprite null.
        if (GameRenderer.stage == 0) {
            sprite = ImageSequence.frame(this.spriteBase, 14, imageCache);
        } else if (GameRenderer.stage == 1) {
            sprite = ImageSequence.frame(this.spriteBase, 17, imageCache);
        } else if (GameRenderer.stage == 2) {
            sprite = (i == 0 || i == 2) ? ImageSequence.frame(this.spriteBase, 14, imageCache) : ImageSequence.frame(this.spriteBase, 17, imageCache);
        }
        spriteArr[i] = sprite;
        // animFrame 55 uses the absolute facing as the frame; any other value uses |5 - facing|,
        // so facing 2 draws frame 3.
        if (this.animFrame == 55) {
            glCanvas.drawFrame(spriteArr[i], Math.abs(this.facing), this.drawX, this.drawY, this.scale, this.scale);
        } else {
            glCanvas.drawFrame(spriteArr[i], Math.abs(5 - this.facing), this.drawX, this.drawY, this.scale, this.scale);
        }
        this.drawX = (int) this.posX;
        this.layerIndex = this.drawX;
        this.drawY = (int) ((this.baseY - this.height) + this.pivotOffset);
        // The box reaches 37 times scale sideways and 77 times scale up and down, truncated: at
        // scale 0.5 that is 18 and 38.
        this.boundLeft = this.drawX - ((int) (this.scale * 37.0f));
        this.boundTop = this.drawY - ((int) (this.scale * 77.0f));
        this.boundRight = this.drawX + ((int) (this.scale * 37.0f));
        this.boundBottom = this.drawY + ((int) (this.scale * 77.0f));
    }

    public int playerSlot = 0;

    /** Writes the per-axis steps (scaled to 1000) from one point toward another into out. */
    public static void computeVelocity(int fromX, int fromY, int toX, int toY, int[] out) {
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int stepX = 1000;
        int stepY;
        // One-axis cases: no horizontal distance gives (0, 1000), no vertical distance gives
        // (1000, 0), and equal points also give (1000, 0).
        if (dx == 0) {
            stepY = 1000;
        } else {
            stepY = 0;
        }
        int fallbackX;
        if (dy == 0) {
            stepY = 0;
            fallbackX = 1000;
        } else {
            fallbackX = 0;
        }
        // With both axes nonzero, the longer one gets 1000 and the other its share. For example,
        // dx 300 and dy 100 give (1000, 333), dx 100 and dy 400 give (250, 1000), and equal
        // distances give (1000, 1000). Distances above 2147483 overflow the multiplication by
        // 1000.
        if (dx > 0 && dy > 0) {
            if (dx > dy) {
                int ratio = dx * 1000 / dy;
                if (ratio > 1000) {
                    stepY = dy * 1000 / dx;
                } else {
                    // Reached when integer division rounds ratio down to 1000, as with dx 2001 and
                    // dy 2000, which gives 1000 on both axes.
                    stepX = ratio;
                    stepY = 1000;
                }
            } else {
                stepY = dy * 1000 / dx;
                if (stepY > 1000) {
                    stepX = dx * 1000 / dy;
                    stepY = 1000;
                }
            }
        } else {
            stepX = fallbackX;
        }
        // A target with a smaller X or Y negates that axis's step.
        int signedY = toY < fromY ? -stepY : stepY;
        out[0] = toX < fromX ? -stepX : stepX;
        out[1] = signedY;
    }
}
