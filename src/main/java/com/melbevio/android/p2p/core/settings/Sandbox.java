/*
 * Env preset named sandbox; it gives an engine APK download URL and leaves the page URL empty.
 */
package com.melbevio.android.p2p.core.settings;

public class Sandbox extends Env {
	public Sandbox() {
		NAME = "sandbox";
		DOMAIN = "sb.p2p.company.example";
		ENGINE_APK_URL = "http://sb.download.company.example/market/vault/P2PClientEngine.apk";
		ENGINE_PAGE_URL = "";
	}
}
