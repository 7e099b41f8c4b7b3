/*
 * A plain holder for the values of one 360 payment request: the user's token and id, the amount
 * and exchange rate, the product, the notify address, and the app and its user. Every value is a
 * String with a getter and setter and is null until set; the class does not check or convert any
 * of them.
 */
package com.velvolix.game.common;

/**
 * What the 360 pay is asked to charge.
 */
public class QihooPayInfo
{
	/**
	 * The token and user id are kept as given, with no check that they belong together.
	 */
	private String accessToken;
	private String qihooUserId;
	/**
	 * The amount and rate stay text here; nothing in this class parses them as numbers.
	 */
	private String moneyAmount;
	private String exchangeRate;
	private String productName;
	private String productId;
	private String notifyUri;
	private String appName;
	private String appUserName;
	private String appUserId;

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getQihooUserId()
	{
		return qihooUserId;
	}

	public void setQihooUserId(String qihooUserId)
	{
		this.qihooUserId = qihooUserId;
	}

	public String getMoneyAmount()
	{
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount)
	{
		this.moneyAmount = moneyAmount;
	}

	public String getExchangeRate()
	{
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate)
	{
		this.exchangeRate = exchangeRate;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getNotifyUri()
	{
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri)
	{
		this.notifyUri = notifyUri;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getAppUserName()
	{
		return appUserName;
	}

	public void setAppUserName(String appUserName)
	{
		this.appUserName = appUserName;
	}

	public String getAppUserId()
	{
		return appUserId;
	}

	public void setAppUserId(String appUserId)
	{
		this.appUserId = appUserId;
	}
}
