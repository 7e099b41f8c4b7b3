/*
 * Holds four public string settings that subclass constructors fill in; any a subclass skips stays
 * null.
 */
package com.melbevio.android.p2p.core.settings;

public class Env {

	public String NAME = null;
	public String DOMAIN = null;
	public String ENGINE_APK_URL = null;
	public String ENGINE_PAGE_URL = null;

	protected Env() {
	}
}
