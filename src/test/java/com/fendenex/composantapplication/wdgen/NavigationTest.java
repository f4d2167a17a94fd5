/*
 * Drives the list windows by running treatment 33 on their looping zones and checks which window
 * becomes current. It also checks which menu window the component returns. A full start runs
 * before each test, and the component singleton is kept for direct access to its windows.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the titles to the details, and the menu window.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	private GWDPComposantApplication composant;

	@Before
	public void demarrer()
	{
		Demarrage.demarrer();
		composant = GWDPComposantApplication.getInstance();
	}

	@Test
	public void titleSelectionOpensSubtitlesThenDetail()
	{
		WDAPIFenetre_Commun.ouvreFille(new WDChaineU("FEN_Titre"));
		WDAPIVM_Commun.executeTraitement(composant.getFenetreTitre().mWD_DISP_Principale.mWD_ZR_Contenu, 33);
		assertEquals("FEN_SousTitre", WDAPIFenetre_Commun.fenEnCours().getString());
		WDAPIVM_Commun.executeTraitement(composant.getFenetreSousTitre().mWD_DISP_Principal.mWD_ZR_Contenu, 33);
		assertEquals("FEN_Detail", WDAPIFenetre_Commun.fenEnCours().getString());
	}

	@Test
	public void withoutSubtitlesTheTitleOpensItsDetail()
	{
		// With TypeApplication set to 1, the same treatment on the title zone leads straight to
		// FEN_Detail.
		GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_TypeApplication.setValeur(1);
		WDAPIFenetre_Commun.ouvreFille(composant.mWD_FEN_Titre);
		WDAPIVM_Commun.executeTraitement(composant.getFenetreTitre().mWD_DISP_Principale.mWD_ZR_Contenu, 33);
		assertEquals("FEN_Detail", WDAPIFenetre_Commun.fenEnCours().getString());
	}

	@Test
	public void menuWindowIsTheLiveOneOrTheDeclaredOne()
	{
		// getFenetreMenu returns the declared FI_Menu until another instance is prepared, then
		// returns that instance until it is closed.
		assertSame(composant.mWD_FI_Menu, composant.getFenetreMenu());
		GWDFIFI_Menu ouverte = new GWDFIFI_Menu();
		ouverte.preparer(null);
		assertSame(ouverte, composant.getFenetreMenu());
		ouverte.fermer();
		assertSame(composant.mWD_FI_Menu, composant.getFenetreMenu());
	}
}
