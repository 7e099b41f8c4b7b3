/*
 * Copies the body of url into a file named after the URL's last path segment on the AsyncTask's
 * background thread, posting one progress line per buffer written. doInBackground returns
 * RESULT_SUCCEED after a full copy and RESULT_FAILED after an IOException. On the main thread
 * onPostExecute passes that code to the listener through the base class, and on success starts an
 * ACTION_VIEW activity for the file as an APK.
 */
package com.ixvovan.game.asynctask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ixvovan.game.base.AsyncTaskBase;
import com.ixvovan.game.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the new APK and opens the package installer on it.
 */
public class DownloadTask extends AsyncTaskBase
{
	/**
	 * The two codes doInBackground returns; onPostExecute acts only on RESULT_SUCCEED.
	 */
	public static final int RESULT_SUCCEED = 1;
	public static final int RESULT_FAILED = 2;

	private final Context context;
	private final String url;
	private final File file;

	/**
	 * The APK goes to the external storage when viaExtStorage, else to the app's files, readable by
	 * the package installer.
	 */
	public DownloadTask(Context context, boolean viaExtStorage, String url, AsyncTaskListener listener)
	{
		super(listener);
		this.context = context;
		this.url = url;
		File dir = viaExtStorage ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		// The name comes from the URL path, so a URL ending in /app.apk is saved as app.apk in the
		// chosen folder.
		file = new File(dir, Uri.parse(url).getLastPathSegment());
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		try
		{
			URLConnection conn = new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			// -1 when the server sends no length; it goes to the progress string as it is.
			long total = conn.getContentLength();
			// The result of mkdirs is not checked, so a folder that cannot be made shows up as the
			// IOException from FileOutputStream below.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[4096];
				long done = 0;
				// Each read is written and counted; a 10000-byte body read in full buffers gives
				// 4096, 4096 and 1808 bytes and three progress lines.
				for (int count; (count = in.read(buffer)) != -1;)
				{
					out.write(buffer, 0, count);
					done += count;
					// The value is the file name, a newline, then the progress text, delivered
					// through onProgressUpdate to the listener.
					publishProgress(file.getName() + "\n" + SystemUtils.getDownloadProgressString(done, total));
				}
			}
			finally
			{
				// Both streams are closed in finally, so a failed write still releases them before
				// the exception reaches the catch.
				out.close();
				in.close();
			}
			// Readable by every app, not just the owner, so the installer can read a file kept in
			// the app's own files folder.
			file.setReadable(true, false);
			return RESULT_SUCCEED;
		}
		catch (IOException e)
		{
			Log.e("DownloadTask", "download failed: " + url + " " + e);
			return RESULT_FAILED;
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// The listener gets the result before the install activity is started.
		super.onPostExecute(result);
		if (result == RESULT_SUCCEED)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
