package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Fabrique l'image à montrer à partir d'une image chargée.
 */
public abstract class DrawableFactory
{
	public abstract Drawable createDrawable(Bitmap bitmap);
}
