package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * Erreur d'exécution WL (non vérifiée) : un message, éventuellement précédé d'un titre.
 */
public class BaseException extends RuntimeException implements CodedException
{
	public BaseException(String message)
	{
		super(message);
	}

	public BaseException(String titre, String message)
	{
		// A null or empty title keeps the message alone. Otherwise "Titre" and "msg" give "Titre :
		// msg".
		super(titre == null || titre.isEmpty() ? message : titre + " : " + message);
	}

	/** Le code de l'erreur : 0, aucun. */
	@Override
	public int getCodeErreur()
	{
		return 0;
	}

	/**
	 * Traitement d'une erreur interceptée par le code généré : elle est journalisée avec le traitement
	 * où elle s'est produite et devient la dernière erreur du programme (erreurInfo).
	 */
	public void catch_GEN()
	{
		// Static and overwritten by every catch_GEN, so only the latest error is kept.
		derniereErreur = this;
		// Outside any traitement the prefix is "", so the logged line starts with " : ".
		DebugLog.logError(WDAppelContexte.getContexte().getTraitementEnCours() + " : " + getMessage(), this);
	}

	/**
	 * La valeur que rend la procédure interrompue par l'erreur : une valeur vide.
	 */
	public WDObjet getValeurRetour()
	{
		// A new object on each call, so a caller can change it without affecting others.
		return new WDChaineU("");
	}

	private static BaseException derniereErreur;

	/**
	 * La dernière erreur traitée par catch_GEN, ou null.
	 */
	public static BaseException getDerniereErreur()
	{
		return derniereErreur;
	}
}
