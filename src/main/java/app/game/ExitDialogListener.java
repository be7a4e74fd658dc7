/*
 * On a dialog button it stops the music and sets viewState 3, so RenderTask stops requesting
 * frames. It then calls finish on game.game.
 */
package app.game;

import android.content.DialogInterface;

/** Handler for the "exit game" dialog close callback. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final GameRenderer game;

    public ExitDialogListener(GameRenderer game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameRenderer.soundPlayer.stopMusic();
        game.setViewState(3);
        game.game.finish();
    }
}
