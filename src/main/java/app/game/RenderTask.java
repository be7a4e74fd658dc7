package app.game;

import android.opengl.GLSurfaceView;

import java.util.TimerTask;

/** Render task. */
public final class RenderTask extends TimerTask {
    /**
     * Requests a GL frame only when not paused and viewState is 2. Otherwise timer ticks do
     * nothing.
     */
    public final GameRenderer game;

    public RenderTask(GameRenderer game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (GameRenderer.paused != false) {
            return;
        }
        if (game.viewState == 2) {
            if (game.game == null) {
                return;
            }
            GLSurfaceView surf = game.game.surfaceView;
            if (surf == null) {
                return;
            }
            // Callable from the timer thread; the frame itself is drawn later on the GL thread.
            surf.requestRender();
        }
    }
}
