/*
 * Checks that activating the application starts the configured sound only when vWD_JouerSon is
 * true, and that deactivating it releases the player. Robolectric's ShadowMediaPlayer is given a
 * 2000 ms media entry for the file path so the player can be prepared. A create listener collects
 * every player that gets built.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.types.WDBooleen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The sound played while the application is active.
 */
@RunWith(RobolectricTestRunner.class)
public class SonTest
{
	@Test
	public void activationPlaysTheSoundAndDeactivationStopsIt()
	{
		Demarrage.demarrer();
		File son = new File(RuntimeEnvironment.getApplication().getFilesDir(), "accueil.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(son.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<ShadowMediaPlayer> lecteurs = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> lecteurs.add(ombre));
		GWDPComposantApplication composant = GWDPComposantApplication.getInstance();

		// The sound path is set in the global configuration. With JouerSon false, activation
		// creates no player at all.
		GWDCPParam.vWD_General.checkType(GWDCstConfigGlobal.class).mWD_FichierSon.setValeur(son.getPath());
		GWDPComposantApplication.vWD_JouerSon = new WDBooleen(false);
		composant.trtActivationApplication();
		assertEquals(0, lecteurs.size());

		GWDPComposantApplication.vWD_JouerSon = new WDBooleen(true);
		composant.trtActivationApplication();
		assertEquals(ShadowMediaPlayer.State.STARTED, lecteurs.get(0).getState());
		composant.trtDesactivationApplication();
		// END rather than STOPPED: deactivation releases the player instead of only stopping it.
		assertEquals(ShadowMediaPlayer.State.END, lecteurs.get(0).getState());
	}
}
