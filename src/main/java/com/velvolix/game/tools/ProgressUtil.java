/*
 * Shows a progress dialog, changes its text and cancel listener, and closes it.
 */
package com.velvolix.game.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

/**
 * The cancelable progress dialog that the login shows while it waits for the server.
 */
public class ProgressUtil
{
	public static ProgressDialog show(Context context, int titleId, int messageId, OnCancelListener listener)
	{
		// The dialog is indeterminate and cancelable; the listener runs when the user cancels it,
		// for example with the back key.
		return ProgressDialog.show(context, context.getString(titleId), context.getString(messageId), true, true, listener);
	}

	/**
	 * Changes the text and cancel listener of a dialog already shown, replacing the earlier
	 * listener.
	 */
	public static void setText(ProgressDialog dialog, String title, String message, OnCancelListener listener)
	{
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOnCancelListener(listener);
	}

	public static void dismiss(ProgressDialog dialog)
	{
		// Accepts null and a dialog that is already closed, so calling it more than once does no
		// harm.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
