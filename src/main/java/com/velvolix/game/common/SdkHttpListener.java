package com.velvolix.game.common;

/**
 * 网络请求接口
 */
public interface SdkHttpListener {
	/**
	 * 收到请求成功的消息
	 * @param result 网络请求的结果
	 */
	public void onResponse(String result);

	/**
	 *当请求被取消完成时被回调
	 **/
	public void onCancelled();
}
