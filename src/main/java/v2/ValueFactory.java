package v2;

import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Valeurs WL faites de valeurs Java.
 */
public final class ValueFactory
{
	private ValueFactory()
	{
	}

	public static WDChaine fromString(String valeur)
	{
		return new WDChaine(valeur);
	}
}
