/*
 * Checks ViewTransitions on the entry window opened through Demarrage. An ActivityHolder built in
 * the test hands over that window and its activity, and ShadowActivity reports the enter and exit
 * animation resources each transition kind leaves pending. The window's button then goes through
 * the field transition sequence, in which prepareTransition and playTransition must alternate.
 * Native graphics mode gives the drawing real bitmaps.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.JalbeDor.CitationDePhilosophie.R;
import com.fendenex.composantapplication.wdgen.GWDFFEN_Entree;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Transitions of the entry window's activity and of one of its fields.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewTransitionsTest
{
	@Test
	public void eachKindHasItsOwnAnimationAndAFieldTransitionPlays()
	{
		Activity activite = Demarrage.ouvrirEntree();
		GWDFFEN_Entree fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
		// Gives the transitions the entry window and the activity opened for it.
		ActivityHolder porteur = new ActivityHolder()
		{
			@Override
			public WDFenetre getFenetre()
			{
				return fenetre;
			}

			@Override
			public Activity getActivity()
			{
				return activite;
			}
		};
		ShadowActivity ombre = shadowOf(activite);
		// Each row: transition kind, expected enter resource, expected exit resource; 0 means no
		// pending animation.
		int[][] attendues = { { ViewTransitions.NO_TRANSITION, 0, 0 }, { ViewTransitions.FADE, android.R.anim.fade_in, android.R.anim.fade_out },
				{ ViewTransitions.SLIDE, R.anim.slide_left_in, R.anim.slide_left_out }, { ViewTransitions.SLIDE_OVERLAP, R.anim.overlap_up_in, R.anim.overlap_up_out } };
		for (int[] attendue : attendues)
		{
			// Each kind replaces the pending transition left by the one before, so the shadow
			// holds the latest.
			ViewTransitions.applyActivityTransition(porteur, attendue[0]);
			assertEquals(attendue[1], ombre.getPendingTransitionEnterAnimationResourceId());
			assertEquals(attendue[2], ombre.getPendingTransitionExitAnimationResourceId());
		}
		// Leaving, the last kind's way out: the screen slides down and away.
		activite.finish();
		// The exit on finish comes from the kind applied last, SLIDE_OVERLAP, and replaces the
		// exit resource checked just above.
		assertEquals(R.anim.separate_down_out, ombre.getPendingTransitionExitAnimationResourceId());

		// A field: the snapshot is taken, the transition played, and another can be prepared.
		ComponentWithName bouton = (ComponentWithName) (Object) fenetre.mWD_BTN_Entrer;
		ViewTransitions.prepareTransition(bouton, -1, -1, -1, -1);
		// Preparing again before playing raises WDErreurNonFatale.
		assertEquals("Une animation est déjà préparée.", assertThrows(WDErreurNonFatale.class, () -> ViewTransitions.prepareTransition(bouton, -1, -1, -1, -1)).getMessage());
		ViewTransitions.playTransition(3, 20);
		// The play just before used up the prepared transition, so a second play finds none.
		assertEquals("Aucune animation n'a été préparée.", assertThrows(WDErreurNonFatale.class, () -> ViewTransitions.playTransition(3, 20)).getMessage());
		// After a play a new transition can be prepared, here with explicit numbers, and played.
		ViewTransitions.prepareTransition(bouton, 0, 0, 50, 20);
		ViewTransitions.playTransition(3, 20);
	}
}
