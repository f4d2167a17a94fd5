package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Paint;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.ui.masque.Mask;

/**
 * Mesures et formats communs aux graphes.
 */
public final class ChartUtils
{
	private ChartUtils()
	{
	}

	/**
	 * La hauteur d'une ligne de texte de la police du pinceau, en pixels.
	 */
	public static int getTextHeight(Paint paint)
	{
		Paint.FontMetrics mesures = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height, rounded up to whole
		// pixels.
		return (int) Math.ceil(mesures.descent - mesures.ascent);
	}

	/**
	 * La valeur selon le masque, ou sinon avec ses décimales utiles (six au plus si arrondi, toutes
	 * sinon).
	 */
	public static String formatValue(double valeur, Mask masque, boolean arrondi)
	{
		if (masque != null)
			return masque.format(valeur);
		// Six decimals for rounded output, as the axis labels ask; fifteen otherwise.
		return arrondi ? NumberParser.format(valeur, 6) : NumberParser.format(valeur, 15);
	}
}
