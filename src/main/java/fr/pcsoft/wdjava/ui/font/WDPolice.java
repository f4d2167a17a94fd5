package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

/**
 * Police d'un libellé : sa famille chargée et sa taille en points.
 */
public class WDPolice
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
}
