/*
 * Drives a horizontal and a vertical scroll container through the same scenario. Each holds
 * content of 1000 pixels along its axis inside a 200 by 200 viewport. A listener turns every
 * callback into a string so the tests can compare the exact sequence. The sequence covers a
 * viewport size event on layout, a move set by code, a move by scrollTo with its start and end,
 * and a fling driven by ScrollFlingHandler over later frames.
 */
package fr.pcsoft.wdjava.ui.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollContainerTest
{
	private final List<String> evenements = new ArrayList<>();

	private final ScrollListener ecouteur = new ScrollListener()
	{
		@Override
		public void onScrollStart(Scrollable conteneur)
		{
			evenements.add("start");
		}

		@Override
		public void onScrollEnd(Scrollable conteneur)
		{
			evenements.add("end");
		}

		@Override
		public void onScrollChanged(Scrollable conteneur, int dx, int dy, boolean programmatique)
		{
			// A move made by code carries the " code" suffix, for example "0,100 code".
			evenements.add(dx + "," + dy + (programmatique ? " code" : ""));
		}

		@Override
		public void onScrollViewportSizeChanged(Scrollable conteneur, int largeur, int hauteur)
		{
			evenements.add(largeur + "x" + hauteur);
		}
	};

	@Test
	public void scrollingTellsTheListenerAndAFlingScrolls()
	{
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		Scrollable[] conteneurs = { new HorizontalScrollContainer(activite, null), new VerticalScrollContainer(activite, null) };
		for (Scrollable conteneur : conteneurs)
		{
			// Cleared for each container so both run against the same expected lists.
			evenements.clear();
			boolean horizontal = conteneur.getScrollDirection() == Scrollable.DIRECTION_HORIZONTAL;
			ViewGroup vue = (ViewGroup) conteneur;
			View contenu = new View(activite);
			// Content is 1000 pixels along the scroll axis and 200 across. In a 200 pixel viewport
			// this gives a maximum scroll distance of 1000 - 200 = 800.
			contenu.setMinimumWidth(horizontal ? 1000 : 200);
			contenu.setMinimumHeight(horizontal ? 200 : 1000);
			vue.addView(contenu, new FrameLayout.LayoutParams(horizontal ? 1000 : 200, horizontal ? 200 : 1000));
			conteneur.setOnScrollListener(ecouteur);
			activite.setContentView(vue, new ViewGroup.LayoutParams(200, 200));
			shadowOf(Looper.getMainLooper()).idle();
			// After layout the only event is the viewport size; there is no scroll event yet.
			assertEquals(List.of("200x200"), evenements);
			assertEquals(800, horizontal ? conteneur.getMaxHorizontalScrollDistance() : conteneur.getMaxVerticalScrollDistance());

			// By the code: told as such, without start nor end.
			if (horizontal)
				conteneur.setHorizontalScrollPosition(100);
			else
				conteneur.setVerticalScrollPosition(100);
			shadowOf(Looper.getMainLooper()).idle();
			// Index 1, because index 0 still holds the "200x200" size event.
			assertEquals(horizontal ? "100,0 code" : "0,100 code", evenements.get(1));

			// By the user: start, the move, then the end once it stays still for 100 ms.
			evenements.clear();
			// The position moves from 100 to 150, so the reported delta is 50 on the scroll axis.
			vue.scrollTo(horizontal ? 150 : 0, horizontal ? 0 : 150);
			assertEquals(List.of("start", horizontal ? "50,0" : "0,50"), evenements);
			// 250 ms is longer than the 100 ms of stillness the container waits for before
			// reporting the end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			assertEquals("end", evenements.get(evenements.size() - 1));

			// A fling moves on over the next frames, within the range.
			ScrollFlingHandler fling = new ScrollFlingHandler(activite, conteneur, horizontal ? ScrollFlingHandler.HORIZONTAL : ScrollFlingHandler.VERTICAL);
			// Both MotionEvent arguments are null, so the handler is expected to rely on the
			// velocities alone. The negative velocity is expected to move the position past 150
			// while staying at or below the 800 maximum.
			fling.onFling(null, null, horizontal ? -3000 : 0, horizontal ? 0 : -3000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			int position = horizontal ? conteneur.getHorizontalScrollPosition() : conteneur.getVerticalScrollPosition();
			assertTrue(position > 150 && position <= 800);
		}
	}
}
