/*
 * Checks that calls from Unity to GaiaUnityActivity open platform pages by starting GaiaWebViewer
 * with a url extra. The invitation call with a link and text opens a share chooser, and the call
 * without arguments opens the invite page.
 */
package com.tellelio.gaia.android.sdk.base;

import static org.junit.Assert.*;

import android.content.Intent;

import com.tellelio.gaia.android.platform.entagjp.sdk.util.GaiaViewerTestBase;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.GaiaWebViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaiaPlatformPagesTest extends GaiaViewerTestBase
{
	void assertMainViewer(String url)
	{
		// Idles first so that any start posted to the main thread has run, then reads the next
		// started intent.
		idle();
		Intent intent = started(unity);
		assertEquals(GaiaWebViewer.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	@Test
	public void unityOpensThePlatformPagesInTheMainViewer()
	{
		unity.ShowLeaderBoard();
		assertMainViewer(TOP + "leaderboard");
		unity.ShowLeaderBoardCategory("weekly top");
		// The category is percent-encoded in the query, so the space becomes %20.
		assertMainViewer(TOP + "leaderboard?category=weekly%20top");
		unity.ShowAchievement();
		assertMainViewer(TOP + "achievement");
		unity.ShowSapInfo();
		assertMainViewer(TOP + "sapinfo");
	}

	@Test
	public void invitationGoesToAnAppOrTheFriendInvitePage()
	{
		unity.ShowInviteFriendDialog(TOP + "i", "Join me", "Play");
		idle();
		Intent chooser = started(unity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Join me", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// EXTRA_TEXT is the message, a newline, then the link.
		assertEquals("Play\n" + TOP + "i", send.getStringExtra(Intent.EXTRA_TEXT));

		unity.ShowInviteFriendDialog();
		assertMainViewer(TOP + "invite");
	}
}
