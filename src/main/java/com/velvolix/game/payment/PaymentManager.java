/*
 * Entry points the game calls to buy something. paymentManager starts a new Payment360 on the UI
 * thread, and getPayIdByItemType maps an item type to its payment id from resources.
 */
package com.velvolix.game.payment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.velvolix.game.ch_360.R;
import com.velvolix.game.common.Const;

import java.io.UnsupportedEncodingException;

public class PaymentManager {

	/**
	 * context must be an Activity, because it is cast to post the work. Each call uses a new
	 * Payment360, so no fields carry over between purchases.
	 */
	public static void paymentManager(final Context context,final String userid,final String m_product_id) {

		Log.i("PaymentManager() come into ", "userid is " + userid
				+ " and m_product_id is " + m_product_id);

		// 在UI线程中发起支付
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					
					Payment360 m_payment360 = new Payment360();
					m_payment360.payment360(context, userid, m_product_id);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static String getPayIdByItemType(Context context,Const.ItemType itemType){

		Resources resources = context.getResources();
		
		// The position in item_pID_array fixes the mapping: 0 is Level4, 1 is Bom, 2 is Timer. Any
		// other type returns null, and the array needs at least three entries.
		String[] item_pID_array = resources.getStringArray(R.array.item_pID_array);
		String payID = null;
		switch (itemType) {
		case Level4:
			payID = item_pID_array[0];
			break;
		case Bom:
			payID = item_pID_array[1];
			break;
		case Timer:
			payID = item_pID_array[2];
			break;

		default:
			break;
		}
		
		return payID;
	}
}
