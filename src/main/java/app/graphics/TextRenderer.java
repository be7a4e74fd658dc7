package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws text through a GlCanvas: each string is rendered once in white with GlCanvas.textPaint
 * into a bitmap, kept as a Sprite, and drawn tinted with the requested color.
 */
public final class TextRenderer {
    /**
     * GlCanvas ALPHA flag: the draw takes its GL color from canvas.color.
     */
    private static final int TINT = 16;

    public GlCanvas canvas;
    private HashMap<String, Sprite> lines = new HashMap<>();
    private HashMap<String, Sprite> blocks = new HashMap<>();

    public TextRenderer(GlCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Renders the string as one line, unless it already is.
     */
    public final void prepare(String text) {
        if (lines.containsKey(text)) {
            return;
        }
        Paint paint = textPaint();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        lines.put(text, new Sprite(bitmap));
    }

    /**
     * Draws one line with its top left at x, y; rgb is 0xRRGGBB, drawn opaque.
     */
    public final void drawString(String text, float x, float y, int rgb) {
        prepare(text);
        draw(lines.get(text), (int) x, (int) y, 0xFF000000 | rgb);
    }

    /**
     * Draws text wrapped to wrapWidth pixels, lineHeight apart, with its top left at x, y in the
     * ARGB color. A "\n" in the text starts a new line. limit is not used.
     */
    public final void drawText(String text, int wrapWidth, int lineHeight, int limit, int x, int y, int color) {
        Sprite block = blocks.get(text);
        if (block == null) {
            Paint paint = textPaint();
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            ArrayList<String> rows = new ArrayList<>();
            for (String paragraph : text.split("\n")) {
                int start = 0;
                do {
                    int end = start + Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, wrapWidth, null));
                    // Inside a paragraph the break goes after the last space that fits, if any.
                    if (end < paragraph.length()) {
                        int space = paragraph.lastIndexOf(' ', end);
                        if (space > start) {
                            end = space + 1;
                        }
                    }
                    rows.add(paragraph.substring(start, Math.min(end, paragraph.length())));
                    start = end;
                } while (start < paragraph.length());
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, wrapWidth), Math.max(1, rows.size() * lineHeight), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            for (int i = 0; i < rows.size(); i++) {
                bitmapCanvas.drawText(rows.get(i), 0, i * lineHeight - metrics.ascent, paint);
            }
            block = new Sprite(bitmap);
            blocks.put(text, block);
        }
        draw(block, x, y, color);
    }

    private static Paint textPaint() {
        Paint paint = new Paint(GlCanvas.textPaint);
        paint.setColor(0xFFFFFFFF);
        return paint;
    }

    private void draw(Sprite sprite, int x, int y, int color) {
        int oldFlags = canvas.flags;
        int oldColor = canvas.color;
        canvas.flags = oldFlags | TINT;
        canvas.color = color;
        canvas.drawImage(sprite, x, y);
        canvas.flags = oldFlags;
        canvas.color = oldColor;
    }
}
