package com.tellelio.gaia.android.sdk.util;

/**
 * Stand-in for the cipher that hides the OAuth keys: it is no working decoder. _decryptByAES
 * decrypts nothing and returns an empty string, so requests are signed with an empty key and
 * secret.
 */
public class GaiaCipher
{
	public static String _decryptByAES(String key, byte[] data)
	{
		return "";
	}
}
