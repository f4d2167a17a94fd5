/*
 * Binds a WDChampKanban to a "taches" table, created with three rows before each test, and checks
 * both directions. Records become cards in the list named by their "liste" column, ordered by
 * "ordre". Adding, dropping or removing a card rewrites list and order in the table, unless the
 * binding is read-only. cartes reads the titles of one card list; table reads every row and sorts
 * its "liste/ordre/titre" strings, so assertions do not depend on record order.
 */
package fr.pcsoft.wdjava.ui.champs.kanban;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.database.hf.BaseDeTest;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCard;
import fr.pcsoft.wdjava.ui.champs.kanban.model.KanbanCardList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Kanban field bound to an SQL table of tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class KanbanFichierTest
{
	/**
	 * These are parallel arrays: the property at index i is bound to the column at the same index.
	 */
	private static final EWDPropriete[] PROPRIETES = { EWDPropriete.PROP_TITRE, EWDPropriete.PROP_NOMLISTE, EWDPropriete.PROP_INDICE };
	private static final String[] RUBRIQUES = { "titre", "liste", "ordre" };

	private final WDChampKanban kanban = new WDChampKanban();

	@Before
	public void base()
	{
		// The seeded rows put Ecrire (1) and Lire (2) in "A faire", and Penser (1) in "Fait".
		BaseDeTest.ouvrir().executerSQL("CREATE TABLE taches (id INTEGER PRIMARY KEY, titre TEXT, liste TEXT, ordre INTEGER)", false);
		BaseDeTest.fichier("clients").getDBAccess().executerSQL("INSERT INTO taches (titre, liste, ordre) VALUES ('Lire', 'A faire', 2), ('Ecrire', 'A faire', 1), ('Penser', 'Fait', 1)", false);
		new DatabaseFile("taches").setNomConnexion("Stock");
		// Both lists exist before any binding, and cartes looks them up by these exact names.
		kanban.ajouterListe("A faire");
		kanban.ajouterListe("Fait");
	}

	private List<String> cartes(String liste)
	{
		List<String> titres = new ArrayList<>();
		KanbanCardList l = kanban.getCardListByName(liste, false).getCardList();
		for (int i = 0; i < l.getCardCount(); i++)
			titres.add(l.getCard(i).getTitle());
		return titres;
	}

	/** The table's tasks, by list then order. */
	private List<String> table()
	{
		List<String> lignes = new ArrayList<>();
		DatabaseFile taches = BaseDeTest.fichier("taches");
		// The loop reads the first record by id, then each next one, until getHEndehors reports
		// true.
		taches._HLitPremierDernier(taches.getRubriqueByName("id"), true, true, 0L);
		for (; !taches.getHEndehors(); taches._HLitSuivantPrecedent(null, true, true, 1L, 0L))
			lignes.add(taches.getRubriqueByName("liste").getString() + "/" + taches.getRubriqueByName("ordre").getString() + "/" + taches.getRubriqueByName("titre").getString());
		// Sorting with null uses the strings' natural order, so the list name comes first, then
		// the order digit.
		lignes.sort(null);
		return lignes;
	}

	@Test
	public void cardsComeFromTheRecordsAndWhatIsDoneToThemIsWrittenBack()
	{
		// Bound without a list name, the cards have no list to go to.
		kanban.lierFichier("taches", true, new EWDPropriete[] { EWDPropriete.PROP_TITRE }, new String[] { "titre" });
		assertEquals(List.of(), cartes("Fait"));

		// Rebinding with false and the full mapping loads the cards sorted by "ordre" within each
		// list.
		kanban.lierFichier("taches", false, PROPRIETES, RUBRIQUES);
		assertEquals(List.of("Ecrire", "Lire"), cartes("A faire"));
		assertEquals(List.of("Penser"), cartes("Fait"));

		KanbanCard nouvelle = new KanbanCard();
		nouvelle.setTitle("Douter");
		// Inserting at position 0 renumbers the whole list: Douter 1, Ecrire 2, Lire 3.
		kanban.getCardListByName("A faire", false).getCardList().addCard(nouvelle, 0);
		assertEquals(List.of("A faire/1/Douter", "A faire/2/Ecrire", "A faire/3/Lire", "Fait/1/Penser"), table());

		KanbanCard lire = kanban.getCardListByName("A faire", false).getCardList().getCard(2);
		// Lire, dropped into "Fait", is written as order 2 after Penser, and "A faire" closes the
		// gap, keeping orders 1 and 2.
		kanban.getView().deposerCarte(lire, kanban.getCardListByName("Fait", false).getCardList());
		assertEquals(List.of("A faire/1/Douter", "A faire/2/Ecrire", "Fait/1/Penser", "Fait/2/Lire"), table());

		KanbanCardList aFaire = kanban.getCardListByName("A faire", false).getCardList();
		aFaire.removeCard(aFaire.getCard(0));
		// Removing Douter deletes its row and renumbers Ecrire to 1.
		assertEquals(List.of("A faire/1/Ecrire", "Fait/1/Penser", "Fait/2/Lire"), table());

		// A refresh reloads from the table, giving "Fait" as Penser then Lire by order.
		kanban.getLiaison().refresh();
		assertEquals(List.of("Penser", "Lire"), cartes("Fait"));
	}

	@Test
	public void aReadOnlyKanbanWritesNothing()
	{
		// Bound with true, each change below leaves the three seeded rows as they were.
		kanban.lierFichier("taches", true, PROPRIETES, RUBRIQUES);
		KanbanCardList aFaire = kanban.getCardListByName("A faire", false).getCardList();
		KanbanCard nouvelle = new KanbanCard();
		nouvelle.setTitle("Douter");
		aFaire.addCard(nouvelle);
		aFaire.removeCard(aFaire.getCard(0));
		kanban.getView().deposerCarte(aFaire.getCard(0), kanban.getCardListByName("Fait", false).getCardList());
		assertEquals(List.of("A faire/1/Ecrire", "A faire/2/Lire", "Fait/1/Penser"), table());
	}
}
