package fr.pcsoft.wdjava.jni;

/**
 * Echec d'un appel à la couche native.
 */
public class WDJNIException extends Exception
{
	/**
	 * Only the message is kept; there is no code.
	 */
	public WDJNIException(String message)
	{
		super(message);
	}
}
