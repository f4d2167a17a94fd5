/*
 * Runs the network procedures against ServeurLocal and checks both what they return and the
 * requests the server recorded. The server is started before each test and closed after it. Its
 * answer is set with repondre before each call, and closing it inside a test gives the no-answer
 * case. The tests cover the generic HTTP request and its result structure, and the database update
 * that downloads and unpacks a zip. They also cover the install-info report, which marks a file
 * only on an accepted answer, the advertising id kept in its file, and the country read from a
 * page.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * HTTP requests and the data they bring, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ReseauTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private ServeurLocal serveur;

	@Before
	public void demarrer() throws Exception
	{
		Demarrage.demarrer();
		// A new server for each test, so the recorded requests and the answer that was set do not
		// carry over from one test to the next.
		serveur = new ServeurLocal();
	}

	@After
	public void arreter()
	{
		serveur.close();
	}

	/**
	 * Casts the returned WDObjet to the result structure so that its members can be read.
	 */
	private static GWDCstResultatFonction resultat(WDObjet r)
	{
		return r.checkType(GWDCstResultatFonction.class);
	}

	@Test
	public void requeteHTTPGivesStatusCodeTextAndContent()
	{
		serveur.repondre(200, "bonjour".getBytes(StandardCharsets.UTF_8));
		GWDCstResultatFonction ok = resultat(GWDCPCOL_UtilitaireV1a.fWD_requeteHTTP(new WDChaineU(serveur.url("/page?x=1"))));
		assertTrue(ok.mWD_Etat.getBoolean());
		assertEquals(200, ok.mWD_Code.getInt());
		assertEquals("OK", ok.mWD_libelleCode.getString());
		assertEquals("bonjour", ok.mWD_Contenu.getString());
		// The procedure adds its own ABCEFG parameter after the query it was given, so only the
		// start of the recorded URI is fixed.
		assertTrue(serveur.requetes.get(0).startsWith("/page?x=1&ABCEFG="));
		// Any file whose name starts with response_ still in the files directory after the call
		// fails the test.
		String[] restes = app.getFilesDir().list((d, nom) -> nom.startsWith("response_"));
		assertEquals(0, restes.length);

		serveur.repondre(404, "absent".getBytes(StandardCharsets.UTF_8));
		GWDCstResultatFonction introuvable = resultat(GWDCPCOL_UtilitaireV1a.fWD_requeteHTTP(new WDChaineU(serveur.url("/absent"))));
		// A 404 still brings its code and label, but Etat is false, where the 200 above gave true.
		assertFalse(introuvable.mWD_Etat.getBoolean());
		assertEquals(404, introuvable.mWD_Code.getInt());
		assertEquals("Non trouvé", introuvable.mWD_libelleCode.getString());

		// With the server closed no HTTP answer comes back, so Code is 0 and Etat is false.
		serveur.close();
		GWDCstResultatFonction sansReponse = resultat(GWDCPCOL_UtilitaireV1a.fWD_requeteHTTP(new WDChaineU(serveur.url("/"))));
		assertFalse(sansReponse.mWD_Etat.getBoolean());
		assertEquals(0, sansReponse.mWD_Code.getInt());
	}

	@Test
	public void databaseUpdateNeedsAnAnswerWithAZip() throws Exception
	{
		serveur.repondre(200, new byte[0]);
		// An empty body is not a zip, so the update reports failure. The recorded request still
		// shows the query the update sends.
		assertFalse(GWDCPParam.fWD_miseAJourBDD().getBoolean());
		assertTrue(serveur.requetes.get(0).startsWith("/appsdata?q=bdd&i=12&d=20210516090308&ABCEFG="));

		// A complete archive with both entries makes the update succeed. The archive is kept as
		// bdd.zip and its DateMiseAJour entry is unpacked under BDD.
		byte[] zip = zip("20261214030000");
		serveur.repondre(200, zip);
		assertTrue(GWDCPParam.fWD_miseAJourBDD().getBoolean());
		assertArrayEquals(zip, WDAPIFichier_Commun.fChargeBuffer("bdd.zip").getDonneeBinaire());
		assertEquals("20261214030000", WDAPIFichier_Commun.fChargeTexte("BDD/DateMiseAJour").getString());
		// The list is encoded and decodes to nothing: the reloaded JSON is empty.
		assertEquals("", GWDPComposantApplication.vWD_ListeJson.getString());
		// An archive cut inside its second entry: the first entry is extracted, the update goes on.
		byte[] suivante = zip("20991231000000");
		// The bytes are read as ISO-8859-1 so that each byte is one char. The last PK\3\4 local
		// header then belongs to the DateMiseAJour entry. That header is 43 bytes long (30 fixed
		// bytes plus the 13-character name), so cutting at +40 ends inside it, and the date file
		// keeps its earlier value.
		serveur.repondre(200, Arrays.copyOf(suivante, new String(suivante, StandardCharsets.ISO_8859_1).lastIndexOf("PK\3\4") + 40));
		GWDCPParam.fWD_miseAJourBDD();
		assertEquals("20261214030000", WDAPIFichier_Commun.fChargeTexte("BDD/DateMiseAJour").getString());

		serveur.close();
		// With the server gone the download fails and the update returns false.
		assertFalse(GWDCPParam.fWD_miseAJourBDD().getBoolean());
	}

	/**
	 * Builds an archive with a Liste entry of four fixed bytes and a DateMiseAJour entry holding
	 * the given date in UTF-8. The try block closes the stream first, so the central directory is
	 * written before the bytes are taken.
	 */
	static byte[] zip(String date) throws Exception
	{
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(octets))
		{
			zip.putNextEntry(new ZipEntry("Liste"));
			zip.write(new byte[] { (byte) 0x9c, 0x41, (byte) 0xe2, 0x07 });
			zip.putNextEntry(new ZipEntry("DateMiseAJour"));
			zip.write(date.getBytes(StandardCharsets.UTF_8));
		}
		return octets.toByteArray();
	}

	@Test
	public void installInfoIsSentAndMarkedOnlyWhenAccepted() throws Exception
	{
		// The file whose existence marks the install info as sent. Its path comes from the
		// component.
		File envoyee = new File(GWDPComposantApplication.vWD_InfoInstallationAppEnvoyer.getString());
		serveur.repondre(200, "0".getBytes(StandardCharsets.UTF_8));
		GWDCPCOL_UtilitaireV1a.fWD_envoyerInfoSurAppliInstaller();
		// An answer of 0 means the info was not accepted, so the marker file is not written.
		assertFalse(envoyee.exists());
		// The last recorded request is URL-decoded because the JSON travels encoded in the d
		// parameter.
		String requete = URLDecoder.decode(serveur.requetes.get(serveur.requetes.size() - 1), "UTF-8");
		assertTrue(requete, requete.startsWith("/appsdata?q=InfoInstall&d={\"IdPub\":\""));
		assertTrue(requete, requete.contains("\"VersionApp\":\"8.0.88.0\""));

		serveur.repondre(200, "1".getBytes(StandardCharsets.UTF_8));
		GWDCPCOL_UtilitaireV1a.fWD_envoyerInfoSurAppliInstaller();
		assertTrue(envoyee.exists());
	}

	@Test
	public void advertisingIdIsKeptInItsFile()
	{
		String id = GWDCPCOL_UtilitaireV1a.fWD_idPubliciteGoogleAppareil().getString();
		// The id is 36 characters long and is saved to the id file. A second call returns the same
		// value.
		assertEquals(36, id.length());
		assertEquals(id, WDAPIFichier_Commun.fChargeTexte(GWDPComposantApplication.vWD_FichierIdPubliciteGoogleAppareil.getString()).getString());
		assertEquals(id, GWDCPCOL_UtilitaireV1a.fWD_idPubliciteGoogleAppareil().getString());
	}

	@Test
	public void countryIsReadFromTheAnswer()
	{
		serveur.repondre(200, "<p>Votre pays : <b pays='France'>France</b></p>".getBytes(StandardCharsets.UTF_8));
		// The country is read from the answer's markup. With the server closed, an empty string
		// comes back rather than an error.
		assertEquals("France", GWDCPCOL_UtilitaireV1a.fWD_monPays().getString());
		serveur.close();
		assertEquals("", GWDCPCOL_UtilitaireV1a.fWD_monPays().getString());
	}
}
