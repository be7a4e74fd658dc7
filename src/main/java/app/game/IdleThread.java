/*
 * Thread whose run is empty, so once started it ends at once.
 */
package app.game;

public final class IdleThread extends Thread {
    @Override
    public void run() {
    }
}
