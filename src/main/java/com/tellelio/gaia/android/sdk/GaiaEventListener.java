package com.tellelio.gaia.android.sdk;

import java.util.Map;

/**
 * Receives Gaia's events: 2 login done, 1 login failed, 11 dialog closed.
 */
public interface GaiaEventListener
{
	void notify(Integer eventCode, Map<String, Object> extraParams);
}
