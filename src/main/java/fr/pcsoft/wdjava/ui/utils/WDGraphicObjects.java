package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

/**
 * Objets géométriques des dessins.
 */
public final class WDGraphicObjects
{
	private WDGraphicObjects()
	{
	}

	/**
	 * Rectangle en pixels, donné par ses bords gauche, haut, droit et bas.
	 */
	public static class Rect extends Bounds
	{
		/**
		 * Right and bottom are edges, not sizes: Rect(10, 10, 30, 20) is 20 wide and 10 high.
		 */
		public Rect(int left, int top, int right, int bottom)
		{
			set(left, top, right, bottom);
		}
	}
}
