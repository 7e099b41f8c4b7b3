/*
 * Env preset named production, with both engine URLs left empty.
 */
package com.melbevio.android.p2p.core.settings;

public class Production extends Env {
	public Production() {
		NAME = "production";
		DOMAIN = "p2p.company.example";
		ENGINE_APK_URL = "";
		ENGINE_PAGE_URL = "";
	}
}
