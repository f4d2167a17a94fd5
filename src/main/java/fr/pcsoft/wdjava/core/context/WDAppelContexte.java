package fr.pcsoft.wdjava.core.context;

/**
 * Accès au contexte d'exécution du code WL.
 */
public final class WDAppelContexte
{
	/**
	 * One context for the whole process. Every caller shares it.
	 */
	private static final WDContexte contexte = new WDContexte();

	private WDAppelContexte()
	{
	}

	public static WDContexte getContexte()
	{
		return contexte;
	}
}
