package com.velvolix.game.appserver;

import android.os.AsyncTask;

import com.velvolix.game.common.SdkHttpListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A GET request to the game server, off the main thread, that reports on the main thread: the
 * answer's body (null when the request fails), or that it was cancelled.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String>
{
	private final SdkHttpListener mListener;

	public SdkHttpTask(SdkHttpListener listener)
	{
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... urls)
	{
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpResponse httpResponse = httpClient.execute(new HttpGet(urls[0]));
			return EntityUtils.toString(httpResponse.getEntity());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		mListener.onResponse(result);
	}

	@Override
	protected void onCancelled()
	{
		mListener.onCancelled();
	}
}
