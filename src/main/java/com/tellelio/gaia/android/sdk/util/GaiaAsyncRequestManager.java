package com.tellelio.gaia.android.sdk.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each GaiaAsyncRequest on a background thread, one after another in the order they come,
 * and keeps it until it ends.
 */
public class GaiaAsyncRequestManager
{
	private static final GaiaAsyncRequestManager sInstance = new GaiaAsyncRequestManager();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<GaiaAsyncRequest> requests = new ArrayList<GaiaAsyncRequest>();

	public static GaiaAsyncRequestManager _getInstance()
	{
		return sInstance;
	}

	public synchronized void _add(GaiaAsyncRequest request)
	{
		requests.add(request);
		executor.execute(request);
	}

	public synchronized void _end(GaiaAsyncRequest request)
	{
		requests.remove(request);
	}
}
