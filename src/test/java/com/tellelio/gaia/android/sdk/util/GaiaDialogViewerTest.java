/*
 * Tests GaiaDialogViewer, which shows a web page in a Dialog whose layout holds a close control at
 * child 0 and the WebView at child 1. The first test follows one page through loading with a
 * progress dialog, URL handling for mailto and tel links, and closing. The second opens two
 * viewers and checks that both a close click and a cancel send event code 11 to the listener.
 */
package com.tellelio.gaia.android.sdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellelio.gaia.android.platform.entagjp.sdk.util.GaiaViewerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GaiaDialogViewerTest extends GaiaViewerTestBase
{
	static ViewGroup layout(Dialog dialog)
	{
		// android.R.id.content holds the dialog's content view; its first child is the viewer's
		// own layout.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void unityOpensThePageInTheDialog()
	{
		unity.StartDialogWebViewer(PAGE);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = (WebView) layout(dialog).getChildAt(1);
		assertEquals(PAGE, loaded(web));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Page start shows a separate progress dialog, which becomes the latest dialog; page
		// finish dismisses it.
		client.onPageStarted(web, PAGE, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, PAGE);
		assertFalse(progress.isShowing());

		// Ordinary pages stay in the WebView (false); mailto and tel links are handed to other
		// activities (true).
		assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.example?subject=Hi&body=Come"));
		Intent mail = started(unity);
		// The mailto query is split into extras: the address becomes EXTRA_EMAIL and the body,
		// here Come, becomes EXTRA_TEXT.
		assertEquals("a@b.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Come", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123"));
		assertEquals("tel:0123", started(unity).getDataString());

		// Clicking child 0 closes the dialog and destroys the WebView once the looper has run.
		layout(dialog).getChildAt(0).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void closeAndCancelTellTheListener11()
	{
		List<Integer> codes = new ArrayList<Integer>();
		// Two viewers, so close and cancel each get their own dialog, at shown indices 0 and 1.
		for (int i = 0; i < 2; i++)
		{
			GaiaDialogViewer v = new GaiaDialogViewer(unity);
			v.setEventListener((code, extra) -> codes.add(code));
			v.loadUrl(PAGE);
		}
		layout(ShadowDialog.getShownDialogs().get(0)).getChildAt(0).performClick();
		ShadowDialog.getShownDialogs().get(1).cancel();
		idle();
		// Both paths report the same code.
		assertEquals("[11, 11]", codes.toString());
	}
}
