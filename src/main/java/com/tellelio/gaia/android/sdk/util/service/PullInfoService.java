/*
 * An Android service that, on each start, fetches the text at the "url" extra on a new thread and,
 * when that text is not empty, shows it as a notification titled by the "pull_info_notify_message"
 * string. Each start stops itself by its own id once its fetch ends.
 */
package com.tellelio.gaia.android.sdk.util.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;
import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;
import com.tellelio.gaia.android.sdk.util.GaiaUtil;
import com.velvolix.game.common.Const;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the pull information at the "url" extra and posts a non-empty answer as a notification.
 */
public class PullInfoService extends Service
{
	/**
	 * Every notification uses this id, so a new one replaces the one shown before.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not offered; the service works only through starts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		// A missing "url" extra leaves url null, and startsWith then throws.
		String url = intent.getStringExtra("url");
		// A path is taken against the game server.
		final String address = url.startsWith("/") ? Const.SERVER_ADDRESS + url : url;
		new Thread(new Runnable()
		{
			public void run()
			{
				// The network call runs off the main thread, where Android forbids it.
				String info = fetch(address);
				if (!GaiaUtil._isEmpty(info))
				{
					notifyInfo(info);
				}
				// stopSelf(startId) stops the service only if no later start has arrived since, so
				// overlapping starts each finish their fetch.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the service is not restarted for this start.
		return START_NOT_STICKY;
	}

	private String fetch(String address)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			// The body is read as UTF-8; an IOException is logged and gives null, which skips the
			// notification.
			return EntityUtils.toString(httpClient.execute(new HttpGet(address)).getEntity(), "UTF-8");
		}
		catch (IOException e)
		{
			GaiaLogUtil.e("pull info failed: " + e);
			return null;
		}
		finally
		{
			// Closes the client's connections after each fetch, whether it succeeded or failed.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@SuppressWarnings("deprecation")
	private void notifyInfo(String info)
	{
		// The small icon is the app's own icon; a missing title string leaves the title null.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(GaiaResourceManager._getInstance()._getString("pull_info_notify_message"))
				.setContentText(info)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
