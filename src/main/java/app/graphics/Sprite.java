package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import texture.GlTexture;

/**
 * An image whose bitmap is uploaded to GL on its first draw.
 */
public final class Sprite {
    public GlTexture texture;
    private final int width;
    private final int height;

    /**
     * Decodes PNG or JPEG bytes; undecodable bytes throw.
     */
    public Sprite(byte[] data, int off, int len) {
        this(BitmapFactory.decodeByteArray(data, off, len));
    }

    Sprite(Bitmap bitmap) {
        texture = new GlTexture(bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
