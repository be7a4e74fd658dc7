/*
 * Holds drawing offsets and motion flags for one two-part sprite. drawFrame draws a frame from
 * sequence 62, indexed by frameBit and placed at the front or back position plus truncated swayX
 * and scrollY. It then draws an overlay frame from sequence 9 at the front position. Below full
 * scale the vertical position also takes yOffset, plus a bounceOffset term on the front layer.
 */
package app.game;

import app.graphics.GlCanvas;
import app.graphics.Sprite;

public final class SpriteDrawer {

    public int offsetX = 0;
    public int frontX = 0;
    public int frontY = 0;
    public int backX = 0;
    public int backY = 0;
    public int frameBit = 0;
    public int frameIndex = 0;
    public float swayX = 0;
    public float scrollY = 0;
    public float bounceOffset = 0;
    public boolean zoomingIn = false;
    public boolean zoomingOut = false;
    public boolean movingRight = false;
    public boolean movingLeft = false;
    public boolean movingUp = false;
    public boolean movingDown = false;

    /**
     * When backLayer is 0 the position comes from frontX and frontY, otherwise from backX and
     * backY. frameBit 0 and nonzero choose different frame pairs.
     */
    public final void drawFrame(GlCanvas glCanvas, ImageCache imageCache, int backLayer, int yOffset, float scale, int overlayFrame) {
        Sprite sprite;
        if (backLayer == 0) {
            // At full scale, yOffset and bounceOffset play no part in this layer's position.
            if (scale >= 1.0f) {
                sprite = ImageSequence.frame(this.frameBit, 62, imageCache);
                if (this.frameBit == 0) {
                    glCanvas.drawSprite(sprite, 0, 10, ((int) this.swayX) + this.frontX, ((int) this.scrollY) + (this.frontY + 1), scale, scale);
                } else {
                    glCanvas.drawSprite(sprite, 0, 9, ((int) this.swayX) + this.frontX, ((int) this.scrollY) + (this.frontY + 1), scale, scale);
                }
            } else {
                sprite = ImageSequence.frame(this.frameBit, 62, imageCache);
                if (this.frameBit == 0) {
                    // The (int) cast truncates toward zero, so bounceOffset 0 adds -3 and
                    // bounceOffset 1.5 adds -5. With bounceOffset 0, frameBit 0 lands at frontY +
                    // 1 + yOffset and a nonzero frameBit at frontY + 3 + yOffset.
                    glCanvas.drawSprite(sprite, 0, 10, ((int) this.swayX) + this.frontX, (((int) this.scrollY) + (this.frontY + 4)) + yOffset + ((int) (-3.8f - this.bounceOffset)), scale, scale);
                } else {
                    glCanvas.drawSprite(sprite, 0, 9, ((int) this.swayX) + this.frontX, (((int) this.scrollY) + (this.frontY + 6)) + yOffset + ((int) (-3.8f - this.bounceOffset)), scale, scale);
                }
            }
        } else if (scale >= 1.0f) {
            sprite = ImageSequence.frame(this.frameBit, 62, imageCache);
            if (this.frameBit == 0) {
                glCanvas.drawSprite(sprite, 10, 21, ((int) this.swayX) + this.backX, ((int) this.scrollY) + (this.backY + 1), scale, scale);
            } else {
                glCanvas.drawSprite(sprite, 9, 19, ((int) this.swayX) + this.backX, ((int) this.scrollY) + this.backY, scale, scale);
            }
        } else {
            // Below full scale the back layer adds yOffset but no bounce term: backY - 1 for
            // frameBit 0, backY otherwise.
            sprite = ImageSequence.frame(this.frameBit, 62, imageCache);
            if (this.frameBit == 0) {
                glCanvas.drawSprite(sprite, 10, 21, ((int) this.swayX) + this.backX, (((int) this.scrollY) + (this.backY - 1)) + yOffset, scale, scale);
            } else {
                glCanvas.drawSprite(sprite, 9, 19, ((int) this.swayX) + this.backX, (((int) this.scrollY) + this.backY) + yOffset, scale, scale);
            }
        }
        // This second sprite always uses frontX and frontY, whatever backLayer is. frameBit
        // is added to its y.
        sprite = ImageSequence.frame(overlayFrame, 9, imageCache);
        // Here bounceOffset is added, while the front frame below full scale subtracts it.
        glCanvas.drawImageScaled(sprite, this.frontX + ((int) this.swayX), ((((int) this.scrollY) + (this.frontY + 6)) + ((int) this.bounceOffset)) + this.frameBit, scale, scale);
    }
}
