/*
 * Wraps a WDTableauSimple in WDTableauJNI and drives it through its add, read, count, type and
 * clear calls. The comparator given at construction sorts the initial elements, so "Aristote"
 * comes first. ajouteObjet appends at the end, so "Socrate" lands at index 2. supprimeTout brings
 * the count back to 0.
 */
package fr.pcsoft.wdjava.jni;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WDTableauJNITest
{
	@Test
	public void nativeSideAddsReadsCountsAndClearsTheArray()
	{
		List<WDChaineU> noms = new ArrayList<>(List.of(new WDChaineU("Platon"), new WDChaineU("Aristote")));
		WDTableauJNI tableau = new WDTableauJNI(new WDTableauSimple(noms, Comparator.comparing(WDChaineU::getString)));
		assertEquals("Aristote", tableau.getElementAt(0).getString());
		tableau.ajouteObjet(new WDChaineU("Socrate"));
		assertEquals(3, tableau.getNbElements());
		assertEquals("Socrate", tableau.getElementAt(2).getString());
		assertEquals(WDTableauSimple.TYPE_OBJET, tableau.getElementType());
		tableau.supprimeTout();
		assertEquals(0, tableau.getNbElements());
	}
}
