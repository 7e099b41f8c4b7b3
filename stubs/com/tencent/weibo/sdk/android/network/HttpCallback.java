/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): the callback of an API call.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback
{
	void onResult(Object object);
}
