/*
 * Writes log lines to Android's Log, tagged with the class name. The Logger level picks the Log
 * priority, and warn, error and fatal lines get a bracketed prefix.
 */
package com.melbevio.android.p2p.core.util.logger;

import android.util.Log;

public class AndroidAppender extends Appender {

	@Override
	public synchronized void printTrace( String classname, int level, String trace) {
		String tag = "[P2Pe][" + classname + "]";
		if ( level == Logger.INFO_LEVEL ) {
			Log.i( tag, trace);
		} else if ( level == Logger.WARN_LEVEL ) {
			Log.w( tag, "[WARN] " + trace);
		} else if ( level == Logger.ERROR_LEVEL ) {
			Log.e( tag, "[ERROR] " + trace);
		} else if ( level == Logger.FATAL_LEVEL ) {
			// Fatal has no Log method of its own, so it shares Log.e and is told apart only by its
			// prefix.
			Log.e( tag, "[FATAL] " + trace);
		} else if ( level == Logger.DEBUG_LEVEL ) {
			Log.d( tag, trace);
		} else {
			// Any level not matched above is written at verbose priority.
			Log.v( tag, trace);
		}
	}
}
