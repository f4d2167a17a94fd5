package fr.pcsoft.wdjava.ws;

/**
 * Echec de l'appel d'un webservice.
 */
public class WDWsException extends Exception
{
	public WDWsException(String message)
	{
		// Only the message is kept; there is no cause.
		super(message);
	}
}
