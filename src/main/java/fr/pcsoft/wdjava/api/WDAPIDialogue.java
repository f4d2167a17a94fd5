package fr.pcsoft.wdjava.api;

import android.app.Activity;
import android.app.AlertDialog;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * Boîtes de dialogue WL.
 */
public final class WDAPIDialogue
{
	private WDAPIDialogue()
	{
	}

	/**
	 * Affiche le message dans une boîte d'information, sur l'activité au premier plan ; sans activité, il
	 * est seulement journalisé.
	 */
	public static void info(String message)
	{
		Activity activite = WDApplication.getInstance().getActiviteEnCours();
		// The message is logged before the activity check, so it is kept even when no dialog can
		// be shown.
		DebugLog.print("Info : " + message);
		if (activite != null)
			new AlertDialog.Builder(activite).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Affiche le message d'erreur sous son titre, sur l'activité au premier plan.
	 */
	public static void erreur(String titre, String message)
	{
		Activity activite = WDApplication.getInstance().getActiviteEnCours();
		// With no activity, the error is dropped without being logged, unlike info.
		if (activite != null)
			new AlertDialog.Builder(activite).setTitle(titre).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Affiche le message suivi des lignes données.
	 */
	public static void info(String message, String[] lignes)
	{
		StringBuilder texte = new StringBuilder(message);
		for (String ligne : lignes)
			texte.append('\n').append(ligne);
		// Each line follows on a new line; with an empty array, only the message is shown.
		info(texte.toString());
	}
}
