/*
 * Tests PhoneCallHelper under Robolectric, with the entry window opened before each test. Each
 * dial is checked through the next activity intent the shadow application recorded, so a test
 * reads intents back in the order they were started. Refused numbers, a missing permission or no
 * app to take the intent come back as PhoneException, whose message or error code is compared. The
 * number request reports its result to a noted procedure and shows a dialog once the main looper
 * has run.
 */
package fr.pcsoft.wdjava.telephonie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.ProceduresNotees;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Dialling a number or calling it, and asking for the device's number, with the entry window open.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonieTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void ouvrir()
	{
		Demarrage.ouvrirEntree();
	}

	private Intent lance()
	{
		// Takes the oldest recorded intent not read yet and drops it from the record, so each call
		// pairs with one earlier dial; it gives null when no activity was started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void dialOpensTheDialerAndCallCallsWithPermission() throws Exception
	{
		// Spaces and dashes are dropped and '#' is percent-encoded, so "01 23-45 #" becomes
		// tel:012345%23.
		PhoneCallHelper.dial("01 23-45 #", false);
		Intent composeur = lance();
		assertEquals(Intent.ACTION_DIAL, composeur.getAction());
		assertEquals("tel:012345%23", composeur.getDataString());
		// A leading tel: is not doubled, '+' is encoded as %2B and the space dropped, giving
		// tel:%2B331.
		PhoneCallHelper.dial("tel:+33 1", false);
		assertEquals("tel:%2B331", lance().getDataString());
		// An empty number while only dialling still opens the dialer, with no data at all rather
		// than an empty tel: URI.
		PhoneCallHelper.dial("", false);
		assertEquals(null, lance().getData());
		// Calling straight away (second argument true) needs CALL_PHONE; once it is granted the
		// intent is ACTION_CALL instead of ACTION_DIAL.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		PhoneCallHelper.dial("112", true);
		Intent appel = lance();
		assertEquals(Intent.ACTION_CALL, appel.getAction());
		assertEquals("tel:112", appel.getDataString());
	}

	@Test
	public void invalidNumbersMissingPermissionOrAppRaiseTheirError()
	{
		// Letters are refused, and the message quotes the number as it was given, spaces included.
		assertEquals("Le numéro de téléphone <01 AB> n'est pas valide.",
				assertThrows(PhoneException.class, () -> PhoneCallHelper.dial("01 AB", false)).getMessage());
		// CALL_PHONE is not granted yet, so calling fails with this error code.
		assertEquals(690046, assertThrows(PhoneException.class, () -> PhoneCallHelper.dial("112", true)).getCodeErreur());
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		// With the permission granted, an empty number is refused when calling, though dialling it
		// went through above.
		assertEquals("Le numéro de téléphone est vide.", assertThrows(PhoneException.class, () -> PhoneCallHelper.dial("", true)).getMessage());
		// From here Robolectric starts only activities some installed app resolves; none takes the
		// dial intent, so even dialling fails.
		shadowOf(app).checkActivities(true);
		assertEquals("Aucune application ne peut effectuer cette action.",
				assertThrows(PhoneException.class, () -> PhoneCallHelper.dial("112", false)).getMessage());
	}

	@Test
	public void numberHintFailsWithoutPlayServicesAndGivesAnEmptyNumber()
	{
		// Noter1 receives the result; the main looper must idle before the procedure is called and
		// the dialog appears.
		PhoneCallHelper.requestPhoneNumberHint(ProceduresNotees.procedure("Noter1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ProceduresNotees.appels.size());
		// On failure the procedure still runs once, with an empty string as its first parameter.
		assertEquals("", ProceduresNotees.appels.get(0)[0].getString());
		// The reason is also shown in a dialog, after a fixed French prefix.
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Impossible de récupérer le numéro de téléphone : Google Play services are not available.", message.getText().toString());
	}
}
