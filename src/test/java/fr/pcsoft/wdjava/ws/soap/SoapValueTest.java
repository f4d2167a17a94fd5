/*
 * Checks how SoapValue types turn SOAP content into runtime values and back. Simple values are
 * built by XSD type and parsed from text, null or an empty SoapObject, then read as runtime
 * objects or as their SOAP text. Composites and lists are filled from SoapObject trees by child
 * name, or from a structure's members.
 */
package fr.pcsoft.wdjava.ws.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2clone.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapValueTest
{
	/**
	 * Creates a simple value for the type and parses the given text or object into it. The input
	 * may be a String, null or a SoapObject.
	 */
	private static SoapValue lue(XsdType type, Object texte)
	{
		SoapValue v = SoapSimpleValue.createForType(type);
		v.parseObject(texte);
		return v;
	}

	private static SoapValue enfant(XsdType type, String nom)
	{
		SoapValue v = SoapSimpleValue.createForType(type);
		v.setNom(nom);
		return v;
	}

	@Test
	public void eachXsdTypeReadsItsTextAsARuntimeValue()
	{
		assertEquals(42, lue(XsdType.INTEGER, "42").getWDObjet().getInt());
		assertEquals(9000000000L, lue(XsdType.LONG, "9000000000").getWDObjet().getLong());
		assertEquals(2.5, lue(XsdType.DECIMAL, "2.5").getWDObjet().getDouble(), 0);
		assertTrue(lue(XsdType.BOOLEAN, "true").getWDObjet().getBoolean());
		assertEquals("Platon", lue(XsdType.STRING, "Platon").getWDObjet().getString());
		SoapValue date = lue(XsdType.DATE, "2026-12-14");
		// A date reads as yyyymmdd at runtime, and getValue gives it back as yyyy-mm-dd.
		assertEquals("20261214", date.getWDObjet().getString());
		assertEquals("2026-12-14", date.getValue());
		SoapValue heure = lue(XsdType.TIME, "13:45:30.5");
		// The fraction .5 becomes 500 milliseconds, giving 134530500 at runtime and 13:45:30.500
		// as text.
		assertEquals("134530500", heure.getWDObjet().getString());
		assertEquals("13:45:30.500", heure.getValue());
		// The trailing Z is dropped and milliseconds are always written.
		assertEquals("2026-12-14T13:45:30.000", lue(XsdType.DATE_TIME, "2026-12-14T13:45:30Z").getValue());
		assertArrayEquals(new byte[] { 1, 2, -1 }, lue(XsdType.BASE_64, "AQL/").getWDObjet().getDonneeBinaire());

		SoapValue duree = lue(XsdType.DURATION, "P1Y1M10DT2H");
		assertEquals("P1Y1M10DT2H0M0S", duree.toString());
		// 1Y1M10D counts as 400 days, which fits a year taken as 360 days and a month as 30 days:
		// 360 + 30 + 10.
		assertEquals(400, ((WDDuree) duree.getWDObjet()).getDays());
		duree.setWDObjet(new WDDuree(400, 0, 0, 5, 7, -1));
		// Writing back splits 400 days the same way. The seconds and milliseconds become 5.007S,
		// and the -1 argument makes the duration negative.
		assertEquals("-P1Y1M10DT0H0M5.007S", duree.toString());
		assertEquals("P0Y0M0DT0H0M6.500S", lue(XsdType.DURATION, "PT6.5S").toString());
		assertTrue(((WDDuree) duree.getWDObjet()).isNegative());

		SoapValue copie = lue(XsdType.DATE, "2026-01-02");
		WDDate source = new WDDate("20250304");
		// The value keeps its own copy: changing the source afterwards leaves 2025-03-04.
		copie.setWDObjet(source);
		source.setValeur("19990101");
		assertEquals("2025-03-04", copie.getValue());
	}

	@Test
	public void emptyOrInvalidValuesGiveZeroFalseOrEmpty()
	{
		SoapObject vide = new SoapObject("", "vide");
		for (XsdType type : new XsdType[] { XsdType.INTEGER, XsdType.LONG, XsdType.DOUBLE })
		{
			// Null, an empty SoapObject and non-numeric text all read as zero.
			assertEquals(0, lue(type, null).getWDObjet().getDouble(), 0);
			assertEquals(0, lue(type, vide).getWDObjet().getDouble(), 0);
			assertEquals(0, lue(type, "abc").getWDObjet().getDouble(), 0);
		}
		assertFalse(lue(XsdType.BOOLEAN, vide).getWDObjet().getBoolean());
		assertEquals("", lue(XsdType.STRING, vide).getWDObjet().getString());
		assertEquals("", lue(XsdType.DATE, "pas une date").getValue());
		assertEquals(0, lue(XsdType.BASE_64, null).getWDObjet().getDonneeBinaire().length);
		assertEquals(lue(XsdType.TIME, vide).getWDObjet().getString(), lue(XsdType.TIME, null).getWDObjet().getString());
		// Hours given without the T designator make the whole text invalid, so every field is zero
		// rather than just the year being kept.
		assertEquals("P0Y0M0DT0H0M0S", lue(XsdType.DURATION, "P1Y2H").toString());
		assertEquals("P0Y0M0DT0H0M0S", lue(XsdType.DURATION, "").toString());

		SoapValue v = lue(XsdType.INTEGER, "3");
		v.release();
		// Releasing a value clears its name.
		assertNull(v.getName());
	}

	@Test
	public void aCompositeFindsAddsInsertsRemovesAndMatchesItsChildrenByName()
	{
		SoapComposite c = new SoapComposite(2);
		c.addChild(enfant(XsdType.STRING, "nom"));
		c.addChild(enfant(XsdType.INTEGER, "age"));
		// An index of -5 puts the child first, and 99 appends it. The order becomes titre, nom,
		// age, nom, so the search for nom from index 2 finds index 3.
		c.insertChild(enfant(XsdType.STRING, "titre"), -5);
		c.insertChild(enfant(XsdType.STRING, "nom"), 99);
		assertEquals("titre", c.getChild(0).getName());
		assertEquals(2, c.countChildren("nom", false));
		assertEquals(3, c.indexOfChild("nom", 2, false));

		// Repeated names fill the next free child, then a reset copy of the first.
		SoapObject reponse = new SoapObject("", "r").addProperty("nom", "Ada").addProperty("nom", "Alan").addProperty("nom", "Grace").addProperty("age", "36");
		// Ada fills index 1 and Alan fills index 3. Grace finds no free nom child and goes into an
		// appended copy at index 4.
		assertTrue(c.parseObject(reponse));
		assertEquals("Ada", c.getChild(1).getWDObjet().getString());
		assertEquals("Alan", c.getChild(3).getWDObjet().getString());
		assertEquals("Grace", c.getChild(4).getWDObjet().getString());
		assertEquals(36, c.findChild("age", false).getWDObjet().getInt());

		c.removeChildren("nom");
		// All three nom children go, leaving titre and age.
		assertEquals(2, c.getPropertyCount());

		// A structure's members fill the children of the same name.
		SoapComposite personne = new SoapComposite(2);
		personne.addChild(enfant(XsdType.STRING, "nom"));
		personne.addChild(enfant(XsdType.INTEGER, "age"));
		WDObjet structure = new WDObjet()
		{
			@Override
			public WDObjet getElement(String nom, boolean verifier)
			{
				// Only nom is supplied. The age child, getting null, reads as 0.
				return nom.equals("nom") ? new WDChaineU("Hypatie") : null;
			}
		};
		personne.setWDObjet(structure);
		assertEquals("Hypatie", personne.getChild(0).getWDObjet().getString());
		assertEquals(0, personne.getChild(1).getWDObjet().getInt());
	}

	/** A list of people, as the code generated for a service's array type makes it. */
	private static class Personnes extends SoapListValue
	{
		/**
		 * Called once per item of the answer, so each item gets its own fresh composite with nom
		 * and age.
		 */
		@Override
		protected SoapValue createChild()
		{
			SoapComposite personne = new SoapComposite(2);
			personne.setNom("personne");
			personne.addChild(enfant(XsdType.STRING, "nom"));
			personne.addChild(enfant(XsdType.INTEGER, "age"));
			return personne;
		}
	}

	@Test
	public void aListReadsOneChildPerItemAndStaysUsableAfterAnInvalidValue()
	{
		Personnes liste = new Personnes();
		SoapObject reponse = new SoapObject("", "personnes");
		reponse.addProperty("personne", new SoapObject("", "personne").addProperty("nom", "Ada").addProperty("age", "36"));
		reponse.addProperty("personne", new SoapObject("", "personne").addProperty("nom", "Alan").addProperty("age", "41"));
		assertTrue(liste.parseObject(reponse));
		assertEquals(2, liste.getPropertyCount());
		assertEquals(41, ((SoapComposite) liste.getChild(1)).findChild("age", false).getWDObjet().getInt());

		// A non-object input fails and empties the list, yet the list still accepts children
		// afterwards.
		assertFalse(liste.parseObject(42));
		assertEquals(0, liste.getPropertyCount());
		assertEquals("", liste.getWDObjet().getString());
		assertNull(liste.findChild("nom", false));
		liste.addChild(enfant(XsdType.STRING, "nom"));
		assertEquals(1, liste.countChildren("nom", false));
	}
}
