/*
 * Carries one REST call as a Runnable. A public _apiRequest* method stores the URL, body and
 * method code in fields and hands the object to GaiaAsyncRequestManager. run() later posts
 * STATUS_START, dispatches on the method code to a helper that signs the request with the Gaia
 * OAuth consumer and executes it, then posts the result and reports _end to the manager. Some
 * endpoints are never sent: a GET to the people endpoint and a POST to the achievement or score
 * endpoint return no response. exit() then reports status 200 with a body built locally: people
 * JSON from saved user data, or an empty string.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvolix.game.common.Const;
import com.velvolix.game.tools.DataSaveUtil;
import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.restful.core.people.PeopleData;
import com.tellelio.gaia.android.sdk.restful.core.people.PeopleDataEntry;

import java.io.IOException;
import java.util.TimeZone;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class GaiaAsyncRequest implements Runnable
{
	/**
	 * Method codes stored in method and dispatched in run().
	 */
	private static final int GET = 1 ;
	private static final int POST = 2 ;
	private static final int PUT = 3;
	private static final int DELETE = 4;

	/**
	 * Values of Message.what sent to the handler. START goes out before any work, SUCCEED carries
	 * a String[] {status, body} as obj, and ERROR carries the caught exception as obj.
	 */
	public static final int STATUS_START = 1;
	public static final int STATUS_SUCCEED = 2;
	public static final int STATUS_ERROR = 3;
	
	/**
	 * Endpoint fragments are read from resources when each instance is built. They are matched by
	 * substring, so any URL containing a fragment is treated as that endpoint.
	 */
	private String ENTRYPOINT_PEOPLE = GaiaResourceManager._getInstance()._getString("api_endpoint_people");
	private String ENTRYPOINT_ACHIEVEMENT = GaiaResourceManager._getInstance()._getString("api_endpoint_achievement");
	private String ENTRYPOINT_SCORE = GaiaResourceManager._getInstance()._getString("api_endpoint_score");

	private Handler handler;
	private Context context;
	private String url;
	/**
	 * Request body for POST and PUT; null for GET and DELETE.
	 */
	private String data;     //json data
	private int method;		 

	
	/**
	 * The handler may be null; run() and exit() then only log the outcome.
	 */
	public GaiaAsyncRequest(Handler handle)
	{
		this.handler = handle;
	}

	/**
	 * Only the first Context is kept. It is needed when the URL hits the people endpoint, because
	 * the locally built reply reads saved user data through it.
	 */
	public void _apiRequestGet(String url, Context... context)
	{
		createManager(url, null, GET, context);
    }

	public void _apiRequestPost(String url, String data)
	{
		createManager(url, data, POST);
    }
	
	public void _apiRequestPut(String url, String data)
	{
		createManager(url, data, PUT);
    }
	
	
	public void _apiRequestDelete(String url)
	{
		createManager(url, null, DELETE);
    }
	
	
	/**
	 * The fields are set before _add so they are in place when the request runs. A call that
	 * passes no Context leaves the previously stored one unchanged.
	 */
	private void createManager(String urlToUse, String dataToUse, int methodToUse, Context... context)
	{
		this.url = urlToUse;
		this.data = dataToUse;
		this.method = methodToUse;
		
		GaiaLogUtil.d("GaiaAsyncRequest.java createManager() url =  " +url);
	
		if(context.length >= 1) this.context = context[0];
     	GaiaAsyncRequestManager._getInstance()._add(this);
	}

	/**
	 * Returns null without any network access for the people endpoint; otherwise it sends a signed
	 * GET.
	 */
	private HttpResponse get() throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException, ClientProtocolException, IOException
	{
		GaiaLogUtil.d("GaiaAsyncRequest.java get() url = " +url);
		
		HttpResponse response = null;
		// people data is built locally, no request is sent
		if(url.contains(ENTRYPOINT_PEOPLE))
		{
			GaiaLogUtil.d("GaiaAsyncRequest.java get() url = ENTRYPOINT_PEOPLE");
		}
		else
		{
			Gaia gaia = GaiaFactory.getGaia();

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Gaia.getTimeoutForInternalHTTPConnection());
			httpClient.getParams().setParameter("http.useragent",gaia.getUserAgent());

			HttpGet httpGet = new HttpGet(url);
			// Signing comes after the URL is fixed and just before execute, so the OAuth
			// Authorization header matches the request as sent.
			gaia.getmOAuthConsumer().sign(httpGet);
	        
			response = httpClient.execute(httpGet);		
		}
		return response;
	}

	/**
	 * The achievement and score endpoints short-circuit with a null response; any other URL gets a
	 * JSON POST whose body is encoded as UTF-8.
	 */
	private HttpResponse post() throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException, ClientProtocolException, IOException
	{
	  HttpResponse response = null;
	  if(url.contains(ENTRYPOINT_ACHIEVEMENT))
	  {
		  GaiaLogUtil.d("GaiaAsyncRequest.java post() url = ENTRYPOINT_ACHIEVEMENT");
	  }
	  else if (url.contains(ENTRYPOINT_SCORE))
	  {
		  GaiaLogUtil.d("GaiaAsyncRequest.java post() url = ENTRYPOINT_SCORE");
	  }
	  else
	  {
		  GaiaLogUtil.d("GaiaAsyncRequest.java post() url = " +url);
		  
		  Gaia gaia = GaiaFactory.getGaia();
		  DefaultHttpClient httpClient = new DefaultHttpClient();
		  
		  HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Gaia.getTimeoutForInternalHTTPConnection());
		  
		  httpClient.getParams().setParameter("http.useragent",gaia.getUserAgent());
		  HttpPost httpPost = new HttpPost(url);
		  httpPost.setHeader("Content-Type", "application/json");
		  // Sends the device's default zone ID, such as "Europe/Paris", so the server knows the
		  // client's local zone.
		  httpPost.setHeader("Time-Zone", TimeZone.getDefault().getID());
		  httpPost.setEntity(new StringEntity(data, "utf-8"));

		  gaia.getmOAuthConsumer().sign(httpPost);

		  response = httpClient.execute(httpPost);
	  }
	  return response;
	}
	
	/**
	 * Unlike post(), this always sends and sets no Time-Zone header.
	 */
	private HttpResponse put() throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException, ClientProtocolException, IOException
	{
		GaiaLogUtil.d("GaiaAsyncRequest.java put() url = " +url);
			  
		Gaia gaia = GaiaFactory.getGaia();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Gaia.getTimeoutForInternalHTTPConnection());		  
		httpClient.getParams().setParameter("http.useragent",gaia.getUserAgent());
		
		HttpPut httpPut = new HttpPut(url);
		httpPut.setHeader("Content-Type", "application/json");
		httpPut.setEntity(new StringEntity(data, "utf-8"));

		gaia.getmOAuthConsumer().sign(httpPut);

		HttpResponse response = httpClient.execute(httpPut);
		return response;
	}
	
	private HttpResponse delete() throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException, ClientProtocolException, IOException
	{
		GaiaLogUtil.d("GaiaAsyncRequest.java put() delete = " + url);

		Gaia gaia = GaiaFactory.getGaia();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Gaia.getTimeoutForInternalHTTPConnection());
		httpClient.getParams().setParameter("http.useragent", gaia.getUserAgent());

		HttpDelete httpDelete = new HttpDelete(url);
		gaia.getmOAuthConsumer().sign(httpDelete);

		HttpResponse response = httpClient.execute(httpDelete);
		
		return response;
	}

	/**
	 * Sequence: START, then dispatch, then SUCCEED or ERROR, then _end.
	 */
	@Override
	public void run()
	{
		GaiaLogUtil.d("GaiaAsyncRequest.java thread run ");

		// handler STATUS_START
		if(handler != null)
		{
			handler.sendMessage(Message.obtain(handler, STATUS_START));
		}
		else
		{
			GaiaLogUtil.d("run() : handler null error");
		}
		
		HttpResponse response = null;
		try	
		{
			switch (method)
			{
				case GET:
					response = get();
					break;
				case POST:
					response = post();
					break;
				case PUT:
					response = put();
					break;
				case DELETE:
					response = delete();
					break;
				default:
					break;
			}
		
			GaiaLogUtil.d("GaiaAsyncRequest.java begin exit() ");
			
			// no response means the request was handled locally; report success
			if (response != null)
			{
				// The server's status is passed through as it is, so a 404 with an error body
				// still arrives as STATUS_SUCCEED and the handler has to check the status string.
				exit(response.getEntity(), response.getStatusLine().getStatusCode());
			}
			else
			{
				exit(null, 200);
			}
		} 
		catch (Exception e)
		{
			// This catches OAuth signing errors, network errors and failures inside exit(), such
			// as reading the body.
			if(handler != null)
			{
				handler.sendMessage(Message.obtain(handler, STATUS_ERROR, e));
			}
			else
			{
				GaiaLogUtil.d("run() : request error [" + e.toString() + "]");
			}
		}

		// This runs after both the success path and the caught-exception path, letting the manager
		// release this request.
		GaiaAsyncRequestManager._getInstance()._end(this);
	}
	
	/**
	 * Returns an empty string unless the URL contains the people endpoint. In that case it builds
	 * a one-entry PeopleData whose paging fields are fixed at 10, 0 and 10.
	 */
	private String changeDataToJsonObject()
	{
		GaiaLogUtil.d("changeDataToJsonObject() begin");		
		
		String jsonStr = new String();
		if(url.contains(ENTRYPOINT_PEOPLE))
		{		
			// build the people data from the locally saved user info
			PeopleData peopleData = new PeopleData();
			peopleData.setItemsPerPage(10);
			peopleData.setStartIndex(0);		
			peopleData.setTotalResults(10);
			
			PeopleDataEntry entrys = new PeopleDataEntry();
		
			// The values are read through the stored context, which is only set if the GET call
			// passed one.
			String UserID = DataSaveUtil.getSharePersistent(context, "UserID");
			entrys.setId(UserID);			
			String nickname = DataSaveUtil.getSharePersistent(context, "UserNiceName");
			entrys.setNickname(nickname);
			// The nickname and the display name come from the same saved key.
			String displayName = DataSaveUtil.getSharePersistent(context, "UserNiceName");
			entrys.setDisplayName(displayName);
			String HeadURL = DataSaveUtil.getSharePersistent(context, "UserAvatar");
			// A missing or empty avatar falls back to a default icon path under the server
			// address.
			if(HeadURL == null || HeadURL.equals("")) HeadURL = Const.SERVER_ADDRESS + "/data/image/icon/icon_72.png";
			entrys.setThumbnailUrl(HeadURL);

			
			PeopleDataEntry[] entry = {entrys};
			peopleData.setEntry(entry);

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			jsonStr = gson.toJson(peopleData, PeopleData.class);
		}
		
		GaiaLogUtil.d("changeDataToJsonObject() end and jsonstring is :" + jsonStr);
		return jsonStr;
	}

	private void exit(HttpEntity entity, int responseStatus) throws IllegalStateException, IOException
	{
		// EntityUtils reads and consumes the whole body as a UTF-8 string. With no entity, the
		// locally built JSON is used, for example giving {"200", "{...people json...}"}.
		String result = entity != null ? EntityUtils.toString(entity, "UTF-8") : changeDataToJsonObject();

		String[] return_param = { ""+responseStatus, result };

		GaiaLogUtil.d("exit() : return_param [" + return_param + "]");

		Message message = Message.obtain(handler, STATUS_SUCCEED, return_param);
		if(handler != null)
		{
			handler.sendMessage(message);
		}
		else
		{
			GaiaLogUtil.d("exit() : handler null error [" + responseStatus +" result:"+result+ "]");
		}

	}
}
