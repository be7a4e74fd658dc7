package app.graphics;

/**
 * A touch region registered with TouchInput. flags bit 0x80000000 makes it active and 0x100000
 * makes x, y its centre with width and height as half sizes; the renderer keeps bit 8 (touched)
 * and the press kind in the low bits. id is the key it presses.
 */
public final class Button {
    public int flags;
    public int id;
    public int x;
    public int y;
    public int width;
    public int height;

    public final void clear() {
        flags = 0;
        id = 0;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
}
