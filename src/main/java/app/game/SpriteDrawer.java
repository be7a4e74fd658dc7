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
    public float scrollX = 0;
    public float scrollY = 0;
    public float bounceOffset = 0;
    public boolean visible = false;
    public boolean selected = false;
    public boolean highlighted = false;
    public boolean pressed = false;
    public boolean enabled = false;
    public boolean dirty = false;

    /**
     * When veticalOrText is 0 the position comes from baseX and offsetY, otherwise from baseY and
     * rowIndex. mirrorFlag 0 and nonzero choose different frame pairs.
     */
    public final void drawFrame(GlCanvas glCanvas, ImageCache imageCache, int veticalOrText, int yOffset, float scale, int ts) {
        Sprite sprite;
        if (veticalOrText == 0) {
            if (scale >= 1.0f) {
                sprite = androidx.activity.d_2.p(this.mirrorFlag, 62, imageCache);
                if (this.mirrorFlag == 0) {
                    glCanvas.h(sprite, 0, 10, ((int) this.scrollX) + this.baseX, ((int) this.scrollY) + (this.offsetY + 1), scale, scale);
                } else {
                    glCanvas.h(sprite, 0, 9, ((int) this.scrollX) + this.baseX, ((int) this.scrollY) + (this.offsetY + 1), scale, scale);
                }
            } else {
                // Below scale 1 the frame moves by yOffset and by the truncated -3.8 minus
                // bounceOffset. For example, bounceOffset 1.5 gives (int)-5.3 = -5.
                sprite = androidx.activity.d_2.p(this.mirrorFlag, 62, imageCache);
                if (this.mirrorFlag == 0) {
                    glCanvas.h(sprite, 0, 10, ((int) this.scrollX) + this.baseX, (((int) this.scrollY) + (this.offsetY + 4)) + yOffset + ((int) (-3.8f - this.bounceOffset)), scale, scale);
                } else {
                    glCanvas.h(sprite, 0, 9, ((int) this.scrollX) + this.baseX, (((int) this.scrollY) + (this.offsetY + 6)) + yOffset + ((int) (-3.8f - this.bounceOffset)), scale, scale);
                }
            }
        } else if (scale >= 1.0f) {
            sprite = androidx.activity.d_2.p(this.mirrorFlag, 62, imageCache);
            if (this.mirrorFlag == 0) {
                glCanvas.h(sprite, 10, 21, ((int) this.scrollX) + this.baseY, ((int) this.scrollY) + (this.rowIndex + 1), scale, scale);
            } else {
                glCanvas.h(sprite, 9, 19, ((int) this.scrollX) + this.baseY, ((int) this.scrollY) + this.rowIndex, scale, scale);
            }
        } else {
            sprite = androidx.activity.d_2.p(this.mirrorFlag, 62, imageCache);
            if (this.mirrorFlag == 0) {
                glCanvas.h(sprite, 10, 21, ((int) this.scrollX) + this.baseY, (((int) this.scrollY) + (this.rowIndex - 1)) + yOffset, scale, scale);
            } else {
                glCanvas.h(sprite, 9, 19, ((int) this.scrollX) + this.baseY, (((int) this.scrollY) + this.rowIndex) + yOffset, scale, scale);
            }
        }
        // This second sprite always uses baseX and offsetY, whatever veticalOrText is. mirrorFlag
        // is added to its y.
        sprite = androidx.activity.d_2.p(ts, 9, imageCache);
        // Scroll values are truncated before being added, so fractional scroll never shifts the
        // sprite.
        glCanvas.f(sprite, this.baseX + ((int) this.scrollX), ((((int) this.scrollY) + (this.offsetY + 6)) + ((int) this.bounceOffset)) + this.mirrorFlag, scale, scale);
    }
}
