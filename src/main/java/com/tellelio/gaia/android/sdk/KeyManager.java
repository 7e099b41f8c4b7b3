package com.tellelio.gaia.android.sdk;

/**
 * Holds the OAuth consumer key and secret as hex of their AES ciphertext. No key is part of this
 * code, so both are empty.
 */
public class KeyManager
{
	private static final KeyManager sInstance = new KeyManager();

	private String consumerKey = "";
	private String secretKey = "";

	public static KeyManager _getInstance()
	{
		return sInstance;
	}

	public void _init()
	{
		consumerKey = "";
		secretKey = "";
	}

	public String _goGetConsumerKey()
	{
		return consumerKey;
	}

	public String _goGetSecretKey()
	{
		return secretKey;
	}
}
