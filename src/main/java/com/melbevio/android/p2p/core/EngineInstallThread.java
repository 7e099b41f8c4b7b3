/*
 * Runs on its own thread: streams the bytes at the engine URL into a fixed file on external
 * storage, then starts an ACTION_VIEW activity on that file as an APK. The core is told the
 * outcome after an IOException as well as after success. The result is true only when both the
 * copy and the startActivity call finished without an IOException.
 */
package com.melbevio.android.p2p.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.melbevio.android.p2p.core.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the engine APK from ENV.ENGINE_APK_URL to external storage and opens the package
 * installer on it. Ends with setEngineInstalling(false, result) on the core that started it.
 */
public class EngineInstallThread extends Thread {

	private Logger logger = Logger.getLogger(getClass().getName());

	private Context _context;
	private P2PCore _p2pCore;

	public EngineInstallThread(Context context, P2PCore p2pCore) {
		_context = context;
		_p2pCore = p2pCore;
	}

	@Override
	public void run() {
		boolean result = false;
		try {
			URL url = new URL(P2PeConstants.ENV.ENGINE_APK_URL);
			File apk = new File(Environment.getExternalStorageDirectory(), "P2PClientEngine.apk");
			InputStream in = url.openStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				// Ends at end of stream, since read into a non-empty buffer returns at least one
				// byte or -1.
				for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
			result = true;
		} catch (IOException e) {
			logger.info("engine download failed: " + e);
		}
		// Reached after the catch too, so a failed download still reports false to the core.
		_p2pCore.setEngineInstalling(false, result);
	}
}
