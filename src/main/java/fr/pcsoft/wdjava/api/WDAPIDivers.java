package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Fonctions WL diverses propres à Android.
 */
public final class WDAPIDivers
{
	public static final int ECRAN_TELEPHONE = 1;
	public static final int ECRAN_TABLETTE_7 = 3;
	public static final int ECRAN_TABLETTE_10 = 4;

	private WDAPIDivers()
	{
	}

	/**
	 * Le type d'écran d'après sa plus petite largeur : tablette 10" (720 dp et plus), tablette 7" (600 dp
	 * et plus) ou téléphone.
	 */
	public static WDObjet typeEcran()
	{
		int dp = WDApplication.getInstance().getAppResources().getConfiguration().smallestScreenWidthDp;
		// Thresholds are tested from the largest down: 720 dp and up gives ECRAN_TABLETTE_10, 600
		// to 719 ECRAN_TABLETTE_7, and 599 a phone.
		return new WDEntier4(dp >= 720 ? ECRAN_TABLETTE_10 : dp >= 600 ? ECRAN_TABLETTE_7 : ECRAN_TELEPHONE);
	}
}
