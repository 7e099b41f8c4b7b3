/*
 * HTTP helpers for the payment flow, plus small lookup utilities. Both request methods build a
 * JSON string by concatenation, Base64-encode it, URL-encode that and append it to the given URL
 * as a GET. Replies are URL-decoded, Base64-decoded as UTF-8 and parsed by Gson into PaymentBean.
 * ReqPaymentHttpRequest fetches a new order; ComPaymentHttpRequest reports a payment outcome with
 * a sign from MD5. The remaining methods read asset property files and search string arrays.
 */
package com.velvolix.game.payment;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvolix.game.common.Const;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita.Base64;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PaymentHttpUtil {

	/**
	 * @param url
	 *            ：请求URL
	 * @param userid
	 *            ：请求的userid(以base64的形式发送)
	 * @param m_product_id
	 *            ：订单的pid（支付id）
	 * 
	 * @return 服务器返回的订单信息，请求失败时为null
	 */
	public static PaymentBean ReqPaymentHttpRequest(String url, String userid,
			String m_product_id) throws UnsupportedEncodingException {

		// Fixed product code sent with every request; ComPaymentHttpRequest sends the same value
		// and also signs it.
		String pProductId = "2";
		// Values are inserted as-is, so they must not contain quote or backslash characters if the
		// JSON is to stay valid.
		String product = "{\"userId\":\"" + userid + "\","
				+ "\"m_product_id\":\"" + m_product_id + "\","
				+ "\"pProductId\":\"" + pProductId + "\","
				+ "\"platformType\":\"" + Const.REGACCOUNTTYPE + "\"}";
		// Base64 output can contain +, / and =, hence the URL encoding. Nothing is inserted
		// between url and the value, so url must end exactly where the parameter value starts.
		product = Base64.encodeBytes(product.getBytes());
		String url_ = url + URLEncoder.encode(product, "UTF-8");

		HttpResponse response = null;
		PaymentBean bean = null;
		String res = null;

		DefaultHttpClient client = new DefaultHttpClient();

		HttpGet request = new HttpGet(url_);

		try {
			response = client.execute(request);
			res = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the request failed, so each call opens and closes its own
			// client.
			client.getConnectionManager().shutdown();
		}

		// A failed request leaves res null and skips decoding, so the method then returns null.
		if (!"".equals(res) && res != null) {
			GaiaLogUtil.d("返回的base64", res);
			// 解码
			try {
				// Undoes the request encoding in reverse order: URL decoding, then Base64, then
				// UTF-8 bytes back to text.
				res = URLDecoder.decode(res, "UTF-8");
				byte[] data = Base64.decode(res);
				res = new String(data, "UTF-8");
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			GaiaLogUtil.d("base64解码后的json", res);

			GsonBuilder gsonBuilder_ = new GsonBuilder();
			gsonBuilder_.setDateFormat("yyyy-MM-dd HH:mm:ss");
			Gson gson_ = gsonBuilder_.create();

			// Gson fills PaymentBean by field name. result stays a string, and callers treat "0"
			// as success.
			bean = gson_.fromJson(res, PaymentBean.class);

			GaiaLogUtil.d(
					"返回的json",
					"orderId = " + bean.orderId + " userId = " + bean.userId
							+ " result = " + bean.result);

		}

		return bean;

	}

	/**
	 * @param url
	 *            ：请求URL
	 * @param userid
	 *            ：请求的userid(以base64的形式发送)
	 * @param m_product_id
	 *            ：订单的pid（支付id）
	 * @param orderId
	 *            ：支付返回的orderid
	 * @param status
	 *            ：支付的结果
	 * @return 服务器确认支付成功时为true
	 */
	public static boolean ComPaymentHttpRequest(String url, String userid,
			String m_product_id, String orderId, String status)
			throws UnsupportedEncodingException {

		boolean bRet = false;

		Gson gson_;
		GsonBuilder gsonBuilder_ = new GsonBuilder();
		gsonBuilder_.setDateFormat("yyyy-MM-dd HH:mm:ss");
		gson_ = gsonBuilder_.create();

		String pProductId = "2";
		String PAYMENT_KEY = "YOUR_PAYMENT_KEY";
		// The sign is the MD5 hex of these fields joined in exactly this order, with the key
		// between product id and pProductId; any change of order changes the digest.
		String sign = MD5(userid + m_product_id + PAYMENT_KEY + pProductId
				+ orderId + status);
		String paramExt = "00";

		String product = "{\"userId\":\"" + userid + "\","
				+ "\"orderId\":\"" + orderId + "\","
				+ "\"m_product_id\":\"" + m_product_id + "\","
				+ "\"pProductId\":\"" + pProductId + "\","
				+ "\"status\":\"" + status + "\","
				+ "\"paramExt\":\"" + paramExt + "\","
				+ "\"sign\":\"" + sign + "\"}";
		product = Base64.encodeBytes(product.getBytes());
		String url_ = url + URLEncoder.encode(product, "UTF-8");

		HttpResponse response = null;
		PaymentBean gson_pay = null;
		String res = null;

		DefaultHttpClient client = new DefaultHttpClient();

		HttpGet request = new HttpGet(url_);

		try {
			response = client.execute(request);
			res = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		// When the request failed, decoding is skipped and bRet stays false.
		if (!"".equals(res) && res != null) {
			GaiaLogUtil.d("返回的base64", res);
			// 解码
			try {
				GaiaLogUtil.d("支付订单返回的res1:" + res);
				
				res = URLDecoder.decode(res, "UTF-8");
				byte[] data = Base64.decode(res);
				res = new String(data, "UTF-8");

			} catch (IOException e2) {
				e2.printStackTrace();
			}
			GaiaLogUtil.d("base64解码后的json", res);

			GsonBuilder gsonBuilder_pay = new GsonBuilder();
			gsonBuilder_pay.setDateFormat("yyyy-MM-dd HH:mm:ss");
			gson_ = gsonBuilder_pay.create();

			gson_pay = gson_.fromJson(res, PaymentBean.class);

			GaiaLogUtil.d(
					"返回的json",
					"orderId = " + gson_pay.orderId + " userId = "
							+ gson_pay.userId + " result = " + gson_pay.result);

			// Success needs both result "0" and a non-null orderId; anything else returns false.
			if (gson_pay.result.equals("0") && gson_pay.orderId != null) {

				bRet = true;
			} else {
				bRet = false;
			}
		}
		return bRet;

	}

	/**
	 * Returns the 32-character lowercase hex MD5 of s's default-charset bytes, or null when the
	 * algorithm is unavailable.
	 */
	public final static String MD5(String s) {
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < md.length; i++) {
				// Masking maps the signed byte to 0..255, and values under 16 get a leading zero
				// so each byte takes two digits: byte -1 gives "ff", byte 10 gives "0a".
				int val = ((int) md[i]) & 0xff;
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据名字和配置文件名获得value
	 * */
	public final static String getValueFromProperty(Context context,
			String propertiesPath, String key) {

		// Opens and parses the asset file on every call. Any failure, including a missing file,
		// returns null, as does a missing key.
		Properties props = new Properties();
		String result = null;

		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(propertiesPath);
			props.load(is);
			is.close();
			result = props.getProperty(key);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 查询stringArray中是否有目标string
	 * */
	public final static boolean checkStringArrayIsHasString(String[] stringArr,
			String findString) {

		boolean isFind = false;

		// Linear scan that stops at the first match. Elements must be non-null, since equals is
		// called on them; an empty array returns false.
		for (int i = 0; i < stringArr.length; i++) {
			if (stringArr[i].equals(findString)) {
				isFind = true;
				break;
			}
		}

		return isFind;
	}

	/**
	 * 根据stringArrayID中的ID查找，返回stringArrayName对应的string
	 * */
	public final static String getStringFromArray(String[] stringArrayID,
			String[] stringArrayName, String findString) {

		// The two arrays are parallel: the index of the first matching id selects the name.
		int stringIndex = -1;
		for (int i = 0; i < stringArrayID.length; i++) {
			if (stringArrayID[i].equals(findString)) {
				stringIndex = i;
				break;
			}
		}

		// Null when the id is missing or its index is past the end of the names. Ids {"a","b"},
		// names {"X"} and search "b" give index 1, which is out of range.
		if (stringIndex >= 0 && stringIndex < stringArrayName.length) {
			return stringArrayName[stringIndex];
		}

		return null;
	}

}
