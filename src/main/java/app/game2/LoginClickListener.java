/*
 * Handles the join prompt's yes button by sending a login request through the UI handler, or by
 * reporting that there is no connection.
 */
package app.game2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

public final class LoginClickListener implements DialogInterface.OnClickListener {
	public final GameActivity gameActivity;
	public LoginClickListener(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String url = GameActivity.API_URL + "login/?uid=" + null + "&game_content_id=" + GameActivity.gameContentId;
		// Uses the connectivity captured in the GameActivity constructor rather than checking
		// again.
		if(gameActivity.connected) {
			Bundle inputBundle = new Bundle();
			// The URL travels in the message bundle under INTENT_KEY_URL, with what set to
			// REQ_LOGIN.
			inputBundle.putString(GameActivity.INTENT_KEY_URL, url);
			Message msg = new Message();
			msg.setData(inputBundle);
			msg.what = GameActivity.REQ_LOGIN;
			GameActivity.uiHandler.sendMessage(msg);
		}else {
			// The text is set before LOGIN_ERROR is posted because the handler reads errorMessage
			// when it builds the dialog.
			GameActivity.errorMessage = GameActivity.ERROR_CONNECTION;
			gameActivity.messageHandler.sendEmptyMessage(GameActivity.LOGIN_ERROR);
		}
	
	}
}
