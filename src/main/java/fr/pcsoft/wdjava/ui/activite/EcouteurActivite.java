package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

/**
 * Écouteur de l'activité d'une fenêtre qui ne suit que certains de ses changements : la fin de
 * l'activité ne fait rien.
 */
public abstract class EcouteurActivite extends WDActivityListener
{
	@Override
	public void onFinish(Activity activity)
	{
	}
}
