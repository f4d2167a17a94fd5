/*
 * Reads device facts from android.os.Build and returns them as WL Unicode strings.
 */
package fr.pcsoft.wdjava.api;

import android.os.Build;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Informations sur l'appareil.
 */
public final class WDAPISys
{
	public static final int SYS_MODELE = 1;
	public static final int SYS_FABRICANT = 2;

	private WDAPISys()
	{
	}

	public static WDObjet sysInfoAppareil(int information)
	{
		// Only SYS_FABRICANT (2) gives the manufacturer; any other code, including unknown ones,
		// gives the model.
		return new WDChaineU(information == SYS_FABRICANT ? Build.MANUFACTURER : Build.MODEL);
	}

	/**
	 * La version d'Android (1 : son numéro, "15" par exemple).
	 */
	public static WDObjet sysVersionAndroid(int information)
	{
		return new WDChaineU(Build.VERSION.RELEASE);
	}
}
