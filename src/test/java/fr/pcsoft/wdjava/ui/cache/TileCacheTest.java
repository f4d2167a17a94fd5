/*
 * Checks TileCache: setRange names the items that have tiles, getTile gives an item's tile or null
 * outside the range, and tiles leaving the range are handed to items entering it. Insertions and
 * removals shift the range. A tile owns a bitmap, draws a view onto it and redraws only its
 * invalidated part; native graphics mode makes the pixels readable.
 */
package fr.pcsoft.wdjava.ui.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileCacheTest
{
	@Test
	public void tilesFollowTheVisibleRangeAndAreReused()
	{
		TileCache cache = new TileCache();
		// Items 0 to 4, both ends included: five tiles.
		cache.setRange(0, 4);
		TileCache.Tile[] tuiles = new TileCache.Tile[5];
		for (int i = 0; i < 5; i++)
			tuiles[i] = cache.getTile(i);
		// Scrolled by two: items 2 to 4 keep their tile, 5 and 6 take the two that left.
		cache.setRange(2, 6);
		assertNull(cache.getTile(0));
		assertSame(tuiles[2], cache.getTile(2));
		assertSame(tuiles[4], cache.getTile(4));
		// indexOf maps a tile back to its item.
		assertEquals(6, cache.indexOf(cache.getTile(6)));
		assertTrue(cache.getTile(5) == tuiles[0] || cache.getTile(5) == tuiles[1]);
		// An insertion before the range shifts it, a removal inside shrinks it.
		cache.onItemInserted(0);
		assertSame(tuiles[2], cache.getTile(3));
		// Removing item 4 drops its tile and shifts later items down: the tile that was at 5,
		// first item 4's, is at 4 again, and the range ends at 6.
		cache.onItemRemoved(4);
		assertSame(tuiles[4], cache.getTile(4));
		assertNull(cache.getTile(7));
	}

	@Test
	public void aTileDrawsOnItsBitmapAndItsClipIsReset()
	{
		TileCache cache = new TileCache();
		cache.setRange(0, 0);
		TileCache.Tile tuile = cache.getTile(0);
		// Sizing the tile makes it the active tile until it is drawn.
		tuile.setSize(40, 20);
		assertSame(tuile, cache.getActiveTile());
		View vue = new View(RuntimeEnvironment.getApplication());
		vue.layout(0, 0, 40, 20);
		vue.setBackgroundColor(0xff00ff00);
		// Drawing makes the tile valid and clears the active tile; the green background fills the
		// bitmap.
		tuile.drawView(vue);
		assertTrue(tuile.isValid());
		assertFalse(cache.hasActiveTile());
		assertEquals(0xff00ff00, tuile.getBitmap().getPixel(30, 10));

		// Only the invalidated part is redrawn, then the whole tile again.
		tuile.invalidateRect(new Rect(0, 0, 10, 10));
		vue.setBackgroundColor(0xffff0000);
		tuile.drawView(vue);
		assertEquals(0xffff0000, tuile.getBitmap().getPixel(5, 5));
		assertEquals(0xff00ff00, tuile.getBitmap().getPixel(30, 10));
		// The next draw covers the whole tile, so (30, 10) turns blue.
		vue.setBackgroundColor(0xff0000ff);
		tuile.drawView(vue);
		assertEquals(0xff0000ff, tuile.getBitmap().getPixel(30, 10));
	}
}
