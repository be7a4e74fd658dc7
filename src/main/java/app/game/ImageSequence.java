package app.game;

import app.graphics.Sprite;

/**
 * Picks one image of a run of consecutive image ids.
 */
public final class ImageSequence {
    public static Sprite frame(int index, int firstId, ImageCache cache) {
        return ImageCache.getImage(firstId + index);
    }
}
