/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): the signed-in account.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel
{
	public AccountModel(String accessToken)
	{
	}
}
