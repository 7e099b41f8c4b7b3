package com.ixvovan.game.base;

import android.os.AsyncTask;

/**
 * An AsyncTask that reports to its AsyncTaskListener.
 */
public abstract class AsyncTaskBase extends AsyncTask<Void, Object, Integer>
{
	public static abstract class AsyncTaskListener
	{
		public abstract void onPreExecute();

		public abstract void onProgressUpdate(Object value);

		public abstract void onPostExecute(Integer result);

		public boolean isCancelled()
		{
			throw new UnsupportedOperationException();
		}
	}
}
