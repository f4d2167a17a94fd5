package fr.pcsoft.wdjava.core.parcours;

/**
 * Parcours (POUR TOUT) des éléments d'une source.
 */
public interface IWDParcours
{
	/**
	 * Passe à l'élément suivant (au premier, au premier appel) ; faux quand il n'y en a plus.
	 */
	boolean suivant();
}
