/*
 * Checks that IabManager decides billing support by resolving the store's billing service through
 * the package manager, and only starts the purchase service when that check succeeded. The first
 * half runs with no service registered; the second registers a ResolveInfo for the BIND intent in
 * the shadow package manager and repeats the same calls.
 */
package com.tellelio.gaia.android.sdk.iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.tellelio.gaia.android.sdk.base.GaiaFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabManagerTest
{
	private static final String BILLING = "com.android.vending.billing.MarketBillingService.BIND";

	@Test
	public void purchaseGoesToTheStoreOnlyWhenItsBillingServiceIsThere()
	{
		Application app = RuntimeEnvironment.getApplication();
		IabManager.startCheckBillingSupported(app);
		// The result is kept on the Gaia singleton as a Boolean, hence the comparison with
		// Boolean.FALSE.
		assertEquals(Boolean.FALSE, GaiaFactory.getGaia().isInAppBillingSupport());
		IabManager.startPurchase(app, "item1", "p");
		assertNull(shadowOf(app).getNextStartedService());

		ResolveInfo store = new ResolveInfo();
		store.serviceInfo = new ServiceInfo();
		store.serviceInfo.packageName = "com.android.vending";
		store.serviceInfo.name = "MarketBillingService";
		// The service is registered only for the BIND intent restricted to the com.android.vending
		// package, so the check must query with that package to find it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BILLING).setPackage("com.android.vending"), store);
		IabManager.startCheckBillingSupported(app);
		assertEquals(Boolean.TRUE, GaiaFactory.getGaia().isInAppBillingSupport());
		// The started service intent carries ITEM_ID and DEVELOPER_PAYLOAD extras taken from the
		// two arguments.
		IabManager.startPurchase(app, "item1", "p");
		Intent purchase = shadowOf(app).getNextStartedService();
		assertEquals(BILLING, purchase.getAction());
		assertEquals("item1", purchase.getStringExtra("ITEM_ID"));
		assertEquals("p", purchase.getStringExtra("DEVELOPER_PAYLOAD"));
	}
}
