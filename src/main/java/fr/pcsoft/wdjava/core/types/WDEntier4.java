package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Entier sur 4 octets.
 */
public class WDEntier4 extends WDObjet
{
	private int valeur;

	public WDEntier4()
	{
		this(0);
	}

	public WDEntier4(int valeur)
	{
		this.valeur = valeur;
	}

	public WDEntier4(String valeur)
	{
		setValeur(valeur);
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
	public boolean getBoolean()
	{
		return valeur != 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur.isBooleen() ? (valeur.getBoolean() ? 1 : 0) : (int) valeur.getLong();
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = (int) (long) parseNombre(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		this.valeur = (int) valeur;
	}

	@Override
	public void setValeur(double valeur)
	{
		this.valeur = (int) valeur;
	}
}
