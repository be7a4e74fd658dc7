package app.game;

import app.graphics.GlCanvas;
import app.graphics.Sprite;

public final class SpriteDrawer {

    public int offsetX = 0;
    public int baseX = 0;
    public int offsetY = 0;
    public int baseY = 0;
    public int rowIndex = 0;
    public int mirrorFlag = 0;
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
     * When veticalOrText is 0 the position comes from baseX and offsetY, otherwise from baseY and
     * rowIndex. mirrorFlag 0 and nonzero choose different frame pairs.
     */
    public final void drawFrame(GlCanvas glCanvas, ImageCache imageCache, int veticalOrText, int yOffset, float scale, int ts) {
        Sprite sprite;
        if (veticalOrText == 0) {
            if (scale >= 1.0f) {
                sprite = ImageSequence.frame(this.mirrorFlag, 62, imageCache);
                if (this.mirrorFlag == 0) {
                    glCanvas.drawSprite(sprite, 0, 10, ((int) this.swayX) + this.baseX, ((int) this.scrollY) + (this.offsetY + 1), scale, scale);
                } else {
                    glCanvas.drawSprite(sprite, 0, 9, ((int) this.swayX) + this.baseX, ((int) this.scrollY) + (this.offsetY + 1), scale, scale);
                }
            } else {
                // Below scale 1 the frame moves by yOffset and by the truncated -3.8 minus
                // bounceOffset. For example, bounceOffset 1.5 gives (int)-5.3 = -5.
                sprite = ImageSequence.frame(this.mirrorFlag, 62, imageCache);
                if (this.mirrorFlag == 0) {
                    glCanvas.drawSprite(sprite, 0, 10, ((int) this.swayX) + this.baseX, (((int) this.scrollY) + (this.offsetY + 4)) + yOffset + ((int) (-3.8f - this.bounceOffset)), scale, scale);
                } else {
                    glCanvas.drawSprite(sprite, 0, 9, ((int) this.swayX) + this.baseX, (((int) this.scrollY) + (this.offsetY + 6)) + yOffset + ((int) (-3.8f - this.bounceOffset)), scale, scale);
                }
            }
        } else if (scale >= 1.0f) {
            sprite = ImageSequence.frame(this.mirrorFlag, 62, imageCache);
            if (this.mirrorFlag == 0) {
                glCanvas.drawSprite(sprite, 10, 21, ((int) this.swayX) + this.baseY, ((int) this.scrollY) + (this.rowIndex + 1), scale, scale);
            } else {
                glCanvas.drawSprite(sprite, 9, 19, ((int) this.swayX) + this.baseY, ((int) this.scrollY) + this.rowIndex, scale, scale);
            }
        } else {
            sprite = ImageSequence.frame(this.mirrorFlag, 62, imageCache);
            if (this.mirrorFlag == 0) {
                glCanvas.drawSprite(sprite, 10, 21, ((int) this.swayX) + this.baseY, (((int) this.scrollY) + (this.rowIndex - 1)) + yOffset, scale, scale);
            } else {
                glCanvas.drawSprite(sprite, 9, 19, ((int) this.swayX) + this.baseY, (((int) this.scrollY) + this.rowIndex) + yOffset, scale, scale);
            }
        }
        // This second sprite always uses baseX and offsetY, whatever veticalOrText is. mirrorFlag
        // is added to its y.
        sprite = ImageSequence.frame(ts, 9, imageCache);
        // Scroll values are truncated before being added, so fractional scroll never shifts the
        // sprite.
        glCanvas.drawImageScaled(sprite, this.baseX + ((int) this.swayX), ((((int) this.scrollY) + (this.offsetY + 6)) + ((int) this.bounceOffset)) + this.mirrorFlag, scale, scale);
    }
}
