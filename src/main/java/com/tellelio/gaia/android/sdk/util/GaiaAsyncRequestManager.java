package com.tellelio.gaia.android.sdk.util;

/**
 * Runs each GaiaAsyncRequest on a background thread.
 */
public class GaiaAsyncRequestManager
{
	private static final GaiaAsyncRequestManager sInstance = new GaiaAsyncRequestManager();

	public static GaiaAsyncRequestManager _getInstance()
	{
		return sInstance;
	}

	public void _add(GaiaAsyncRequest request)
	{
		throw new UnsupportedOperationException();
	}

	public void _end(GaiaAsyncRequest request)
	{
		throw new UnsupportedOperationException();
	}
}
