/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): an API call's result.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult
{
	public Object getObj()
	{
		throw new UnsupportedOperationException();
	}
}
