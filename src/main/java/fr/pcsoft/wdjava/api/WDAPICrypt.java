package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * Fonctions WL de chiffrement.
 */
public final class WDAPICrypt
{
	private WDAPICrypt()
	{
	}

	/**
	 * Le déchiffrement standard n'est pas disponible : il ne rend rien (un buffer vide).
	 */
	public static WDObjet decrypteStandard(WDObjet donnee, WDObjet cle, int mode)
	{
		// All three arguments are ignored; the result is always a new empty buffer.
		return new WDBuffer();
	}
}
