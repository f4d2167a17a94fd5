/*
 * Checks the value types that generated procedures compute with. It covers conversions between
 * text, integers, booleans and currency, and comparisons in strict and flexible modes. It also
 * covers concatenation, structure members reached through checkType and by name, and JSON
 * instances written to text and parsed back. The last test checks the empty return value and
 * message a caught non-fatal error leaves behind. Each test builds its own values and checks them
 * through the getters.
 */
package fr.pcsoft.wdjava.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fendenex.composantapplication.wdgen.GWDCstResultatFonction;

import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineOptionnelle;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.json.WDJSON;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The values the generated procedures compute with.
 */
@RunWith(RobolectricTestRunner.class)
public class ValeursTest
{
	@Test
	public void conversionsBetweenTextNumbersAndBooleans()
	{
		WDEntier4 code = new WDEntier4();
		// Text given to an integer is parsed, so "404" becomes 404.
		code.setValeur(new WDChaineU("404"));
		assertEquals(404, code.getInt());
		WDBooleen etat = new WDBooleen(true);
		// A boolean takes "0" as false and "1" as true, and reads back as "1" rather than "true".
		etat.setValeur(new WDChaineU("0"));
		assertFalse(etat.getBoolean());
		etat.setValeur(new WDChaineU("1"));
		assertTrue(etat.getBoolean());
		assertEquals("1", etat.getString());
		etat.setValeur(0x1);
		assertTrue(etat.getBoolean());
		// Dividing two integers does not truncate: 360 / 1440 gives 0.25, not 0.
		assertEquals(0.25, new WDEntier4(360).opDiv(new WDEntier4(1440)).getDouble(), 0);
		// Integer times currency: 640 × 0.25 gives 160.
		assertEquals(160, new WDEntier4(640).opMult(new WDMonetaire(0.25)).getInt());
	}

	@Test
	public void comparisonsStrictNumericAndFlexible()
	{
		// The second argument of opEgal picks the mode: with 0, the text "2" and the number 2
		// compare equal both ways round.
		assertTrue(new WDChaineU("2").opEgal(2, 0));
		assertTrue(new WDEntier4(2).opEgal("2", 0));
		assertFalse(new WDChaineU("3940256099942544").opEgal("YOUR_PUBLISHER_ID_1", 0));
		// Mode 1 is the flexible one: it ignores case, the accent on é and the trailing space,
		// while mode 0 keeps all three apart.
		assertTrue(new WDChaineU("FEN_Entrée").opEgal("fen_entree ", 1));
		assertFalse(new WDChaineU("FEN_Entrée").opEgal("fen_entree ", 0));
		// An empty buffer equals the empty string.
		assertTrue(new WDBuffer().opEgal("", 0));
		assertTrue(new WDBooleen(false).opEgal(false, 0));
		assertTrue(new WDEntier4(4).opSup(new WDEntier4(3)));
		assertTrue(new WDEntier4(35).opInfEgal(35));
		assertTrue(new WDChaineU("a").opDiff("b"));
	}

	@Test
	public void opDansFindsOneOfTheValues()
	{
		WDObjet[] comptes = { new WDEntier4(7), new WDEntier4(23), new WDEntier4(41) };
		// opDans is true when the value equals any element of the array: 23 is the second of 7,
		// 23, 41, and 8 matches none.
		assertTrue(new WDEntier4(23).opDans(comptes));
		assertFalse(new WDEntier4(8).opDans(comptes));
	}

	@Test
	public void concatenationKeepsOneOptionalSeparator()
	{
		// An optional string is appended only if the text does not already end with it, so both
		// paths end with a single slash.
		assertEquals("/data/files/", new WDChaineU("/data/files").opPlus(new WDChaineOptionnelle("/")).getString());
		assertEquals("/data/files/", new WDChaineU("/data/files/").opPlus(new WDChaineOptionnelle("/")).getString());
		// Text plus integer joins the integer's text, while integer plus integer adds: 2 + 3 gives
		// 5.
		assertEquals("i=12", new WDChaineU("i=").opPlus(new WDEntier4(12)).getString());
		assertEquals(5, new WDEntier4(2).opPlus(new WDEntier4(3)).getInt());
	}

	@Test
	public void structureMembersThroughCheckTypeAndName()
	{
		WDObjet resultat = new GWDCstResultatFonction();
		// checkType returns the object as the structure class, so its members can be set directly;
		// an object of another type gives null, as the last assertion shows.
		resultat.checkType(GWDCstResultatFonction.class).mWD_Etat.setValeur(new WDChaineU("1"));
		resultat.checkType(GWDCstResultatFonction.class).mWD_libelleCode.setValeur("OK");
		assertTrue(resultat.checkType(GWDCstResultatFonction.class).mWD_Etat.getBoolean());
		// Lookup by name takes the accented spelling and returns the very same member object.
		assertSame(resultat.checkType(GWDCstResultatFonction.class).mWD_libelleCode, resultat.get("libelléCode"));
		// inferCopie gives an independent copy, so changing the original to "KO" leaves the copy
		// at "OK".
		WDObjet copie = resultat.inferCopie();
		resultat.checkType(GWDCstResultatFonction.class).mWD_libelleCode.setValeur("KO");
		assertEquals("OK", copie.checkType(GWDCstResultatFonction.class).mWD_libelleCode.getString());
		assertEquals(null, new WDChaineU("x").checkType(GWDCstResultatFonction.class));
	}

	@Test
	public void jsonMembersToTextAndBack()
	{
		WDInstance langue = new WDInstance(new WDJSON());
		// A JSON instance creates a member the first time it is reached by name.
		langue.get("IdCombo").setValeur(new WDEntier4(4));
		langue.get("Nom").setValeur("Chinois");
		langue.get("Abrégé").setValeur("CH");
		String texte = langue.getString();
		// The text keeps the members in insertion order, writes the integer unquoted and keeps the
		// accented key as it is.
		assertEquals("{\"IdCombo\":4,\"Nom\":\"Chinois\",\"Abrégé\":\"CH\"}", texte);
		assertEquals(texte, langue.getProp(EWDPropriete.PROP_FORMATJSON).getString());

		WDInstance relue = new WDInstance(new WDJSON());
		// Assigning a UTF-8 buffer parses it back into members.
		relue.setValeur(new WDBuffer(texte.getBytes(StandardCharsets.UTF_8)));
		assertTrue(relue.get("IdCombo").opEgal(4, 0));
		assertEquals("Chinois", relue.get("Nom").getString());
		// Reading a member that is absent gives empty text, not an error.
		assertEquals("", relue.get("Absent").getString());

		WDObjet copie = relue.inferCopie();
		relue.get("Nom").setValeur("Russe");
		assertEquals("Chinois", copie.get("Nom").getString());
	}

	@Test
	public void caughtErrorCarriesAnEmptyReturnValue()
	{
		WDObjet retour;
		try
		{
			throw new WDErreurNonFatale("Fichier introuvable");
		}
		catch (WDErreurNonFatale | WDException e)
		{
			// catch_GEN is called on the caught error before its return value is read; the value
			// is then empty and false, and erreurInfo(1) gives the error's message.
			e.catch_GEN();
			retour = e.getValeurRetour();
		}
		assertEquals("", retour.getString());
		assertFalse(retour.getBoolean());
		assertEquals("Fichier introuvable", WDAPIVM_Commun.erreurInfo(1).getString());
	}
}
