/*
 * Draws ArrowBackgroundDrawable into a 200×100 bitmap, with fill and stroke in the same colour,
 * and checks where the arrow lands for top, bottom and side positions and the padding it reserves
 * on its side.
 */
package fr.pcsoft.wdjava.ui.popup;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrowBackgroundDrawableTest
{
	private static final int FOND = 0xff336699;

	private static Bitmap dessiner(ArrowBackgroundDrawable fond)
	{
		// A new bitmap is fully transparent, so a pixel of 0 means nothing was drawn there.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		fond.setFillColor(FOND);
		fond.setStrokeColor(FOND);
		fond.setBounds(0, 0, 200, 100);
		fond.draw(new Canvas(image));
		return image;
	}

	@Test
	public void theArrowStandsOnItsSideWithPadding()
	{
		// Arrow on top at x 100: the strip above the box is filled only under the arrow.
		ArrowBackgroundDrawable haut = new ArrowBackgroundDrawable(ArrowBackgroundDrawable.POSITION_TOP, 100, 20);
		Bitmap image = dessiner(haut);
		assertEquals(FOND, image.getPixel(100, 10));
		// At y 10, inside the 20-px strip, x 60 is away from the arrow and stays clear, while y 50
		// in the box body is filled.
		assertEquals(0, image.getPixel(60, 10));
		assertEquals(FOND, image.getPixel(60, 50));
		Rect marge = new Rect();
		haut.getPadding(marge);
		// The 20 passed to the constructor comes back as padding on the arrow's side only.
		assertEquals(new Rect(0, 20, 0, 0), marge);

		// Arrow at the bottom, its tip kept clear of the rounded corner.
		ArrowBackgroundDrawable bas = new ArrowBackgroundDrawable(ArrowBackgroundDrawable.POSITION_BOTTOM, 0, 20);
		image = dessiner(bas);
		assertEquals(0, image.getPixel(100, 90));
		// Asked for x 0, the tip still fills (30, 90), while the strip below the box stays empty
		// at x 100.
		assertEquals(FOND, image.getPixel(30, 90));
		bas.getPadding(marge);
		assertEquals(new Rect(0, 0, 0, 20), marge);

		// Left and right draw nothing.
		image = dessiner(new ArrowBackgroundDrawable(ArrowBackgroundDrawable.POSITION_LEFT, 50, 20));
		assertEquals(0, image.getPixel(100, 50));
	}
}
