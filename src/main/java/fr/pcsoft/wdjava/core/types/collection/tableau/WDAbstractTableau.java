package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;
import java.util.List;

/**
 * Tableau WL : ses éléments, dans l'ordre, indicés à partir de 0.
 */
public abstract class WDAbstractTableau extends WDObjet
{
	protected final List<WDObjet> elements = new ArrayList<>();

	/**
	 * Ajoute l'élément à la fin ; les options (0 : l'élément lui-même) ne servent pas ici.
	 */
	public void ajouterElement(WDObjet element, int options)
	{
		// The options are ignored, and the element itself is appended rather than a copy.
		elements.add(element);
	}

	public WDObjet getElement(int indice)
	{
		// An index outside 0 to getTaille() - 1 throws IndexOutOfBoundsException.
		return elements.get(indice);
	}

	/**
	 * Le type WL des éléments.
	 */
	public abstract int getTypeElement();

	public long getTaille()
	{
		return elements.size();
	}

	public void supprimerTout()
	{
		elements.clear();
	}
}
