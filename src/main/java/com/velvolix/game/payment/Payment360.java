/*
 * Runs one purchase. payment360 asks the game server for an order, then opens the SDK pay screen
 * with the order details. mPayCallback later sends the SDK result back to the server and into the
 * shared Const.payState. Product ids containing "money" take the gold (billing) path and all
 * others take the item path; only the item path writes Const.payState. payment360 sets the fields
 * that the callback, getPayIntent and getApplicationName read, so it must run on an instance
 * before any of them.
 */
package com.velvolix.game.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolix.game.ch_360.R;
import com.velvolix.game.common.Const;
import com.velvolix.game.common.QihooPayInfo;
import com.velvolix.game.tools.DataSaveUtil;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment360 {

	/**
	 * Set by payment360 and read by the callback, getPayIntent and getApplicationName; it is null
	 * until payment360 has run.
	 */
	private Context context_;

	/**
	 * Order returned by ReqPaymentHttpRequest. The callback reads its orderId when confirming, and
	 * the SDK is only launched after this order came back with result "0".
	 */
	private PaymentBean reqPayment_360;

	public static final String QIHOO_USER_ID = "qid";
	public static final String ACCESS_TOKEN = "token";

	// 判断是否是金币购买
	private boolean isBillingPay;
	// 道具购买
	private boolean isItemPay;
	// 道具ID
	private String productID;

	// 支付的回调
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		// Parses the SDK's JSON result and switches on error_code. A missing or non-numeric
		// error_code throws JSONException, which ends in the data-format toast below.
		public void onFinished(String data) {
			Log.d("Payment360", "mPayCallback, data is " + data);
			boolean isCallbackParseOk = false;
			try {
				JSONObject jsonRes = new JSONObject(data);
				int errorNO = jsonRes.getInt("error_code");
				switch (errorNO) {
				case 0:
					try {
						// 通知服务器storeID，以供服务器校验
						String url = null;
						// Status reported to the server for a completed payment;
						// ComPaymentHttpRequest also folds it into the MD5 sign.
						String result = "40";

						// Picks the confirm endpoint by the purchase kind that payment360 recorded
						// for this instance.
						if (isBillingPay) {
							// 如何是金币购买
							url = Const.SERVER_ADDRESS
									+ context_
											.getString(R.string.BillingComPaymentAPI);

						} else {
							if (isItemPay) {
								url = Const.SERVER_ADDRESS
										+ context_
												.getString(R.string.ItemComPaymentAPI);
							}
						}

						// True only when the server answers result "0" with an orderId. Network
						// errors and empty replies give false.
						boolean bRet = PaymentHttpUtil
								.ComPaymentHttpRequest(
										url,
										DataSaveUtil
												.getSharePersistent(
														context_,
														"UserID"),
										productID,
										reqPayment_360.orderId,
										result);

						if (bRet && result == "40") {
							if (isBillingPay) {
								System.out.println("金币购买成功");
							} else {
								if (isItemPay) {
									// A Success state is never overwritten here, so a later
									// failure report cannot undo a confirmed item purchase.
									if (Const.payState != Const.PayState.Success) {
										System.out.println("物品购买成功");
										Const.payState = Const.PayState.Success;
									}
								}
							}
						} else {
							if (isItemPay) {
								if (Const.payState != Const.PayState.Success) {
									System.out.println("物品购买失败 0");
									Const.payState = Const.PayState.Faild;
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				case 1:
					if (isItemPay) {
						if (Const.payState != Const.PayState.Success) {
							System.out.println("物品购买失败 1");
							Const.payState = Const.PayState.Faild;
						}
					}

				case -1:
					if (isItemPay) {
						if (Const.payState != Const.PayState.Success) {
							System.out.println("物品购买失败 -1");
							Const.payState = Const.PayState.Faild;
						}
					}

				case -2:
					System.out.println("购买进行中 -2");
					String error_msg = jsonRes.getString("error_msg");
					// Formats the numeric code and the SDK's error_msg into the toast text. A
					// missing error_msg throws, which leads to the data-format toast.
					String notice = context_.getString(R.string.pay_callback_toast,
							errorNO, error_msg);
					Toast.makeText(context_, notice, Toast.LENGTH_SHORT).show();
					isCallbackParseOk = true;
					break;
				default:
					// 未知的返回码按数据格式错误处理
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the -2 branch sets the parsed flag. Unknown codes and JSON errors arrive here
			// unset and show the generic data-format toast.
			if (!isCallbackParseOk) {
				// 解析出错
				Toast.makeText(context_,
						context_.getString(R.string.data_format_error),
						Toast.LENGTH_LONG).show();

			}

		}

	};

	/**
	 * Records the context, product id and purchase kind that the callback relies on, then requests
	 * an order and launches the SDK. The same fields are replaced on each call.
	 */
	public void payment360(final Context context,final String userid,final String m_product_id)
			throws UnsupportedEncodingException {

		context_ = context;

		productID = m_product_id; // 保留这次的pid
		isBillingPay = false;
		isItemPay = false;

		// 获取url
		String url;

		// Any id containing "money" counts as a gold purchase: "money_10" goes billing, "bom_1"
		// goes item. The item path marks Const.payState as Waiting before the request.
		if (m_product_id.contains("money")) {

			isBillingPay = true;

			url = Const.SERVER_ADDRESS
					+ context.getString(R.string.BillingReqPaymentAPI);
		} else {

			isItemPay = true;
			Const.payState = Const.PayState.Waiting;

			url = Const.SERVER_ADDRESS
					+ context.getString(R.string.ItemReqPaymentAPI);
		}
		// Null on a failed or empty reply. That case, like a result other than "0", takes the
		// failure branch below.
		reqPayment_360 = PaymentHttpUtil.ReqPaymentHttpRequest(url, userid,
				m_product_id);

		if (reqPayment_360 != null && reqPayment_360.result.equals("0")) {
			// 请求支付订单号成功

			// 通过property，将PID转化成金额
			String gold_num = PaymentHttpUtil.getValueFromProperty(context,
					Const.payCofig_Id_NumPropertiesPath, m_product_id);
			// Like the amount above, the name is read from an asset property file keyed by product
			// id; a missing key gives null.
			String product_name = PaymentHttpUtil.getValueFromProperty(context,
					Const.payCofig_Id_NamePropertiesPath, m_product_id);

			// 360支付
			QihooPayInfo pay = new QihooPayInfo();

			// 从游戏UserID中取出360的用户ID
			String userID_Game = DataSaveUtil.getSharePersistent(context,
					"UserID");
			// The stored game UserID must contain an underscore. The part after the first
			// underscore is the SDK user id: "g_12345_x" gives "12345". Without an underscore,
			// index 1 does not exist and this throws.
			String userID_360 = userID_Game.split("_")[1];
			pay.setAccessToken(DataSaveUtil.getSharePersistent(context,
					"AccessToken_360"));
			pay.setQihooUserId(userID_360);

			pay.setMoneyAmount(gold_num);
			pay.setExchangeRate("1");
			pay.setProductName(product_name);
			pay.setProductId(m_product_id);
			pay.setNotifyUri(Const.SERVER_ADDRESS + "/payment/payCallbackForXM.php");

			pay.setAppName(getApplicationName());
			pay.setAppUserName(DataSaveUtil.getSharePersistent(context,
					"UserNiceName"));
			pay.setAppUserId(userID_Game);

			// The extras added next sit beside the order bundle in the same intent.
			Intent intent = getPayIntent(pay, true, true);
			intent.putExtra("function_code", 2);
			intent.putExtra("login_bg_transparent", true);
			// Hands control to the SDK. Its result arrives later in mPayCallback, which reads this
			// instance's fields at that time.
			Matrix.invokeActivity(context, intent, mPayCallback);

		} else {
			// 请求支付订单号失败

			if (isItemPay) {
				// Only item purchases record failure in the shared state; gold purchases show the
				// user a dialog instead.
				Const.payState = Const.PayState.Faild;
			}

			if (isBillingPay) {
				showDialog(context,
						context.getString(R.string.pay_dialog_title2),
						context.getString(R.string.pay_dialog_fild));
			}
		}

	}

	/**
	 * Builds the dialog from dialog_common with the given title and message. The OK button only
	 * dismisses it.
	 */
	public void showDialog(Context context, String title, String TextViewText) {
		final Dialog dialog = new Dialog(context, R.style.dialog); // 加载dialog布局和样式
		dialog.setContentView(R.layout.dialog_common);
		dialog.setTitle(title);
		TextView tView = (TextView) dialog.findViewById(R.id.JFQTextView);
		tView.setText(TextViewText);

		Button btnOK = (Button) dialog.findViewById(R.id.JFQbtn_OK);

		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();// 关闭dialog

			}
		});

		dialog.show();
	}
	
	/**
	 * Copies each QihooPayInfo field into a Bundle under a fixed key and points the intent at
	 * ContainerActivity. isLandScape is stored as screen_orientation. Uses context_, so payment360
	 * must already have set it.
	 */
	protected Intent getPayIntent(QihooPayInfo pay, boolean isLandScape,
			boolean isFixed) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);

		bundle.putString("access_token",
				pay.getAccessToken());
		bundle.putString("qihoo_user_id",
				pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("rate", pay.getExchangeRate());
		bundle.putString("product_name",
				pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name",
				pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());

		Intent intent = new Intent(context_, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Reads the label of this app's own package through context_, which payment360 must have set.
	 */
	public String getApplicationName() {
		String applicationName = "";
		ApplicationInfo applicationInfo ;
		PackageManager packageManager = null;
		try {
			packageManager = context_.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context_.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}
}
