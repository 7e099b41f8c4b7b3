/*
 * Tests UserInfoUtil reading a profile for the access token saved in shared preferences, saving
 * head image and nice name, and telling Unity through a printed OnPlatformLogin message.
 * GaiaUnity.Initialize runs before each test, and stdout is swapped for a buffer so printed
 * messages can be checked. The last test checks the two JSON getters, which read head and nick
 * only from inside a data object and return null when the field is missing.
 */
package com.velvolix.game.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvolix.game.tools.DataSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnity;
import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUtilTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@Before
	public void setUp()
	{
		GaiaUnity.Initialize();
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
	}

	@Test
	public void theWeiboProfileOfTheSavedTokenIsSavedAndTellsUnity()
	{
		// commit() writes synchronously, so getUseInfo sees the token.
		context.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", "t1").commit();
		UserInfoUtil.getUseInfo(context);
		// Both expected values embed the token t1, showing the profile was fetched for that token;
		// the activity is built without setup() only to call its getter.
		assertEquals("head_t1/120", Robolectric.buildActivity(GaiaUnityActivity.class).get().GetUserHeadImage());
		assertEquals("weibo_t1", DataSaveUtil.getSharePersistent(context, "UserNiceName"));
		assertTrue(out.toString().contains(" OnPlatformLogin 2"));
	}

	@Test
	public void withNoSavedTokenNothingHappens()
	{
		// With no token saved, no profile is saved and no OnPlatformLogin line is printed.
		UserInfoUtil.getUseInfo(context);
		assertEquals("", DataSaveUtil.getSharePersistent(context, "UserNiceName"));
		assertFalse(out.toString().contains("OnPlatformLogin"));
	}

	@Test
	public void aProfileWithoutHeadOrNickGivesNull()
	{
		assertNull(UserInfoUtil.getUserHeadImage("{\"data\":{\"nick\":\"n\"}}"));
		assertEquals("n", UserInfoUtil.getUserNiceName("{\"data\":{\"nick\":\"n\"}}"));
		assertNull(UserInfoUtil.getUserNiceName("{\"data\":{\"head\":\"h\"}}"));
		assertEquals("h", UserInfoUtil.getUserHeadImage("{\"data\":{\"head\":\"h\"}}"));
		// Fields at the top level, outside data, are not read.
		assertNull(UserInfoUtil.getUserHeadImage("{\"head\":\"h\"}"));
		assertNull(UserInfoUtil.getUserNiceName("{\"nick\":\"n\"}"));
	}
}
