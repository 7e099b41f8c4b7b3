/*
 * Fetches the microblog user's profile using the access token saved under ACCESS_TOKEN and returns
 * quietly when none is stored. The callback reads the head image and nickname from the reply's
 * data object with the two static helpers. It saves them under UserAvatar and UserNiceName, the
 * keys LoginManager also writes, and notifies GaiaUnity.PLATFORM_LOGIN with code 2.
 */
package com.velvolix.game.login;

import android.content.Context;

import com.velvolix.game.tools.DataSaveUtil;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtil {
	public static void getUseInfo(final Context context)
	{
		GaiaLogUtil.d("开始获取腾讯微博用户信息");
		
		String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
        // Without a token no request is made and the game is never notified.
        if(accessToken == null||"".equals(accessToken))
        {
        	return;
        }           
    	
        AccountModel account=new AccountModel(accessToken);        
		HttpCallback mCallBack = new HttpCallback() {
			@Override
			public void onResult(Object object) {
				ModelResult model = (ModelResult) object;
				// A null result is only logged, so the game receives no notification on that path.
				if (null != model) {
					String jsonData = model.getObj().toString();
					GaiaLogUtil.d("获取腾讯微博用户信息成功："+jsonData);
					
					String UserHeadURL = getUserHeadImage(jsonData);
					// A non-empty head value h becomes h + "/120"; null stays null and is saved as
					// null.
					if(UserHeadURL != null && !UserHeadURL.equals("")){
						UserHeadURL = UserHeadURL + "/120";
					}
					String UserNiceName = getUserNiceName(jsonData);
					GaiaLogUtil.d("获取腾讯微博用户的头像： "+UserHeadURL);
					GaiaLogUtil.d("获取腾讯微博用户的昵称： "+UserNiceName);
					
					DataSaveUtil.saveSharePersistent(context, "UserAvatar", UserHeadURL);
					DataSaveUtil.saveSharePersistent(context, "UserNiceName", UserNiceName);
					GaiaLogUtil.d("返回游戏");
					GaiaUnity.PLATFORM_LOGIN.notify(Integer.valueOf(2), null);
				}else{
					GaiaLogUtil.d("获取腾讯微博用户信息失败");
				}
			}
		};
		String format = "json";
		UserAPI userAPI = new UserAPI(account);
		GaiaLogUtil.d("调用获取腾讯微博用户信息API");
		userAPI.getUserInfo(context,format, mCallBack, null, 4);
	}
	
    /**
     * Returns data.head from the JSON, or null on any parse error or missing key; for example
     * {"data":{"head":"h"}} gives "h".
     */
    public static String getUserHeadImage(String json)
    {
        String data = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject obj = jsonObj.getJSONObject("data");
            data = obj.getString("head");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
	
    /**
     * Works the same way as getUserHeadImage but reads data.nick, so {"data":{"nick":"n"}} gives
     * "n" and a missing key gives null.
     */
    public static String getUserNiceName(String json)
    {
        String data = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject obj = jsonObj.getJSONObject("data");
            data = obj.getString("nick");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
