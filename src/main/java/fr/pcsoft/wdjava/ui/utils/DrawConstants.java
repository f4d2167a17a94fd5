package fr.pcsoft.wdjava.ui.utils;

import android.content.res.Resources;

/**
 * Dimensions de dessin communes (en pixels).
 */
public final class DrawConstants
{
	/** Unité des dimensions : des pixels indépendants de la densité (dp). */
	private static final int UNITE_DP = 3;

	/**
	 * These four are raw pixel values, not scaled by density.
	 */
	public static final float ROUND_CORNER_RADIUS = 6f;
	public static final float TOOLTIP_BORDER_WIDTH = 2f;
	public static final float GRID_STROKE_WIDTH = 1f;
	public static final int INFO_BUBBLE_DOT_RADIUS = 4;
	/**
	 * Computed once when the class loads, from the system display density. At density 2.0,
	 * SCREEN_MARGIN is 16 and BORDER_WIDTH 2.0.
	 */
	public static final float BORDER_WIDTH = toPixels(1f, UNITE_DP);
	public static final int SCREEN_MARGIN = toPixels(8f, UNITE_DP);
	public static final int ARROW_OVERLAP = toPixels(1f, UNITE_DP);
	public static final int CORNER_SIZE = toPixels(12f, UNITE_DP);
	public static final int CORNER_PADDING = toPixels(4f, UNITE_DP);
	public static final int MARGIN = toPixels(2f, UNITE_DP);
	public static final int PADDING = toPixels(4f, UNITE_DP);
	public static final int PADDING_VERTICAL = toPixels(8f, UNITE_DP);

	private DrawConstants()
	{
	}

	/**
	 * La dimension en pixels : unité 3, des dp ; sinon déjà des pixels.
	 */
	public static int toPixels(float valeur, int unite)
	{
		// Rounded to the nearest pixel: 1 dp at density 1.5 gives 2 px.
		return unite == UNITE_DP ? Math.round(valeur * Resources.getSystem().getDisplayMetrics().density) : Math.round(valeur);
	}

	/**
	 * La taille d'un texte en sp : unité 3, donnée en dp (la taille reste la même à l'écran quel que
	 * soit le réglage de taille des textes) ; sinon déjà en sp.
	 */
	public static float adjustTextSize(int taille, int unite)
	{
		android.util.DisplayMetrics mesures = Resources.getSystem().getDisplayMetrics();
		// Dividing by scaledDensity cancels the user's font scale. At density 2 and scaledDensity
		// 2.5, size 10 gives 8 sp, drawn at 20 px, which is 10 dp.
		return unite == UNITE_DP ? taille * mesures.density / mesures.scaledDensity : taille;
	}
}
