/*
 * Base class for log sinks; each subclass decides where a class-tagged trace line at a given level
 * goes.
 */
package com.melbevio.android.p2p.core.util.logger;

public abstract class Appender {
	public abstract void printTrace( String classname, int level, String trace);
}
