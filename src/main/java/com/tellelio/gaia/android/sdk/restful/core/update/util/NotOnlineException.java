/*
 * A checked exception for being offline, made bare or around the failure that caused it.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

public class NotOnlineException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NotOnlineException()
	{
		super();
	}

	public NotOnlineException(Throwable cause)
	{
		super(cause);
	}
}
