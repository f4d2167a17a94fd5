package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

/**
 * Ecouteur de l'activité d'une fenêtre.
 */
public abstract class WDActivityListener
{
	/**
	 * L'activité se termine.
	 */
	public abstract void onFinish(Activity activity);
}
