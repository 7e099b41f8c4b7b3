/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): an API call's result.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult
{
	private final Object obj;

	public ModelResult(Object obj)
	{
		this.obj = obj;
	}

	public Object getObj()
	{
		return obj;
	}
}
