/*
 * Draws texture regions, filled and outlined rectangles and text with OpenGL ES 1.0 fixed-function
 * calls in a virtual coordinate space that setupViewport maps onto the device viewport. Each
 * primitive writes four corners into vertexBuffer (and texCoordBuffer for textures), pushes the
 * matrix, lets applyDrawState turn a flags bitmask into blend function, color and transform,
 * draws, pops and resets the color to white. The flags field carries bits from setPivot and
 * setAlpha into later draws until a scaled draw overwrites it. Static fields hold screen size,
 * offsets and paints shared by every canvas.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import texture.GlTexture;

public final class GlCanvas {
    public GL10 gl;

    public static final int HFLIP = 1;
    public static final int VFLIP = 4;
    
    /**
     * Read by applyDrawState only while ROTATE is clear; the first match among ROT90, ROT180 and
     * ROT270 picks the angle and sets ROTATE in its local copy of the flags only.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT180 = 4194304;
    public static final int TRANS_ROT270 = 8388608;
    public static final int TRANS_ROT90 = 2097152;
    public static final int SCALE_XY = 4096;
    public static final int ROTATE = 1048576;

    /**
     * Make scale or rotation turn about pivotX/pivotY instead of the center of the drawn
     * rectangle.
     */
    private static final int SCALE_PIVOT = 8192;
    private static final int ROTATE_PIVOT = 16384;

    /**
     * ALPHA tints by the full ARGB color; without it BLENDED (source-color blend) or TINTED does
     * the same, and with none of the three the color stays white.
     */
    private static final int BLENDED = 64;
    private static final int TINTED = 128;
    private static final int ALPHA = 16;
    /**
     * Additive GL_ONE, GL_ONE blending, honored only while additiveEnabled is true.
     */
    private static final int ADDITIVE_MASK = 0x00000020;
    private static final int ALPHA_MASK = 0x00000100;

    public static Paint fillPaint;
    public static Paint strokePaint;
    /**
     * Text paint (set up in onSurfaceCreated) that TextRenderer copies, and the paint for
     * bitmaps.
     */
    public static Paint textPaint;
    public static Paint bitmapPaint;
    /**
     * When true, nicknames are drawn white with a red outline.
     */
    public static boolean textOutline;

    public static boolean ready = false;
    public static int deviceWidth;
    public static int deviceHeight;
    public static int fullHeight;
    /**
     * Added to destination positions by the texture and rectangle methods except fillRect;
     * resetScreen zeroes them.
     */
    public static int offsetX;
    public static int offsetY;

    public static int viewportY;
    public static int lastWidth;
    public static int lastHeight;
    /**
     * Projection size; the static scaleX/scaleY are virtual over device size, so 320 virtual over
     * 640 device pixels gives 0.5.
     */
    public static int virtualWidth;
    public static int virtualHeight;
    public static boolean additiveEnabled = true;
    public static boolean filterEnabled = true;
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;

    public static int defaultColor = 0xff000000;
    /**
     * Current color for drawing
     */
    public int color;
    public TextRenderer textRenderer;

    public int flags;
    public float alpha;
    /**
     * A repeated value makes setViewportOffset return early; since it starts at 0, a first call
     * with 0 does nothing.
     */
    public int lastOffset;
    /**
     * Rotation pivot point or scale pivot point X
     */
    public float pivotX;
    /**
     * Rotation pivot point or scale pivot point Y
     */
    public float pivotY;

    public float scaleXFactor;
    public float scaleYFactor;

    /**
     * Eight floats each, four x,y pairs written by absolute index; GL draws from vertexPointer and
     * texCoordPointer, so those must see the same data.
     */
    public FloatBuffer texCoordBuffer;
    public FloatBuffer vertexBuffer;
    public ByteBuffer indexBuffer;
    public FloatBuffer texCoordPointer;
    public FloatBuffer vertexPointer;
    public float[] quadX;
    public float[] quadY;

    public Rect clipRect = null;
    public Rect textBounds;

    public GlCanvas() {
        quadX = new float[8];
        quadY = new float[8];
        lastOffset = 0;
    }

    /**
     * Puts r in bits 16-23, g in bits 8-15 and 0xFF in the low byte, then ORs in defaultColor: r
     * 0x12 and g 0x34 give 0xff1234ff. Values above 255 spill into the next byte.
     */
    public static int makeColor(int r, int g) {
        return (r << 16) | defaultColor | (g << 8) | 0x000000FF;
    }

    /**
     * deviceWidth and deviceHeight must be set first, as zero gives an Infinity ratio; a 640x960
     * device gives 0.5 on both axes.
     */
    public static void resetScreen() {
        offsetX = 0;
        offsetY = 0;
        virtualWidth = 320;
        virtualHeight = 480;
        scaleX = (float) virtualWidth / (float) deviceWidth;
        scaleY = (float) virtualHeight / (float) deviceHeight;
    }

    // OPENGL
    public static void setupViewport(GL10 gl, int width, int height, int virtualWidth, int virtualHeight) {
        gl.glViewport(0, 0, width, height);
        // set matrix for normal usage
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom is virtualHeight and top 0, so y grows downward and virtual (0,0) is the top-left
        // corner of the viewport.
        gl.glOrthof(0.0f, virtualWidth, virtualHeight, 0.0f, -1.0f, 1.0f);

        Log.d("", "changed in:" + width + "," + height);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Multiplies translate, scale and rotate into the current modelview matrix and sets blend and
     * color, so callers wrap it in glPushMatrix/glPopMatrix and reset the color after drawing. The
     * rectangle given by left, top, width and height supplies the default pivot; the scale locals
     * below shadow the static screen ratios.
     */
    public final void applyDrawState(GL10 gl, int width, int height, int left, int top, int flags) {
        float rotate = 0.0f;
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        // rotation
        if ((flags & ROTATE) == 0) { // is it not rotated?
            if ((flags & TRANS_ROT90) != 0) {
                rotate = 90.0f;
                flags = flags | ROTATE;
            } else if ((flags & TRANS_ROT180) != 0) {
                rotate = 180.0f;
                flags = flags | ROTATE;
            } else if ((flags & TRANS_ROT270) != 0) {
                rotate = 270.0f;
                flags = flags | ROTATE;
            }
        }

        // scale
        if ((flags & SCALE_XY) != 0) {
            scaleX = scaleXFactor;
            scaleY = scaleYFactor;
        }
        // reset blend mode
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // handling blend mode
        if ((flags & ADDITIVE_MASK) != 0 && additiveEnabled) {
            // BLENDED, TINTED, or ALPHA_MASK without the additive bit can replace this blend
            // function again below.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        }
        // handling color
        float alpha = 1.0f;
        float red = 1.0f;
        float green = 1.0f;
        float blue = 1.0f;

        // color taken from the current ARGB color
        if ((flags & ALPHA) != 0) {
            // 0x80FF0000 unpacks to alpha 128/255, about 0.5, red 1, green and blue 0.
            alpha = ((color >> 24) & 0xFF) / 255.0f;
            red = ((color >> 16) & 0xFF) / 255.0f;
            green = ((color >> 8) & 0xFF) / 255.0f;
            blue = (color & 0xFF) / 255.0f;
        } else {
            // blended
            if ((flags & BLENDED) != 0) {
                // Each source channel is weighted by itself, so dark channels fade more than
                // bright ones.
                gl.glBlendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);
                alpha = ((color >> 24) & 0xFF) / 255.0f;
                red = ((color >> 16) & 0xFF) / 255.0f;
                green = ((color >> 8) & 0xFF) / 255.0f;
                blue = (color & 0xFF) / 255.0f;
            } else if ((flags & TINTED) != 0) {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                alpha = ((color >> 24) & 0xFF) / 255.0f;
                red = ((color >> 16) & 0xFF) / 255.0f;
                green = ((color >> 8) & 0xFF) / 255.0f;
                blue = (color & 0xFF) / 255.0f;
            }
        }
        // handling alpha
        if ((flags & ALPHA_MASK) != 0) {
            // setAlpha's value replaces the color's alpha. With the additive bit, red, green and
            // blue take it too, because GL_ONE, GL_ONE ignores alpha: 0.5 adds the texture at half
            // intensity.
            alpha = this.alpha;
            if ((flags & ADDITIVE_MASK) != 0) {
                red = green = blue = alpha;
            } else {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
        }
        gl.glColor4f(red, green, blue, alpha);

        // center of the drawn area
        int pivotX = left + (width / 2);
        int pivotY = top + (height / 2);

        if ((flags & SCALE_XY) != 0) {
            // GL applies these to vertices in reverse: pivot moved to the origin, scaled, moved
            // back, so the pivot point stays fixed.
            if ((flags & SCALE_PIVOT) != 0) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0);
            } else {
                gl.glTranslatef(pivotX, pivotY, 0);
            }
            gl.glScalef(scaleX, scaleY, 0);
            if ((flags & SCALE_PIVOT) != 0) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0);
            } else {
                gl.glTranslatef(-(float) pivotX, -(float) pivotY, 0);
            }
        }
        // rotate full angle at center/pivot point
        if ((flags & ROTATE) != 0) {
            // Multiplied in after the scale, so vertices are rotated before they are scaled; both
            // read pivotX/pivotY when their pivot bit is set.
            if ((flags & ROTATE_PIVOT) != 0) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0);
            } else {
                gl.glTranslatef(pivotX, pivotY, 0);
            }
            gl.glRotatef(rotate, 0, 0, 1);
            if ((flags & ROTATE_PIVOT) != 0) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0);
            } else {
                gl.glTranslatef(-(float) pivotX, -(float) pivotY, 0);
            }
        }
    }

    /**
     * Copies a srcW x srcH region at (srcX, srcY) of the texture to (dstX, dstY) at the same size
     * before any flag transform; a null sprite or texture draws nothing. Texture coordinates are
     * pixels over texture size: srcX 64 and srcW 32 on a 128-wide texture give 0.5 to 0.75.
     */
    public final void drawTextureRegion(Sprite image, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY) {
        if (image == null)
            return;
        dstX += offsetX;
        dstY += offsetY;
        GlTexture texture = image.texture;
        float bufferX = dstX;
        float bufferY = dstY;
        if (texture == null)
            return;
        texture.gl = gl;
        texture.prepare();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
        // Only this copy is used, so bits from setPivot or setAlpha stay in the field after the
        // draw.
        int drawFlags = 0 | flags;
        float width = texture.width;
        float height = texture.height;
        float x = srcX / width;
        float x2 = (srcX + srcW) / width;
        float y = srcY / height;
        float y2 = (srcY + srcH) / height;
        // Corners are in triangle-strip order (top-left, top-right, bottom-left, bottom-right).
        // Swapping x with x2 mirrors the region horizontally, y with y2 vertically.
        if ((drawFlags & HFLIP) != 0) // horizontal mirror
            setTexCoords(x2, y, x, y, x2, y2, x, y2);
        else if ((drawFlags & VFLIP) != 0) // vertical mirror
            setTexCoords(x, y2, x2, y2, x, y, x2, y);
        else // no mirror
            setTexCoords(x, y, x2, y, x, y2, x2, y2);
        setVertices(bufferX, bufferY, bufferX + srcW, bufferY, bufferX, bufferY + srcH, bufferX + srcW, bufferY + srcH);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexPointer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordPointer);
        gl.glPushMatrix();
        applyDrawState(gl, srcW, srcH, dstX, dstY, drawFlags);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); // reset
    }

    /**
     * Corners may come in either order: (50,40) and (10,10) become x 10, y 10, width 40, height
     * 30. The fill uses color's RGB with the canvas alpha, and this.color is restored afterwards.
     */
    public final void fillRectSorted(int x, int y, int destX, int destY, int color) {
        x += offsetX;
        destX += offsetX;
        y += offsetY;
        destY += offsetY;
        int width = 0, height = 0;
        // Alpha 0, as before any setAlpha, fills opaque rather than invisible.
        int alpha = (int) (this.alpha * 255);
        if (alpha == 0)
            alpha = 255;
        if (destX < x) {
            width = x - destX;
            x = destX;
        } else
            width = destX - x;
        if (destY < y) {
            height = y - destY;
            y = destY;
        } else
            height = destY - y;
        int realClor = this.color;
        this.color = (alpha << 24) | (color & 0x00FFFFFF);
        fillRect(x, y, width, height);
        this.color = realClor;

    }

    public final void drawImage(Sprite image, int dstX, int dstY) {
        if (image == null) return;
        drawTextureRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                dstX, dstY);
    }

    /**
     * Draws image scaled around its center
     * 
     * @param image
     *            texture
     * @param x
     *            x position
     * @param y
     *            y position
     * @param scaleX
     *            horizontal scale factor
     * @param scaleY
     *            vertical scale factor
     */
    public final void drawImageScaled(Sprite image, int x, int y, float scaleX,
            float scaleY) {
        if (image == null) return;
        x += offsetX;
        y += offsetY;
        int width = image.getWidth();
        int height = image.getHeight();
        // Center in offset coordinates: a 64x32 image at (10,20) with no offset pivots at (42,36).
        int pivotX = x + (width >> 1);
        int pivotY = y + (height >> 1);
        setPivot(scaleX, scaleY, pivotX, pivotY);
        // The pivot is on screen; drawTextureRegion adds the offset to the position itself.
        drawTextureRegion(image, 0, 0, width, height, x - offsetX, y - offsetY);
        // Clears every bit, setPivot's and setAlpha's too, so the next draw is unscaled and
        // without the setAlpha fade.
        flags = TRANS_NONE;
    }

    /**
     * Draws one 73 pixels wide frame of a horizontal frame strip, scaled
     * around its center
     * 
     * @param image
     *            texture
     * @param frame
     *            frame index
     * @param x
     *            x drawing position
     * @param y
     *            y drawing position
     * @param scaleX
     *            horizontal scale factor
     * @param scaleY
     *            vertical scale factor
     */
    public final void drawFrame(Sprite image, int frame, int x, int y, float scaleX, float scaleY) {
        if (image == null) return;
        int width = 73;
        int height = 73;
        int cutX = width * frame;
        x += offsetX;
        y += offsetY;
        int pivotY = 36 + y;
        // Pulls back to the last full frame: on a 300-wide strip frame 4 would start at 292 and
        // moves to 227.
        if (cutX + width >= image.getWidth())
            cutX = image.getWidth() - width;
        // A strip narrower than 73 makes cutX negative; it is reset to 0 and the width shrinks to
        // the strip.
        if (cutX < 0)
            cutX = 0;
        if (width > image.getWidth())
            width = image.getWidth();
        int pivotX = (width >> 1) + x;
        setPivot(scaleX, scaleY, pivotX, pivotY);
        drawTextureRegion(image, cutX, 0, width, height, x - offsetX, y - offsetY);
        flags = TRANS_NONE;
    }

    /**
     * Draws a 62 pixels wide frame at the given source row, scaled around its
     * center
     * 
     * @param image
     *            texture
     * @param srcY
     *            source y position of the frame
     * @param frameHeight
     *            frame height
     * @param x
     *            destination x
     * @param y
     *            destination y
     * @param scaleX
     *            horizontal scale factor
     * @param scaleY
     *            vertical scale factor
     */
    public final void drawSprite(Sprite image, int srcY, int frameHeight, int x, int y,
            float scaleX, float scaleY) {
        // srcY is not clamped to the texture.
        if (image == null) return;
        int width = 62;
        int height = frameHeight;
        x += offsetX;
        y += offsetY;
        // 31 is half the fixed 62-pixel width; the vertical pivot is half the frame height.
        int pivotX = 31 + x;
        int pivotY = (frameHeight >> 1) + y;
        setPivot(scaleX, scaleY, pivotX, pivotY);
        drawTextureRegion(image, 0, srcY, width, height, x - offsetX, y - offsetY);
        flags = TRANS_NONE;
    }

    /**
     * Draws the tile with the given index from a horizontal tile strip
     * 
     * @param image
     *            texture
     * @param index
     *            tile index
     * @param width
     *            tile width
     * @param height
     *            tile height
     * @param x
     *            x drawing position
     * @param y
     *            y drawing position
     */
    public final void drawTileAt(Sprite image, int index, int width, int height, int x, int y) {
        if (image == null)
            return;

        // Tile 3 of 16-wide tiles starts at x 48; the index is not clamped, and drawTextureRegion
        // adds the offsets.
        int maxHor = index * width;
        drawTextureRegion(image, maxHor, 0, width, height, x, y);
    }

    /**
     * Sorts corners as fillRectSorted does, but draws an outline with color's own alpha byte, 0
     * meaning opaque.
     */
    public final void drawRectOutline(int x, int y, int destX, int destY, int color) {
        x += offsetX;
        destX += offsetX;
        y += offsetY;
        destY += offsetY;

        int width = 0, height = 0;
        if (destX < x) {
            width = x - destX;
            x = destX;
        } else
            width = destX - x;
        if (destY < y) {
            height = y - destY;
            y = destY;
        } else
            height = destY - y;
        // Arithmetic shift: alpha 0x80 and up comes out negative, 0x80 as -128, yet alpha << 24
        // restores the same byte.
        int alpha = (color & 0xFF000000) >> 24;
        if (alpha == 0)
            alpha = 0xFF;
        int realColor = this.color;
        this.color = (alpha << 24) | (color & 0x00FFFFFF);

        float x1 = x, y1 = y, x2 = x + width, y2 = y + height;
        int oldFlags = this.flags;
        // Corners go around the rectangle, as GL_LINE_LOOP needs, not in fillRect's strip order.
        setVertices(x1, y1, x1, y2, x2, y2, x2, y1);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexPointer);

        gl.glPushMatrix();
        // ALPHA is forced so this.color is used; texturing is switched off so no bound texture
        // shows.
        applyDrawState(gl, width, height, x, y, oldFlags | ALPHA);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); // reset
        this.color = realColor;
    }

    /**
     * Fills a rectangle with the given color and the current alpha.
     * 
     * @param x
     *            x drawing position
     * @param y
     *            y drawing position
     * @param x2
     *            width
     * @param y2
     *            height
     * @param color
     *            RGB fill color
     */
    public final void fillRectAlpha(int x, int y, int x2, int y2, int color) {
        x += offsetX;
        y += offsetY;
        int width = 0;
        int height = 0;
        // The last two arguments are sizes; a zero or negative size draws nothing.
        if (x2 > 0 && y2 > 0) {
            width = x2;
            height = y2;
            int alpha = (int) (this.alpha * 255);
            if (alpha == 0)
                alpha = 255;
            int realColor = this.color;
            this.color = (alpha << 24) | (color & 0x00FFFFFF);
            fillRect(x, y, width, height);
            this.color = realColor;
        }
    }

    public final void drawTextLine(String text, int wrapWidth, int lineHeight, int y, int color) {
        // As drawText, with x fixed at 60 and virtualHeight where drawText passes 320.
        textRenderer.drawText(text, wrapWidth, lineHeight, virtualHeight, 60, y, color);
    }

    public final void drawText(String text, int wrapWidth, int lineHeight, int x, int y, int color) {
        textRenderer.drawText(text, wrapWidth, lineHeight, 320, x, y, color);
    }

    /**
     * Fills with whatever this.color holds and adds no offsets, so callers pass positions already
     * offset; canvas flags still apply, with ALPHA added.
     */
    public final void fillRect(int x1, int y1, int width, int height) {
        int oldFlags = flags;
        float x2 = x1;
        float y2 = y1;
        float x3 = x2 + width;
        float y3 = y2 + height;
        setVertices(x2, y2, x3, y2, x2, y3, x3, y3);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexPointer);

        gl.glPushMatrix();
        applyDrawState(gl, width, height, x1, y1, oldFlags | ALPHA);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); // reset
    }

    public final void setTexCoords(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4) {
        texCoordBuffer.put(0, x1);
        texCoordBuffer.put(1, y1);
        texCoordBuffer.put(2, x2);
        texCoordBuffer.put(3, y2);
        texCoordBuffer.put(4, x3);
        texCoordBuffer.put(5, y3);
        texCoordBuffer.put(6, x4);
        texCoordBuffer.put(7, y4);
    }

    public final void setVertices(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4) {
        vertexBuffer.put(0, x1);
        vertexBuffer.put(1, y1);
        vertexBuffer.put(2, x2);
        vertexBuffer.put(3, y2);
        vertexBuffer.put(4, x3);
        vertexBuffer.put(5, y3);
        vertexBuffer.put(6, x4);
        vertexBuffer.put(7, y4);

    }

    /**
     * Takes 0 to 255 and stores 0 to 1: 128 gives about 0.502. ALPHA_MASK stays in flags until
     * flags is overwritten.
     */
    public final void setAlpha(int alpha) {
        flags |= ALPHA_MASK;
        this.alpha = (float) alpha / 255f;
    }

    /**
     * Later draws scale by these factors about (x, y), given in offset coordinates, until flags is
     * overwritten.
     */
    public final void setPivot(float scaleX, float scaleY, float x, float y) {
        scaleXFactor = scaleX;
        scaleYFactor = scaleY;
        pivotX = x;
        pivotY = y;
        flags |= SCALE_PIVOT;
        flags |= SCALE_XY;
    }

    /**
     * Shrinks the viewport height by value pixels and rescales: fullHeight 960 and value 200 give
     * deviceHeight 760 and scaleY 480/760, about 0.63. glViewport keeps GL's bottom-left origin,
     * so the freed strip is at the top.
     */
    public final void setViewportOffset(int value) {
        if (lastOffset == value)
            return;
        lastOffset = value;
        viewportY = (int) (1.0f * value);
        deviceHeight = fullHeight - viewportY;
        scaleX = (float) virtualWidth / (float) deviceWidth;
        scaleY = (float) virtualHeight / (float) deviceHeight;
        setupViewport(gl, deviceWidth, deviceHeight, virtualWidth, virtualHeight);
    }
}
