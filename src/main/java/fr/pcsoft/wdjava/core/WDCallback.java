package fr.pcsoft.wdjava.core;

/**
 * Appel d'une procédure passée au runtime, quand l'opération qui l'attend le demande.
 */
public class WDCallback
{
	private IWDProcedure procedure;

	protected WDCallback(IWDProcedure procedure)
	{
		this.procedure = procedure;
	}

	/**
	 * L'appel de la procédure ; les options ne changent pas l'appel ici.
	 */
	public static WDCallback createWithFlags(IWDProcedure procedure, int indice, int options)
	{
		return new WDCallback(procedure);
	}

	public WDObjet execute(WDObjet... parametres)
	{
		return procedure.executerProcedure(parametres);
	}

	public WDObjet execute(int options, WDObjet[] parametres)
	{
		return execute(parametres);
	}

	/**
	 * La procédure n'est plus appelée.
	 */
	public void release()
	{
		procedure = null;
	}
}
