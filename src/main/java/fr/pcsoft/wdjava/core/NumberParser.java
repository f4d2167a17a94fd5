package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Conversions de noms et de nombres.
 */
public final class NumberParser
{
	private NumberParser()
	{
	}

	/**
	 * L'entier écrit dans le texte (0 s'il n'y en a pas).
	 */
	public static int parseInt(String texte)
	{
		return (int) WDObjet.parseNombre(texte);
	}

	/**
	 * Nom de ressource Android d'un nom de fichier : sans accents, en minuscules, les caractères autres
	 * que lettres et chiffres devenant '_' (suivi du suffixe s'il est donné).
	 */
	public static String toResourceName(String nom, String suffixe)
	{
		String s = StringUtils.normalize(nom).replaceAll("[^a-z0-9]", "_");
		return suffixe == null ? s : s + suffixe;
	}
}
