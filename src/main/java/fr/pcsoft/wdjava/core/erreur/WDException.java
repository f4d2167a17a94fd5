package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.exception.BaseException;

/**
 * Exception WL.
 */
public class WDException extends BaseException
{
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private int code;

	public WDException(String message)
	{
		super(message);
	}

	public WDException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	/** Le code de l'erreur (0 s'il n'en a pas). */
	@Override
	public int getCodeErreur()
	{
		return code;
	}

	/**
	 * Delegates, so an override of getCodeErreur also changes getCode.
	 */
	public int getCode()
	{
		return getCodeErreur();
	}

	/**
	 * Ouvre un bloc où le code généré intercepte lui-même l'exception (son catch suit) : le runtime n'a
	 * rien à retenir.
	 */
	public static void local()
	{
	}

	/**
	 * Ferme le bloc ouvert par local().
	 */
	public static void reset()
	{
	}
}
