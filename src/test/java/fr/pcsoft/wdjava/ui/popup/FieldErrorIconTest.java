/*
 * Opens the entry window through Demarrage and attaches FieldErrorIcon to its fields. It checks
 * the icon's place in the parent WDAbsoluteLayout, its sprite colour, the popup shown on touch,
 * and how the icon follows the field's visibility until released. After each change to the icon or
 * the field, a test idles the main looper before it reads the icon view or its layout params.
 */
package fr.pcsoft.wdjava.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.WDAbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The error icon over the entry window's fields.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldErrorIconTest
{
	private static ImageView icone(View champ)
	{
		// The icon is taken to be the layout's last child; null means that child is not an
		// ImageView or is the field itself, which is how the tests see the icon gone.
		WDAbsoluteLayout fenetre = (WDAbsoluteLayout) champ.getParent();
		View derniere = fenetre.getChildAt(fenetre.getChildCount() - 1);
		return derniere instanceof ImageView && derniere != champ ? (ImageView) derniere : null;
	}

	@Test
	public void theIconShowsWhereAskedAndItsMessageOnTouch()
	{
		Demarrage.ouvrirEntree();
		// Casting through Object lets the generated field be cast to ComponentWithName whatever
		// its declared type.
		ComponentWithName bouton = (ComponentWithName) (Object) GWDPComposantApplication.getInstance().mWD_FEN_Entree.mWD_BTN_Regle;
		View vue = bouton.getVue();

		FieldErrorIcon erreur = new FieldErrorIcon(bouton);
		erreur.setIconIndex(2);
		erreur.setPosition(FieldErrorIcon.POSITION_7);
		erreur.setMessage("Valeur obligatoire");
		shadowOf(Looper.getMainLooper()).idle();
		ImageView icone = icone(vue);
		assertNotNull(icone);
		assertTrue(erreur.isIconShown());
		// Right of the field, at its top; the second icon of the sprite (orange).
		WDAbsoluteLayout.LayoutParams place = (WDAbsoluteLayout.LayoutParams) icone.getLayoutParams();
		// With POSITION_7, x is the field's right edge plus MARGIN and y is the field's top.
		assertEquals(vue.getRight() + DrawConstants.MARGIN, place.x);
		assertEquals(vue.getTop(), place.y);
		Bitmap image = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		// The sprite image is drawn into a 24×24 bitmap, and its centre pixel identifies which
		// icon was chosen.
		icone.getDrawable().draw(new Canvas(image));
		assertEquals(0xfff09010, image.getPixel(12, 12));

		// A touch shows the message in a popup.
		long t = SystemClock.uptimeMillis();
		// A down event at (5, 5) falls inside the icon; the popup is then read from the icon's
		// private field.
		icone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ItemPopup popup = erreurPopup(erreur);
		assertTrue(popup.isShowing());
		// The message is the text of the first child of the popup's first item view.
		assertEquals("Valeur obligatoire", ((TextView) ((android.view.ViewGroup) popup.getItemView(0)).getChildAt(0)).getText().toString());

		// Hiding the field hides the icon, showing it again brings it back.
		bouton.setVisibleInitial(false);
		assertFalse(erreur.isIconShown());
		bouton.setVisibleInitial(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(erreur.isIconShown());

		// Released: the icon goes and the field no longer tells it of changes.
		erreur.release();
		assertNull(icone(vue));
		// After release, hiding and showing the field no longer brings the icon back.
		bouton.setVisibleInitial(false);
		bouton.setVisibleInitial(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(icone(vue));
	}

	@Test
	public void sidePositionsAndTheComboCentreTheIconOnTheFieldsHeight()
	{
		Demarrage.ouvrirEntree();
		ComponentWithName bouton = (ComponentWithName) (Object) GWDPComposantApplication.getInstance().mWD_FEN_Entree.mWD_BTN_Entrer;
		View vue = bouton.getVue();
		FieldErrorIcon erreur = new FieldErrorIcon(bouton);
		erreur.setIconIndex(1);
		erreur.setMessage("Valeur obligatoire");
		erreur.setPosition(FieldErrorIcon.POSITION_3);
		shadowOf(Looper.getMainLooper()).idle();
		WDAbsoluteLayout.LayoutParams place = (WDAbsoluteLayout.LayoutParams) icone(vue).getLayoutParams();
		// With POSITION_3 the icon sits left of the field with a MARGIN gap, so this gives its
		// size. If the field's left is 100, MARGIN is 4 and x is 76, the size is 20.
		int taille = vue.getLeft() - DrawConstants.MARGIN - place.x;
		// Vertical centring uses integer halves: top + height / 2 - size / 2.
		assertEquals(vue.getTop() + vue.getHeight() / 2 - taille / 2, place.y);
		erreur.setPosition(FieldErrorIcon.POSITION_8);
		shadowOf(Looper.getMainLooper()).idle();
		// POSITION_8 gives the same y, so this side position centres too.
		assertEquals(vue.getTop() + vue.getHeight() / 2 - taille / 2, ((WDAbsoluteLayout.LayoutParams) icone(vue).getLayoutParams()).y);

		// Inside a combo, left of its button.
		ComponentWithName combo = GWDPComposantApplication.getInstance().mWD_FEN_Entree.mWD_COMBO_Langue;
		View liste = combo.getVue();
		// No position is set for the combo; the icon goes inside it, left of its button, at right
		// - size - BUTTON_WIDTH - MARGIN.
		FieldErrorIcon erreurCombo = new FieldErrorIcon(combo);
		erreurCombo.setIconIndex(1);
		erreurCombo.setMessage("Valeur obligatoire");
		shadowOf(Looper.getMainLooper()).idle();
		place = (WDAbsoluteLayout.LayoutParams) icone(liste).getLayoutParams();
		assertEquals(liste.getRight() - taille - WDCombo.BUTTON_WIDTH - DrawConstants.MARGIN, place.x);
		assertEquals(liste.getTop() + liste.getHeight() / 2 - taille / 2, place.y);
	}

	private static ItemPopup erreurPopup(FieldErrorIcon erreur)
	{
		try
		{
			// The private field is read by reflection; if it is renamed, the lookup fails and the
			// test fails with an AssertionError.
			java.lang.reflect.Field champ = FieldErrorIcon.class.getDeclaredField("popup");
			champ.setAccessible(true);
			return (ItemPopup) champ.get(erreur);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
