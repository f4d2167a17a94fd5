package fr.pcsoft.wdjava.core.types;

/**
 * DateHeure WL, écrite AAAAMMJJHHMMSSmmm (vide tant qu'elle n'a pas reçu de valeur).
 */
public class WDDateHeure extends WDChaine
{
	public WDDateHeure()
	{
		super();
	}

	/**
	 * The text is kept as given. Nothing checks it against AAAAMMJJHHMMSSmmm.
	 */
	public WDDateHeure(String valeur)
	{
		super(valeur);
	}
}
