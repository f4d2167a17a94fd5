package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;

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

	/**
	 * L'appel de la procédure ; les options ne changent pas l'appel ici.
	 */
	public static WDCallback create(IWDProcedure procedure, int indice, boolean options)
	{
		return createWithFlags(procedure, indice, options ? 1 : 0);
	}

	/**
	 * L'appel de la procédure globale de ce nom.
	 */
	public static WDCallback fromName(String nom, int indice)
	{
		return createWithFlags(new WDChaine(nom), indice, 0);
	}

	public static WDObjet paramBoolean(boolean valeur)
	{
		return new WDBooleen(valeur);
	}

	public static WDObjet paramString(String valeur)
	{
		return new WDChaine(valeur);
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
