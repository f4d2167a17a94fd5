package fr.pcsoft.wdjava.core.utils;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Outils sur les chaînes.
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	/**
	 * Forme de comparaison d'un nom : en minuscules.
	 */
	public static String normalizeCase(String s)
	{
		return s.toLowerCase(Locale.ROOT);
	}

	/**
	 * Nom sans accents et en minuscules ; appliquée deux fois, elle donne le même résultat.
	 */
	public static String normalize(String s)
	{
		return normalizeCase(Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
	}

	/**
	 * Clé de préférences : les caractères autres que lettres, chiffres, '.' et '_' deviennent '_'.
	 */
	public static String normalizeKey(String s)
	{
		return s.replaceAll("[^A-Za-z0-9._]", "_");
	}

	/**
	 * Les octets d'un texte où chaque caractère est un octet.
	 */
	public static byte[] toBytes(String s)
	{
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public static String replace(String s, String recherche, String remplacement)
	{
		return s.replace(recherche, remplacement);
	}

	/**
	 * Remplace %1, %2... par les paramètres.
	 */
	public static String format(String modele, Object... parametres)
	{
		for (int i = parametres.length; i >= 1; i--)
			modele = modele.replace("%" + i, String.valueOf(parametres[i - 1]));
		return modele;
	}

	/**
	 * Expression régulière d'un masque de fichiers : '*' pour toute suite de caractères, '?' pour un
	 * caractère ; entiere : le masque doit couvrir tout le texte.
	 */
	public static String wildcardToRegex(String masque, boolean entiere)
	{
		StringBuilder regex = new StringBuilder(entiere ? "^" : "");
		for (String morceau : masque.split("((?<=[*?])|(?=[*?]))"))
			regex.append(morceau.equals("*") ? ".*" : morceau.equals("?") ? "." : Pattern.quote(morceau));
		return regex.append(entiere ? "$" : "").toString();
	}
}
