package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Dessin d'une ligne de texte placée par le haut de ses lettres.
 */
public final class TextDrawUtils
{
	private TextDrawUtils()
	{
	}

	/**
	 * Le texte horizontal, le haut de la ligne en y, aligné sur x selon align.
	 */
	public static void drawText(Canvas canvas, String texte, int x, int y, Paint.Align align, Paint paint)
	{
		paint.setTextAlign(align);
		canvas.drawText(texte, x, y - paint.ascent(), paint);
	}

	/**
	 * Le texte vertical, qui se lit de bas en haut : il part de y (aligné selon align) vers le haut, le
	 * haut de ses lettres en x.
	 */
	public static void drawTextInverted(Canvas canvas, String texte, int x, int y, Paint.Align align, Paint paint)
	{
		canvas.save();
		canvas.rotate(-90, x, y);
		drawText(canvas, texte, x, y, align, paint);
		canvas.restore();
	}
}
