/*
 * Calls the store screenshot procedures directly after a full start and checks the PNG files they
 * leave under the files directory. Captures are laid out in CAPTURE_ECRAN as language, then
 * device, then window name with a _Portrait suffix.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The store captures (their menu shows only in test mode, so they are called directly).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void demarrer()
	{
		Demarrage.demarrer();
	}

	/**
	 * For example, Anglais/PORTABLE/FEN_Entrée becomes
	 * CAPTURE_ECRAN/Anglais/PORTABLE/FEN_Entrée_Portrait under the files directory.
	 */
	private File capture(String chemin)
	{
		return new File(app.getFilesDir(), "CAPTURE_ECRAN/" + chemin + "_Portrait");
	}

	@Test
	public void instantCaptureWritesThePngOfTheWindow() throws Exception
	{
		// Switching to language 2 first is what places the instant capture under the Anglais
		// folder.
		GWDCPProceduresGlobales.fWD_changementLangue(new WDEntier4(2));
		GWDCPCOL_UtilitaireV1a.fWD_captureFenetreInstantane(new WDChaineU("PORTABLE"), new WDChaineU("FEN_Entrée"));
		File png = capture("Anglais/PORTABLE/FEN_Entrée");
		assertTrue(png.isFile());
		byte[] octets = Files.readAllBytes(png.toPath());
		// 360 pixels on the short side for a phone.
		assertEquals(360, BitmapFactory.decodeByteArray(octets, 0, octets.length).getWidth());
	}

	/**
	 * LEGACY mode overrides the class's NATIVE mode for this test only; it checks that the files
	 * exist, not their pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void automaticCaptureWritesEachWindowInEachLanguage()
	{
		GWDCPCOL_UtilitaireV1a.fWD_captureFenetreAutomatique(new WDChaineU("PORTABLE"));
		for (String langue : new String[] { "Français", "Japonais", "Serbe" })
			for (String fenetre : new String[] { "FEN_Entrée", "FEN_Titre", "FEN_SousTitre", "FEN_Detail" })
				assertTrue(langue + "/" + fenetre, capture(langue + "/PORTABLE/" + fenetre).isFile());
		// After the run, the global config's screenshot flag is expected to be left true.
		assertTrue(GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FaireCaptureEcran.getBoolean());
	}
}
