package fr.pcsoft.wdjava.core.utils;

import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Locale;
import java.util.Random;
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

	/** Le texte sans ses guillemets ou apostrophes de bordure. */
	public static String unquote(String s)
	{
		// Length above 1 keeps a lone quote character as it is. Null throws.
		return s.length() > 1 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'")) ? s.substring(1, s.length() - 1) : s;
	}

	/** Le nom d'un fichier de données désigné par son chemin : son nom, sans répertoire ni extension. */
	public static String toFileName(String s)
	{
		// Both separators are accepted. Example: "C:\\data/client.fic" gives "client.fic" here.
		String nom = s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\')) + 1);
		// Cuts at the first dot: "b.tar.gz" gives "b". A name starting with a dot is kept whole.
		return nom.indexOf('.') > 0 ? nom.substring(0, nom.indexOf('.')) : nom;
	}

	/** Le texte sans espaces de bordure ("" pour null). */
	public static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}

	public static String trimGauche(String s)
	{
		// Null throws. \s matches ASCII whitespace only.
		return s.replaceAll("^\\s+", "");
	}

	/** Le nom sans ses délimiteurs ([nom], `nom`, "nom"). */
	public static String retirerDelimiteurs(String s)
	{
		return s.length() > 1 && "[`\"".indexOf(s.charAt(0)) >= 0 && "]`\"".indexOf(s.charAt(s.length() - 1)) >= 0 ? s.substring(1, s.length() - 1) : s;
	}

	public static String[] decouperLignes(String s)
	{
		// "\r\n" is tested first, so it counts as one break. Trailing empty lines are dropped by
		// split.
		return s.split("\r?\n|\r");
	}

	/**
	 * Les mots d'une expression, séparés par des espaces ou des fins de ligne (une tabulation fait
	 * partie du mot).
	 */
	public static String[] split(String s)
	{
		// Trimming first avoids an empty first word. An all-blank text gives an empty array.
		return s.trim().isEmpty() ? new String[0] : s.trim().split("[ \r\n]+");
	}

	/** Le texte pris tel quel dans une expression régulière. */
	public static String echapperRegex(String s, boolean b)
	{
		return java.util.regex.Pattern.quote(s);
	}

	/** Vrai pour un caractère qui sépare les mots d'un ordre SQL. */
	public static boolean estSeparateur(char c)
	{
		return Character.isWhitespace(c) || "(),;".indexOf(c) >= 0;
	}

	public static boolean estNumerique(String s)
	{
		// Null throws. ".5", "1." and "1e3" are not numeric.
		return s.trim().matches("[-+]?\\d+(\\.\\d+)?");
	}

	/**
	 * La position du premier mot clé SQL (ON, WHERE...) à partir de debut, ou -1.
	 */
	public static int indexOfMotCle(String s, int debut)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(^|\\s)(ON|WHERE|GROUP|ORDER|HAVING|LIMIT|UNION|JOIN|INNER|LEFT|RIGHT)(\\s|$)").matcher(s);
		// The position is the keyword's first letter, not the space before it. The keyword must be
		// followed by whitespace or the end of the text.
		return m.find(debut) ? m.start(2) : -1;
	}

	/**
	 * Comparaison sans tenir compte de la casse ni des accents (les options ne changent rien ici).
	 */
	public static int compare(String a, String b, int options)
	{
		return normalize(a).compareTo(normalize(b));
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
		// Decomposes, then drops combining marks: "Élève" gives "eleve".
		return normalizeCase(Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
	}

	/**
	 * Clé de préférences : les caractères autres que lettres, chiffres, '.' et '_' deviennent '_'.
	 */
	public static String normalizeKey(String s)
	{
		// Non-ASCII letters are replaced too: "mon-été.fic" gives "mon__t_.fic".
		return s.replaceAll("[^A-Za-z0-9._]", "_");
	}

	/**
	 * Une suite de n lettres et chiffres tirés au hasard.
	 */
	public static String randomString(int n)
	{
		// 62 signs. n = 0 gives "". A negative n throws.
		String signes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		Random hasard = new SecureRandom();
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++)
			sb.append(signes.charAt(hasard.nextInt(signes.length())));
		return sb.toString();
	}

	/**
	 * Les octets d'un texte où chaque caractère est un octet.
	 */
	public static byte[] toBytes(String s)
	{
		// Characters above U+00FF become '?'.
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
		// From the highest index down, so "%10" is replaced before "%1" can consume its prefix.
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
		// The lookarounds split around each '*' and '?' and keep them as pieces: "a*.txt" gives
		// "a", "*", ".txt", then \Qa\E.*\Q.txt\E.
		for (String morceau : masque.split("((?<=[*?])|(?=[*?]))"))
			regex.append(morceau.equals("*") ? ".*" : morceau.equals("?") ? "." : Pattern.quote(morceau));
		return regex.append(entiere ? "$" : "").toString();
	}
}
