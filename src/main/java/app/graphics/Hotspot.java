package app.graphics;

/**
 * One touch sample in logical coordinates; flags 1 down, 4 move, 2 up.
 */
public final class Hotspot {
    public float x;
    public float y;
    public int flags;
}
