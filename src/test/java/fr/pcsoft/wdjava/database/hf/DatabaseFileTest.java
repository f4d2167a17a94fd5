/*
 * Drives a DatabaseFile over the clients table of the fixture. It browses along a key in both
 * directions, runs exact and generic searches, saves positions, applies filters, and adds,
 * modifies and deletes records. The setup rebuilds the base and keeps the file with its nom and
 * age fields. Each read fills those fields with the current record, so the tests check where the
 * browse stands by reading nom after each move.
 */
package fr.pcsoft.wdjava.database.hf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading, searching, positions and writes of an SQL table.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseFileTest
{
	private DatabaseFile clients;
	private DatabaseField nom;
	private DatabaseField age;

	@Before
	public void base()
	{
		BaseDeTest.ouvrir();
		clients = BaseDeTest.fichier("clients");
		nom = clients.getRubriqueByName("nom");
		age = clients.getRubriqueByName("age");
	}

	@Test
	public void recordsAreReadInTheOrderOfAKeyBothWays()
	{
		// Along age the ages run 30, 45, 80, 89, so the first record is the one aged 30.
		assertTrue(clients._HLitPremierDernier(age, true, true, 0L));
		assertEquals("O'Brien", nom.getString());
		// The fourth argument is the step: 2 moves from the record aged 30 past 45 to 80.
		assertTrue(clients._HLitSuivantPrecedent(age, true, true, 2L, 0L));
		assertEquals("Platon", nom.getString());
		// The record at index 2 of 0 to 3 lies two thirds of the way along, reported as 666 on a 0
		// to 1000 scale; the last one reports 1000.
		assertEquals(666, clients._HPositionCourante(age, 1041));
		assertTrue(clients._HLitSuivantPrecedent(age, true, true, 1L, 0L));
		assertEquals(1000, clients._HPositionCourante(age, 1041));
		// A read past the last record fails and leaves the file outside, as getHEndehors shows.
		assertFalse(clients._HLitSuivantPrecedent(age, true, true, 1L, 0L));
		assertTrue(clients.getHEndehors());
		// Reading backwards from outside gives the last record, the one aged 89.
		assertTrue(clients._HLitSuivantPrecedent(age, false, true, 1L, 0L));
		assertEquals("Diogène", nom.getString());
		// Another key keeps the current record.
		assertTrue(clients._HLitSuivantPrecedent(nom, true, true, 1L, 0L));
		// In name order the record after the one aged 89 is the one aged 45.
		assertEquals("Hypatie", nom.getString());
		assertTrue(clients._HLitPremierDernier(nom, false, true, 0L));
		assertEquals("Platon", nom.getString());
		// Counting still sees all four records.
		assertEquals(4, clients.getNbEnreg(0, "", null, true));
		// A filter turned off during a browse goes on from the current record.
		clients._HFiltre(nom, 2, new WDChaineU("age > 40"));
		// With the filter on, age 45 is the second name of the three records over 40.
		assertTrue(clients._HLitPremierDernier(nom, true, true, 0L));
		assertTrue(clients._HLitSuivantPrecedent(nom, true, true, 1L, 0L));
		assertEquals("Hypatie", nom.getString());
		clients.desactiverFiltre();
		// Without the filter, the browse goes on to the record aged 30, which the filter had left
		// out.
		assertTrue(clients._HLitSuivantPrecedent(nom, true, true, 1L, 0L));
		assertEquals("O'Brien", nom.getString());
	}

	@Test
	public void searchesAreExactOrGenericAndPositionsComeBack()
	{
		// An exact search on age 45 lands on that record, and _HSauvePosition records where it is.
		assertTrue(clients._HLitRecherche(age, new WDEntier4(45), true, true, 0L));
		assertEquals("Hypatie", nom.getString());
		int position = clients._HSauvePosition(age, 0);
		// Without the generic flag the partial name "Dio" matches nothing and getHTrouve turns
		// false; RECHERCHE_GENERIQUE lets it match.
		assertFalse(clients._HLitRecherche(nom, new WDChaineU("Dio"), true, true, 0L));
		assertFalse(clients.getHTrouve());
		assertTrue(clients._HLitRecherche(nom, new WDChaineU("Dio"), true, true, DatabaseFile.RECHERCHE_GENERIQUE));
		assertEquals("Diogène", nom.getString());
		// A saved position can be restored once; a second restore of the same handle fails.
		assertTrue(WDHF_Manager.restorePosition(position, 0));
		assertEquals("Hypatie", nom.getString());
		assertFalse(WDHF_Manager.restorePosition(position, 0));
	}

	@Test
	public void recordsAreAddedModifiedAndDeleted()
	{
		// _HRaz clears the fields before the new record is filled.
		clients._HRaz(null);
		nom.setValeur("Socrate");
		age.setValeur(new WDEntier4(70));
		assertTrue(clients._HAjoute(0L));
		// The new record gets the autoincrement id 5, after the fixture's four, and the id field
		// receives it.
		assertEquals(5, clients.getRubriqueByName("id").getValeur().getInt());
		assertEquals(5, clients.getNbEnreg(0, "", null, true));
		age.setValeur(new WDEntier4(71));
		assertTrue(clients._HModifie(0L, 0L));
		assertTrue(clients._HLitRecherche(nom, new WDChaineU("Socrate"), true, true, 0L));
		assertEquals(71, age.getValeur().getInt());
		// The delete acts on the current record, the one the search just found.
		assertTrue(clients._HSupprime(0L, 0L));
		assertFalse(clients._HLitRecherche(nom, new WDChaineU("Socrate"), true, true, 0L));
		assertEquals(4, clients.getNbEnreg(0, "", null, true));
		// A duplicate breaks the table's unique name: the write ends in the SQL error.
		nom.setValeur("Platon");
		assertThrows(fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale.class, () -> clients._HAjoute(0L));
	}

	@Test
	public void anEmptyFileHasNoPositionAndAnHfFileCannotBeRead()
	{
		// Once the table is emptied through its own connection, reading the first record returns
		// false, while asking for a position raises ERREUR_FICHIER_VIDE.
		BaseDeTest.fichier("commandes").getDBAccess().executerSQL("DELETE FROM commandes", false);
		DatabaseFile commandes = BaseDeTest.fichier("commandes");
		assertFalse(commandes._HLitPremierDernier(null, true, true, 0L));
		assertEquals(DatabaseFile.ERREUR_FICHIER_VIDE, assertThrows(WDException.class, () -> commandes._HPositionCourante(null, 1041)).getCode());
		// A file never bound to a connection counts as an HF file, and reading it raises a
		// non-fatal error.
		DatabaseFile hf = new DatabaseFile("ventes");
		assertTrue(hf.isHyperFile());
		assertThrows(fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale.class, () -> hf._HLitPremierDernier(null, true, true, 0L));
	}
}
