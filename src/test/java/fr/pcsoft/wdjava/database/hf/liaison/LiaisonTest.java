/*
 * Tests that bindings by field name and by record link read values from the test database's
 * current records. Before each test the test base is opened and the commandes file is kept. Each
 * test then moves a file to a record by a search and checks what the bindings return. A binding
 * that cannot resolve its file or column is expected to give ValueBinding.EMPTY_MARKER rather than
 * fail.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.binding.ValueBinding;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.BaseDeTest;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiaisonTest
{
	private DatabaseFile commandes;

	@Before
	public void base()
	{
		BaseDeTest.ouvrir();
		commandes = BaseDeTest.fichier("commandes");
	}

	private void commande(int id)
	{
		// Moves commandes to the record whose id equals the argument; the link bindings in the
		// second test follow that record.
		commandes._HLitRecherche(commandes.getRubriqueByName("id"), new WDEntier4(id), true, true, 0L);
	}

	@Test
	public void aFieldBindingReadsTheCurrentRecord()
	{
		DatabaseFile clients = BaseDeTest.fichier("clients");
		// Puts clients on a record by its nom key; the assertions below expect that record's name
		// to be Diogène.
		clients._HLitPremierDernier(clients.getRubriqueByName("nom"), true, true, 0L);
		assertEquals("Diogène", new FieldBinding("clients.nom").getValue().getString());
		assertEquals("Diogène", new FieldBinding("Clients:Nom").getValue().getString());
		// A bare column name is expected to resolve against clients, as getExpression shows.
		FieldBinding seule = new FieldBinding("age");
		assertEquals("clients.age", seule.getExpression());
		assertEquals(89, seule.getValue().getInt());
		FieldBinding indicee = new FieldBinding("naissance[3]");
		assertEquals("naissance", indicee.getColumnName());
		// An unknown column and an unknown file both give the marker.
		assertEquals(ValueBinding.EMPTY_MARKER, new FieldBinding("clients.absente").getValue());
		assertEquals(ValueBinding.EMPTY_MARKER, new FieldBinding("absente.nom").getValue());

		// loadFrom writes into the field of the current record, so the field then reads back 90 as
		// text.
		seule.loadFrom(new WDEntier4(90));
		assertEquals("90", ((DatabaseField) seule.getField()).getString());

		// The cursor runs over the bound file, which the test expects to hold 4 records.
		IWDParcours parcours = new FieldBinding("clients.nom").openCursor(true, "", 0, true);
		int n = 0;
		while (parcours.suivant())
			n++;
		assertEquals(4, n);
	}

	@Test
	public void linksReadTheLinkedDataAndKeepThePositions()
	{
		DatabaseFile clients = BaseDeTest.fichier("clients");
		clients._HLitPremierDernier(clients.getRubriqueByName("nom"), true, true, 0L);
		// Each link goes from commandes.client_id to clients.id, then to nom; the extended one
		// takes a further step through ville_id to villes.
		RecordLinkBinding client = new RecordLinkBinding("commandes.client_id", "clients.id.nom");
		ExtendedLinkBinding ville = new ExtendedLinkBinding("commandes.client_id", "clients.id.ville_id", "villes.id.nom");
		assertTrue(client.isExpression());

		commande(1);
		assertEquals("Hypatie", client.getValue().getString());
		assertEquals("Alexandrie", ville.getValue().getString());
		// Reading through the links leaves clients on the record it was on before.
		assertEquals("Diogène", clients.getRubriqueByName("nom").getString());

		commande(2);
		assertEquals(ValueBinding.EMPTY_MARKER, client.getValue());
		assertEquals(ValueBinding.EMPTY_MARKER, ville.getValue());
		commande(3);
		// Order 3 gives an empty string that is a real value, unlike the marker that order 2
		// gives.
		assertEquals("", client.getValue().getString());
		assertFalse(client.getValue() == ValueBinding.EMPTY_MARKER);
		assertEquals("", ville.getValue().getString());
		// A link without its data part is ignored.
		assertEquals(ValueBinding.EMPTY_MARKER, new RecordLinkBinding("commandes.client_id", "clients.id").getValue());
	}
}
