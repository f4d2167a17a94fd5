package fr.pcsoft.wdjava.core.types;

/**
 * Date WL, écrite AAAAMMJJ (vide tant qu'elle n'a pas reçu de valeur).
 */
public class WDDate extends WDChaine
{
	public WDDate()
	{
		super();
	}

	/**
	 * The text is kept as given. Nothing checks it against AAAAMMJJ.
	 */
	public WDDate(String valeur)
	{
		super(valeur);
	}
}
