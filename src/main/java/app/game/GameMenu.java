package app.game;

/**
 * Animation state of the splash screen (screen 5): the fade of image 287 and a short frame loop.
 */
public final class GameMenu {
    public static int animTimer;
    public static int animPhase;
    public static int animFlags;
    public static int fadeAlpha;
    public static int frameIndex;
    public static int[] frameAnim = new int[8];
    public static int frameDelay;
}
