package fr.pcsoft.wdjava.core.types;

/**
 * Heure WL, écrite HHMMSSmmm (vide tant qu'elle n'a pas reçu de valeur).
 */
public class WDHeure extends WDChaine
{
	public WDHeure()
	{
		super();
	}

	public WDHeure(String valeur)
	{
		super(valeur);
	}
}
