package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;

/**
 * Procédure interne (déclarée dans une procédure) : le code généré en fait une classe anonyme.
 */
public abstract class WDProcedureInterne
{
	public abstract String getNom();

	public abstract void executer_void(WDObjet... parametres);

	/**
	 * Erreur si moins de parametresMin paramètres ont été passés.
	 */
	protected void verifNbParametres(int nbRecus, int parametresMin)
	{
		// Example: parametresMin 2 with nbRecus 1 is an error; more than the minimum is accepted.
		if (nbRecus < parametresMin)
			throw new WDErreurNonFatale("La procédure interne <" + getNom() + "> attend au moins " + parametresMin + " paramètre(s) ; " + nbRecus + " reçu(s).");
	}

	protected void initExecProcInterne()
	{
		// Pairs with finExecProcInterne. The context name is the procedure's name alone, with no
		// collection prefix.
		WDAppelContexte.getContexte().empiler(getNom());
	}

	protected void finExecProcInterne()
	{
		WDAppelContexte.getContexte().depiler();
	}
}
