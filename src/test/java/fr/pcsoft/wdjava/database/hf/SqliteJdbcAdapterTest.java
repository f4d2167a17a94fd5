/*
 * Tests the SQLite adapter on its own: where connect puts the base file, the maximum and
 * autoincrement queries, and the error codes SQLite failures map to. It also checks function names
 * by number and the SQL text of the dialect. The first test starts the app so the database
 * directory exists; the others start from the shared fixture.
 */
package fr.pcsoft.wdjava.database.hf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.database.hf.jdbc.SqliteJdbcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import sqlgen.SqlStatements;

@RunWith(RobolectricTestRunner.class)
public class SqliteJdbcAdapterTest
{
	@Test
	public void connectBuildsTheAddressOfTheBase() throws Exception
	{
		Demarrage.demarrer();
		File bases = WDApplication.getInstance().getDatabaseDirectory();
		SqliteJdbcAdapter a = new SqliteJdbcAdapter();
		// A base name alone gives "<name>.db" in the app's database directory, checked once a
		// statement has run.
		assertTrue(a.connect("", "", "", "stock", ""));
		assertTrue(a.executerSQL("CREATE TABLE t (x INTEGER)", false));
		assertTrue(new File(bases, "stock.db").isFile());
		// With neither a path nor a name, the base is a default file in that same directory.
		assertTrue(a.connect("", "", "", "", ""));
		assertTrue(a.executerSQL("CREATE TABLE t (x INTEGER)", false));
		assertTrue(new File(bases, "Citations Philosophiques.db").isFile());
		File ailleurs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "autre.db");
		// A path as the first argument opens that file directly, outside the database directory.
		assertTrue(a.connect(ailleurs.getPath(), "", "", "", ""));
		assertTrue(a.executerSQL("CREATE TABLE t (x INTEGER)", false));
		assertTrue(ailleurs.isFile());
	}

	@Test
	public void maximumsAutoIncrementErrorCodesAndFunctionNames()
	{
		SqliteJdbcAdapter base = BaseDeTest.ouvrir();
		DatabaseFile clients = BaseDeTest.fichier("clients");
		// getMaxValue gives the column's largest value: 4 for the four client ids, 0 once the
		// table is empty, and -1 for a table that does not exist.
		assertEquals(4, base.getMaxValue(clients, clients.getRubriqueByName("id")));
		assertTrue(base.executerSQL("DELETE FROM commandes", false));
		DatabaseFile commandes = BaseDeTest.fichier("commandes");
		assertEquals(0, base.getMaxValue(commandes, commandes.getRubriqueByName("id")));
		// Only id, declared AUTOINCREMENT, counts as autoincrement.
		assertTrue(base.isAutoIncrement2(clients, clients.getRubriqueByName("id")));
		assertFalse(base.isAutoIncrement2(clients, clients.getRubriqueByName("age")));

		DatabaseFile absente = new DatabaseFile("absente");
		absente.setNomConnexion("Stock");
		assertEquals(-1, base.getMaxValue(absente, clients.getRubriqueByName("id")));
		assertFalse(base.executerSQL("SELECT * FROM absente", false));
		// A missing table maps to 70018, a duplicate on the unique name to 1, and a syntax error
		// to 99.
		assertEquals(70018, base.getErrorCode());
		assertFalse(base.executerSQL("INSERT INTO clients (nom) VALUES ('Platon')", false));
		assertEquals(1, base.getErrorCode());
		assertFalse(base.executerSQL("SELEC 1", false));
		assertEquals(99, base.getErrorCode());

		// Numbers 42 and 44 both give SUBSTR, while 7 gives empty text.
		assertEquals("SUBSTR", base.getFunctionName(42));
		assertEquals("SUBSTR", base.getFunctionName(44));
		assertEquals("", base.getFunctionName(7));
	}

	@Test
	public void sqlTextOfTheDialect()
	{
		BaseDeTest.ouvrir();
		SqliteJdbcAdapter base = (SqliteJdbcAdapter) BaseDeTest.fichier("clients").getDBAccess();
		// The create statements come from the file's description: DATE becomes TEXT, id gains NOT
		// NULL, and each key gets an index named idx_<table>_<column>, so the unique constraint
		// and the fixture's own index name are not kept.
		assertArrayEquals(new String[] { "CREATE TABLE clients(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, nom TEXT, age INTEGER, naissance TEXT, ville_id INTEGER)",
				"CREATE INDEX IF NOT EXISTS idx_clients_nom ON clients(nom)", "CREATE INDEX IF NOT EXISTS idx_clients_age ON clients(age)" },
				base.getCreateStatements(BaseDeTest.fichier("clients")));
		assertEquals("DROP TABLE IF EXISTS clients", base.dropTableSql("clients"));
		// The leading space of the column list and the empty join part are dropped; a limit of -1
		// writes no LIMIT clause.
		assertEquals("SELECT nom FROM clients WHERE age > 40 LIMIT 2", base.selectWithLimit(" nom", "clients", "", " WHERE age > 40", 2));
		assertEquals("SELECT * FROM clients", SqlStatements.selectWithLimit(" *", "clients", "", "", -1));
		// The start comes before the count: from row 20, ten rows give "LIMIT 20, 10".
		assertEquals("SELECT nom FROM clients LIMIT 20, 10", base.selectWithRange(" nom", "clients", "", "", 20, 10, "nom", true));
		// Code 14 turns compact digits into an ISO date and code 11 into a time with milliseconds;
		// code 2 leaves the text unchanged.
		assertEquals("2026-12-14", base.convertValue("20261214", 14));
		assertEquals("13:45:30.000", base.convertValue("134530", 11));
		assertEquals("x", base.convertValue("x", 2));
	}
}
