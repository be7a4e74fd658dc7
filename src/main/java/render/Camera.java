package render;

/**
 * A screen position, such as where the ball is drawn.
 */
public final class Camera {
    public int x;
    public int y;
}
