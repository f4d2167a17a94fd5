/*
 * A 64-bit integer read as text, double or long; text is parsed to a number and cast.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Entier sur 8 octets.
 */
public class WDEntier8 extends WDObjet
{
	private long valeur;

	public WDEntier8(long valeur)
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
		return String.valueOf(valeur);
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public long getLong()
	{
		return valeur;
	}

	@Override
	public void setValeur(String valeur)
	{
		// The (long) cast drops any fractional part of the parsed number toward zero. The call is
		// virtual, so in WDEntier4 it reaches the 32-bit override.
		setValeur((long) parseNombre(valeur));
	}

	@Override
	public void setValeur(long valeur)
	{
		// WDEntier4 overrides this setter to narrow first; the other setters rely on it as their
		// single store.
		this.valeur = valeur;
	}
}
