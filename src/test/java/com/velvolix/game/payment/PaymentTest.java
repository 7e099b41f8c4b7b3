/*
 * Drives GaiaUnityActivity's PaymentManager against a local GameServer and a Matrix class whose
 * static answerPaid flag decides the pay answer. setUp saves a logged-in account and resets the
 * pay flag; tearDown restores stdout and the static Matrix and Const switches so tests do not
 * affect each other. buy() makes the call and waits for the worker thread to post its result.
 * CheckIsPaySuccess reads 0 after a failed item, 1 after a paid item, and 3 after a reset and
 * after gold purchases, as the assertions show; a refused gold order opens a dialog.
 */
package com.velvolix.game.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.qihoopay.insdk.matrix.Matrix;
import com.velvolix.game.ch_360.R;
import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;
import com.velvolix.game.tools.DataSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
	private GameServer server;
	private GaiaUnityActivity activity;
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		// Behind the login: what a 360 login saves.
		DataSaveUtil.saveSharePersistent(activity, "UserID", "360_42");
		DataSaveUtil.saveSharePersistent(activity, "AccessToken_360", "token42");
		DataSaveUtil.saveSharePersistent(activity, "UserNiceName", "Nick");
		// The flag starts at its reset value 3, so each test sees only its own purchase.
		activity.ReSetIsPaySuccessFlag();
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(out);
		// Static switches outlive the test, so they are reset here.
		Matrix.answerPaid = false;
		Const.isCanPay = true;
		server.stop();
	}

	/** Unity's PaymentManager call, then the worker thread of paymentLogin posting back. */
	private void buy(String userid, String productId) throws InterruptedException
	{
		activity.PaymentManager(userid, productId);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The first idle runs what PaymentManager posted; isIdle() stays true until something new
		// is posted, so the loop waits up to 5 seconds for the worker thread, and the last idle
		// runs its result.
		looper.idle();
		for (int i = 0; i < 500 && looper.isIdle(); i++)
		{
			Thread.sleep(10);
		}
		looper.idle();
	}

	@Test
	public void itemTypeGivesItsProductId()
	{
		// Item types 0, 1 and 2 map to these product ids.
		assertEquals("item_level4", activity.GetPayIdByItemType(0));
		assertEquals("item_bom", activity.GetPayIdByItemType(1));
		assertEquals("item_timer", activity.GetPayIdByItemType(2));
	}

	@Test
	public void unpaidItemFailsAndShowsTheAnswer() throws Exception
	{
		buy("360_42", activity.GetPayIdByItemType(1));
		assertEquals(0, activity.CheckIsPaySuccess());
		// The toast format takes the answer code, -1 here, and the answer text.
		assertEquals(activity.getString(R.string.pay_callback_toast, -1, "not paid: no pay service here"),
				ShadowToast.getTextOfLatestToast());
		activity.ReSetIsPaySuccessFlag();
		// After a reset the flag reads 3 again.
		assertEquals(3, activity.CheckIsPaySuccess());
	}

	@Test
	public void paidItemIsConfirmedByTheServer() throws Exception
	{
		Matrix.answerPaid = true;
		buy("360_42", "item_level4");
		assertEquals(1, activity.CheckIsPaySuccess());
		// The paid answer for item_level4 carries code 0 and the text "paid 6".
		assertEquals(activity.getString(R.string.pay_callback_toast, 0, "paid 6"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void itemWithoutAnOrderFails() throws Exception
	{
		Matrix.answerPaid = true;
		// An empty user id gets no order, and with the server stopped there is no order either;
		// neither case shows a toast.
		buy("", "item_timer");
		assertEquals(0, activity.CheckIsPaySuccess());
		activity.ReSetIsPaySuccessFlag();
		server.stop();
		buy("360_42", "item_timer");
		assertEquals(0, activity.CheckIsPaySuccess());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void nothingIsSentWhilePayIsOff()
	{
		Const.isCanPay = false;
		// With isCanPay false nothing is posted to the main thread and the flag stays 3.
		activity.PaymentManager("360_42", "item_bom");
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertEquals(3, activity.CheckIsPaySuccess());
	}

	@Test
	public void paidGoldIsConfirmedAndLeavesThePayState() throws Exception
	{
		Matrix.answerPaid = true;
		buy("360_42", "money_30");
		// Gold purchases print this line to stdout, read back as UTF-8 because it is not ASCII.
		assertTrue(printed.toString("UTF-8").contains("金币购买成功"));
		assertEquals(activity.getString(R.string.pay_callback_toast, 0, "paid 30"), ShadowToast.getTextOfLatestToast());
		// Gold does not set the item flag, so it stays at 3.
		assertEquals(3, activity.CheckIsPaySuccess());
	}

	@Test
	public void refusedGoldOrderOpensADialogThatOkCloses() throws Exception
	{
		// An empty user id makes the gold order fail, which shows a dialog with title
		// pay_dialog_title2 and the pay_dialog_fild text.
		buy("", "money_10");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.pay_dialog_title2), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.pay_dialog_fild),
				((TextView) dialog.findViewById(R.id.JFQTextView)).getText().toString());
		// OK dismisses the dialog and leaves the flag at 3.
		dialog.findViewById(R.id.JFQbtn_OK).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, activity.CheckIsPaySuccess());
	}
}
