/*
 * Runs RequeteHF queries over the fixture. setCodeSQL drops comment lines and collects the
 * {Name#index} markers as parameters. executer puts the parameter values into the SQL and runs the
 * query on the connection of the table it reads, and the result is then browsed like a file. The
 * tests check how values are quoted, which field becomes the browse key, the errors for an unknown
 * table or an HF file, and how expression columns are sized.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.BaseDeTest;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequeteHFTest
{
	@Before
	public void base()
	{
		BaseDeTest.ouvrir();
	}

	/**
	 * Gathers the nom of every row, reading from the first along the query's best field until a
	 * read fails.
	 */
	private static List<String> noms(RequeteHF requete)
	{
		List<String> noms = new ArrayList<>();
		DatabaseField meilleure = requete.getBestRub();
		DatabaseField nom = requete.getRubriqueByName("nom");
		for (boolean lu = requete._HLitPremierDernier(meilleure, true, true, 0L); lu; lu = requete._HLitSuivantPrecedent(meilleure, true, true, 1L, 0L))
			noms.add(nom.getString());
		return noms;
	}

	@Test
	public void aQueryWithParametersRunsOnTheConnectionOfItsTable()
	{
		RequeteHF requete = new RequeteHF("REQ_Ages", true);
		// The comment line leaves the initial SQL, and the two markers become the query's two
		// parameters.
		requete.setCodeSQL("// les clients d'un âge\r\nSELECT nom, age FROM clients WHERE age >= {AgeMin#0} AND nom LIKE {Debut#1}%\r\norder by age DESC");
		assertFalse(requete.getCodeSQLInitial().contains("//"));
		assertEquals(2, requete.getLstParamRequete().size());

		requete.getParamByName("AgeMin").setValeur(new WDEntier4(40));
		// An empty Debut leaves only the % that follows the marker, so the LIKE matches every
		// name.
		requete.getParamByName("Debut").setValeur(new WDChaineU("")); 
		assertTrue(requete.executer("", 0, null, false));
		// The ages 89, 80 and 45 come in ORDER BY age DESC order; age 30 fails the test age >= 40.
		assertEquals(List.of("Diogène", "Platon", "Hypatie"), noms(requete));
		assertEquals("age", requete.getBestRub().getNom());
		// getFrom wraps the SQL with its values filled in as a subquery aliased by the query's
		// name, without the ORDER BY line.
		assertEquals("(SELECT nom, age FROM clients WHERE age >= 40 AND nom LIKE '%'\r\n) AS REQ_Ages", requete.getFrom(null, false));
		// Another key keeps the current record.
		assertTrue(requete._HLitPremierDernier(requete.getBestRub(), true, true, 0L));
		assertTrue(requete._HLitSuivantPrecedent(requete.getBestRub(), true, true, 1L, 0L));
		// Going back by name from the row aged 80 gives the row aged 45.
		assertTrue(requete._HLitSuivantPrecedent(requete.getRubriqueByName("nom"), false, true, 1L, 0L));
		assertEquals("Hypatie", requete.getRubriqueByName("nom").getString());

		// The flag is false just after executer and turns true once a parameter changes.
		assertFalse(requete.isModifParamDepuisDerniereExec());
		requete.getParamByName("AgeMin").setValeur(new WDEntier4(85));
		assertTrue(requete.isModifParamDepuisDerniereExec());
	}

	@Test
	public void parametersAreQuotedLikedAndDatedInTheSql()
	{
		RequeteHF requete = new RequeteHF("REQ_Nom", false);
		requete.setCodeSQL("SELECT nom, naissance FROM clients WHERE nom LIKE %{Partie#0}% OR nom = {Exact#1} OR naissance > {Depuis#2}");
		// Values can also be passed as an array, in the order of their #index.
		assertTrue(requete.executer("", 0, new fr.pcsoft.wdjava.core.WDObjet[] { new WDChaineU("ypa"), new WDChaineU("O'Brien"), new WDChaineU("20050101") }, false));
		// Text is quoted with its inner quote doubled, a % next to a marker joins the LIKE
		// pattern, and "20050101" compared with the DATE column becomes '2005-01-01'.
		assertTrue(requete.getFrom(null, false), requete.getFrom(null, false).contains("nom LIKE '%ypa%' OR nom = 'O''Brien' OR naissance > '2005-01-01'"));
		assertEquals(List.of("Hypatie", "O'Brien"), noms(requete));

		// A parameter in a comment line is not one of the query's.
		RequeteHF commentee = new RequeteHF("REQ_Commentee", false);
		// Both markers are #0, but the one on the comment line is ignored, so 85 fills Age.
		commentee.setCodeSQL("// avant : WHERE nom = {Nom#0}\r\nSELECT nom FROM clients WHERE age > {Age#0}");
		assertTrue(commentee.executer("", 0, new fr.pcsoft.wdjava.core.WDObjet[] { new WDEntier4(85) }, false));
		assertEquals(List.of("Diogène"), noms(commentee));

		RequeteHF incomplete = new RequeteHF("REQ_Incomplete", false);
		incomplete.setCodeSQL("SELECT nom FROM clients WHERE age > {Age#0}");
		// Running with no value for a parameter raises a non-fatal error.
		assertThrows(WDErreurNonFatale.class, () -> incomplete.executer("", 0, null, false));
	}

	@Test
	public void anUnknownTableOrAnHfFileEndsInTheirErrors()
	{
		RequeteHF inconnue = new RequeteHF("REQ_Inconnue", false);
		inconnue.setCodeSQL("SELECT * FROM fantomes");
		// The error message names the table that is missing.
		assertTrue(assertThrows(WDErreurNonFatale.class, () -> inconnue.executer("", 0, null, false)).getMessage().contains("fantomes"));

		// A file declared with no connection makes ventes an HF file, and the query is refused
		// with a message about the HF engine.
		new DatabaseFile("ventes");
		RequeteHF hf = new RequeteHF("REQ_Ventes", false);
		hf.setCodeSQL("SELECT * FROM ventes");
		assertTrue(assertThrows(WDErreurNonFatale.class, () -> hf.executer("", 0, null, false)).getMessage().contains("moteur HF"));
	}

	@Test
	public void theBestFieldWithoutOrderIsTheTopPriorityOneAndExpressionsAreSized()
	{
		RequeteHF requete = new RequeteHF("REQ_Stats", false);
		requete.setCodeSQL("SELECT id, nom, MAX(age), SUM(age) FROM clients GROUP BY id");
		assertTrue(requete.executer("", 0, null, false));
		// Without ORDER BY the best field here is id.
		assertEquals("id", requete.getBestRub().getNom());
		// An expression without alias is sized from itself: an aggregate's size, or its column's.
		assertEquals(100, requete.getRubriqueByName("SUM(age)").getTaille());
		assertEquals(BaseDeTest.fichier("clients").getRubriqueByName("age").getTaille(), requete.getRubriqueByName("MAX(age)").getTaille());
	}
}
