/*
 * Loads the internal window FI_Essai in a popup over the entry window and follows its life. The
 * declaration parameter is stored before the button's init code runs. While loaded, the window is
 * registered in WDContexte and attached to a parent view. destroy unregisters and detaches it. A
 * name with no window behind it gives a popup without a window and logs a warning.
 */
package com.fendenex.composantapplication.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.popup.InternalWindowPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * An internal window loaded in a popup over the entry window.
 */
@RunWith(RobolectricTestRunner.class)
public class FenetreInternePopupTest
{
	@Test
	public void theInternalWindowRunsItsCodeUnderTheCurrentWindowThenUnloads()
	{
		Activity activite = Demarrage.ouvrirEntree();

		// The single declaration parameter, Bonjour, goes into vWD_Message, and that non-empty
		// value is what makes the button visible.
		InternalWindowPopup popup = new InternalWindowPopup.InternalWindowPopupBuilder(activite).setWindowName("FI_Essai")
				.setDeclarations(new WDObjet[] { new WDChaine("Bonjour") }).build();
		GWDFIFI_Essai fenetre = (GWDFIFI_Essai) popup.getInternalWindow();
		assertSame(GWDPComposantApplication.getInstance().mWD_FEN_Entree, fenetre.getFenetreMere());
		assertSame(fenetre, WDContexte.getFenetreInterne("FI_Essai"));
		assertEquals("Bonjour", fenetre.vWD_Message.getString());
		// The init code ran after the declarations: the button shows.
		assertEquals(View.VISIBLE, fenetre.mWD_BTN_Message.getVue().getVisibility());
		assertTrue(fenetre.getCompConteneur().getParent() != null);

		popup.destroy();
		assertNull(WDContexte.getFenetreInterne("FI_Essai"));
		assertNull(fenetre.getCompConteneur().getParent());

		// The log is cleared first, so the warning found below can only come from the unknown
		// name.
		ShadowLog.clear();
		assertNull(new InternalWindowPopup.InternalWindowPopupBuilder(activite).setWindowName("FI_Inconnue").build().getInternalWindow());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN && l.msg.contains("FI_Inconnue")));
	}
}
