/*
 * Dialog cancel listener whose empty handler takes no extra action.
 */
package app.game2;

import android.content.DialogInterface;

public final class ActivityCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
