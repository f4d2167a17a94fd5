/*
 * Opens the entry window through Demarrage.ouvrirEntree before each test. It checks the window's
 * fields, its buttons' effects and the language combo, and writes screenshots to target/. The
 * window object comes from the component singleton. After a click or selection, Demarrage.suivre
 * launches whatever activity the app started before the assertions run.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.ui.champs.Champ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The entry window, opened in Spanish behind the activation check; screenshots of it and of
 * FEN_Titre go to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenEntreeTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activite;
	private GWDFFEN_Entree fenetre;

	@Before
	public void ouvrir()
	{
		activite = Demarrage.ouvrirEntree();
		fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
	}

	/**
	 * Every generated field exposes its Android view through Champ.getVue, so the cast to Champ
	 * works for any field type.
	 */
	private View vue(Object champ)
	{
		return ((Champ) champ).getVue();
	}

	@Test
	public void showsItsFieldsStyledInTheCurrentLanguage() throws Exception
	{
		assertTrue(fenetre.isPersistant());
		assertEquals(GWDPComposantApplication.vWD_TitreSelonLangue.getString(), activite.getTitle().toString());
		assertEquals("Entrar", ((Button) vue(fenetre.mWD_BTN_Entrer)).getText().toString());
		// FenEntrée.BTN_RegleCouleur is RGB(0x00, 0x34, 0x00).
		assertEquals(0xff003400, ((Button) vue(fenetre.mWD_BTN_Regle)).getCurrentTextColor());
		// The capture button is removed from layout (GONE), not merely invisible.
		assertEquals(View.GONE, vue(fenetre.mWD_BTN_CaptureFenetre).getVisibility());
		Spinner langues = (Spinner) vue(fenetre.mWD_COMBO_Langue);
		// The combo holds 35 languages and sits on position 2, the Spanish that ouvrirEntree
		// opened the window in. Positions are one below the saved IdCombo.
		assertEquals(35, langues.getCount());
		assertEquals(2, langues.getSelectedItemPosition());
		Demarrage.capturer(activite.getWindow().getDecorView(), new File("target/FEN_Entree.png"));
	}

	@Test
	public void entrerOpensFenTitre() throws Exception
	{
		// The click only requests the next activity; suivre(null) launches it and returns it for
		// the screenshot.
		vue(fenetre.mWD_BTN_Entrer).performClick();
		Activity titre = Demarrage.suivre(null);
		assertEquals("FEN_Titre", WDAPIFenetre_Commun.fenEnCours().getString());
		Demarrage.capturer(titre.getWindow().getDecorView(), new File("target/FEN_Titre.png"));
	}

	@Test
	public void rulesButtonOpensTheBrowserOnThePolicy()
	{
		vue(fenetre.mWD_BTN_Regle).performClick();
		Intent navigateur = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigateur.getAction());
		// The browser intent carries the policy address with the app's package name as the query
		// value.
		assertEquals("https://policy.example?q=" + GWDCPCOL_UtilitaireV1a.fWD_packageName().getString(), navigateur.getDataString());
	}

	@Test
	public void choosingALanguageSavesItAndReopensTheWindowInIt()
	{
		((Spinner) vue(fenetre.mWD_COMBO_Langue)).setSelection(1);
		// Selecting position 1 saves IdCombo 2 and finishes the current activity. The reopened
		// window then shows the button text Enter.
		Activity rouverte = Demarrage.suivre(null);
		assertTrue(activite.isFinishing());
		assertTrue(rouverte != null && rouverte != activite);
		assertTrue(WDAPIFichier_Commun.fChargeTexte("Langue").getString().contains("\"IdCombo\":2"));
		assertEquals("Enter", ((Button) vue(GWDPComposantApplication.getInstance().mWD_FEN_Entree.mWD_BTN_Entrer)).getText().toString());
	}
}
