package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Fonctions des fenêtres propres à Android.
 */
public final class WDAPIFenetre
{
	private WDAPIFenetre()
	{
	}

	/**
	 * L'orientation de l'écran : 1 portrait, 2 paysage.
	 */
	public static WDObjet fenOrientation()
	{
		// Android's values are 1 for portrait and 2 for landscape; 0 means undefined.
		return new WDEntier4(WDApplication.getInstance().getAppResources().getConfiguration().orientation);
	}
}
