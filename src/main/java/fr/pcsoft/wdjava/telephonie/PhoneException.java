/*
 * Phone error carrying a numeric error code returned by getCodeErreur; the message-only
 * constructor uses code 0.
 */
package fr.pcsoft.wdjava.telephonie;

import fr.pcsoft.wdjava.core.erreur.WDException;

public class PhoneException extends WDException 
{	
	private int code;
	
	public PhoneException( int code, String message ) 
	{
		super( message );
		this.code = code;
	}
	
	public PhoneException( String message )
	{
		this( 0, message );
	}
	
	@Override
	public int getCodeErreur()
	{
		return code;
	}
	
}
