package serialization;

/**
 * Echec de la sérialisation ou de la désérialisation d'une valeur.
 */
public class SerializationException extends Exception
{
	public SerializationException(String message)
	{
		super(message);
	}

	public SerializationException(String message, String detail)
	{
		// The two parts are joined with " : ": "a" and "b" give "a : b".
		super(message + " : " + detail);
	}
}
