package com.tellelio.gaia.android.sdk.util;

public class GaiaHex
{
	/**
	 * Decodes a string of hex digit pairs, "0aff" gives {0x0a, 0xff}.
	 */
	public static byte[] _decodeHex(String hex)
	{
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}
}
