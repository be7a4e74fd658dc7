/*
 * Keeps a static one-shot timer of 1000 units measured on currentTime, which startTimer arms and
 * checkTimeout polls; instances carry only frame-count fields.
 */
package app.graphics;

public final class FrameTimer {

    public static long currentTime;

    public static long tick = 1L;

    public static boolean running;

    public static long timeout;

    public static long startTime;

    public static long lastTime;

    public static long elapsed;

    public long lastStamp;

    public int framesThisSecond;

    public int fps;

    public FrameTimer() {
        this.lastStamp = 0;
        this.framesThisSecond = 0;
        this.fps = 0;
    }

    /**
     * Returns false and clears the timer once timeout is 0, running is off, or the recorded span
     * reaches timeout; otherwise it stores currentTime. The span uses the previous lastTime, so
     * the first call past 1000 still returns true and the next one returns false.
     */
    public static boolean checkTimeout() {
        if (timeout == 0) {
            running = false;
            return false;
        } else if (!running) {
            timeout = 0;
            return false;
        } else if ((lastTime - startTime) >= timeout) {
            running = false;
            timeout = 0;
            startTime = 0;
            lastTime = 0;
            return false;
        }
        lastTime = currentTime;
        return true;
    }

    public static void startTimer() {
        running = true;
        startTime = currentTime;
        lastTime = startTime;
        timeout = 1000;
    }

}
