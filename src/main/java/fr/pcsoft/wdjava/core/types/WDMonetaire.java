package fr.pcsoft.wdjava.core.types;

/**
 * Monétaire : un nombre décimal.
 */
public class WDMonetaire extends WDReel
{
	public WDMonetaire()
	{
		this(0);
	}

	public WDMonetaire(double valeur)
	{
		// Held as a double like any WDReel, with no fixed number of decimals applied here.
		super(valeur);
	}
}
