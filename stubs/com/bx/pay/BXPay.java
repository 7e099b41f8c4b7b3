/*
 * Stand-in for the BXPay billing SDK: it answers unpaid.
 */
package com.bx.pay;

import android.content.Context;

import java.util.Map;

public class BXPay
{
	public interface PayCallback
	{
		void pay(Map<String, String> resInfo);
	}

	public BXPay(Context context)
	{
	}

	public void pay(String payCode, PayCallback callback)
	{
		throw new UnsupportedOperationException();
	}
}
