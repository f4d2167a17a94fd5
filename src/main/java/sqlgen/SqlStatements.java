package sqlgen;

import androidx.browser.trusted.b0_2;

import fr.pcsoft.wdjava.core.m_2;
import fr.pcsoft.wdjava.database.hf.g_2;
import fr.pcsoft.wdjava.database.hf.k_2;
import fr.pcsoft.wdjava.database.hf.n_2;

import java.util.Iterator;
import java.util.LinkedList;

public class SqlStatements implements fr.pcsoft.wdjava.database.hf.a_2
{
	/**
	 * Builds a guarded drop, so running it against a database without the table is not an error.
	 */
	public final static String dropTableSql(String tableName)
	{
		return b0_2.a("DROP TABLE IF EXISTS ", tableName);
	}

	/**
	 * The CREATE TABLE statement is always element 0; any extra statements produced per field
	 * follow in field order, and empty or null ones are skipped.
	 */
	public final static String[] buildCreateStatements(k_2 file)
	{
		LinkedList<String> lstCreate = new LinkedList<String>();
		StringBuffer b = new StringBuffer("CREATE TABLE ");
		b.append(file.getNomPhysiqueFichier(true, null));
		b.append("(");
		n_2 r;
		String sValeur;

		for (Iterator<n_2> i = file.getLstRubriques().values()
				.iterator(); i.hasNext();)
		{
			r = i.next();
			// Fields for which q3() holds get no column in the table but may still add their own
			// statement below.
			if (!r.q3())
			{
				b.append(columnDefinition(file, r));
				b.append(", ");
			}
			if (r.y1())
			{
				// additional statement generated for this field, if any
				sValeur = g_2.P(file, r);
				if (sValeur != null && !sValeur.equals(""))
				{
					lstCreate.add(sValeur);
				}
			}
		}
		// Every column is followed by ", ", so trimming first makes the last character the comma
		// that must be cut. If no column was added, the trimmed text ends with "(" and is left as
		// is.
		sValeur = b.toString().trim();
		int pos = sValeur.lastIndexOf(',');
		// drop the trailing comma
		if (pos == sValeur.length() - 1)
			sValeur = fr.pcsoft.wdjava.core.a_2.a(sValeur, 1, 0);
		sValeur = sValeur + ")";
		lstCreate.add(0, sValeur);
		return lstCreate.toArray(new String[lstCreate.size()]);
	}

	/**
	 * Only type codes 11, 14 and 34 are converted, from the value's string form; value must not be
	 * null for those codes.
	 */
	public final static Object convertValue(Object value, int typeValeur)
	{
		switch (typeValeur)
		{
			case 11:
				return m_2.b0(value.toString());

			case 14:
				return m_2.Q(value.toString());

			case 34:
				return m_2.w(value.toString());

			default:
				// other types are returned unchanged
				return value;
		}
	}
	/**
	 * Produces "name TYPE [DEFAULT ...]"; a type code matching no case yields a column with no
	 * declared type.
	 */
	public static final String columnDefinition(k_2 file,
			n_2 r)
	{
		int typeValeur = r.K2();
		StringBuffer b = new StringBuffer("");
		b.append(r.T2(true, null));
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

			// These codes become the table's auto-increment primary key column.
			case 24:
			case 38:
				b.append("INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
				break;
			default:
				break;

		}
		// A default value is only written when one is set and L1() is false; otherwise F3()
		// decides on an explicit DEFAULT NULL.
		if (r.h3() != null && !r.L1())
		{
			b.append(" DEFAULT ");
			b.append(file.getDBAccess().u(r, r.h3(), 0));

		} else if (r.F3())
			b.append(" DEFAULT NULL");
		return b.toString();
	}

	/**
	 * No space is added after SELECT or before join and where, so fields, join and where must
	 * carry their own leading spaces.
	 */
	public final static String selectWithLimit(String fields, String from,
			String join, String where, int iMaxLignes)
	{
		StringBuffer b = new StringBuffer("SELECT");
		b.append(fields);
		b.append(" FROM ");
		b.append(from);
		b.append(join);
		b.append(where);

		// A negative iMaxLignes means no limit; 0 returns no rows.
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

		// Comma form is "LIMIT offset, count": iStart=20, iCount=10 returns rows 21 to 30.
		b.append(" LIMIT ");
		b.append(iStart);
		b.append(", ");
		b.append(iCount);
		return b.toString();

	}

}
