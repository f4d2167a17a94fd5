package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.jni.WDJNIException;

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
		// Always throws, so no code after a raiseError call runs.
		throw new WDErreurNonFatale(message);
	}

	/**
	 * Signale un avertissement, sans interrompre le traitement.
	 */
	public static void warning(String message)
	{
		DebugLog.warn(message);
	}

	/**
	 * Montre l'erreur sans interrompre le traitement.
	 */
	public static void showError(String message)
	{
		// Uses the fixed title "Erreur".
		showErrorWithTitle(message, "Erreur");
	}

	public static void showErrorWithTitle(String message, String titre)
	{
		DebugLog.warn(titre + " : " + message);
		// The message is logged first, then shown in a dialog.
		WDAPIDialogue.erreur(titre, message);
	}

	/**
	 * Montre l'erreur d'une exception sans interrompre le traitement.
	 */
	public static void handleException(Exception e)
	{
		// String.valueOf turns a null message into the text "null".
		showError(String.valueOf(e.getMessage()));
	}

	/**
	 * Déclenche l'erreur d'un appel natif.
	 */
	public static void signalerErreurJNI(WDJNIException e)
	{
		// Throws a WDErreurNonFatale carrying the native message.
		raiseError(e.getMessage());
	}

	/**
	 * Déclenche l'erreur d'une propriété que l'élément ne gère pas.
	 */
	public static void proprieteNonGeree(EWDPropriete propriete)
	{
		// Always throws, like raiseError.
		raiseError(WDMessages.getMessage("PROPRIETE_NON_GEREE", propriete.getNom()));
	}
}
