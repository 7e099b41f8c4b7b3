/*
 * Stand-in for the BXPay billing SDK: it answers unpaid.
 */
package com.bx.pay;

import android.content.Context;

import java.util.HashMap;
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

	/**
	 * There is no billing service here: every pay code is answered unpaid, "result" = "pass".
	 */
	public void pay(String payCode, PayCallback callback)
	{
		Map<String, String> resInfo = new HashMap<String, String>();
		resInfo.put("result", "pass");
		callback.pay(resInfo);
	}
}
