/*
 * Stand-in for the 360 game SDK (a sign-in and pay service): the callback of Matrix.invokeActivity.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback
{
	void onFinished(String data);
}
