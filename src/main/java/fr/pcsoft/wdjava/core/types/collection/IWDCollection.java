package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Collection de valeurs WL, parcourue par indice (à partir de 0).
 */
public interface IWDCollection
{
	long getNbElementTotal();

	/**
	 * Valid indices run from 0 to getNbElementTotal() - 1.
	 */
	WDObjet getElementByIndice(long indice);
}
