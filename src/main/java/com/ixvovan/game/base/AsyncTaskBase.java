/*
 * Forwards an AsyncTask's main-thread callbacks to an AsyncTaskListener and points the listener
 * back at the task, so the listener can ask about cancellation. The constructor sets that link, so
 * a listener answers for the last task built with it.
 */
package com.ixvovan.game.base;

import android.os.AsyncTask;

/**
 * An AsyncTask that reports to its AsyncTaskListener.
 */
public abstract class AsyncTaskBase extends AsyncTask<Void, Object, Integer>
{
	protected final AsyncTaskListener listener;

	public AsyncTaskBase(AsyncTaskListener listener)
	{
		this.listener = listener;
		listener.task = this;
	}

	@Override
	protected void onPreExecute()
	{
		listener.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		// Only the first value of each publishProgress call reaches the listener.
		listener.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		listener.onPostExecute(result);
	}

	public static abstract class AsyncTaskListener
	{
		private AsyncTaskBase task;

		public abstract void onPreExecute();

		public abstract void onProgressUpdate(Object value);

		public abstract void onPostExecute(Integer result);

		/**
		 * Whether the task that this listener reports for was cancelled.
		 */
		public boolean isCancelled()
		{
			return task.isCancelled();
		}
	}
}
