package com.cyvotia.app247821.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvotia.app247821.R;

/**
 * Dialog helpers.
 */
public final class DialogUtils
{
	/**
	 * Shows an alert with the message and a single button that closes it.
	 */
	public static final void errorDialog(Activity activity, String message)
	{
		// A finishing activity has no window to show the dialog in.
		if (activity == null || activity.isFinishing())
		{
			return;
		}
		// A null listener on the button just closes the dialog; being cancelable lets back close
		// it too.
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(R.string.outcome_dialog_single_button_caption, null)
			.show();
	}
}
