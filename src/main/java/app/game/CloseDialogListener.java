/*
 * On any button, whichever was pressed, it sets viewState to 2, the state in which RenderTask
 * requests frames.
 */
package app.game;

import android.content.DialogInterface;

/** Handler for the dialog close callback. */
public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final GameRenderer game;

    public CloseDialogListener(GameRenderer game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        game.setViewState(2);
    }
}
