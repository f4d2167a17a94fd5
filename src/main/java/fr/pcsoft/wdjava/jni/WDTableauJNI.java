package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDAbstractTableau;

/**
 * 
 * Représente un tableau accessible en JNI.
 * 
 */
public class WDTableauJNI
{

	/**
	 * Le tableau WL.
	 */
	private WDAbstractTableau tableau;

	/**
	 * Construction du tableau JNI.
	 * 
	 * @param p_tableau
	 *          le tableau à accéder.
	 */
	public WDTableauJNI(WDAbstractTableau p_tableau)
	{
		tableau = p_tableau;
	}

	/**
	 * Ajoute un éléments dans le tableau.
	 * 
	 * @param e
	 *          l'élément à ajouter.
	 */
	public final void ajouteObjet(WDObjet e)
	{
		// The second argument is passed as 0; its meaning is defined by WDAbstractTableau.
		tableau.ajouterElement(e, 0);
	}

	/**
	 * Retourne l'élément à la position spécifiée.
	 * 
	 * @param pos
	 *          la position de l'élément à retourner.
	 * @return un l'élément à cette position.
	 */
	public WDObjet getElementAt(int pos)
	{
		return tableau.getElement(pos);
	}

	/**
	 * Retourne le type de élément du tableau.
	 * 
	 * @return le type des éléments.
	 */
	public int getElementType()
	{
		return tableau.getTypeElement();
	}

	/**
	 * Retourne le nombre de l'élément de le tableau.
	 * 
	 * @return the nbElements
	 */
	public int getNbElements()
	{
		// The size is narrowed to int; sizes beyond Integer.MAX_VALUE would wrap.
		return (int) tableau.getTaille();
	}

	/**
	 * Permet de supprimer tous les éléments du tableau.
	 */
	public void supprimeTout()
	{
		tableau.supprimerTout();
	}
}
