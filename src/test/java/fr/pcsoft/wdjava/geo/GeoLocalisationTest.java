/*
 * Tests GeoLocationService against the location manager of the run. It covers one-shot positions
 * with or without a result procedure, position and status tracking, provider choice and
 * description, proximity alerts, and argument checks. The setup opens the entry window, grants
 * fine location, turns GPS on and selects provider type 1, and the teardown releases the service.
 * Fixes and provider changes are applied to the location manager, and the main looper is idled so
 * callbacks run. ProceduresNotees records each call of a noted procedure, and the tests read those
 * calls back in order.
 */
package fr.pcsoft.wdjava.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.ProceduresNotees;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.poo.ErrorInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.geo.gps.GeoLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The device's position, its tracking, providers and proximity alerts, with the entry window open
 * and the location manager of the run as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLocalisationTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private LocationManager lm;
	private GeoLocationService geo;

	@Before
	public void ouvrir() throws Exception
	{
		Demarrage.ouvrirEntree();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		geo = GeoLocationService.getInstance();
		geo.selectProvider(1, 0);
	}

	@After
	public void liberer() throws Exception
	{
		geo.release();
	}

	private void position(double latitude, double longitude)
	{
		// Builds a GPS fix stamped with the current wall and elapsed times, hands it to the
		// location manager and idles the main looper so listeners get it before returning.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WDObjet[] appel(int i)
	{
		// The arguments of the i-th recorded call.
		return ProceduresNotees.appels.get(i);
	}

	@Test
	public void currentPositionReachesTheProcedureWithStatus0() throws Exception
	{
		// The procedure gets two arguments: a position instance whose text is
		// "latitude,longitude", and status 0.
		geo.getCurrentLocation(100, "Recherche", ProceduresNotees.procedure("Noter2"));
		position(48.85, 2.35);
		assertEquals(1, ProceduresNotees.appels.size());
		assertTrue(appel(0)[0] instanceof WDInstance);
		assertEquals("48.85,2.35", appel(0)[0].getString());
		assertEquals(0, appel(0)[1].getInt());
		assertEquals(48.85, geo.getLastKnownPosition().getLatitude(), 0);
	}

	@Test
	public void positionFailuresGiveTheirStatusOrError() throws Exception
	{
		IWDProcedure procedure = ProceduresNotees.procedure("Noter2");
		// Three failures in turn: the 10 ms wait runs out (status 3), GPS is turned off (status
		// 2), and the permission is denied (status 1).
		geo.getCurrentLocation(10, "Recherche", procedure);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		geo.getCurrentLocation(10, "Recherche", procedure);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		geo.getCurrentLocation(10, "Recherche", procedure);
		// each failure passes the same kind of value as a success, with no position
		assertEquals(3, appel(0)[1].getInt());
		assertEquals(2, appel(1)[1].getInt());
		assertEquals(1, appel(2)[1].getInt());
		for (WDObjet[] a : ProceduresNotees.appels)
			assertTrue(a[0] instanceof ErrorInstance && a[0].getString().isEmpty());
		// Without a procedure, failures are thrown instead: 690010 with no permission, a
		// GeoException with the provider still off, and getLastKnownPosition throws too.
		assertEquals(690010, assertThrows(GeoException.class, () -> geo.getCurrentLocation(10, "Recherche", null)).getCodeErreur());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertThrows(GeoException.class, () -> geo.getCurrentLocation(10, "Recherche", null));
		assertThrows(GeoException.class, () -> geo.getLastKnownPosition());
	}

	@Test
	public void withoutProcedureTheWaitEndsOnTheLastKnownPositionOrTimesOut() throws Exception
	{
		// Without a procedure the call waits up to the delay and throws this message if no fix
		// came.
		assertEquals("Aucune position n'a été reçue dans le délai.",
				assertThrows(GeoException.class, () -> geo.getCurrentLocation(10, "Recherche", null)).getMessage());
		position(45.0, 5.0);
		// Once a fix is known, the same call returns it.
		assertEquals(45.0, geo.getCurrentLocation(10, "Recherche", null).getLatitude(), 0);
	}

	@Test
	public void positionAndStatusTrackingStartAndStopEachTheirOwn() throws Exception
	{
		IWDProcedure procedure = ProceduresNotees.procedure("Noter1");
		// One procedure receives both the position fixes and the status changes.
		geo.startPositionUpdates(procedure, 1, 0.1);
		geo.startStatusUpdates(procedure);
		position(10.0, 20.0);
		// Turning GPS off and then on sends status 2 and then status 1.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		geo.stopStatusUpdates();
		// status tracking keeps the interval that position tracking asked for
		SystemClock.sleep(1000);
		position(11.0, 21.0);
		// With status tracking stopped, turning GPS off sends nothing.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		geo.stopPositionUpdates();
		// After stopPositionUpdates a fix, even one 61 s later, calls no procedure.
		SystemClock.sleep(61000);
		position(12.0, 22.0);
		StringBuilder recus = new StringBuilder();
		for (WDObjet[] a : ProceduresNotees.appels)
			recus.append(a[0].getString()).append(';');
		// The calls are two fixes around the two statuses, in the order they happened.
		assertEquals("10.0,20.0;2;1;11.0,21.0;", recus.toString());
	}

	@Test
	public void providersAreSelectedAndDescribed() throws Exception
	{
		// The selected provider reports type 1, status 1 while enabled, consumption 128, accuracy
		// level 2, and support for altitude, bearing and speed.
		assertEquals(1, geo.getProviderType());
		assertEquals(1, geo.getProviderStatus());
		assertEquals(128, geo.getPowerConsumption());
		assertEquals(2, geo.getAccuracyLevel());
		assertTrue(geo.hasAltitudeSupport() && geo.hasBearingSupport() && geo.hasSpeedSupport());
		// Type 2 selects the network provider, while selectProvider(4, 2) gives GPS here.
		geo.selectProvider(2, 0);
		assertEquals(LocationManager.NETWORK_PROVIDER, geo.getProviderName());
		assertEquals(2, geo.getProviderType());
		geo.selectProvider(4, 2);
		assertEquals(LocationManager.GPS_PROVIDER, geo.getProviderName());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// A provider turned off has status 2, and asking for its capabilities then throws.
		assertEquals(2, geo.getProviderStatus());
		assertThrows(GeoException.class, () -> geo.hasSpeedSupport());
	}

	@Test
	public void proximityAlertCallsItsProcedureUntilItAnswersFalse() throws Exception
	{
		// Each alert gets its own id, which signaler puts in the broadcast action name.
		int id = geo.addProximityAlert2(ProceduresNotees.procedure("Noter2"), 48.8, 2.3, 100, 50);
		int autre = geo.addProximityAlert2(ProceduresNotees.procedure("Noter2"), 0, 0, 10, -1);
		assertNotEquals(id, autre);
		// An entry calls the procedure with true and the id. Once retour makes the procedure
		// answer false, the alert stops calling, so neither the third signal nor the removed alert
		// is recorded.
		signaler(id, true);
		ProceduresNotees.retour = new WDBooleen(false);
		signaler(id, false);
		signaler(id, true);
		geo.removeProximityAlert(autre);
		signaler(autre, true);
		assertEquals(2, ProceduresNotees.appels.size());
		assertTrue(appel(0)[0].getBoolean());
		assertEquals(id, appel(0)[1].getInt());
		assertEquals(false, appel(1)[0].getBoolean());
	}

	private void signaler(int id, boolean entree)
	{
		// The broadcast is limited to this app's package and carries the entering flag; idling
		// delivers it.
		app.sendBroadcast(new Intent("ACTION_DETECT_POSITION_" + id).setPackage(app.getPackageName()).putExtra("entering", entree));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void invalidArgumentsRaiseTheirError()
	{
		// A negative radius, a zero delay, a zero interval and a zero distance each raise a
		// non-fatal error with its own message.
		assertEquals("Le rayon ne peut pas être négatif.",
				assertThrows(WDErreurNonFatale.class, () -> geo.addProximityAlert2(ProceduresNotees.procedure("Noter2"), 0, 0, -1, 0)).getMessage());
		assertEquals("Le délai d'attente n'est pas valide.",
				assertThrows(WDErreurNonFatale.class, () -> geo.getCurrentLocation(0, "", null)).getMessage());
		assertEquals("Le délai ne peut pas être négatif.",
				assertThrows(WDErreurNonFatale.class, () -> geo.startPositionUpdates(null, 0, 1)).getMessage());
		assertEquals("La distance ne peut pas être négative.",
				assertThrows(WDErreurNonFatale.class, () -> geo.startPositionUpdates(null, 1, 0)).getMessage());
	}
}
