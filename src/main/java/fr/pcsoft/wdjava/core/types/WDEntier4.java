/*
 * A 32-bit integer stored in WDEntier8's long: every setter funnels into setValeur(long), which
 * cuts the value to 32 bits.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Entier sur 4 octets.
 */
public class WDEntier4 extends WDEntier8
{
	public WDEntier4()
	{
		this(0);
	}

	public WDEntier4(int valeur)
	{
		super(valeur);
	}

	public WDEntier4(String valeur)
	{
		// Parsing goes through setValeur, so text is also cut to 32 bits rather than kept as a
		// full long.
		super(0);
		setValeur(valeur);
	}

	@Override
	public boolean getBoolean()
	{
		return getLong() != 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// A boolean source gives 1 or 0 explicitly; any other source gives its getLong.
		setValeur(valeur.isBooleen() ? (valeur.getBoolean() ? 1 : 0) : valeur.getLong());
	}

	@Override
	public void setValeur(long valeur)
	{
		// The cast through int keeps the low 32 bits: 4294967297 becomes 1, and 2147483648 becomes
		// -2147483648.
		super.setValeur((long) (int) valeur);
	}

	@Override
	public void setValeur(double valeur)
	{
		// The fraction is dropped toward zero before the 32-bit cut: 3.9 gives 3 and -3.9 gives
		// -3.
		setValeur((long) valeur);
	}
}
