package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.api.WDAPIVM_Commun;

/**
 * Texte traduit : une entrée par langue du projet, dans l'ordre de setLangueProjet.
 */
public final class WDChaineMultilangue
{
	private WDChaineMultilangue()
	{
	}

	/**
	 * L'entrée de la langue en cours ; une entrée vide (non traduite) donne celle de la langue
	 * principale du projet, la première.
	 */
	public static String getString(String... traductions)
	{
		int langue = WDAPIVM_Commun.getIndiceLangue();
		// A language index outside the array, -1 included, counts as an untranslated entry.
		String s = langue >= 0 && langue < traductions.length ? traductions[langue] : "";
		// With ("Bonjour", "") and language 1, this gives "Bonjour". With no translations at all,
		// it gives "".
		return s.isEmpty() && traductions.length > 0 ? traductions[0] : s;
	}
}
