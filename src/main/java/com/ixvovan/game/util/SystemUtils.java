/*
 * Helpers for the app's OBB expansion file and its environment. They build the file's path and
 * name on external storage and keep flags in the "obb_download_flg" preferences. doesFileExist
 * needs the file on disk plus the flag "flag<versionCode>" set to "1" through
 * setObbDownloadOverFlg. cheackObbflg asks the server through HttpUtil and compares the stored
 * "obbuniqueflg" with the server's obbVersionCode. The rest caches a remote file size, checks
 * connectivity, looks up resources by name, and formats download speed, remaining time and
 * progress.
 */
package com.ixvovan.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.velvolix.game.common.Const;
import com.ixvovan.game.bean.LastVersion;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.velmetia.android.app10237.ch360.R;

public class SystemUtils
{
	/**
	 * getVersionCode returns this when the package info can't be read.
	 */
	public final static int INVALID_VERSION_CODE = -1;
	/**
	 * Cache used by getFileSize, where -1 means not fetched yet. It is static and ignores the URL,
	 * so after the first size is found, every later URL gets that same size.
	 */
	public static int fileSize = -1;

	public static boolean doesFileExist(Context context)
	{
		File obbFile = new File(generateSaveFileName(context));
		if(obbFile.exists())
		{
			// The flag key includes the installed version. For version 12 the key is "flag12", so
			// a new version needs the flag set again.
			String flag = "flag"+getVersionCode(context);
			if("1".equals(SystemUtils.getObbDownloadOverFlg(context,flag)))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean cheackObbflg(Context context)
	{
		boolean cheackobbflg = false;
		String locobbuniqueflg = null;
		locobbuniqueflg = SystemUtils.getObbDownloadOverFlg(context,"obbuniqueflg");
		String url = Const.SERVER_ADDRESS+context.getString(R.string.checkVersionAPI);
		int verison = getVersionCode(context); 
		LastVersion lastVersion=null;
		// For apkVer 12 the JSON reads {"platformType":"…","apkVer":"12"}. It is Base64-encoded,
		// then URL-encoded into the data parameter. The request runs on the calling thread.
		String product = ("{" + "\"platformType\":" + "\""+Const.REGACCOUNTTYPE+"\"" + ",\"apkVer\":" + "\""+verison+"\"" + "}");
		product = Base64.encodeBytes(product.getBytes());		
		try {
			lastVersion = HttpUtil.GameApkUpdateCheck(url+"?data="+URLEncoder.encode(product, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("本地obbflg:"+locobbuniqueflg);
		// True only when a local flag exists, the server answered, and the two values match. A
		// failed request leaves lastVersion null and gives false.
		if(locobbuniqueflg != null && lastVersion != null && locobbuniqueflg.equals(lastVersion.obbVersionCode))
		{
			System.out.println("数据包和服务器端相同");
			cheackobbflg = true;
		}
		return cheackobbflg;
	}

	public static void setObbDownloadOverFlg(Context context,String name, String flgvalue)
	{
		SharedPreferences prefer = context.getSharedPreferences("obb_download_flg", Context.MODE_PRIVATE);
		// commit writes the value before returning.
		prefer.edit().putString(name, flgvalue).commit();
	}

	public static String getObbDownloadOverFlg(Context context,String name)
	{
		SharedPreferences prefer = context.getSharedPreferences("obb_download_flg", Context.MODE_PRIVATE);
		// "" means the flag was never stored.
		return prefer.getString(name, "");
	}
	public static int getFileSize(String fileUrl) {//这里只需要下载路径
	    InputStream is = null;
	    // After the first success, the cached size is returned with no connection.
	    if (fileSize != -1) {
			return fileSize;
		}
	    try {
	        final URL myurl = new URL(fileUrl);
	        final URLConnection conn = myurl.openConnection();
	        conn.connect();
	        is = conn.getInputStream();
	        // getContentLength gives -1 when the server sends no length, which also leaves the
	        // cache unset.
	        fileSize = conn.getContentLength();//根据响应获取文件大小
	        return fileSize;
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (is != null) {
	                is.close();
	            }
	        } catch (final IOException e) { 
	        	e.printStackTrace();
	        }
	    }
	    return -1;
	}
	
	
	static public String getSaveFilePath(Context context) {
	// 取SD卡路径
	File SDCardRoot = Environment.getExternalStorageDirectory();
	// The folder is the external storage root, then Constants.EXP_PATH, then the package name.
	String  aFolder = SDCardRoot.toString()+Constants.EXP_PATH + context.getPackageName();
	return aFolder;
	}
	
	static public String generateSaveFileName(Context context) {
		// This follows Android's main.<version>.<package>.obb naming. For version 12 and package
		// p, the name is main.12.p.obb.
		String aReturn = getSaveFilePath(context) + File.separator + "main."
		+ getVersionCode(context) + "." + context.getPackageName()
		+ ".obb";
		Log.e("tag", "fileName: " + aReturn.substring(aReturn.lastIndexOf("/")+1));
		return aReturn;
	}


	static public boolean isOnline(Context p_oContext) {
		ConnectivityManager aConnectivityManager = (ConnectivityManager)p_oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNetworkInfo=aConnectivityManager.getActiveNetworkInfo();
		// With no active network, the result is false.
		return aNetworkInfo==null ? false : aNetworkInfo.isConnected();
	}

	static public int getVersionCode(Context p_oContext) {
		int aReturn = INVALID_VERSION_CODE;
		try
		{
			// If the package is not found, the exception is ignored and INVALID_VERSION_CODE is
			// returned.
			aReturn = p_oContext.getPackageManager().getPackageInfo(p_oContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}
		return aReturn;
}
	public static int getIdResource(final Context ctx, final String name){
		// getIdentifier returns 0 when no resource has this name. The same holds for the string
		// and layout lookups below.
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}
	public static int getStringResource(final Context ctx, final String name){
		return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
	}
	public static int getLayoutResource(final Context ctx, final String name){
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}
	
	public static String getSpeedString(double bytesPerMillisecond)
	{
		// Converts bytes per millisecond into KB per second. For example, 2.048 bytes/ms gives
		// "2.00".
		return String.format("%.2f", 1000 * (bytesPerMillisecond / 1024.0));	
	}
	
	private final static String TIME_REMAINING_LONG = "HH:mm";
	private final static String TIME_REMAINING_SHORT = "mm:ss";
	
	public static String getTimeRemaining(long timeRemaining)
	{
		SimpleDateFormat timeRemainingPattern;
		// Durations over one hour use hours and minutes, and anything shorter uses minutes and
		// seconds.
		if(timeRemaining > (60*60*1000))
		{
			timeRemainingPattern = new SimpleDateFormat(TIME_REMAINING_LONG, Locale.getDefault());
		}
		else
		{
			timeRemainingPattern = new SimpleDateFormat(TIME_REMAINING_SHORT, Locale.getDefault());
		}
		// Subtracting the zone's raw offset makes the local-time formatter show the duration
		// itself. For example, 90,000 ms prints "01:30".
		return timeRemainingPattern.format(new Date(timeRemaining - TimeZone.getDefault().getRawOffset()));
	}
	
	static public String getDownloadProgressString(long overallProgress, long overallTotal)
	{
		String aReturn = "";
		// A zero total returns "" instead of printing a meaningless size.
		if(overallTotal == 0)
		{
			Log.e("OBB", "Notification called when total is zero");
			return aReturn;
		}
		 // Both values are shown in MB to two decimals. For example, 5,242,880 of 10,485,760 bytes
		 // gives "5.00MB /10.00MB".
		 return 
			  (String.format("%.2f", (float)overallProgress / (1024 * 1024)) +
			  "MB /" +	 String.format("%.2f", (float)overallTotal / (1024 * 1024)) + "MB");
	}
}
