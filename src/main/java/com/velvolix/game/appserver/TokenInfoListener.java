package com.velvolix.game.appserver;

/**
 * Callback whose argument carries both user info and token info.
 */
public interface TokenInfoListener {
	
	/**
	 * TokenInfo 表示登录用户授权的相关信息
	 * @param token QihooUserInfoAndTokenInfo 的相关信息
	 */
	void onGotTokenInfo(QihooUserInfoAndTokenInfo token);

}
