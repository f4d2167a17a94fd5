/*
 * Checks how the saved language is chosen from the system locale and from an explicit change, by
 * reading back the Langue JSON file the procedures write. The default locale is saved before each
 * start and restored after each test, because changing it affects the whole process.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.json.WDJSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The language, from the system and from a choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LangueTest
{
	private Locale systeme;

	@Before
	public void demarrer()
	{
		systeme = Locale.getDefault();
		Demarrage.demarrer();
	}

	@After
	public void remettreLaLangue()
	{
		Locale.setDefault(systeme);
	}

	/**
	 * Loads the Langue file into a JSON instance so its fields can be read by name.
	 */
	private static WDObjet langueEnregistree()
	{
		WDObjet langue = new WDInstance(new WDJSON());
		langue.setValeur(WDAPIFichier_Commun.fChargeBuffer("Langue"));
		return langue;
	}

	@Test
	public void systemNationGivesTheComboIndex()
	{
		// The locale is set before the procedure runs, since the procedure reads it to choose the
		// saved entry, here combo index 12.
		Locale.setDefault(Locale.GERMANY);
		GWDCPProceduresGlobales.fWD_initialiseLangueSelonSysteme();
		WDObjet langue = langueEnregistree();
		assertEquals(12, langue.get("IdCombo").getInt());
		assertEquals(1, langue.get("IdWindev").getInt());
		assertEquals("Allemand", langue.get("Nom").getString());
		assertEquals("AL", langue.get("Abrégé").getString());
	}

	@Test
	public void changeSavesTheLanguageAppliesItsNationAndTitle()
	{
		// Index 1 with false saves French and applies its nation, so text switches to slot 0 and
		// the title to the French config entry.
		GWDCPProceduresGlobales.fWD_changementLangue(new WDEntier4(1), new WDBooleen(false));
		WDObjet langue = langueEnregistree();
		assertEquals(1, langue.get("IdCombo").getInt());
		assertEquals(5, langue.get("IdWindev").getInt());
		assertEquals("Français", langue.get("Nom").getString());
		assertEquals("FR", langue.get("Abrégé").getString());
		assertEquals("Entrer", WDChaineMultilangue.getString(entrer()));
		String titreFrancais = GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TitreApplication.get("Français").getString();
		assertFalse(titreFrancais.isEmpty());
		assertEquals(titreFrancais, GWDPComposantApplication.vWD_TitreSelonLangue.getString());
		// Without the flag no window opens.
		assertEquals("", WDAPIFenetre_Commun.fenEnCours().getString());
	}

	@Test
	public void withTheFlagTheChangeGoesOnToFenEntree()
	{
		// With the default flag the change also opens FEN_Entrée. Index 2 switches text to the
		// English slot.
		GWDCPProceduresGlobales.fWD_changementLangue(new WDEntier4(2));
		assertEquals("FEN_Entrée", WDAPIFenetre_Commun.fenEnCours().getString());
		assertEquals("Enter", WDChaineMultilangue.getString(entrer()));
	}

	/**
	 * A 35-slot multilingual array with only French in slot 0 and English in slot 1 filled,
	 * matching combo indexes 1 and 2.
	 */
	private static String[] entrer()
	{
		String[] t = new String[35];
		java.util.Arrays.fill(t, "");
		t[0] = "Entrer";
		t[1] = "Enter";
		return t;
	}
}
