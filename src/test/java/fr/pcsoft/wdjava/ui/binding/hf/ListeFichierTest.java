/*
 * Binds a WDZoneRepetee subclass to BaseDeTest's tables and checks the two scrollers lierFichier
 * sets up. With its last argument false a ScrollTaskScroller loads every record into memory in
 * batches on the main looper; with true an ItemCountScroller counts the records and keeps only a
 * window of rows around the visible ones. Rows are read back through the zone's model, and where a
 * view is involved the tests measure and lay out a real ListView themselves. clients starts from
 * four named clients and adds generated ones.
 */
package fr.pcsoft.wdjava.ui.binding.hf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.database.hf.BaseDeTest;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.ItemCountScroller;
import fr.pcsoft.wdjava.ui.binding.hf.scroller.ScrollTaskScroller;
import fr.pcsoft.wdjava.ui.champs.zr.WDZoneRepetee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A looper bound to an SQL table, as the program binds it: memory and direct-access lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeFichierTest
{
	/** A looper that notes each run of its selection code, as the generated code has it. */
	static class Zone extends WDZoneRepetee
	{
		/**
		 * Counts calls to selectionLigne, the code a row selection runs.
		 */
		int selections;

		@Override
		public void selectionLigne()
		{
			selections++;
		}
	}

	/**
	 * A new zone for each test, since JUnit builds a new test instance per method.
	 */
	private final Zone zone = new Zone();

	@Before
	public void base()
	{
		// Opens the test database before each test, so each starts from the same four clients, as
		// the counts of 4 and 50 below need.
		BaseDeTest.ouvrir();
	}

	/** Adds Z01, Z02… (Z001… past 99) to the four clients, up to this many records. */
	private void clients(int nombre)
	{
		StringBuilder sql = new StringBuilder("INSERT INTO clients (nom, age) VALUES ");
		// Adds nombre minus 4 rows, numbered from 1 with ages from 21, so 50 gives Z01 to Z46;
		// above 103 names get three digits to keep name order numeric, so 308 gives Z001 to Z304.
		for (int i = 1; i <= nombre - 4; i++)
			sql.append(i == 1 ? "" : ", ").append(String.format(nombre > 103 ? "('Z%03d', " : "('Z%02d', ", i)).append(20 + i).append(")");
		// One multi-row INSERT, run on the file's access layer.
		BaseDeTest.fichier("clients").getDBAccess().executerSQL(sql.toString(), false);
	}

	private List<String> lignes()
	{
		List<String> l = new ArrayList<>();
		// Reads the zone's model, the rows loaded so far, which can be fewer than the records.
		for (int i = 0; i < zone.getModelItemCount(); i++)
			l.add(String.valueOf(zone.getItemAt(i).getValeurStockee()));
		return l;
	}

	@Test
	public void aMemoryListLoadsOneRowPerRecordInBatchesOnTheMainLooper()
	{
		clients(50);
		// Order key nom, displayed item nom, false for a memory list.
		zone.lierFichier("clients", "nom", "nom", false);
		ScrollTaskScroller liste = (ScrollTaskScroller) zone.getLiaison();
		// The first batch loads at once: 21 rows before the looper runs, the four named clients
		// first in name order.
		assertEquals(21, zone.getModelItemCount());
		assertEquals(List.of("Diogène", "Hypatie", "O'Brien"), lignes().subList(0, 3));
		// 60 ms of looper time loads more batches, though not necessarily all of them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		assertTrue(zone.getModelItemCount() > 21);
		// validate finishes the loading at once: all 50 rows, Z46 last.
		liste.validate();
		assertEquals(50, zone.getModelItemCount());
		assertEquals("Z46", lignes().get(49));
		assertEquals(50, liste.getCount());
	}

	@Test
	public void keysFilterRefreshAndLocateOnAMemoryList()
	{
		// "-age" orders by age, largest first, giving Diogène, Platon, Hypatie, O'Brien.
		zone.lierFichier("clients", "-age", "nom", false);
		ScrollTaskScroller liste = (ScrollTaskScroller) zone.getLiaison();
		liste.validate();
		assertEquals(List.of("Diogène", "Platon", "Hypatie", "O'Brien"), lignes());
		assertEquals("-age", liste.getOrderKey());
		// The second and third keys and the search key take these items, each setter returning
		// true.
		assertTrue(liste.setSecondKey("age"));
		assertEquals("age", liste.getSecondKey());
		assertTrue(liste.setThirdKey("id"));
		assertTrue(liste.setSearchKey("naissance"));

		// A filter applies on refresh: three of the four clients are over 40, and an empty filter
		// brings all four back.
		assertTrue(liste.setFilter(new WDChaine("age > 40"), true));
		liste.refresh();
		assertEquals(3, liste.getCount());
		assertTrue(liste.setFilter(new WDChaine(""), true));
		liste.refresh();
		assertEquals(4, liste.getCount());

		// The file is positioned on age 45 through the order item, and locateRecord then gives 2
		// for that record.
		BaseDeTest.fichier("clients")._HLitRecherche(liste.getOrderRubrique(), new fr.pcsoft.wdjava.core.types.WDEntier4(45), true, true, 0L);
		assertEquals(2, liste.locateRecord(false));

		// Another file with the same keys: its own items are taken.
		assertTrue(liste.setOrderKey("nom"));
		assertTrue(liste.setSecondKey("nom"));
		// An item the file lacks is refused with a non-fatal error rather than false.
		assertThrows(WDErreurNonFatale.class, () -> liste.setThirdKey("absente"));
		// openFile rebinds to villes, and the order item is then taken from that file.
		assertTrue(liste.openFile("villes"));
		assertSame(BaseDeTest.fichier("villes"), liste.getOrderRubrique().getFichier());
	}

	@Test
	public void aDescendingListWithoutKeyKeepsItsOrderItem()
	{
		ScrollTaskScroller liste = new ScrollTaskScroller(zone);
		// Four empty keys and an empty displayed item: loading still works, and the list falls
		// back to id as its order item.
		liste.init("clients", new String[] { "", "", "", "" }, "", false);
		liste.load();
		liste.validate();
		assertTrue(liste.isSet());
		assertEquals("id", liste.getOrderRubrique().getNom());
		assertFalse(liste.isValid());
	}

	@Test
	public void aDirectAccessListKeepsTheVisibleRowsAndFindsAndSelectsARecord()
	{
		clients(50);
		zone.lierFichier("clients", "nom", "nom", true);
		ItemCountScroller liste = (ItemCountScroller) zone.getLiaison();
		// getCount gives all 50 records, while the model holds at most one row more than can be
		// visible.
		assertEquals(50, liste.getCount());
		assertTrue(zone.getModelItemCount() <= zone.getMaxVisibleRowCount() + 1);
		assertEquals("Diogène", lignes().get(0));
		// Scrolling to position 3 moves the window: its first row is Platon, fourth in name order.
		liste.onScroll(3, 0);
		assertEquals("Platon", lignes().get(0));

		// Prefix search: "Hyp" finds Hypatie at position 2.
		assertEquals(2, liste.findRecordPosition(null, "Hyp", 0, 0));
		// selectByValue selects the row holding Z10, which the highest selected index then reads
		// back.
		assertTrue(liste.selectByValue(new WDChaineU("Z10")));
		assertEquals("Z10", zone.getItemAt(zone.getSelectionModel().getMaxSelectionIndex()).getValeurStockee());

		// A failed search leaves the source where it was.
		BaseDeTest.fichier("clients")._HLitPremierDernier(liste.getOrderRubrique(), true, true, 0L);
		assertFalse(liste.selectByValue(new WDChaineU("Personne")));
		assertEquals("Diogène", BaseDeTest.fichier("clients").getRubriqueByName("nom").getString());
	}

	/** Lays the view out at ten rows until its rows are shown: its first position, first and last row. */
	private String affichees(ListView vue)
	{
		// Two rounds of idle, measure and layout, so rows loaded because of the first layout are
		// shown by the second.
		for (int i = 0; i < 2; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			vue.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
			vue.layout(0, 0, 360, 480);
		}
		// Result format: first visible position, text of child 0, '-', text of child 9; "0
		// Diogène-Z06" covers positions 0 to 9.
		return vue.getFirstVisiblePosition() + " " + ((TextView) vue.getChildAt(0)).getText() + "-" + ((TextView) vue.getChildAt(9)).getText();
	}

	@Test
	public void aDirectAccessLooperLoadsTheRowsItsViewScrollsTo()
	{
		clients(50);
		ListView vue = (ListView) zone.construireVue(RuntimeEnvironment.getApplication());
		zone.lierFichier("clients", "nom", "nom", true);
		ItemCountScroller liste = (ItemCountScroller) zone.getLiaison();
		// Positions 0 to 9: the four named clients, then Z01 to Z06; from position 4 on, position
		// p holds Z(p-3).
		assertEquals("0 Diogène-Z06", affichees(vue));
		vue.setSelection(49);
		// Selecting row 49 makes it the last of ten: positions 40 to 49, Z37 to Z46.
		assertEquals("40 Z37-Z46", affichees(vue));
		assertEquals(40, zone.getFirstVisibleElement());
		vue.setSelection(20);
		assertEquals("20 Z17-Z26", affichees(vue));
		vue.setSelection(0);
		assertEquals("0 Diogène-Z06", affichees(vue));

		// A find loads the window at the found row, and the view goes there; the next scroll goes on from it.
		assertEquals(34, liste.findRecordPosition(null, "Z30", 0, 0));
		assertEquals("33 Z30-Z39", affichees(vue));
		// 100 pixels is two rows here, from 33 to 35.
		vue.scrollListBy(100);
		assertEquals("35 Z32-Z41", affichees(vue));
		// Near the end the view is sent to the last row and the window follows it from where it was.
		assertEquals(49, liste.findRecordPosition(null, "Z45", 0, 0));
		assertEquals("40 Z37-Z46", affichees(vue));
	}

	@Test
	public void aDirectAccessLooperScrolledUpFromTheEndShowsEachRowOnce()
	{
		clients(50);
		ListView vue = (ListView) zone.construireVue(RuntimeEnvironment.getApplication());
		zone.lierFichier("clients", "nom", "nom", true);
		vue.setSelection(49);
		assertEquals("40 Z37-Z46", affichees(vue));
		// 48 pixels up is one row: each scroll lowers the first visible position by one.
		vue.scrollListBy(-48);
		assertEquals("39 Z36-Z45", affichees(vue));
		vue.scrollListBy(-48);
		assertEquals("38 Z35-Z44", affichees(vue));
		// No record appears twice in the loaded window after scrolling up.
		assertEquals(lignes().size(), new HashSet<>(lignes()).size());
	}

	@Test
	public void aMemoryLoopersViewShowsTheRowsOfEveryBatchOnceLoaded()
	{
		// 308 records, 304 of them generated with three-digit names, enough for several memory
		// batches.
		clients(308);
		ListView vue = (ListView) zone.construireVue(RuntimeEnvironment.getApplication());
		zone.lierFichier("clients", "nom", "nom", false);
		((ScrollTaskScroller) zone.getLiaison()).validate();
		assertEquals(308, vue.getCount());
		vue.setSelection(300);
		// Selecting 300 shows the last ten rows of 308, positions 298 to 307: Z295 to Z304.
		assertEquals("298 Z295-Z304", affichees(vue));
	}

	@Test
	public void aBoundSqlFileIsCountedAgainAfterADelete()
	{
		zone.lierFichier("clients", "nom", "nom", true);
		ItemCountScroller liste = (ItemCountScroller) zone.getLiaison();
		// moveToRecord(true) gives 4 with the four clients, then 3 once Platon is deleted and the
		// list refreshed.
		assertEquals(4, liste.moveToRecord(true));
		DatabaseFile clients = BaseDeTest.fichier("clients");
		// Finding Platon by name makes it the current record that _HSupprime deletes.
		assertTrue(clients._HLitRecherche(clients.getRubriqueByName("nom"), new WDChaineU("Platon"), true, true, 0L));
		assertTrue(clients._HSupprime(0L, 0L));
		liste.refresh();
		assertEquals(3, liste.moveToRecord(true));
	}

	@Test
	public void commandsReloadRepositionAndSelectTheFirstRow()
	{
		zone.lierFichier("clients", "nom", "nom", true);
		ItemCountScroller liste = (ItemCountScroller) zone.getLiaison();
		// "Reset" reloads and selects the first row, running the selection code once.
		liste.setText("Reset");
		assertEquals(1, zone.selections);
		assertTrue(zone.getSelectionModel().isSelectedIndex(0));
		// Between them the commands I, P and * run the selection code once more, and the first row
		// is still Diogène.
		liste.setText("I");
		liste.setText("P");
		liste.setText("*");
		assertEquals(2, zone.selections);
		assertEquals("Diogène", lignes().get(0));
		// An unknown command raises a non-fatal error whose message quotes it between angle
		// brackets.
		assertTrue(assertThrows(WDErreurNonFatale.class, () -> liste.setText("X")).getMessage().contains("<X>"));
	}
}
