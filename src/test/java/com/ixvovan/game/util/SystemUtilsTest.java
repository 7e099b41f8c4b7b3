/*
 * Tests SystemUtils' OBB file checks, its remote file-size lookup and its progress strings under
 * Robolectric. The OBB file is expected to count only while the file exists and its flag is "1".
 * The size lookup keeps the Content-Length in the static fileSize, so a later call still returns
 * it after the server is gone. The time, speed and progress strings are checked with worked
 * values.
 */
package com.ixvovan.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void obbFileCountsOnlyWithItsVersionFlag() throws Exception
	{
		String pkg = context.getPackageName();
		// Expected layout: external storage, then Android/obb/<package>/, then
		// main.1.<package>.obb.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
		assertEquals(obb.getPath(), SystemUtils.generateSaveFileName(context));
		SystemUtils.setObbDownloadOverFlg(context, "flag1", "1");
		// The flag alone is not enough while the file is absent; once the file is created the
		// check passes, and setting the flag to "0" makes it fail again.
		assertFalse(SystemUtils.doesFileExist(context));
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		assertTrue(SystemUtils.doesFileExist(context));
		SystemUtils.setObbDownloadOverFlg(context, "flag1", "0");
		assertFalse(SystemUtils.doesFileExist(context));
	}

	@Test
	public void obbFlagOtherThanServersIsNotCurrent() throws Exception
	{
		GameServer server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		try
		{
			SystemUtils.setObbDownloadOverFlg(context, "obbuniqueflg", "0");
			// With the GameServer reachable, a stored flag of "0" is reported as not current.
			assertFalse(SystemUtils.cheackObbflg(context));
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void fileSizeIsTheContentLengthAndKept() throws Exception
	{
		// fileSize is static and outlives tests, so it is reset first. A string that is not a URL
		// then leaves the -1 in place.
		SystemUtils.fileSize = -1;
		assertEquals(-1, SystemUtils.getFileSize("no url"));
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", e -> { e.sendResponseHeaders(200, 1234); e.getResponseBody().write(new byte[1234]); e.close(); });
		files.start();
		String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/main.obb";
		try
		{
			assertEquals(1234, SystemUtils.getFileSize(url));
		}
		finally
		{
			files.stop(0);
		}
		// The server is already stopped, so this 1234 can only be the value kept by the first
		// call.
		assertEquals(1234, SystemUtils.getFileSize(url));
	}

	@Test
	public void progressStrings()
	{
		TimeZone zone = TimeZone.getDefault();
		// The default zone is pinned to UTC while formatting and restored in finally so other
		// tests keep their zone. 90 s gives minutes and seconds "01:30", and 125 min gives hours
		// and minutes "02:05".
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try
		{
			assertEquals("01:30", SystemUtils.getTimeRemaining(90 * 1000));
			assertEquals("02:05", SystemUtils.getTimeRemaining(125 * 60 * 1000));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
		// Rounding 2.048 alone would give 2.05, so the speed is scaled before it is printed with
		// two decimals.
		assertEquals("2.00", SystemUtils.getSpeedString(2.048));
		// 3 << 19 is 1,572,864 bytes and 3 << 20 is 3,145,728, so one MB here is 1024 * 1024
		// bytes.
		assertEquals("1.50MB /3.00MB", SystemUtils.getDownloadProgressString(3 << 19, 3 << 20));
		// A zero total gives an empty string instead of a division.
		assertEquals("", SystemUtils.getDownloadProgressString(1, 0));
	}
}
