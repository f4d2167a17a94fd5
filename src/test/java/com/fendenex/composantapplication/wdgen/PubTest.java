/*
 * Drives the ad navigation procedures under Robolectric and checks three things after each call:
 * the current window, the click counters held as static fields of GWDPComposantApplication, and
 * the static interstitialAd slot of GWDCPCOL_PubAdmobV1c. Each test starts the app through
 * Demarrage.demarrer and then clears that slot, so no test begins with a loaded interstitial.
 * Counting is followed across the three opening procedures, and the rating window is checked
 * against the saved rating file. The banner is loaded into a native field of the title window. The
 * ad-id check is reached by building the launch's internal procedure objects through reflection.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.google.android.gms.ads.AdView;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 4 and 5: the navigation that counts clicks for the interstitial and the rating, the banner,
 * the interstitial and the ad-id check.
 */
@RunWith(RobolectricTestRunner.class)
public class PubTest
{
	/**
	 * Taken from getInstance after the start, so it is the instance whose windows the tests open
	 * and read.
	 */
	private GWDPComposantApplication composant;

	@Before
	public void demarrer()
	{
		Demarrage.demarrer();
		composant = GWDPComposantApplication.getInstance();
		// The slot is static, so an interstitial loaded by an earlier test would otherwise survive
		// into this one and change the branch the navigation takes once the limit is passed.
		GWDCPCOL_PubAdmobV1c.interstitialAd = null;
	}

	/**
	 * The current window's name as a plain string, compared after each navigation call.
	 */
	private static String fenetre()
	{
		return WDAPIFenetre_Commun.fenEnCours().getString();
	}

	@Test
	public void clicksPastTheLimitGoThroughTheInterstitial()
	{
		// The start stopped before the configured limit was read: the component's 3 stands.
		assertEquals(3, GWDPComposantApplication.vWD_NombreLimiteClicPub.getInt());
		// Clicks 1 to 3 stay within the limit of 3, so each one opens the window directly and
		// raises the ad counter by one.
		for (int clic = 1; clic <= 3; clic++)
		{
			GWDCPCOL_PubAdmobV1c.fWD_utilisePub(new WDChaineU("FEN_Titre"));
			assertEquals("FEN_Titre", fenetre());
			assertEquals(clic, GWDPComposantApplication.vWD_CompteurClicPub.getInt());
		}
		// No interstitial is loaded yet: the window opens through the procedure again, then one loads.
		GWDCPCOL_PubAdmobV1c.fWD_utilisePub(new WDChaineU("FEN_Detail"));
		assertEquals("FEN_Detail", fenetre());
		// The click that passes the limit restarts the count, so the counter reads 1 here instead
		// of 4.
		assertEquals(1, GWDPComposantApplication.vWD_CompteurClicPub.getInt());
		// Kept so the test can later check that showing this interstitial replaces it with a new
		// object.
		Object chargee = GWDCPCOL_PubAdmobV1c.interstitialAd;
		assertNotNull(chargee);
		// At the 7th counted click the rating window opens.
		GWDCPCOL_PubAdmobV1c.fWD_ouvreFillePub(new WDChaineU("FEN_Titre"));
		GWDCPCOL_PubAdmobV1c.fWD_ouvreSoeurPub(new WDChaineU("FEN_Titre"));
		// The rating counter is separate from the ad counter that was reset at the 4th click.
		// After these calls it reads 7, and the rating window is current instead of FEN_Titre.
		assertEquals(7, GWDPComposantApplication.vWD_CompteurClicNote.getInt());
		assertEquals("FEN_Note", fenetre());
		// Past the limit again, the loaded interstitial is shown and dismissed, the window opens and
		// another interstitial loads.
		GWDCPCOL_PubAdmobV1c.fWD_ouvreFillePub(new WDChaineU("FEN_Detail"));
		assertEquals("FEN_Detail", fenetre());
		// assertNotSame rather than assertNotNull: the slot must hold a new load, not the
		// interstitial that was just shown.
		assertNotSame(chargee, GWDCPCOL_PubAdmobV1c.interstitialAd);
	}

