package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.exception.CallbackException;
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
		// Only the procedure reference is copied; releasing either object leaves the other usable.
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
	 * L'appel de la procédure globale de ce nom, null si elle n'existe pas ; les autres paramètres ne
	 * changent pas la recherche ici.
	 */
	public static WDCallback findByName(String nom, int indice, Object contexte, int options)
	{
		// A negative count means no such procedure. The name itself becomes the procedure and is
		// resolved by WDObjet.executerProcedure on each call.
		return WDCollProc.getNbParametres(nom) >= 0 ? create(new WDChaine(nom), indice, options) : null;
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
		// A direct call has no error code and no error.
		return invoke(0, null, parametres);
	}

	/**
	 * Exécute la procédure ; le code d'erreur et l'erreur sont ceux de l'opération qui l'appelle (0 et
	 * null : aucune).
	 */
	protected WDObjet invoke(int codeErreur, CallbackException erreur, WDObjet... parametres)
	{
		// Must not be called after release, which clears procedure.
		return procedure.executerProcedure(parametres);
	}

	public WDObjet execute(int options, WDObjet... parametres)
	{
		return execute(parametres);
	}

	/**
	 * Le nombre de paramètres que déclare la procédure : celui de la procédure globale nommée, -1 pour
	 * une autre procédure (elle reçoit ce qu'on lui passe).
	 */
	public int getParameterCount()
	{
		// Only a WDObjet names a global procedure; any other IWDProcedure is treated as accepting
		// any parameters.
		return procedure instanceof WDObjet ? WDCollProc.getNbParametres(((WDObjet) procedure).getString()) : -1;
	}

	/** Le nom de la procédure globale appelée, null pour une autre procédure. */
	public String getName()
	{
		return procedure instanceof WDObjet ? ((WDObjet) procedure).getString() : null;
	}

	/**
	 * La procédure n'est plus appelée.
	 */
	public void release()
	{
		procedure = null;
	}
}
