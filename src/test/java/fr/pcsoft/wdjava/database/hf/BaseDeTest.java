/*
 * Builds the SQLite fixture the database tests share. It connects an adapter to a base named
 * stock, then creates and fills three tables. It registers the adapter as the connection "Stock"
 * and binds a DatabaseFile of each table to it. Tests call ouvrir in their setup, then fichier to
 * fetch a table's file by name from the current context.
 */
package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.database.hf.jdbc.SqliteJdbcAdapter;

/**
 * A SQLite base that a run fills: towns, clients (one without a town), orders; the connection
 * "Stock" and its three tables declared, as the program declares them.
 */
public final class BaseDeTest
{
	private BaseDeTest()
	{
	}

	public static SqliteJdbcAdapter ouvrir()
	{
		SqliteJdbcAdapter base = new SqliteJdbcAdapter();
		// Only the base name is passed here.
		base.connect("", "", "", "stock", "");
		// A failing statement stops the setup with the adapter's message. The data holds a client
		// with a NULL town, an order for client 9, who does not exist, and an order with no
		// client.
		for (String sql : new String[] {
				"CREATE TABLE villes (id INTEGER PRIMARY KEY, nom TEXT)",
				"CREATE TABLE clients (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT UNIQUE, age INTEGER, naissance DATE, ville_id INTEGER)",
				"CREATE INDEX idx_age ON clients(age)",
				"CREATE TABLE commandes (id INTEGER PRIMARY KEY, client_id INTEGER, produit TEXT)",
				"INSERT INTO villes VALUES (1, 'Athènes'), (2, 'Alexandrie')",
				"INSERT INTO clients (nom, age, naissance, ville_id) VALUES ('Platon', 80, '1990-05-01', 1), ('Hypatie', 45, '2001-03-08', 2), "
						+ "('Diogène', 89, '1985-12-24', 1), ('O''Brien', 30, '2010-01-01', NULL)",
				"INSERT INTO commandes VALUES (1, 2, 'Astrolabe'), (2, 9, 'Tonneau'), (3, NULL, 'Lanterne')" })
			if (!base.executerSQL(sql, false))
				throw new IllegalStateException(base.getErrorMessage());
		// The adapter is registered under the name "Stock", the name each file is bound to just
		// below.
		new WDHF_Connexion("Stock", base);
		for (String table : new String[] { "villes", "clients", "commandes" })
			new DatabaseFile(table).setNomConnexion("Stock");
		return base;
	}

	public static DatabaseFile fichier(String nom)
	{
		return WDHF_Contexte.getContexteCourant().getFichier(nom);
	}
}
