/*
 * Opens the entry window and builds item popups whose listener records each event name and the
 * four coordinates given to onPositioned into shared fields. The tests then place a popup next to
 * a button or an explicit rectangle and check its side, its arrows and its screen margins. They
 * also check that clicking an item reports its id and closes the popup.
 */
package fr.pcsoft.wdjava.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDFFEN_Entree;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Popups anchored to the fields of the entry window.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest
{
	private Activity activite;
	private GWDFFEN_Entree fenetre;
	/**
	 * Filled by the listener that popup() installs, in call order. Each test reads this list right
	 * after showing a popup, and again after a click.
	 */
	private final List<String> evenements = new ArrayList<>();
	/**
	 * Holds the last onPositioned arguments in order: popup x, popup y, arrow x and arrow y.
	 */
	private final int[] position = new int[4];

	@Before
	public void ouvrir()
	{
		// Runs before each test, so every test gets a freshly opened entry window and the
		// component's window instance.
		activite = Demarrage.ouvrirEntree();
		fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
	}

	private ItemPopup popup(ItemPopup.PopupItem... items)
	{
		ItemPopup.Builder constructeur = new ItemPopup.Builder(activite);
		for (ItemPopup.PopupItem item : items)
			constructeur.addItem(item);
		ItemPopup popup = constructeur.build();
		// Each popup built here reports to the same events list and position array. A test that
		// builds a second popup therefore overwrites the first popup's values.
		popup.setListener(new PopupWindowBase.PopupListener()
		{
			@Override
			public void onPositioned(PopupWindowBase p, int pX, int pY, int aX, int aY)
			{
				evenements.add("position");
				position[0] = pX;
				position[1] = pY;
				position[2] = aX;
				position[3] = aY;
			}

			@Override
			public void onShow(PopupWindowBase p)
			{
				evenements.add("show");
			}

			@Override
			public void onDismiss2(PopupWindowBase p)
			{
				evenements.add("dismiss");
			}
		});
		return popup;
	}

	@Test
	public void anItemPopupShowsByItsAnchorAndClosesOnClick()
	{
		// Casting through Object lets the compiler accept a cast to Champ from the field's
		// declared type.
		View bouton = ((Champ) (Object) fenetre.mWD_BTN_Entrer).getVue();
		List<Integer> clics = new ArrayList<>();
		ItemPopup popup = popup(new ItemPopup.PopupItem(7, "Copier", null), new ItemPopup.PopupItem(8, "Coller", null));
		// This overload takes an item-click listener. The assertions below still expect the
		// position and show events, so the listener installed by popup() must keep receiving them.
		popup.setListener((ItemPopup.OnItemClickListener) item -> clics.add(item.getId()));
		popup.showAnchoredTo(bouton, bouton.getWidth() / 2);
		assertTrue(popup.isShowing());
		int[] ancre = new int[2];
		bouton.getLocationOnScreen(ancre);
		// Positioning is reported before the popup shows.
		assertEquals(List.of("position", "show"), evenements);
		// The button sits low on the screen: the popup goes above it, its down arrow pointing at the
		// middle of the button.
		assertEquals(ancre[1], position[1] + popup.rootLayout.getMeasuredHeight());
		assertEquals(ancre[0] + bouton.getWidth() / 2, position[2]);
		assertEquals(ancre[1], position[3]);
		// Child 1 is the up arrow, hidden because the popup sits above the anchor. Child 2, the
		// down arrow, is shown.
		assertEquals(View.GONE, popup.rootLayout.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, popup.rootLayout.getChildAt(2).getVisibility());
		assertTrue(position[0] >= PopupWindowBase.SCREEN_MARGIN);

		popup.getItemView(8).performClick();
		// Runs the main looper's queued work so that the click handling and the dismissal are
		// finished before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(8), clics);
		assertFalse(popup.isShowing());
		assertEquals("dismiss", evenements.get(evenements.size() - 1));
	}

	@Test
	public void placementFollowsTheRoomAroundTheAnchor()
	{
		View bouton = ((Champ) (Object) fenetre.mWD_BTN_Entrer).getVue();
		int largeur = activite.getResources().getDisplayMetrics().widthPixels, hauteur = activite.getResources().getDisplayMetrics().heightPixels;
		// Near the bottom of the screen: above the anchor, its bottom on the anchor's top.
		ItemPopup popup = popup(new ItemPopup.PopupItem(1, "Un", null));
		// The anchor rectangle is 40 pixels square, spanning 20 to 60 across and hauteur-60 to
		// hauteur-20 down. The popup's bottom must therefore land at hauteur-60.
		popup.showAtRect(bouton, new WDGraphicObjects.Rect(20, hauteur - 60, 60, hauteur - 20), 0, -1);
		// The measured height is taken from the content layout's parent, the root the popup
		// places.
		ViewGroup racine = (ViewGroup) popup.getContentLayout().getParent();
		assertEquals(hauteur - 60, position[1] + racine.getMeasuredHeight());
		// Against the left edge: kept inside the screen margin.
		assertEquals(DrawConstants.SCREEN_MARGIN, position[0]);
		popup.destroy();
		assertFalse(popup.isShowing());

		// Against the right edge: its right side stays inside the screen.
		popup = popup(new ItemPopup.PopupItem(1, "Un", null));
		// This anchor ends at the screen's right edge and spans 100 to 140 down, so the popup's
		// top is expected at 140, the anchor's bottom.
		popup.showAtRect(bouton, new WDGraphicObjects.Rect(largeur - 10, 100, largeur, 140), 0, -1);
		// Near the top: below the anchor, its up arrow shown.
		assertEquals(140, position[1]);
		assertEquals(View.VISIBLE, popup.rootLayout.getChildAt(1).getVisibility());
		assertTrue(position[0] + popup.popupWindow.getWidth() <= largeur - DrawConstants.SCREEN_MARGIN);
		popup.destroy();
	}
}
