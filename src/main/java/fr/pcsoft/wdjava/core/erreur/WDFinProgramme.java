package fr.pcsoft.wdjava.core.erreur;

/**
 * Levée par finProgramme pour arrêter le code appelant : ce n'est ni une WDErreurNonFatale ni une
 * WDException, les blocs catch du code généré la laissent donc passer jusqu'au runtime.
 */
public class WDFinProgramme extends Error
{
	/**
	 * Extends Error, so catch blocks for Exception or RuntimeException also let it through.
	 */
	public WDFinProgramme()
	{
		super("Fin du programme");
	}
}
