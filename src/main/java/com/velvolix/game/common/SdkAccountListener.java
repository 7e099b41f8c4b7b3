package com.velvolix.game.common;

/**
 * 用户帐号相关回调
 */
public interface SdkAccountListener {
	/**
	 * 收到请求失败的消息
	 * 
	 * @param id 失败id
	 */
	void onGotError(int id);

		/**
		 * Same signature as LoginManager.onGotAuthorizationCode, which ignores null or empty
		 * codes.
		 */
		void onGotAuthorizationCode(String returnCode);

}
