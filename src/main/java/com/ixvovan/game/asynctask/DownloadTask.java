package com.ixvovan.game.asynctask;

import android.content.Context;

import com.ixvovan.game.base.AsyncTaskBase;

/**
 * Downloads the new APK and opens the package installer on it.
 */
public class DownloadTask extends AsyncTaskBase
{
	public DownloadTask(Context context, boolean viaExtStorage, String url, AsyncTaskListener listener)
	{
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		throw new UnsupportedOperationException();
	}
}
