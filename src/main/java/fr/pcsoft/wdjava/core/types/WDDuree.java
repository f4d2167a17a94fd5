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

	/**
	 * Durée de ces jours, heures, minutes, secondes et millisecondes, de signe -1 ou 1.
	 */
	public WDDuree(int jours, int heures, int minutes, int secondes, int millisecondes, int signe)
	{
		// jours * 24L moves the sum to long before the products, so large day counts do not
		// overflow int. For example, (0, 0, 0, 10, 0, -1) gives -10000.
		this.millisecondes = signe * ((((jours * 24L + heures) * 60 + minutes) * 60 + secondes) * 1000 + millisecondes);
	}

	public int getDays()
	{
		// Each part is taken from the absolute value, and the sign is read only through
		// isNegative. For example, -90061001 gives 1 day, 1 h, 1 min, 1 s, 1 ms.
		return (int) (Math.abs(millisecondes) / 86400000);
	}

	public int getHours()
	{
		return (int) (Math.abs(millisecondes) / 3600000 % 24);
	}

	public int getMinutes()
	{
		return (int) (Math.abs(millisecondes) / 60000 % 60);
	}

	public int getSeconds()
	{
		return (int) (Math.abs(millisecondes) / 1000 % 60);
	}

	public int getMilliseconds()
	{
		return (int) (Math.abs(millisecondes) % 1000);
	}

	public boolean isNegative()
	{
		return millisecondes < 0;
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
		// -10000 gives "-0000010000". Beyond ten digits the text simply grows longer.
		return (millisecondes < 0 ? "-" : "") + String.format("%010d", Math.abs(millisecondes));
	}

	@Override
	public void setValeur(String valeur)
	{
		// The cast drops any fraction of the parsed number toward zero.
		millisecondes = (long) parseNombre(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		millisecondes = valeur;
	}
}
