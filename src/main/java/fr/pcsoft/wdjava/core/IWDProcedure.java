package fr.pcsoft.wdjava.core;

/**
 * Procédure passée en paramètre à une fonction du runtime, qui l'appellera plus tard (timer, fin
 * d'une opération) : une valeur WL qui la nomme, ou une procédure donnée par le code.
 */
public interface IWDProcedure
{
	/**
	 * Exécute la procédure avec ces paramètres ; rend sa valeur de retour (null si elle n'en a pas).
	 */
	WDObjet executerProcedure(WDObjet... parametres);
}
