/*
 * Sets the renderer's viewState back to 2 on cancel, the state in which RenderTask requests
 * frames.
 */
package app.game;

import android.content.DialogInterface;

/** Handler for the dialog canceled callback. */
public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final GameRenderer game;

    public CancelDialogListener(GameRenderer game) {
        this.game = game;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        game.setViewState(2);
    }
}
