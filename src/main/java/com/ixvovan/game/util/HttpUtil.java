/*
 * Sends HTTP GET requests to a game server and turns the replies into beans, with one wire format
 * in both directions. Request JSON is Base64-encoded, URL-encoded and appended to the given URL.
 * For the version check, the caller does this and passes the finished URL. A reply body is
 * URL-decoded, Base64-decoded, read as UTF-8 and parsed with Gson. Each method creates its own
 * DefaultHttpClient and shuts it down afterwards. A failed request leaves the body null, which
 * makes the method return null, and a decoding IOException also returns null.
 */
package com.ixvovan.game.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvovan.game.bean.LastVersion;
import com.ixvovan.game.bean.PresentItemBean;
import com.ixvovan.game.bean.ResultBean;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil
{
	/**
	 * 版本新旧情報取得処理
	 * 发送http请求获取Version信息
	 */
	public static LastVersion GameApkUpdateCheck(String url) throws UnsupportedEncodingException
	{	
        // A new client for each call. The finally block shuts down its connection manager whether
        // the request worked or threw.
        HttpClient httpClient = new DefaultHttpClient();  

        HttpGet httpGet = new HttpGet(url);  
        
        String strResult = null;
        
        try
        {
        	
            // 请求httpGet  
            HttpResponse httpResponse = httpClient.execute(httpGet);  
            
            // The HTTP status is not checked, so any body the server sends goes on to decoding.
            strResult = EntityUtils.toString(httpResponse.getEntity());
  
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();  
        } catch (IOException e)
        {
            e.printStackTrace();  
        } finally
        { 
            httpClient.getConnectionManager().shutdown(); 
        }
        
        LastVersion  resultBean = null;
        
        // A null or empty body means there is nothing to decode, so the method returns null.
        if ("".equals(strResult) || strResult == null)
        {
        	resultBean = null;
        }
        else 
        {
        	try
			{
				// These steps undo the server's encoding in reverse order: URL decoding, then
				// Base64, then UTF-8 text.
				strResult = URLDecoder.decode(strResult, "UTF-8");
				byte[] bt = Base64.decode(strResult);
				strResult = new String(bt, "UTF-8"); 
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
        	
			// This date pattern applies to any date fields Gson finds in the bean.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			
    		resultBean = gson.fromJson(strResult, LastVersion.class);
    		Log.i("\u9711\u6ccc\u5c53\u9027\ufffdson", "versionCode = " + resultBean.versionCode + " versionName = " + resultBean.versionName +
            " obbVersionCode = " + resultBean.obbVersionCode + " comment = " + resultBean.comment + " url = " + resultBean.url + " result =" + resultBean.result);
        }
        
        return resultBean;
	}       
	 
	
	/**
	 * Builds a request for one present item of fixed type and id, whose count is point, for
	 * userId, and returns the server's parsed ResultBean.
	 */
	public static ResultBean addPresentHttpRequest(String url,String userId,int point)throws UnsupportedEncodingException{
		
		/**プレゼント種別*/
		String presentType = "PRE00034";
		/**プレゼントアイテム数*/
		String itemListCount = "1";
		// Only itemCount changes between calls. For example, point 50 gives itemCount "50".
		final PresentItemBean presentItemBean = new PresentItemBean();
		presentItemBean.itemType = "101";
		presentItemBean.itemId = "RMN00000";
		presentItemBean.itemCount = String.valueOf(point);
		
		/**アイテムリスト*/
		ArrayList<PresentItemBean> itemList = new ArrayList<PresentItemBean>();
		itemList.add(presentItemBean);
		// The JSON is built by string concatenation, with values inserted between quotes as they
		// are. For user "u1" and point 50 the final text is
		// {"userId":"u1","presentType":"PRE00034","itemListCount":"1","itemList":[{"itemType":101,"itemId":"RMN00000","itemCount":50}]}.
		// itemType and itemCount are unquoted, so they arrive as numbers.
		String productForJson = "{\"userId\":\"" + userId+"\"" + ",\"presentType\":" + "\""+presentType+"\"" + ",\"itemListCount\":" + "\"" + itemListCount+"\"";
		
		String serverquery = "";
		String quest = ",\"itemList\":[";
		for(int i = 0;i < itemList.size();i++){
			PresentItemBean _temBean = itemList.get(i);
			serverquery = "{\"itemType\":" + _temBean.itemType + ",\"itemId\":\"" + _temBean.itemId + "\",\"itemCount\":"+_temBean.itemCount +"}";
			quest += serverquery; 
		}
		productForJson += quest;
		// Closes the item array and then the outer object opened above.
		productForJson +="]" +"}";
		
		// Base64 output can contain '+', '/' and '=', so it is URL-encoded before being appended.
		// The url argument must already end where the payload belongs.
		productForJson = Base64.encodeBytes(productForJson.getBytes());	
		String urlForGet = url+URLEncoder.encode(productForJson, "UTF-8");
		
        HttpClient httpClient = new DefaultHttpClient();  

        HttpGet httpGet = new HttpGet(urlForGet);  
        
        String strResult = null;
        
        try
        {
        	
            // 请求httpGet  
            HttpResponse httpResponse = httpClient.execute(httpGet);  
            
            strResult = EntityUtils.toString(httpResponse.getEntity());
  
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();  
        } catch (IOException e)
        {
            e.printStackTrace();  
        } finally
        { 
            httpClient.getConnectionManager().shutdown(); 
        }
        // This instance is never returned. It is replaced either by null or by the bean Gson
        // parses.
        ResultBean resultBean = new ResultBean();
        
        if ("".equals(strResult) || strResult == null)
        {
        	resultBean = null;
        }
        else 
        {
        	
			try
			{
				strResult = URLDecoder.decode(strResult, "UTF-8");
				byte[] bt = Base64.decode(strResult);
				strResult = new String(bt, "UTF-8"); 
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			
			
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			// Prints the decoded reply text before it is parsed.
			System.out.println("\u9711\u6ccc\u5c53\u9027\u0432es:" + strResult);
    		resultBean = gson.fromJson(strResult, ResultBean.class);
    		System.out.println("\u9711\u6ccc\u5c53\u9027\ufffdsonresult = " + resultBean.result + " presentId = " + resultBean.presentId );
        }
        
        return resultBean;
		
	}
	
	
	public static ResultBean receivePresentHttpRequest(String url,String userId,String presentId) throws UnsupportedEncodingException{
			
		// The payload holds only the two ids. For example, user "u1" and present "p9" give
		// {"userId":"u1","presentId":"p9"}.
		String productForJson = "{\"userId\":\"" + userId+"\"" + ",\"presentId\":" + "\""+presentId+"\"" + "}";
		
		productForJson = Base64.encodeBytes(productForJson.getBytes());	
		String urlForGet = url+URLEncoder.encode(productForJson, "UTF-8");
		
        HttpClient httpClient = new DefaultHttpClient();  

        HttpGet httpGet = new HttpGet(urlForGet);  
        
        String strResult = null;
        
        try
        {
        	
            // 请求httpGet  
            HttpResponse httpResponse = httpClient.execute(httpGet);  
            
            strResult = EntityUtils.toString(httpResponse.getEntity());
  
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();  
        } catch (IOException e)
        {
            e.printStackTrace();  
        } finally
        { 
            httpClient.getConnectionManager().shutdown(); 
        }
        
        // As above, this is replaced by null or by the parsed reply before it is returned.
        ResultBean  resultBean = new ResultBean();
        if ("".equals(strResult) || strResult == null)
        {
        	resultBean = null;
        }
        else 
        {
        	try
			{
				strResult = URLDecoder.decode(strResult, "UTF-8");
				byte[] bt = Base64.decode(strResult);
				strResult = new String(bt, "UTF-8"); 
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
        	
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			System.out.println("\u9711\u6ccc\u5c53\u9027\u0432es:" + strResult);
			
    		resultBean = gson.fromJson(strResult, ResultBean.class);
    		System.out.println("\u9711\u6ccc\u5c53\u9027\ufffdsonresult = " + resultBean.result);
        }
        
        return resultBean;
	}
}