	@Test
	public void ratingWindowIsNotOpenedOnceRated()
	{
		// Writing 1 into the file named by vWD_NotationEffectuer marks the rating as done. The
		// counter is set to 6 so the next click reaches the count of 7 at which the first test
		// opened the rating window. FEN_Titre staying current shows the rating window was skipped.
		WDAPIFichier_Commun.fSauveTexte(GWDPComposantApplication.vWD_NotationEffectuer.getString(), new WDChaineU("1"));
		GWDPComposantApplication.vWD_CompteurClicNote.setValeur(6);
		GWDCPCOL_PubAdmobV1c.fWD_utilisePub(new WDChaineU("FEN_Titre"));
		assertEquals("FEN_Titre", fenetre());
	}

	@Test
	public void afficherShowsItsMessage()
	{
		GWDCPCOL_PubAdmobV1c.fWD_afficher(new WDChaineU("Merci"));
		// The message is read back from the latest dialog Robolectric recorded, so the dialog
		// never has to be clicked.
		assertEquals("Merci", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void bannerLoadsIntoTheNativeFieldAndShowsIt()
	{
		WDAPIFenetre_Commun.ouvreFille(composant.mWD_FEN_Titre);
		Demarrage.suivre(null);
		GWDFFEN_Titre.GWDDISP_Principale disposition = composant.getFenetreTitre().mWD_DISP_Principale;
		View natif = disposition.mWD_NATIF_Pub.getVue();
		// The native field starts hidden. Creating the banner adds an AdView as its first child
		// and also makes the field visible.
		assertEquals(View.GONE, natif.getVisibility());
		// The banner is placed through the view id of the native field, passed as a WDEntier4.
		GWDCPCOL_PubAdmobV1c.fWD_creationBanniere(new WDEntier4(natif.getId()));
		assertTrue(((ViewGroup) natif).getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, natif.getVisibility());
		// Passing 0 hides the field again, with GONE rather than INVISIBLE.
		GWDCPCOL_PubAdmobV1c.fWD_visibiliterBanniereAdmob(new WDEntier4(0));
		assertEquals(View.GONE, natif.getVisibility());
	}

	@Test
	public void interstitialLoads()
	{
		assertNull(GWDCPCOL_PubAdmobV1c.interstitialAd);
		// Fills the same static slot the navigation procedures read. It is null before the call
		// only because demarrer cleared it.
		GWDCPProceduresGlobales.fWD_lanceChargementPub();
		assertNotNull(GWDCPCOL_PubAdmobV1c.interstitialAd);
	}

	/**
	 * The launch's internal VerificationIdPub, as written: the launch itself stops at the activation
	 * check, so its object is built here with the launch's own QuitterApplication.
	 */
	@Test
	public void adIdCheckGivesTheTestMessageOrQuits() throws Exception
	{
		// GWDCPParam$2 is QuitterApplication and is built with its no-argument constructor.
		// GWDCPParam$1 is VerificationIdPub and takes the array of internal procedures it may
		// call; here that array holds only the quit procedure.
		WDProcedureInterne quitter = (WDProcedureInterne) Class.forName(GWDCPParam.class.getName() + "$2").getDeclaredConstructor().newInstance();
		java.lang.reflect.Constructor<?> c = Class.forName(GWDCPParam.class.getName() + "$1").getDeclaredConstructor(WDProcedureInterne[].class);
		// setAccessible lets this test call the declared constructor even when it is not public.
		c.setAccessible(true);
		// The array is cast to Object so that newInstance takes it as the one argument instead of
		// spreading it over its varargs.
		WDProcedureInterne verification = (WDProcedureInterne) c.newInstance((Object) new WDProcedureInterne[] { quitter });
		assertEquals("VerificationIdPub", verification.getNom());
		assertEquals("QuitterApplication", quitter.getNom());

		// With this identifier the check shows the banner test-mode message and returns normally.
		verification.executer_void(new WDChaineU("ca-app-pub-3940256099942544/6300978111"), new WDChaineU("Bannière"));
		assertEquals("Publicité Bannière en Mode Test", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		WDObjet idDeLApplication = GWDPComposantApplication.vWD_IdPubInterstitiel;
		// Builds the interstitial id the application would use: ca-app-pub- followed by the
		// configured end of id. With it, the check shows the closing message and ends the program
		// by throwing WDFinProgramme. assertThrows catches that throw so the dialog can still be
		// read.
		idDeLApplication.setValeur(new WDChaineU("ca-app-pub-").opPlus(GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FinIDInterstitiel));
		assertThrows(WDFinProgramme.class, () -> verification.executer_void(idDeLApplication, new WDChaineU("Interstitiel")));
		assertEquals("Vérifiez l'identifiant de publicité.\nL'application sera fermée.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
