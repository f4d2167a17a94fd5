package fr.pcsoft.wdjava.api;

import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Messages toast.
 */
public final class WDAPIToast
{
	/** Durée longue (toastLong) ; toute autre valeur donne la durée courte. */
	public static final int TOAST_LONG = 1;

	private WDAPIToast()
	{
	}

	/**
	 * Affiche le message quelques secondes ; la position demandée ne sert pas ici.
	 */
	public static void toastAffiche(String message, int duree, int positionVerticale, int positionHorizontale)
	{
		// Only TOAST_LONG maps to LENGTH_LONG. Both position arguments are ignored, and the
		// application context is used.
		Toast.makeText(WDApplication.getInstance().getContext(), message, duree == TOAST_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
