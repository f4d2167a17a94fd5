/*
 * Stores a WL boolean as a Java boolean and converts it on read, to text "1"/"0" or number 1/0.
 * Assignment accepts another object (through its getBoolean), text, an integer or a boolean.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Booléen ; son texte est "1" ou "0".
 */
public class WDBooleen extends WDObjet
{
	private boolean valeur;

	public WDBooleen()
	{
		this(false);
	}

	public WDBooleen(boolean valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean isBooleen()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return valeur ? "1" : "0";
	}

	@Override
	public double getDouble()
	{
		return valeur ? 1 : 0;
	}

	@Override
	public boolean getBoolean()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur.getBoolean();
	}

	@Override
	public void setValeur(String valeur)
	{
		// Text is judged by WDChaine's getBoolean, so which strings count as true is decided
		// there, not here.
		this.valeur = new WDChaine(valeur).getBoolean();
	}

	@Override
	public void setValeur(long valeur)
	{
		// Any nonzero integer is true: both -1 and 5 give true.
		this.valeur = valeur != 0;
	}

	@Override
	public void setValeur(boolean valeur)
	{
		this.valeur = valeur;
	}
}
