package androidx.activity;

import app.game.ImageCache;
import app.graphics.Sprite;

/**
 * Picks one image of a run of consecutive image ids.
 */
public final class d_2 {
    public static Sprite p(int index, int base, ImageCache cache) {
        return ImageCache.getImage(base + index);
    }
}
