/*
 * Checks the file, string, hex and notification functions of the runtime library used during
 * start, with Robolectric supplying the application and its files directory. The file checks save,
 * reload and delete text and buffers, then test a missing name and an empty one. extraitChaine is
 * tested with its default tab separator and with a list of separators counted from the end,
 * hexaVersBuffer with a byte offset, and notifAjoute with a posted notification.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;
import fr.pcsoft.wdjava.notification.WDNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

/**
 * The functions the start path rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FonctionsTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void fileFunctionsWorkInTheFilesDirectory() throws Exception
	{
		// The current directory is the files directory, so the relative name Langue below is
		// written there, as the direct read through Files confirms.
		assertEquals(app.getFilesDir().getPath(), WDAPIFichier_Commun.fRepEnCours().getString());
		assertTrue(WDAPIFichier_Commun.fSauveTexte("Langue", new WDChaineU("{\"Nom\":\"Français\"}")).getBoolean());
		// Text is saved as UTF-8: the ç reads back unchanged through Files.
		assertEquals("{\"Nom\":\"Français\"}", new String(Files.readAllBytes(new File(app.getFilesDir(), "Langue").toPath()), StandardCharsets.UTF_8));
		assertTrue(WDAPIFichier_Commun.fFichierExiste("Langue").getBoolean());
		assertEquals("{\"Nom\":\"Français\"}", WDAPIFichier_Commun.fChargeTexte(app.getFilesDir() + "/Langue").getString());
		// The BDD folder is created before a buffer is saved under it.
		assertTrue(WDAPIFichier_Commun.fRepCree(app.getFilesDir() + "/BDD/").getBoolean());
		assertTrue(WDAPIFichier_Commun.fSauveBuffer("BDD/Liste", new fr.pcsoft.wdjava.core.types.WDBuffer(new byte[] { 1, 2, (byte) 0xff })).getBoolean());
		// The byte 0xff checks that values above 127 survive the round trip.
		assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, WDAPIFichier_Commun.fChargeBuffer("BDD/Liste").getDonneeBinaire());
		assertTrue(WDAPIFichier_Commun.fSupprime("Langue", 8).getBoolean());
		assertFalse(WDAPIFichier_Commun.fFichierExiste("Langue").getBoolean());
		// A failed load or removal gives an empty or false value, no error.
		assertEquals("", WDAPIFichier_Commun.fChargeTexte("Langue").getString());
		assertEquals(0, WDAPIFichier_Commun.fChargeBuffer("").getDonneeBinaire().length);
		assertFalse(WDAPIFichier_Commun.fSupprime("", 8).getBoolean());
	}

	@Test
	public void extraitChaineFromStartAndFromEnd()
	{
		WDObjet reponse = new WDChaineU("1\t200\tOK\t/data/files/response_1");
		// Fields are split on tabs and counted from 1: field 2 is 200, field 4 is the path, and
		// field 5, past the last one, gives an empty string.
		assertEquals("200", WDAPIChaine.extraitChaine(reponse, 2).getString());
		assertEquals("/data/files/response_1", WDAPIChaine.extraitChaine(reponse, 4).getString());
		assertEquals("", WDAPIChaine.extraitChaine(reponse, 5).getString());
		WDSerie separateurs = new WDSerie(new WDObjet[] { new WDChaineU("/"), new WDChaineU("-") });
		// The last argument makes the count start from the end. With / and - as separators, the
		// fields from the end are 6300978111 and then 3940256099942544, which is field 2.
		assertEquals("3940256099942544", WDAPIChaine.extraitChaine(new WDChaineU("ca-app-pub-3940256099942544/6300978111"), 2, separateurs, 1).getString());
	}

	@Test
	public void hexaVersBufferFromAnOffset()
	{
		String cle = "0A0B0C0D\r\nFFFF";
		// Offset and length count bytes, not digits: skipping 2 bytes (0A, 0B) and taking 2 gives
		// 0C 0D.
		assertArrayEquals(new byte[] { 0x0C, 0x0D }, WDAPIDiversSTD_Commun.hexaVersBuffer(cle, 2, 2).getDonneeBinaire());
		// An odd number of digits reads as if a 0 came first.
		assertArrayEquals(new byte[] { 0x02, (byte) 0xAB }, WDAPIDiversSTD_Commun.hexaVersBuffer("2AB", 0).getDonneeBinaire());
		// Reading the whole key reaches the CR LF between the two lines, and the call throws a
		// WDException.
		assertThrows(WDException.class, () -> WDAPIDiversSTD_Commun.hexaVersBuffer(cle, 0));
	}

	@Test
	public void notifAjoutePostsTheNotification()
	{
		// The application must hold POST_NOTIFICATIONS for the notification to be posted.
		shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
		WDObjet notification = new WDInstance(new WDNotification());
		notification.setProp(EWDPropriete.PROP_TITRE, "Mise à jour");
		notification.setProp(EWDPropriete.PROP_MESSAGE, "Nouvelles citations");
		notification.setProp(EWDPropriete.PROP_ACTIVEAPPLICATION, true);
		WDAPINotification.notifAjoute(notification);
		Notification postee = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Mise à jour", postee.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nouvelles citations", postee.extras.getString(Notification.EXTRA_TEXT));
		// ACTIVEAPPLICATION is set above, and the posted notification carries a content intent.
		assertTrue(postee.contentIntent != null);
	}
}
