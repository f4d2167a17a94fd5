package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Série de valeurs ([a, b] en WL), par exemple des séparateurs possibles.
 */
public class WDSerie extends WDObjet
{
	private final WDObjet[] elements;

	public WDSerie(WDObjet[] elements)
	{
		// Keeps the array without copying.
		this.elements = elements;
	}

	public WDObjet[] getElements()
	{
		return elements;
	}

	@Override
	public String getString()
	{
		// Only the first element gives the text, and an empty series gives "".
		return elements.length > 0 ? elements[0].getString() : "";
	}
}
