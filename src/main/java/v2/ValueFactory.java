/*
 * Wraps plain Java values in runtime types: String to WDChaine, int to WDEntier4, boolean to
 * WDBooleen, with a new object on each call.
 */
package v2;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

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

	public static WDEntier4 fromInt(int valeur)
	{
		return new WDEntier4(valeur);
	}

	public static WDBooleen fromBoolean(boolean valeur)
	{
		return new WDBooleen(valeur);
	}
}
