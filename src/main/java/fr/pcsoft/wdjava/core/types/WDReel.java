/*
 * A double-precision WL real. Text goes through parseNombre and out through formaterNombre; other
 * objects assign through their getDouble.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Réel WL : un nombre décimal.
 */
public class WDReel extends WDObjet
{
	private double valeur;

	public WDReel(double valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getString()
	{
		// Formatting is left to the inherited formaterNombre, so the text form is decided there.
		return formaterNombre(valeur);
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Takes the source's getDouble, so a WDBooleen assigns 1 or 0 and a WDEntier8 assigns its
		// long widened to double.
		this.valeur = valeur.getDouble();
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = parseNombre(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		// Longs above 2^53 lose their low digits when widened to double.
		this.valeur = valeur;
	}

	@Override
	public void setValeur(double valeur)
	{
		this.valeur = valeur;
	}
}
