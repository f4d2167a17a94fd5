package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;

/**
 * Fonctions HF (fichiers de données et requêtes).
 */
public final class WDAPIHF
{
	private WDAPIHF()
	{
	}

	/**
	 * Une information sur la dernière erreur HF (1089 : son message).
	 */
	public static WDObjet hErreurInfo(int information)
	{
		// The information code goes to WDHF_Manager unchanged; the answer always comes back as a
		// WDChaine.
		return new WDChaine(WDHF_Manager.getErreur(information));
	}
}
