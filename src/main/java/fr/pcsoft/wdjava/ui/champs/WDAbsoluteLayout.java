package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Conteneur des vues des champs d'une fenêtre : chaque vue est placée à sa position (x, y), en
 * pixels depuis le coin haut gauche.
 */
public class WDAbsoluteLayout extends FrameLayout
{
	public WDAbsoluteLayout(Context context)
	{
		super(context);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams
	{
		public final int x, y;

		public LayoutParams(int x, int y, int largeur, int hauteur)
		{
			super(largeur, hauteur);
			// Stored as margins, which FrameLayout uses for placement, and in x and y so the
			// position can be read back.
			this.x = leftMargin = x;
			this.y = topMargin = y;
		}
	}
}
