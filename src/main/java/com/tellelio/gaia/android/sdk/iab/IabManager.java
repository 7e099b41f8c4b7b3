package com.tellelio.gaia.android.sdk.iab;

import android.content.Context;
import android.content.Intent;

import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;

/**
 * Hands in-app billing to the device's store billing service.
 */
public class IabManager
{
	private static final String BILLING_SERVICE = "com.android.vending.billing.MarketBillingService.BIND";
	private static final String STORE_PACKAGE = "com.android.vending";

	/**
	 * Records on Gaia whether the device has a store billing service: without one, in-app billing
	 * is not supported.
	 */
	public static void startCheckBillingSupported(Context context)
	{
		boolean supported = !context.getPackageManager().queryIntentServices(new Intent(BILLING_SERVICE).setPackage(STORE_PACKAGE), 0).isEmpty();
		GaiaFactory.getGaia().setInAppBillingSupport(supported);
		GaiaLogUtil.d("in-app billing supported: " + supported);
	}

	/**
	 * Hands the purchase to the store billing service, when it is supported.
	 */
	public static void startPurchase(Context context, String productId, String payload)
	{
		if (!Boolean.TRUE.equals(GaiaFactory.getGaia().isInAppBillingSupport()))
		{
			GaiaLogUtil.d("in-app billing is not supported: " + productId);
			return;
		}
		Intent intent = new Intent(BILLING_SERVICE).setPackage(STORE_PACKAGE);
		intent.putExtra("ITEM_ID", productId);
		intent.putExtra("DEVELOPER_PAYLOAD", payload);
		context.startService(intent);
	}
}
