package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Outils du thread de l'interface.
 */
public final class UiThreadUtils
{
	private UiThreadUtils()
	{
	}

	/**
	 * Demande que l'activité au premier plan soit redessinée.
	 */
	public static void refreshUi()
	{
		Activity activite = WDApplication.getInstance().getActiviteEnCours();
		if (activite != null)
			activite.getWindow().getDecorView().invalidate();
	}
}
