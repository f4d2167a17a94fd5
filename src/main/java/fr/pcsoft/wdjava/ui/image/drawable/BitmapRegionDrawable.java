package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Une partie d'une image (une case d'une planche), dessinée sur tout le rectangle de l'image.
 */
public class BitmapRegionDrawable extends Drawable
{
	private final Bitmap bitmap;
	private final Rect source = new Rect();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BitmapRegionDrawable(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// Until setSourceRect is called, the region is the whole bitmap.
		source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public void setSourceRect(int left, int top, int right, int bottom)
	{
		source.set(left, top, right, bottom);
		invalidateSelf();
	}

	/** Le rapport de la taille dessinée à celle de la partie (1 tant que l'image n'a pas de taille). */
	public float getScale()
	{
		Rect bornes = getBounds();
		// Compares widths only. Example: bounds 200 wide over a region 50 wide give a scale of 4.
		return bornes.isEmpty() || source.isEmpty() ? 1f : (float) bornes.width() / source.width();
	}

	@Override
	public int getIntrinsicWidth()
	{
		// The intrinsic size is the region's, so a view wraps one tile, not the whole sheet.
		return source.width();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return source.height();
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(bitmap, source, getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filtre)
	{
		paint.setColorFilter(filtre);
	}

	@Override
	public int getOpacity()
	{
		// TRANSLUCENT because the bitmap can have alpha and setAlpha can lower it.
		return PixelFormat.TRANSLUCENT;
	}
}
