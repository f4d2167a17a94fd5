/*
 * Produces SQL text as plain strings from stateless static methods. buildCreateStatements walks a
 * DatabaseFile's fields, asking columnDefinition for each column and collecting each indexed
 * field's extra statement. The select helpers join caller-supplied fragments with optional LIMIT
 * clauses, and convertValue reshapes values for three type codes.
 */
package sqlgen;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;

import java.util.Iterator;
import java.util.LinkedList;

public class SqlStatements
{
	public final static String dropTableSql(String tableName)
	{
		// IF EXISTS keeps the statement from failing when the table is absent.
		return "DROP TABLE IF EXISTS " + tableName;
	}

	public final static String[] buildCreateStatements(DatabaseFile file)
	{
		LinkedList<String> lstCreate = new LinkedList<String>();
		StringBuffer b = new StringBuffer("CREATE TABLE ");
		b.append(file.getNomPhysiqueFichier(true, null));
		b.append("(");
		DatabaseField r;
		String sValeur;

		for (Iterator<DatabaseField> i = file.getLstRubriques().values()
				.iterator(); i.hasNext();)
		{
			r = i.next();
			if (!r.isSansColonne())
			{
				b.append(columnDefinition(file, r));
				b.append(", ");
			}
			// Checked even for fields that have no column, so such a field can still add a
			// statement.
			if (r.isIndexee())
			{
				// additional statement generated for this field, if any
				sValeur = r.getIndexSql(file);
				if (sValeur != null && !sValeur.equals(""))
				{
					lstCreate.add(sValeur);
				}
			}
		}
		// The loop leaves a trailing ", " and trim drops the space, so the comma comes last and
		// gets cut. For example, "CREATE TABLE T(A INTEGER, B TEXT, " becomes "CREATE TABLE T(A
		// INTEGER, B TEXT)". With no column fields nothing is cut and the result is "CREATE TABLE
		// T()".
		sValeur = b.toString().trim();
		int pos = sValeur.lastIndexOf(',');
		// drop the trailing comma
		if (pos == sValeur.length() - 1)
			sValeur = sValeur.substring(0, sValeur.length() - 1);
		sValeur = sValeur + ")";
		// Inserted at index 0 so the table is created before any collected index statement.
		lstCreate.add(0, sValeur);
		return lstCreate.toArray(new String[lstCreate.size()]);
	}

	public final static Object convertValue(Object value, int typeValeur)
	{
		// Codes 11, 14 and 34 are TEXT columns in columnDefinition. For them, value must be
		// non-null because toString is called on it.
		switch (typeValeur)
		{
			case 11:
				return NumberParser.heureToObject(NumberParser.toWDHeure(new WDChaine(value.toString()), true));

			case 14:
				return NumberParser.toSoapDate(NumberParser.toDate(new WDChaine(value.toString()), true, true));

			case 34:
				return NumberParser.toSoapDateTime(NumberParser.toDateTime(new WDChaine(value.toString()), true, true));

			default:
				// other types are returned unchanged
				return value;
		}
	}
	public static final String columnDefinition(DatabaseFile file,
			DatabaseField r)
	{
		int typeValeur = r.getTypeValeur();
		StringBuffer b = new StringBuffer("");
		b.append(r.getPhysicalName(true, null));
		b.append(" ");
		switch (typeValeur)
		{
			case 6:
			case 7:
			case 41:
				b.append("REAL");
				break;

			case 3:
			case 4:
			case 5:
			case 9:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
				b.append("INTEGER");
				break;

			case 2:
			case 11:
			case 12:
			case 14:
			case 17:
			case 29:
			case 34:
			case 35:
			case 39:
			case 40:

				b.append("TEXT");
				break;

			case 28:
			case 30:
				b.append("BLOB");
				break;

			case 24:
			case 38:
				b.append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
				break;
			default:
				break;

		}
		// A usable default value takes priority, and DEFAULT NULL is written only when no default
		// applies and nulls are allowed. An unlisted type code leaves just the name and a space.
		if (r.getValeurDefaut() != null && !r.isIgnoreValeurDefaut())
		{
			b.append(" DEFAULT ");
			b.append(file.getDBAccess().formaterValeurSQL(r, r.getValeurDefaut(), 0));

		} else if (r.isNullAutorise())
			b.append(" DEFAULT NULL");
		return b.toString();
	}

	public final static String selectWithLimit(String fields, String from,
			String join, String where, int iMaxLignes)
	{
		// No space is added after SELECT or before join and where, so those fragments must carry
		// their own leading spaces. Any iMaxLignes of -1 or below means no LIMIT, and 0 gives
		// LIMIT 0.
		StringBuffer b = new StringBuffer("SELECT");
		b.append(fields);
		b.append(" FROM ");
		b.append(from);
		b.append(join);
		b.append(where);

		if (iMaxLignes > -1)
		{
			b.append(" LIMIT ");
			b.append(iMaxLignes);
		}

		return b.toString();
	}

	public final static String selectWithRange(String fields, String from,
			String join, String where, long iStart, long iCount, String sOrder,
			boolean bDecroissant)
	{
		// sOrder and bDecroissant are not used in the generated query
		StringBuffer b = new StringBuffer("SELECT");
		b.append(fields);
		b.append(" FROM ");
		b.append(from);
		b.append(join);
		b.append(where);

		// Uses the SQLite form LIMIT offset, count: iStart 20 and iCount 10 return up to ten rows
		// after the first twenty.
		b.append(" LIMIT ");
		b.append(iStart);
		b.append(", ");
		b.append(iCount);
		return b.toString();

	}

}
