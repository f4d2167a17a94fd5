package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Dessin d'une ligne de texte placée par le haut de ses lettres, et images à états.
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
		// The alignment stays set on the paint after the call.
		paint.setTextAlign(align);
		// ascent is negative, so this lowers the baseline below y. With ascent -12 and y 10, the
		// baseline is at 22.
		canvas.drawText(texte, x, y - paint.ascent(), paint);
	}

	/**
	 * Le texte vertical, qui se lit de bas en haut : il part de y (aligné selon align) vers le haut, le
	 * haut de ses lettres en x.
	 */
	public static void drawTextInverted(Canvas canvas, String texte, int x, int y, Paint.Align align, Paint paint)
	{
		// Save and restore keep the rotation from reaching later drawing on the canvas.
		canvas.save();
		// Rotating -90 about (x, y) turns the text's x axis upward and its downward axis to the
		// right.
		canvas.rotate(-90, x, y);
		drawText(canvas, texte, x, y, align, paint);
		canvas.restore();
	}

	/**
	 * L'image à états de ces images, dans l'ordre : au repos, enfoncé (coché si coche), désactivé,
	 * avec le focus ; les états sans image prennent celle au repos.
	 */
	public static Drawable createStateListDrawable(Drawable[] images, boolean coche)
	{
		// A negative attribute means the state is absent, so {-state_enabled} matches a disabled
		// view.
		int[][] etats = { { coche ? android.R.attr.state_checked : android.R.attr.state_pressed }, { -android.R.attr.state_enabled }, { android.R.attr.state_focused } };
		StateListDrawable liste = new StateListDrawable();
		// Entry i of images goes with state i-1; images beyond the third state are ignored.
		for (int i = 1; i < images.length && i <= etats.length; i++)
			liste.addState(etats[i - 1], images[i]);
		// Added last because the first matching entry wins and an empty state set matches
		// everything. images must hold at least one entry.
		liste.addState(new int[0], images[0]);
		return liste;
	}

	/**
	 * Le type de l'image au début du flux ("PNG", "JPEG", "GIF" ou "BMP", "" pour un autre contenu) ;
	 * formats 1 : les images. Le flux avance des octets lus.
	 */
	public static String detectImageType(InputStream flux, int formats) throws IOException
	{
		byte[] d = new byte[4];
		// Blocks until 4 bytes or end of stream, so n is below 4 only for a short stream. The
		// stream advances by n even when formats is not 1.
		int n = flux.readNBytes(d, 0, 4);
		if (formats != 1 || n < 2)
			return "";
		// Unread slots stay zero, hence the check on n before reading d[2] or d[3].
		if (n == 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')
			return "PNG";
		// Needs only the first two bytes, which n >= 2 guarantees.
		if ((d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8)
			return "JPEG";
		if (n >= 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F')
			return "GIF";
		return d[0] == 'B' && d[1] == 'M' ? "BMP" : "";
	}
}
