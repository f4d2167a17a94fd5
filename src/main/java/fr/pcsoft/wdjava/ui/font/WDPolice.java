package fr.pcsoft.wdjava.ui.font;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Police d'un libellé : sa famille chargée et sa taille en points.
 */
public class WDPolice implements FontStyle
{
	private final Typeface typeface;
	private final int taille;

	public WDPolice(Typeface typeface, int taille)
	{
		this.typeface = typeface;
		this.taille = taille;
	}

	public Typeface getTypeface()
	{
		return typeface;
	}

	public int getTaille()
	{
		return taille;
	}

	/**
	 * Donne la police au pinceau : sa famille et sa taille (en points, comme celle d'un texte).
	 */
	@Override
	public void applyTo(Paint paint)
	{
		paint.setTypeface(typeface);
		// The size is converted as sp against the system display metrics, so it follows the user's
		// font scale. Example: 12 at density 2 and scale 1 gives 24 px.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, taille, Resources.getSystem().getDisplayMetrics()));
	}
}
