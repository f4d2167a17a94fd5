package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Ecouteur de l'activité d'une fenêtre.
 */
public abstract class WDActivityListener
{
	/**
	 * L'activité se termine.
	 */
	public void onFinish(Activity activity)
	{
	}

	/**
	 * L'activité passe en arrière-plan.
	 */
	public void onPause(Activity activity)
	{
	}

	/**
	 * Une activité lancée par l'activité (startActivityForResult) a rendu son résultat.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * La configuration de l'activité a changé (orientation, taille...).
	 */
	public void onConfigurationChanged(Activity activity, Configuration configuration)
	{
	}
}
