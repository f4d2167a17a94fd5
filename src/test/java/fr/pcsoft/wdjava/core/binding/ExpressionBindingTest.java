/*
 * Checks ExpressionBinding, which turns a text path into one of the app's global variables and
 * then writes it, reads it or copies it into another value. A path can name a member, an array
 * index, a property after two dots, or, after a tab, a property of the destination. A path that
 * reaches no variable raises a non-fatal error when used.
 */
package fr.pcsoft.wdjava.core.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDCPParam;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bindings to the app's own global variables by their path.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionBindingTest
{
	@Before
	public void demarrer()
	{
		// Starting the app first creates the global variables and the window that the paths
		// resolve against.
		Demarrage.demarrer();
	}

	@Test
	public void aPathReadsAndWritesAMemberAnIndexOrAProperty()
	{
		ExpressionBinding id = new ExpressionBinding(":General.IdApplication");
		// loadFrom writes the given value into the variable the path names; saveTo copies it back
		// out, turning 12 into "12" for a text destination.
		id.loadFrom(new WDEntier4(12));
		assertEquals(12, GWDCPParam.vWD_General.get("IdApplication").getInt());
		assertEquals(12, id.getValue().getInt());
		WDChaineU destination = new WDChaineU("");
		id.saveTo(destination);
		assertEquals("12", destination.getString());
		// matches ignores case and accepts the first segment alone or the full path, but not part
		// of a segment: "general" matches, "Gen" does not.
		assertTrue(id.matches("general"));
		assertTrue(id.matches(":General.IdApplication"));
		assertFalse(id.matches("Gen"));

		GWDPComposantApplication.getInstance().vWD_Langue.setValeur("{\"noms\":[\"Platon\",\"Aristote\"]}");
		// No leading colon is needed, and [2] reaches an element of the array held in the JSON
		// variable.
		ExpressionBinding second = new ExpressionBinding("Langue.noms[2]");
		second.loadFrom(new WDChaineU("Socrate"));
		assertEquals("Socrate", GWDPComposantApplication.getInstance().vWD_Langue.get("noms").get(2).getString());

		WDChaineU json = new WDChaineU("");
		// Two dots introduce a property of the variable, and FormatJSON gives its JSON text.
		new ExpressionBinding("Langue..FormatJSON").saveTo(json);
		assertTrue(json.getString(), json.getString().contains("Socrate"));

		// A tab names the property of the data source that the binding reads and writes.
		GWDPComposantApplication.getInstance().mWD_FEN_Entree.preparer(null);
		// saveTo sets the window's Titre property to the variable's value, the 12 loaded above.
		new ExpressionBinding("General.IdApplication\tTitre").saveTo(GWDPComposantApplication.getInstance().mWD_FEN_Entree);
		assertEquals("12", GWDPComposantApplication.getInstance().mWD_FEN_Entree.getProp(EWDPropriete.PROP_TITRE).getString());
	}

	@Test
	public void aPathToNoVariableRaisesTheBindingError()
	{
		// Each path fails at a different point: an unknown root variable, a non-numeric index, an
		// unknown property after the tab.
		for (String chemin : new String[] { "Inconnue.x", "General.IdApplication[x]", "General.IdApplication\tPasUnePropriete" })
		{
			ExpressionBinding faux = new ExpressionBinding(chemin);
			assertThrows(chemin, WDErreurNonFatale.class, () -> faux.loadFrom(new WDChaineU("")));
		}
	}
}
