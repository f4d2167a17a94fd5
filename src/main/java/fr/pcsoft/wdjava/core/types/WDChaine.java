/*
 * Holds WL text in a String that is never null: null passed to the constructor or to setValeur
 * becomes "", and booleans become "1" or "0".
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Chaîne WL.
 */
public class WDChaine extends WDObjet
{
	/**
	 * Protected so that subclasses can read and write the text directly.
	 */
	protected String valeur;

	public WDChaine()
	{
		this("");
	}

	public WDChaine(String valeur)
	{
		this.valeur = valeur == null ? "" : valeur;
	}

	public WDChaine(boolean valeur)
	{
		this(valeur ? "1" : "0");
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = valeur == null ? "" : valeur;
	}
}
