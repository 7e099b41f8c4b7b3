/*
 * Per-class loggers that share one static Appender. Each call becomes printTrace with the class
 * name, a numeric level and the text, and is dropped while no appender is set. getLogger makes a
 * new Logger on every call, and initialize does nothing once an appender exists.
 */
package com.melbevio.android.p2p.core.util.logger;

/**
 * Logger of the P2Pe SDK. Nothing is written until initialize() has set up the AndroidAppender.
 */
public class Logger {

	public static final int DEBUG_LEVEL = 0;
	public static final int INFO_LEVEL = 1;
	public static final int WARN_LEVEL = 2;
	public static final int ERROR_LEVEL = 3;
	public static final int FATAL_LEVEL = 4;

	/** Kinds of error that error() reports. */
	public enum CODE { CHALLENGE_ERROR, INTENT_ERROR, SESSION_ERROR }

	private static Appender appender = null;

	private final String classname;

	private Logger(String classname) {
		this.classname = classname;
	}

	public static Logger getLogger(String classname) {
		return new Logger(classname);
	}

	public static synchronized void initialize() {
		if (appender == null) appender = new AndroidAppender();
	}

	public boolean isActivated() {
		return appender != null;
	}

	public void debug(String trace) {
		print(DEBUG_LEVEL, trace);
	}

	public void info(String trace) {
		print(INFO_LEVEL, trace);
	}

	public void error(CODE code, String trace) {
		// The enum name goes before the text, so SESSION_ERROR with "lost" prints "SESSION_ERROR:
		// lost".
		print(ERROR_LEVEL, code + ": " + trace);
	}

	private void print(int level, String trace) {
		// Read once into a local, so the null check and the call see the same appender.
		Appender a = appender;
		if (a != null) a.printTrace(classname, level, trace);
	}
}
