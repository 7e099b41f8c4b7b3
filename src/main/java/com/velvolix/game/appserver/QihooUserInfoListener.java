/*
 * Callback with a single method that receives a QihooUserInfo object.
 */
package com.velvolix.game.appserver;

public interface QihooUserInfoListener {
	
	void onGotUserInfo(QihooUserInfo userInfo);

}
