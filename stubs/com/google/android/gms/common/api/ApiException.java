// Stand-in for Play services' ApiException (com.google.android.gms:play-services-base): the error of
// a Play services call; see Identity.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
	/**
	 * Play services' ApiException takes a Status, not a message.
	 */
	public ApiException(String message)
	{
		super(message);
	}
}
