package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.thread.ThreadHandlers;

/**
 * Outils du thread de l'interface.
 */
public final class UiThreadUtils
{
	private UiThreadUtils()
	{
	}

	/**
	 * Traite le prochain traitement en attente sur le thread principal (une attente active avance
	 * ainsi).
	 */
	public static void processPendingMessages()
	{
		// One waiting task per call, so a busy-wait loop must call this on every turn.
		ThreadHandlers.executerSuivant();
	}

	/**
	 * Demande que l'activité au premier plan soit redessinée.
	 */
	public static void refreshUi()
	{
		Activity activite = WDApplication.getInstance().getActiviteEnCours();
		// With no activity in the foreground, nothing is done. invalidate only schedules a redraw
		// and must run on the UI thread.
		if (activite != null)
			activite.getWindow().getDecorView().invalidate();
	}
}
