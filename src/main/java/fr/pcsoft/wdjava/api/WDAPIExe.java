/*
 * Answers exeInfo with the application version and rejects any other request.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Informations sur l'exécutable.
 */
public final class WDAPIExe
{
	private WDAPIExe()
	{
	}

	/**
	 * "VERSION" : la version de l'application.
	 */
	public static WDObjet exeInfo(String information)
	{
		// The match ignores case, so "version" is accepted; any other string raises a non-fatal
		// error.
		if (!information.equalsIgnoreCase("VERSION"))
			throw new WDErreurNonFatale("Information non gérée : " + information);
		// The version is read from the project of the running application.
		return new WDChaineU(WDApplication.getInstance().getProjet().getVersionApplication());
	}
}
