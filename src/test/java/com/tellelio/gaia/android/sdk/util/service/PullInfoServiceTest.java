/*
 * Checks that starting GaiaUnityActivity starts PullInfoService, and that running that service
 * against a local GameServer posts a notification holding the server's pullInfo text, or posts
 * nothing when that text is empty. pull() builds the service from the captured start intent and
 * polls until it stops itself, since its work finishes after startCommand has returned.
 */
package com.tellelio.gaia.android.sdk.util.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;

import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PullInfoServiceTest
{
	/**
	 * Runs the service with the intent that the launch started it with, until it stops itself.
	 */
	private static void pull(Intent start) throws InterruptedException
	{
		ServiceController<PullInfoService> service = Robolectric.buildService(PullInfoService.class, start).create().startCommand(0, 1);
		// Polls up to 500 times at 20 ms, about 10 seconds, before the final assertion fails the
		// test.
		for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++)
		{
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void launchPullsTheNewsIntoANotificationAndNothingWhenThereIsNone() throws Exception
	{
		GameServer server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		try
		{
			GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
			// Reuses the intent the activity started the service with, so both pulls see the same
			// extras.
			Intent start = shadowOf(activity).getNextStartedService();
			NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			pull(start);
			Notification news = shadowOf(manager).getAllNotifications().get(0);
			assertEquals("News", news.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(server.pullInfo, news.extras.getString(Notification.EXTRA_TEXT));

			// Clears the first notification so the second pull's result can be counted from zero.
			manager.cancelAll();
			// An empty pullInfo must lead to no notification.
			server.pullInfo = "";
			pull(start);
			assertEquals(0, shadowOf(manager).size());
		}
		finally
		{
			server.stop();
		}
	}
}
