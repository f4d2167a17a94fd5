package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Durée, écrite par le code généré sous la forme d'un signe suivi de dix chiffres de millisecondes
 * ("-0000010000" : 10 secondes, le signe moins demandant de traiter les événements pendant l'attente).
 * Un texte vide donne une durée nulle.
 */
public class WDDuree extends WDObjet
{
	private long millisecondes;

	public WDDuree(String valeur)
	{
		setValeur(valeur);
	}

	public long getMillisecondes()
	{
		return millisecondes;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public double getDouble()
	{
		return millisecondes;
	}

	@Override
	public String getString()
	{
		return (millisecondes < 0 ? "-" : "") + String.format("%010d", Math.abs(millisecondes));
	}

	@Override
	public void setValeur(String valeur)
	{
		millisecondes = (long) parseNombre(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		millisecondes = valeur;
	}
}
