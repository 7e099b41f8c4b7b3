/*
 * Checks, under Robolectric, that clicking PayActivity's QQWeibo_btn button prints the pass return
 * code to standard output.
 */
package com.bx.pay;

import static org.junit.Assert.assertTrue;

import com.velvolix.game.ch_360.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest
{
	@Test
	public void buttonPaysAndPrintsTheResult() throws Exception
	{
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		// System.out is swapped for a buffer during the click and restored in finally, so a
		// failing click does not leave the output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flush makes sure everything printed reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try
		{
			activity.findViewById(R.id.QQWeibo_btn).performClick();
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("返回代码是:pass"));
	}
}
