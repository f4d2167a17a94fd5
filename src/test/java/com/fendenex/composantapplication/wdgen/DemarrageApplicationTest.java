/*
 * Covers the launcher start and what it rests on: the activation check that ends it, the splash
 * screen, marker files, resource extraction, the repeating procedure executor and multilingual
 * text. Most tests go through Demarrage.demarrer, which idles the main looper and launches each
 * requested activity until none is left. The assertions therefore see the state the start settles
 * into. The executor test advances the looper clock by hand and counts the requests a ServeurLocal
 * receives.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.JalbeDor.CitationDePhilosophie.R;
import com.JalbeDor.CitationDePhilosophie.wdgen.GWDPCitations_Philosophiques;

import app.resources.ResourceLoader;

import fr.pcsoft.wdjava.api.WDAPIDiversSTD_Commun;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorThread;
import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start from the launcher, and what it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class DemarrageApplicationTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a file of the files directory as UTF-8 text; used to compare marker contents across
	 * two starts.
	 */
	private String contenu(String fichier) throws Exception
	{
		return new String(Files.readAllBytes(new File(app.getFilesDir(), fichier).toPath()), "UTF-8");
	}

	@Test
	public void startEndsAtTheActivationCheckWithTheProgramClosed()
	{
		Activity lanceur = Demarrage.demarrer();
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		// The start ends on an alert whose message is checked verbatim, with the launcher
		// finishing and no current window left.
		assertEquals("Vérifiez la clef d'activation.\nL'application sera fermée.", shadowOf(dialogue).getMessage().toString());
		assertTrue(lanceur.isFinishing());
		assertNull(WDFenetre.getFenetreEnCours());
		// Although the program closes, the archive, its list and update-date files and the three
		// marker files are already on disk.
		for (String fichier : new String[] { "bdd.zip", "BDD/Liste", "BDD/DateMiseAJour", ".2", ".3", ".5" })
			assertTrue(fichier, new File(app.getFilesDir(), fichier).isFile());
	}

	@Test
	public void splashScreenShowsItsVersionOnWhite()
	{
		// Only create() runs, so the splash layout is inspected before anything replaces it.
		Activity lanceur = Robolectric.buildActivity(GWDPCitations_Philosophiques.WDLanceur.class).create().get();
		View ecran = lanceur.findViewById(android.R.id.content);
		// The first child of the content view is the splash layout. Its background 0xffffffff is
		// opaque white in ARGB.
		ViewGroup accueil = (ViewGroup) ((ViewGroup) ecran).getChildAt(0);
		assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) accueil.getBackground()).getColor());
		assertTrue(texteDe(accueil).contains("Version 8.0.88.0"));
	}

	/**
	 * Collects the text of every TextView under a view, depth first, with a newline after each
	 * child, so contains can find a string anywhere in the layout.
	 */
	private static String texteDe(View vue)
	{
		if (vue instanceof TextView)
			return ((TextView) vue).getText().toString();
		StringBuilder s = new StringBuilder();
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				s.append(texteDe(((ViewGroup) vue).getChildAt(i))).append('\n');
		return s.toString();
	}

	@Test
	public void activationKeyDecodesToNothingSoTheCheckRefuses()
	{
		Demarrage.demarrer();
		String clef = GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_Clef.getString();
		// The configured key, turned from hex into a buffer and passed to fWD_d, is expected to
		// give an empty string.
		assertEquals("", GWDCPProceduresGlobales.fWD_d(WDAPIDiversSTD_Commun.hexaVersBuffer(clef, 0, 32)).getString());
		assertFalse(GWDCPCOL_UtilitaireV1a.fWD_packageName().getString().isEmpty());
		// Called again, the launch stops at the same check: finProgramme is not swallowed by the
		// generated catch blocks, and nothing after it runs.
		assertThrows(WDFinProgramme.class, GWDCPParam::fWD_lancerApplication);
		assertNull(WDFenetre.getFenetreEnCours());
	}

	@Test
	public void markerFilesAreWrittenOnceAndKeptOnTheNextStart() throws Exception
	{
		Demarrage.demarrer();
		// The first start writes .3 and .5 and sets .2 to 1. The second start must leave .3 and .5
		// unchanged.
		String premierLancement = contenu(".3");
		String idApplication = contenu(".5");
		assertEquals("1", contenu(".2"));
		Demarrage.demarrer();
		assertEquals(premierLancement, contenu(".3"));
		assertEquals(idApplication, contenu(".5"));
	}

	@Test
	public void registeredResourceIsExtractedToItsFilesPath() throws Exception
	{
		Demarrage.demarrer();
		assertEquals(R.raw.bdd_7, ResourceLoader.findResourceId("bdd.zip"));
		byte[] ressource = app.getResources().openRawResource(R.raw.bdd_7).readAllBytes();
		assertArrayEquals(ressource, Files.readAllBytes(new File(app.getFilesDir(), "bdd.zip").toPath()));
	}

	@Test
	public void executorRunsTheNamedProcedureAfterItsDelayAndAgain() throws Exception
	{
		Demarrage.demarrer();
		try (ServeurLocal serveur = new ServeurLocal())
		{
			// Schedules BoucleMiseAJourBDD to repeat with a 30000 ms delay. The main looper's
			// clock is then advanced manually.
			WDProcExecutorThread.getInstance().planifier("BoucleMiseAJourBDD", WDProcExecutorThread.MODE_REPETE, 30000L, 0, null, 0);
			// At 29 s no request has gone out. One more second reaches 30 s and sends the first
			// request. Another 30 s sends the second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			assertEquals(0, serveur.requetes.size());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(1, serveur.requetes.size());
			assertTrue(serveur.requetes.get(0).startsWith("/appsdata?q=bdd&i=12&d=20210516090308"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			assertEquals(2, serveur.requetes.size());
		}
	}

	@Test
	public void multilingualTextFollowsTheCurrentNation()
	{
		Demarrage.demarrer();
		String[] entrer = { "Entrer", "Enter", "Entrar", "" };
		// Thirty-five slots, all empty by default, with the four strings copied into the first
		// four.
		String[] tout = new String[35];
		java.util.Arrays.fill(tout, "");
		System.arraycopy(entrer, 0, tout, 0, entrer.length);
		// Nation 3 is expected to return the second slot, Enter.
		WDAPIVM_Commun.nation(3);
		assertEquals("Enter", WDChaineMultilangue.getString(tout));
		// Chinese has no translation here: the project's main language stands in.
		WDAPIVM_Commun.nation(23);
		assertEquals("Entrer", WDChaineMultilangue.getString(tout));
	}
}
