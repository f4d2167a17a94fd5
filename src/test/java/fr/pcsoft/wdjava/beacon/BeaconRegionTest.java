/*
 * Checks that BeaconRegion hands its events to a procedure given through WDCallback, with the
 * noted procedures recording each call. Entering and leaving pass the group name and a flag.
 * Ranging passes the beacons it detected, nearest first. A region written with Java serialization
 * and read back still calls its procedure.
 */
package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.ProceduresNotees;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDAbstractTableau;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A beacon region calls the procedure it was given when the device enters or leaves it and with the
 * beacons ranged, also after the region has been stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconRegionTest
{
	@Before
	public void demarrer()
	{
		Demarrage.demarrer();
	}

	private static BeaconRegion region(String procedure)
	{
		BeaconRegion region = new BeaconRegion("r1", null, null, null, "Salle");
		region.setCallback(WDCallback.create(ProceduresNotees.procedure(procedure), -1, 0));
		return region;
	}

	@Test
	public void enteringAndLeavingCallTheProcedureWithTheGroup() throws Exception
	{
		BeaconRegion region = region("Noter2");
		region.notifyEnter();
		region.notifyExit();
		WDObjet[] entree = ProceduresNotees.appels.get(0), sortie = ProceduresNotees.appels.get(1);
		// Entry passes 0 and exit passes 1 as the second argument, both alongside the group name
		// Salle.
		assertEquals("Salle,0;Salle,1", entree[0].getString() + "," + entree[1].getInt() + ";" + sortie[0].getString() + "," + sortie[1].getInt());
		region.clear();
		// clear drops both the callback and the group, so a later event throws
		// MissingCallbackException and the group name is empty.
		assertThrows(BeaconRegion.MissingCallbackException.class, region::notifyExit);
		assertEquals("", region.getGroupName());
	}

	@Test
	public void rangingPassesTheNearestFirstAfterSerialization() throws Exception
	{
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		try (ObjectOutputStream sortie = new ObjectOutputStream(octets))
		{
			sortie.writeObject(region("Noter1"));
		}
		// The region read back must keep its callback and group, or ranging would find no
		// procedure to call.
		BeaconRegion relue = (BeaconRegion) new ObjectInputStream(new ByteArrayInputStream(octets.toByteArray())).readObject();
		List<WDBeaconInfoDetection> detections = new ArrayList<>(List.of(new WDBeaconInfoDetection("b", 3.0),
				new WDBeaconInfoDetection("x", -1), new WDBeaconInfoDetection("a", 1.5)));
		// Detections with a negative distance are dropped and the rest sorted nearest first: b at
		// 3.0, x at -1 and a at 1.5 give a, then b.
		relue.notifyRanging(detections);
		// A ranging with only a negative distance leaves nothing to pass and calls no procedure,
		// hence the single call noted.
		relue.notifyRanging(new ArrayList<>(List.of(new WDBeaconInfoDetection("y", -2))));
		assertEquals("Salle", relue.getGroupName());
		assertEquals(1, ProceduresNotees.appels.size());
		WDAbstractTableau tableau = (WDAbstractTableau) ProceduresNotees.appels.get(0)[0];
		assertEquals(2, tableau.getTaille());
		assertEquals("a", tableau.getElement(0).getString());
		assertEquals("b", tableau.getElement(1).getString());
	}
}
