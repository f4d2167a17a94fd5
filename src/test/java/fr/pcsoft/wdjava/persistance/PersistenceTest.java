/*
 * Tests PersistenceManager's stores for modes 0 to 3 using the language combo of the entry window,
 * which is prepared before each test. A store is opened with open(mode, support), written,
 * flushed, then opened again to check what comes back. A component value is returned only while
 * the field's QUID and checksum still match. Other tests cover values written when a window
 * closes, SharedPreferences path splitting and node naming, and the INI store's removal and window
 * settings.
 */
package fr.pcsoft.wdjava.persistance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDFFEN_Entree;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest
{
	private GWDFFEN_Entree fenetre;
	private Champ combo;

	@Before
	public void ouvrir()
	{
		// Starts the application so the project's window instance exists before preparer is called
		// on it.
		Demarrage.demarrer();
		fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
		fenetre.preparer(null);
		combo = fenetre.mWD_COMBO_Langue;
	}

	@Test
	public void eachModeKeepsAFieldValueWhileItsQuidAndChecksumHold()
	{
		File donnees = RuntimeEnvironment.getApplication().getFilesDir();
		WDObjet variable = new WDChaineU("");
		long quid = combo.getQUID();
		// Only mode 2 is given a support: a string variable that ends up holding the saved
		// properties XML. The other modes get null.
		for (int mode = 0; mode <= 3; mode++)
		{
			WDObjet support = mode == 2 ? variable : null;
			PersistenceManager.open(mode, support);
			PersistenceManager.getPersistence().setComponentValue(combo, "3");
			PersistenceManager.getPersistence().setValue("Options\\Son", "1");
			// flush writes the store out, and reopening with the same mode and support must read
			// the values back.
			PersistenceManager.flush();

			// A store opened again reads what was saved.
			PersistenceManager.open(mode, support);
			Persistence p = PersistenceManager.getPersistence();
			assertEquals("mode " + mode, "3", p.getComponentValue(combo));
			// A changed QUID, or a changed checksum, makes the stored value read as null. Each one
			// is restored right away so the next mode sees the original field.
			combo.setQuid(quid + 1);
			assertNull(p.getComponentValue(combo));
			combo.setQuid(quid);
			combo.setChecksum("autre");
			assertNull(p.getComponentValue(combo));
			combo.setChecksum("");

			// The key was written with a backslash and is read with a dot, so both separators name
			// the same entry.
			assertEquals("1", p.getValue("Options.Son"));
			assertTrue(p.removeValue("Options.Son"));
			assertNull("mode " + mode, p.getValue("Options.Son"));
		}
		// After the loop, some of the null-support modes have left these two files in the files
		// directory.
		assertTrue(new File(donnees, "Citations Philosophiques.xml").exists());
		assertTrue(new File(donnees, "Citations Philosophiques.ini").exists());
		assertTrue(variable.getString().contains("<properties>"));
	}

	@Test
	public void closingAWindowWritesItsValuesToTheXmlFile()
	{
		// Mode 1 given a path writes to that file.
		WDObjet chemin = new WDChaineU(new File(RuntimeEnvironment.getApplication().getFilesDir(), "fermeture.xml").getPath());
		PersistenceManager.open(1, chemin);
		PersistenceManager.getPersistence().setComponentValue(combo, "3");
		PersistenceManager.flush();
		// Marking the combo persistent makes closing the window store its current value, 5, over
		// the 3 flushed earlier.
		combo.setPersistant(true);
		combo.setValeur(5);
		fenetre.fermer();

		PersistenceManager.open(1, chemin);
		assertEquals("5", PersistenceManager.getPersistence().getComponentValue(combo));
	}

	@Test
	public void preferencePathsSplitIntoSectionAndKeyAndColumnsHaveTheirOwnNode()
	{
		SharedPreferencesPersistence p = new SharedPreferencesPersistence("");
		// splitPath splits at the last separator, turning "a/b.c" into section "a.b" and key "c".
		// A path with no separator gets an empty section.
		assertArrayEquals(new String[] { "a.b", "c" }, p.splitPath("a/b.c"));
		assertArrayEquals(new String[] { "", "x" }, p.splitPath("x"));

		// A column's node name nests under its parent field and its window, all lower-cased.
		UiElement colonne = new UiElement()
		{
			public boolean isFenetre() { return false; }
			public boolean isColonne() { return true; }
			public boolean isChamp() { return true; }
			public Object getPere() { return combo; }
			public String getName() { return "COL_Nom"; }
			public IWDFenetre getFenetreMere() { return fenetre; }
			public void setNomNoeudPersistance(String nom, int typeSupport) { }
		};
		assertEquals("fen_entree.combo_langue.col_nom", p.buildNodeName(colonne));
	}

	@Test
	public void iniStoreRemovesANodeOrAKeyAndPairsTheWindowSettings()
	{
		// Mode 3 with null gives a store whose removeValue deletes either one key or a whole node.
		PersistenceManager.open(3, null);
		Persistence p = PersistenceManager.getPersistence();
		p.setComponentValue(combo, "3");
		p.setValue("Options.Son", "1");
		p.setValue("Options.Volume", "80");
		assertTrue(p.removeValue("Options.Son"));
		assertEquals("80", p.getValue("Options.Volume"));
		// Removing the combo's node name drops its stored value.
		assertTrue(p.removeValue(p.buildNodeName(combo)));
		assertNull(p.getComponentValue(combo));

		// The "360,640" and "0,24" strings are parsed into WDEntier4 entries: index 0 is 360,
		// index 3 is 24, and the "1" lands at index 4.
		p.setWindowState(p.buildNodeName(fenetre), "360,640", "0,24", "1", fenetre.getChecksum());
		WDEntier4[] fen = p.getWindowSettings(fenetre);
		assertEquals(360, fen[0].getInt());
		assertEquals(24, fen[3].getInt());
		assertEquals(1, fen[4].getInt());
		// Trace settings are parsed the same way, with the flags following from index 4, so true
		// gives trace[4] = 1 and false gives trace[5] = 0.
		p.setTraceWindowSettings("200,100", "5,6", true, false, true, true);
		WDEntier4[] trace = p.getTraceWindowSettings();
		assertEquals(200, trace[0].getInt());
		assertEquals(1, trace[4].getInt());
		assertEquals(0, trace[5].getInt());
	}
}
