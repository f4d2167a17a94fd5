package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;
import java.util.List;

/**
 * Tableau à une dimension d'objets, rangés dans l'ordre du comparateur s'il est donné.
 */
public class WDTableauSimple extends WDAbstractTableau
{
	/** Type WL d'un élément objet. */
	public static final int TYPE_OBJET = 111;

	public <T extends WDObjet> WDTableauSimple(List<T> elements, Comparator<? super T> ordre)
	{
		// Sorts the caller's list in place, so its order changes too. An unmodifiable list throws
		// here.
		if (ordre != null)
			elements.sort(ordre);
		// The elements are copied in, so later changes to that list do not reach this array.
		this.elements.addAll(elements);
	}

	@Override
	public int getTypeElement()
	{
		return TYPE_OBJET;
	}
}
