/*
 * Checks that SplitDrawableFactory(3) cuts a 30×10 strip into three 10-px-wide images chosen by
 * view state: the first for enabled, the second for enabled and pressed, and the third when no
 * state is set.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplitDrawableFactoryTest
{
	/**
	 * Sets the state, then reads the top-left pixel of the image selected for it; the cast
	 * requires the current drawable to be a BitmapDrawable.
	 */
	private static int couleur(Drawable images, int... etat)
	{
		images.setState(etat);
		return ((BitmapDrawable) images.getCurrent()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void theStripIsCutInOneImagePerState()
	{
		Demarrage.demarrer();
		int[] couleurs = { 0xffff0000, 0xff00ff00, 0xff0000ff };
		Bitmap bande = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 30; x++)
			for (int y = 0; y < 10; y++)
				bande.setPixel(x, y, couleurs[x / 10]);
		Drawable images = new SplitDrawableFactory(3).createDrawable(bande);
		assertEquals(10, images.getIntrinsicWidth());
		assertEquals(0xffff0000, couleur(images, android.R.attr.state_enabled));
		assertEquals(0xff00ff00, couleur(images, android.R.attr.state_enabled, android.R.attr.state_pressed));
		assertEquals(0xff0000ff, couleur(images));
	}
}
