/*
 * Env preset named staging; it shares Develop's domain and leaves both URLs empty.
 */
package com.melbevio.android.p2p.core.settings;

public class Staging extends Env {
	public Staging() {
		NAME = "staging";
		DOMAIN = "develp2p.company.example";
		ENGINE_APK_URL = "";
		ENGINE_PAGE_URL = "";
	}

}
