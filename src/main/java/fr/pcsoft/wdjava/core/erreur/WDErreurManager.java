package fr.pcsoft.wdjava.core.erreur;

/**
 * Déclenchement des erreurs du runtime.
 */
public final class WDErreurManager
{
	private WDErreurManager()
	{
	}

	/**
	 * Déclenche une erreur non fatale de ce message.
	 */
	public static void raiseError(String message)
	{
		throw new WDErreurNonFatale(message);
	}
}
