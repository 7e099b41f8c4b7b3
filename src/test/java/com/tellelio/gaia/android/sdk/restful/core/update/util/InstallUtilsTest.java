/*
 * Exercises InstallUtils downloading an update APK from Const.SERVER_ADDRESS, installing it
 * through an ACTION_VIEW intent and removing its temporary file in the app's files directory.
 * Download failure is checked three ways, each expected to throw NotOnlineException: no server, no
 * active network, and a disconnected network. Another test serves three bytes from an in-process
 * HttpServer and expects the download to be rejected and the file deleted, since those bytes are
 * not an APK signed like the installed app.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InstallUtilsTest
{
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void offlineOrFailedDownloadThrowsNotOnline() throws Exception
	{
		// Starting then stopping a GameServer leaves SERVER_ADDRESS naming a port where nothing
		// answers, while the network state is still the default.
		GameServer server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		server.stop();
		assertNotOnline();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNotOnline();
		// A network object exists but is DISCONNECTED, which must count as offline too.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertNotOnline();
	}

	private void assertNotOnline()
	{
		try
		{
			InstallUtils.downloadApk(context);
			// Reached only if downloadApk threw nothing.
			fail();
		}
		catch (NotOnlineException expected)
		{
		}
	}

	@Test
	public void apkNotSignedAsInstalledIsRemoved() throws Exception
	{
		// One-element array so the handler lambda can record the requested path.
		String[] path = new String[1];
		// Port 0 lets the OS pick a free port, read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with status 200 and the three bytes "apk"; the content length 3
		// matches the body.
		server.createContext("/", e -> { path[0] = e.getRequestURI().getPath(); e.sendResponseHeaders(200, 3); e.getResponseBody().write("apk".getBytes()); e.close(); });
		server.start();
		Const.SERVER_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort();
		try
		{
			assertFalse(InstallUtils.downloadApk(context));
		}
		finally
		{
			// Stopped in finally so a failing assertion does not leave the server running.
			server.stop(0);
		}
		// The requested path is /download/ plus the package name plus .apk.
		assertEquals("/download/" + context.getPackageName() + ".apk", path[0]);
		assertFalse(new File(context.getFilesDir(), InstallUtils.TEMP_FILENAME).exists());
	}

	@Test
	public void installOpensInstallerOnTempFileAndRemoveDeletesIt() throws Exception
	{
		InstallUtils.installApk(context);
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer is pointed at a file under a fixed name in the app's files directory.
		assertEquals(new File(context.getFilesDir(), "herpestidae").getPath(), intent.getData().getPath());
		// NEW_TASK is needed because the intent is started from an application context, not an
		// activity.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Creates an empty temp file first so removeTempFile has something to delete.
		context.openFileOutput(InstallUtils.TEMP_FILENAME, Context.MODE_PRIVATE).close();
		InstallUtils.removeTempFile(context);
		assertFalse(new File(context.getFilesDir(), InstallUtils.TEMP_FILENAME).exists());
	}
}
