/*
 * Env preset named develop; it sets an engine page URL and leaves the APK URL empty.
 */
package com.melbevio.android.p2p.core.settings;

public class Develop extends Env {
	public Develop() {
		NAME = "develop";
		DOMAIN = "develp2p.company.example";
		ENGINE_APK_URL = "";
		ENGINE_PAGE_URL = "http://www.google.co.jp/";
	}

}
