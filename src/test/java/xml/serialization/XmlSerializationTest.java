/*
 * Tests that XmlSerializer2 writes a structure from the app as an XML document, and that
 * ClassicXmlDeserializer reads it back member by member. Values with markup characters check that
 * escaping survives the round trip. Each instance is also reused for a second document, to show
 * that object ids start again for each document.
 */
package xml.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDCStFenetreListe;
import com.fendenex.composantapplication.wdgen.GWDCstConfigGlobal;

import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import serialization.SerializationException;

@RunWith(RobolectricTestRunner.class)
public class XmlSerializationTest
{
	/**
	 * The title is a JSON object keyed by language, and the FinIDBaniere value holds &, < and > to
	 * test escaping.
	 */
	private static GWDCstConfigGlobal configuration(int id, String titre)
	{
		GWDCstConfigGlobal c = new GWDCstConfigGlobal();
		c.mWD_IdApplication.setValeur(id);
		c.mWD_TitreApplication.setValeur("{\"fr\":\"" + titre + "\"}");
		c.mWD_CouleurActionBar.setValeur(0x3400);
		c.mWD_FinIDBaniere.setValeur("<6300978111 & co>");
		c.mWD_FaireCaptureEcran.setValeur(true);
		return c;
	}

	@Test
	public void anAppStructureWrittenAndReadBackKeepsItsMembers() throws Exception
	{
		WDBuffer document = new WDBuffer();
		new XmlSerializer2().serializeDocument(configuration(7, "Citations"), document, false);
		String xml = document.getString();
		// The document starts with an XML declaration, uses CRLF line breaks, and indents members
		// with tabs.
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?>\r\n<DOCUMENT "));
		assertTrue(xml, xml.contains("\r\n<stConfigGlobal>\r\n\t<TitreApplication>"));
		assertTrue(xml, xml.contains("<FinIDBaniere>&lt;6300978111 &amp; co&gt;</FinIDBaniere>"));

		GWDCstConfigGlobal relue = new GWDCstConfigGlobal();
		new ClassicXmlDeserializer().deserializeInto(document, relue);
		assertEquals(7, relue.mWD_IdApplication.getInt());
		assertEquals("Citations", relue.mWD_TitreApplication.get("fr").getString());
		assertEquals(0x3400, relue.mWD_CouleurActionBar.getInt());
		// A member that was never set reads back as an empty string.
		assertEquals("", relue.mWD_CouleurLibelleMenu.getString());
		assertEquals("<6300978111 & co>", relue.mWD_FinIDBaniere.getString());
		assertTrue(relue.mWD_FaireCaptureEcran.getBoolean());

		// An instance that cannot be made still uses up its id: the next one keeps its own.
		Demarrage.demarrer();
		ClassicXmlDeserializer lecteur = new ClassicXmlDeserializer();
		// The root keeps id 0 and the abstract stAbstraite takes #id1 although it cannot be built,
		// so StFenetreListe is #id2.
		lecteur.deserializeInto(new WDChaineU(xml.replace("</DOCUMENT>", "<stAbstraite/><StFenetreListe/></DOCUMENT>")), relue);
		assertTrue(lecteur.objectsById.get("#id2") instanceof GWDCStFenetreListe);
	}

	@Test
	public void aSerializerOrDeserializerServesASecondDocumentAsIfNew() throws Exception
	{
		XmlSerializer2 ecrivain = new XmlSerializer2();
		ClassicXmlDeserializer lecteur = new ClassicXmlDeserializer();
		WDBuffer premier = new WDBuffer();
		WDBuffer second = new WDBuffer();
		ecrivain.serializeDocument(configuration(1, "Un"), premier, false);
		ecrivain.serializeDocument(configuration(2, "Deux"), second, false);
		// Both documents differ only in the values, so nothing from the first one carries over
		// into the second.
		assertEquals(premier.getString().replace("<IdApplication>1<", "<IdApplication>2<").replace("Un", "Deux"), second.getString());
		// The second document's root took id 0: the next object registered is the second one.
		assertEquals("1", ecrivain.registerObject(new GWDCstConfigGlobal(), false));

		GWDCstConfigGlobal relue = new GWDCstConfigGlobal();
		lecteur.deserializeInto(premier, relue);
		lecteur.deserializeInto(second, relue);
		assertEquals(2, relue.mWD_IdApplication.getInt());
		// Only the second document's root is in the table, so the table is emptied for each new
		// document.
		assertEquals(1, lecteur.objectsById.size());

		// A document with a different root element, or text that is not XML, throws
		// SerializationException.
		assertThrows(SerializationException.class, () -> lecteur.deserializeInto(new WDChaineU("<AUTRE/>"), relue));
		assertThrows(SerializationException.class, () -> lecteur.deserializeInto(new WDChaineU("pas du xml"), relue));
	}
}
