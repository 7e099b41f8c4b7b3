/*
 * Tests, under Robolectric, the update offer that GaiaUnityActivity shows at start, against a
 * local GameServer whose address replaces Const.SERVER_ADDRESS. A higher server version code
 * brings an offer dialog. Its update button downloads the APK behind a progress dialog and then
 * starts an install intent; a failed download shows an error whose button finishes the activity.
 * Its OK button closes the offer with nothing started, and version 1 or a stopped server shows
 * nothing.
 */
package com.ixvovan.game.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jp.co.velmetia.android.app10237.ch360.R;
import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateUtilTest
{
	private GameServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		// Each test gets a fresh server and a blank login type; a test that needs the 360 type
		// sets it itself.
		Const.SERVER_ADDRESS = server.start();
		Const.CURRONT_REGACCOUNTTYPE = "";
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/**
	 * Runs the main looper until the download has reported back.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// At most 500 rounds of 20 ms, about 10 seconds, after which it returns even if not done
		// and leaves the assertions to fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			// Work posted to the main thread runs only when the paused looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void newerVersionOffersTheUpdateThatDownloadsAndInstalls() throws Exception
	{
		server.versionCode = 2;
		Const.CURRONT_REGACCOUNTTYPE = "360";
		GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("Version 2.0 of the game", ((TextView) offer.findViewById(R.id.ver_name)).getText().toString());

		offer.findViewById(R.id.btn_update).performClick();
		assertFalse(offer.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> !progress.isShowing());
		Intent install = shadowOf(activity).getNextStartedActivity();
		String text = ((TextView) progress.findViewById(android.R.id.message)).getText().toString();
		// The progress message names the APK file before its first line break.
		assertTrue(text, text.startsWith("jp.co.velmetia.android.app10237.ch360.apk\n"));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must equal target/resources.ap_ byte for byte.
		byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		// Only the offer and progress dialogs appeared, and no error dialog.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void failedDownloadOpensTheErrorWhoseOkClosesTheGame() throws Exception
	{
		server.versionCode = 2;
		GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		// Stopping the server after the offer makes the download fail.
		server.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
		// The offer, the progress and the error make three shown dialogs.
		await(() -> ShadowDialog.getShownDialogs().size() == 3);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void okClosesTheOfferAndNoNewerVersionOrNoAnswerOffersNothing() throws Exception
	{
		server.versionCode = 2;
		GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.btn_ok).performClick();
		assertFalse(offer.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		server.versionCode = 1;
		// Version 1 is not newer, and a stopped server gives no answer; neither adds a dialog to
		// the one offer from the first activity.
		Robolectric.buildActivity(GaiaUnityActivity.class).setup();
		server.stop();
		Robolectric.buildActivity(GaiaUnityActivity.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
