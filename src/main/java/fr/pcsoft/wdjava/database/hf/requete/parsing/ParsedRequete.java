package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description d'une requête de l'éditeur (fichier .wdr) : son nom, son code SQL, et ce qu'en tire
 * l'analyse de ce code (les fichiers de la clause FROM avec leurs alias, la clause ORDER BY).
 */
public class ParsedRequete
{
	/**
	 * FROM must be preceded by whitespace. The file list is taken lazily, up to the first WHERE,
	 * GROUP BY, HAVING, ORDER BY or LIMIT, or to the end of the code.
	 */
	private static final Pattern FROM = Pattern.compile("\\sFROM\\s(.+?)(\\s+(WHERE|GROUP\\s+BY|HAVING|ORDER\\s+BY|LIMIT)\\s.*|$)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern ORDER_BY = Pattern.compile("ORDER\\s+BY\\s+(.+?)(\\s+LIMIT\\s.*|$)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** Clause ORDER BY : sa place dans le code SQL et ses rubriques. */
	public static class OrderBy
	{
		private final int debut;
		private final int fin;
		private final String[] rubriques;

		OrderBy(int debut, int fin, String[] rubriques)
		{
			this.debut = debut;
			this.fin = fin;
			this.rubriques = rubriques;
		}

		public int getPositionDebut()
		{
			return debut;
		}

		public int getPositionFin()
		{
			return fin;
		}

		/** La première rubrique du tri, sans son fichier ni son sens. */
		public String getNomOuAliasPremierFichier()
		{
			// "CLIENT.Nom DESC" gives "Nom": the sort direction is dropped first, then everything
			// up to the last dot.
			String r = rubriques[0].trim().split("\\s+")[0];
			return r.substring(r.lastIndexOf('.') + 1);
		}

		public int getNbElement()
		{
			return rubriques.length;
		}
	}

	/** Racine de l'arbre SQL de la requête : ses clauses. */
	public static class Requete
	{
		private final List<Object> clauses = new ArrayList<>();

		/** La clause de ce type, ou null. */
		public Object getClause(Class<?> type)
		{
			for (Object c : clauses)
				if (type.isInstance(c))
					return c;
			return null;
		}
	}

	private final String nomLogique;
	private final String codeSQL;
	private final String nomFichierWDR;
	private final List<String[]> fichiers = new ArrayList<>();

	public ParsedRequete(String nomLogique, String codeSQL, String nomFichierWDR)
	{
		this.nomLogique = nomLogique;
		this.codeSQL = codeSQL;
		this.nomFichierWDR = nomFichierWDR;
		Matcher from = FROM.matcher(codeSQL);
		if (from.find())
			for (String table : from.group(1).split(",|\\s(?i:(LEFT|RIGHT|FULL|INNER|OUTER|\\s)+)?(?i:JOIN)\\s"))
			{
				// "CLIENT AS C ON C.Id = X.Id" gives ["CLIENT", "C", "ON", ...]. "CLIENT ON ..."
				// gives "ON" as the second word, so it cannot be taken for an alias.
				String[] mots = table.trim().split("\\s+(?i:AS\\s+)?|\\s+(?i:ON)\\s.*");
				// With no alias, the alias is the file name itself.
				fichiers.add(new String[] { mots[0], mots.length > 1 && !mots[1].equalsIgnoreCase("ON") ? mots[1] : mots[0] });
			}
	}

	public String getNomLogique()
	{
		return nomLogique;
	}

	public String getCodeSQLOriginal()
	{
		return codeSQL;
	}

	public String getNomFichierWDR()
	{
		return nomFichierWDR;
	}

	/** Le nom du n-ième fichier lu ("" au-delà du dernier). */
	public String getNomFichier(int n)
	{
		return n < fichiers.size() ? fichiers.get(n)[0] : "";
	}

	public String getAliasFichier(int n)
	{
		return n < fichiers.size() ? fichiers.get(n)[1] : "";
	}

	public Requete getRacineArbreSQL()
	{
		Requete racine = new Requete();
		Matcher m = ORDER_BY.matcher(codeSQL);
		if (m.find())
			racine.clauses.add(new OrderBy(m.start(), m.end(1), m.group(1).split(",")));
		return racine;
	}

	/**
	 * Le code SQL, chaque paramètre {Nom#n} remplacé par sa valeur écrite pour la base (NULL sans
	 * valeur).
	 */
	public String genererCodeSQL(DatabaseAccess acces, Map<String, WDObjet> parametres)
	{
		String sql = codeSQL;
		if (parametres != null)
			for (Map.Entry<String, WDObjet> p : parametres.entrySet())
			{
				WDObjet v = p.getValue();
				// Numeric values are passed as a Double and others as text; a null value is passed
				// as null.
				String valeur = acces.formaterValeurSQL(null, v == null ? null : v.isNumerique() ? (Object) v.getDouble() : v.getString(), 0);
				// Both the key and the value are quoted, so regex characters in the name and '$'
				// or '\' in the value are taken literally. Every {Nom#n} is replaced, whatever n
				// is.
				sql = sql.replaceAll("\\{" + Pattern.quote(p.getKey()) + "#\\d+\\}", Matcher.quoteReplacement(valeur));
			}
		return sql;
	}
}
