package fr.pcsoft.wdjava.core.types;

/**
 * Chaîne ANSI : en Java, le même texte qu'une chaîne Unicode.
 */
public class WDChaineA extends WDChaine
{
	public WDChaineA()
	{
		super();
	}

	/**
	 * No code-page conversion is done: the text is kept as given, and null becomes "".
	 */
	public WDChaineA(String valeur)
	{
		super(valeur);
	}
}
