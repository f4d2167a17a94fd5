/*
 * Runs this package's animators on a resumed activity, moving Robolectric's main looper forward so
 * every frame plays. A cell size animation shrinks a field's cell and fades its view, an anonymous
 * TimedAnimator reports its frame positions, and a list row collapse shrinks a ListView row and
 * then restores its height. Update listeners record a value at each frame, and the tests check the
 * values in between and the end state.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import fr.pcsoft.wdjava.ui.champs.layout.WDCellule;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatorsTest
{
	/**
	 * setup creates, starts and resumes the activity, so it can show content views.
	 */
	private final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();

	private static void attendre(int ms)
	{
		// Moves the paused main looper ms forward in virtual time, running the frames and layout
		// passes due in it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void aCellShrinksToItsSizeAndFadesWithNoEndAction()
	{
		WDChampDisposition disposition = new WDChampDisposition();
		disposition.construireVue(activite);
		// The view is added at 100 by 50 inside the layout field, whose view then becomes the
		// activity's content.
		View vue = new View(activite);
		((ViewGroup) disposition.getVue()).addView(vue, new FrameLayout.LayoutParams(100, 50));
		activite.setContentView(disposition.getVue());
		// Lets layout run so the cell reads the view's real size, 100 by 50.
		attendre(10);
		WDCellule cellule = new WDCellule(disposition, vue);
		// 0 is the target width, null leaves no end action and 300 is the duration in ms.
		CellSizeAnimation animation = new CellSizeAnimation(cellule, 0, null, true, 300);
		List<Integer> largeurs = new ArrayList<>();
		animation.addUpdateListener(a -> largeurs.add(cellule.getWidth()));
		animation.start();
		// 400 ms is past the 300 ms duration, so the last frame has run.
		attendre(400);
		// The frames went through the sizes in between, down to 0.
		assertTrue(largeurs.stream().anyMatch(l -> l > 0 && l < 100));
		// Only the width is animated: it reaches 0 while the height stays 50, and the view ends
		// fully transparent.
		assertEquals(0, cellule.getWidth());
		assertEquals(50, cellule.getHeight());
		assertEquals(0f, vue.getAlpha(), 0f);
	}

	@Test
	public void aTimedAnimatorUpdatesEachFrameUntilItsEnd()
	{
		List<Float> positions = new ArrayList<>();
		TimedAnimator animateur = new TimedAnimator(200)
		{
			@Override
			protected boolean onUpdate(float position)
			{
				positions.add(position);
				return true;
			}
		};
		// Starts with no delay; isRunning is already true before any frame has run.
		animateur.startAfter(0);
		assertTrue(animateur.isRunning());
		attendre(300);
		assertFalse(animateur.isRunning());
		// Over 200 ms there are more than five frames, and each position is greater than the one
		// before.
		assertTrue(positions.size() > 5);
		for (int i = 1; i < positions.size(); i++)
			assertTrue(positions.get(i) > positions.get(i - 1) && positions.get(i) < 1);
		// Durations stay within 20..5000 ms, 0 meaning none.
		animateur.setDuration(10000);
		assertEquals(5000, animateur.getDuration());
		animateur.setDuration(0);
		assertFalse(animateur.hasDuration());
	}

	@Test
	public void aListRowCollapsesThenGetsItsHeightBack()
	{
		ListView liste = new ListView(activite);
		liste.setAdapter(new ArrayAdapter<>(activite, android.R.layout.simple_list_item_1, new String[] { "Un", "Deux", "Trois" }));
		activite.setContentView(liste);
		// Lets the list lay out its rows, so row 0 has a real height to collapse from.
		attendre(10);
		View ligne = liste.getChildAt(0);
		int hauteur = ligne.getHeight();
		// Collapses the row of item 0.
		ListItemCollapseAnimation animation = ListItemCollapseAnimation.create(liste, 0);
		List<Integer> hauteurs = new ArrayList<>();
		// Records the row's layout height, which the animation sets at each frame.
		animation.addUpdateListener(a -> hauteurs.add(ligne.getLayoutParams().height));
		animation.start();
		attendre(400);
		// Down to 0, then the row gets its height back for reuse.
		assertTrue(hauteurs.contains(0) && hauteurs.stream().anyMatch(h -> h > 0 && h < hauteur));
		assertEquals(hauteur, ligne.getLayoutParams().height);
		// The last row is not animated.
		ListItemCollapseAnimation derniere = ListItemCollapseAnimation.create(liste, 2);
		derniere.start();
		assertFalse(derniere.isRunning());
	}
}
