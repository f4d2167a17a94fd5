package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.exception.CallbackException;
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
	 * Un appel de la même procédure (une classe dérivée change ce qui entoure l'appel : invoke).
	 */
	protected WDCallback(WDCallback autre)
	{
		this(autre.procedure);
	}

	/**
	 * L'appel de la procédure ; les options ne changent pas l'appel ici.
	 */
	public static WDCallback create(IWDProcedure procedure, int indice, int options)
	{
		return new WDCallback(procedure);
	}

	/**
	 * L'appel de la procédure ; les options ne changent pas l'appel ici.
	 */
	public static WDCallback create(IWDProcedure procedure, int indice, boolean options)
	{
		return create(procedure, indice, options ? 1 : 0);
	}

	/**
	 * L'appel de la procédure globale de ce nom.
	 */
	public static WDCallback fromName(String nom, int indice)
	{
		return create(new WDChaine(nom), indice, 0);
	}

	public static WDObjet paramBoolean(boolean valeur)
	{
		return new WDBooleen(valeur);
	}

	public static WDObjet paramString(String valeur)
	{
		return new WDChaine(valeur);
	}

	/**
	 * Prépare l'appel avant de le confier à du code qui s'exécute plus tard : ici l'appel est prêt dès
	 * sa création.
	 */
	public void prepare()
	{
	}

	public WDObjet execute(WDObjet... parametres)
	{
		return invoke(0, null, parametres);
	}

	/**
	 * Exécute la procédure ; le code d'erreur et l'erreur sont ceux de l'opération qui l'appelle (0 et
	 * null : aucune).
	 */
	protected WDObjet invoke(int codeErreur, CallbackException erreur, WDObjet... parametres)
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
