package com.tellelio.gaia.android.sdk.iab;

import android.content.Context;

/**
 * Hands in-app billing to the device's store billing service.
 */
public class IabManager
{
	public static void startCheckBillingSupported(Context context)
	{
		throw new UnsupportedOperationException();
	}

	public static void startPurchase(Context context, String productId, String payload)
	{
		throw new UnsupportedOperationException();
	}
}
