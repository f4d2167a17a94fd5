package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions de noms, de nombres, de dates et d'heures. Les dates et heures WL s'écrivent AAAAMMJJ,
 * HHMMSSmmm et AAAAMMJJHHMMSSmmm ; celles de SOAP (XSD) AAAA-MM-JJ, HH:MM:SS.mmm et leur réunion
 * autour d'un 'T'.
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
		// The cast truncates toward zero ("3.9" gives 3) and clamps values beyond the int range;
		// text without a leading number gives 0.
		return (int) WDObjet.parseNombre(texte);
	}

	/** L'indice WL (à partir de 1) d'un indice Java. */
	public static int toDisplayIndex(int indice)
	{
		return indice + 1;
	}

	public static long parseLong(String texte)
	{
		return (long) WDObjet.parseNombre(texte);
	}

	public static double parseDouble(String texte)
	{
		return WDObjet.parseNombre(texte);
	}

	/**
	 * "true" (sans tenir compte de la casse) ou un nombre non nul.
	 */
	public static boolean parseBoolean(String texte)
	{
		// The text is trimmed, so " TRUE " counts; "2" is true and "abc" is false.
		return texte.trim().equalsIgnoreCase("true") || WDObjet.parseNombre(texte) != 0;
	}

	/**
	 * Le réel écrit avec au plus n décimales, sans zéro inutile ("2.5", "3").
	 */
	public static String format(double valeur, int decimales)
	{
		// Example: 2.456 with 2 decimals gives "2.46", and 3.0 gives "3". toPlainString keeps
		// "100" from being written as "1E+2".
		return BigDecimal.valueOf(valeur).setScale(decimales, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * Le texte de ces octets, un caractère par octet.
	 */
	public static String bytesToString(byte[] octets)
	{
		// ISO-8859-1 maps each byte 0-255 to one char, so the bytes can be recovered from the
		// string.
		return new String(octets, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Le nombre écrit sur n chiffres au moins, complété de zéros à gauche.
	 */
	public static String padLeft(int nombre, int chiffres)
	{
		// padLeft(7, 3) gives "007"; a number with more digits is not cut.
		return String.format("%0" + chiffres + "d", nombre);
	}

	/**
	 * Les octets d'un texte en Base64, un caractère par octet.
	 */
	public static String parseBinary(String base64)
	{
		// The MIME decoder ignores line breaks inside the Base64 text.
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.ISO_8859_1);
	}

	public static WDDuree toDuree(WDObjet valeur)
	{
		WDDuree duree = valeur.checkType(WDDuree.class);
		// A WDDuree is returned as is; any other value is parsed from its text.
		return duree != null ? duree : new WDDuree(valeur.getString());
	}

	// ---------------------------------------------------------------- dates et heures

	private static final Pattern HEURE_XSD = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,3}))?.*");

	private static String format(String modele, Date date)
	{
		// A new SimpleDateFormat on each call, because that class is not thread-safe. The default
		// time zone and locale apply.
		return new SimpleDateFormat(modele).format(date);
	}

	/**
	 * Les chiffres du texte, complétés de zéros jusqu'à n, ou coupés à n.
	 */
	private static String chiffres(String texte, int n)
	{
		// Example: chiffres("12:30", 9) gives "123000000". Extra digits are dropped from the end.
		StringBuilder s = new StringBuilder(texte.replaceAll("\\D", ""));
		while (s.length() < n)
			s.append('0');
		return s.substring(0, n);
	}

	public static String formatDate(Date date)
	{
		return format("yyyyMMdd", date);
	}

	public static String dateToHeure(Date date)
	{
		return format("HHmmssSSS", date);
	}

	public static String formatDateTime(Date date)
	{
		return format("yyyyMMddHHmmssSSS", date);
	}

	/**
	 * La date d'un texte XSD (AAAA-MM-JJ), sinon la valeur par défaut.
	 */
	public static WDDate parseDate(String xsd, WDDate defaut)
	{
		// Only the first 10 characters are used, so anything after the date is ignored.
		return xsd.matches("\\d{4}-\\d{2}-\\d{2}.*") ? new WDDate(chiffres(xsd.substring(0, 10), 8)) : defaut;
	}

	/**
	 * L'heure d'un texte XSD (HH:MM:SS[.mmm]), sinon la valeur par défaut.
	 */
	public static WDHeure parseHeure(String xsd, WDHeure defaut)
	{
		Matcher m = HEURE_XSD.matcher(xsd);
		if (!m.matches())
			return defaut;
		String ms = m.group(4) == null ? "" : m.group(4);
		// Milliseconds are padded on the right: ".5" gives 500, not 005. A zone after them is
		// absorbed by the trailing .* of the pattern.
		return new WDHeure(m.group(1) + m.group(2) + m.group(3) + (ms + "000").substring(0, 3));
	}

	/**
	 * La date et l'heure d'un texte XSD (AAAA-MM-JJTHH:MM:SS[.mmm]), sinon la valeur par défaut.
	 */
	public static WDDateHeure parseDateTime(String xsd, WDDateHeure defaut)
	{
		int t = xsd.indexOf('T');
		WDDate date = parseDate(xsd, null);
		// Without a 'T' the time is midnight; if the date or the time does not parse, the default
		// is returned.
		WDHeure heure = t < 0 ? new WDHeure("000000000") : parseHeure(xsd.substring(t + 1), null);
		// The date and time texts are concatenated into the single date-time form.
		return date == null || heure == null ? defaut : new WDDateHeure(date.getString() + heure.getString());
	}

	public static WDDate toDate(WDObjet valeur, boolean b1, boolean b2)
	{
		return new WDDate(chiffres(valeur.getString(), 8));
	}

	public static WDHeure toWDHeure(WDObjet valeur, boolean b)
	{
		return new WDHeure(chiffres(valeur.getString(), 9));
	}

	public static WDDateHeure toDateTime(WDObjet valeur, boolean b1, boolean b2)
	{
		return new WDDateHeure(chiffres(valeur.getString(), 17));
	}

	/**
	 * Le texte XSD d'une date WL ("" pour une date vide).
	 */
	public static Object toSoapDate(WDDate date)
	{
		String d = date.getString();
		// A text shorter than 8 characters is an empty date, written as "".
		return d.length() < 8 ? "" : d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
	}

	public static Object heureToObject(WDHeure heure)
	{
		String h = chiffres(heure.getString(), 9);
		// An empty time gives "" even though h was padded; otherwise HH:MM:SS.mmm.
		return heure.getString().isEmpty() ? "" : h.substring(0, 2) + ":" + h.substring(2, 4) + ":" + h.substring(4, 6) + "." + h.substring(6, 9);
	}

	public static Object toSoapDateTime(WDDateHeure dateHeure)
	{
		String dh = dateHeure.getString();
		// Everything after the first 8 digits is the time, padded to 9, so a date-only value gets
		// T00:00:00.000.
		return dh.length() < 8 ? "" : toSoapDate(new WDDate(dh.substring(0, 8))) + "T" + heureToObject(new WDHeure(chiffres(dh.substring(8), 9)));
	}

	/**
	 * Le nom physique d'un fichier (une table) : son nom, les caractères autres que lettres, chiffres et
	 * '_' devenant '_'.
	 */
	public static String construireNomPhysique(String nom, Object options)
	{
		// Example: "Ma table.v2" becomes "Ma_table_v2"; accented letters also become '_'.
		return nom.replaceAll("[^A-Za-z0-9_]", "_");
	}

	/**
	 * Nom de ressource Android d'un nom de fichier : sans accents, en minuscules, les caractères autres
	 * que lettres et chiffres devenant '_' (suivi du suffixe s'il est donné).
	 */
	public static String toResourceName(String nom, String suffixe)
	{
		// Only a-z and 0-9 are kept, so any upper-case letter that normalize leaves also becomes
		// '_'.
		String s = StringUtils.normalize(nom).replaceAll("[^a-z0-9]", "_");
		return suffixe == null ? s : s + suffixe;
	}
}
