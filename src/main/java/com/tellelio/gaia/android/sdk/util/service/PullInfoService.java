package com.tellelio.gaia.android.sdk.util.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Fetches the pull information at the "url" extra and posts a non-empty answer as a notification.
 */
public class PullInfoService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
