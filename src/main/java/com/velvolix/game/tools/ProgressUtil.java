package com.velvolix.game.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

public class ProgressUtil
{
	public static ProgressDialog show(Context context, int titleId, int messageId, OnCancelListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public static void setText(ProgressDialog dialog, String title, String message, OnCancelListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public static void dismiss(ProgressDialog dialog)
	{
		throw new UnsupportedOperationException();
	}
}
