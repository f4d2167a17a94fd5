package fr.pcsoft.wdjava.core.exception;

/**
 * Erreur de l'opération qui appelle une procédure passée au runtime, transmise à cet appel.
 */
public class CallbackException extends BaseException
{
	/**
	 * A BaseException, so it has error code 0 and is intercepted by catch_GEN.
	 */
	public CallbackException(String message)
	{
		super(message);
	}
}
