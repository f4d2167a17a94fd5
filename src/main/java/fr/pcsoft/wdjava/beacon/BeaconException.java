/*
 * Exception for beacon errors that carries a numeric code, returned by getCodeErreur; the
 * constructors that take no code set it to zero.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.exception.BaseException;

public class BeaconException
	extends BaseException
{
	private int errorCode;
	public BeaconException(int p_errorCode, String p_message)
	{
		super(p_message);
		errorCode = p_errorCode;
	}

	public BeaconException(String p_message)
	{
		super(p_message);
		errorCode = 0;
	}

	public BeaconException(String p_debugMessage, String p_userMessage)
	{
		super(p_debugMessage,p_userMessage);
		errorCode = 0;
	}
	
	@Override
	public int getCodeErreur()
	{
		return errorCode;
	}
}
