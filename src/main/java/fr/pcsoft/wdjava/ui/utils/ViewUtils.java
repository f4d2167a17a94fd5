package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.champs.WDAbsoluteLayout;

/**
 * Outils des vues.
 */
public final class ViewUtils
{
	private ViewUtils()
	{
	}

	/**
	 * La position (x, y) de la vue dans un de ses ancêtres.
	 */
	public static void getRelativeLocation(View vue, int[] position, View ancetre)
	{
		// position needs at least two slots.
		position[0] = position[1] = 0;
		// Stops before ancestor. If ancestor is not an ancestor, it sums up to the root. For
		// example, left 10 in a parent at left 30 gives 40. Translations and parent scrolling are
		// not counted.
		for (View v = vue; v != null && v != ancetre; )
		{
			position[0] += v.getLeft();
			position[1] += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
	}

	/** La largeur que prend la vue sans contrainte. */
	public static int computeMinWidth(View vue)
	{
		// The constant used as a spec is size 0 in UNSPECIFIED mode. This overwrites the view's
		// measured size until its next layout.
		vue.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A set minimum of 48 with a measured 30 gives 48.
		return Math.max(vue.getMinimumWidth(), vue.getMeasuredWidth());
	}

	/** La hauteur que prend la vue sans contrainte. */
	public static int computeMinHeight(View vue)
	{
		vue.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return Math.max(vue.getMinimumHeight(), vue.getMeasuredHeight());
	}

	/**
	 * Entoure la vue du cadre, sur sa couleur de fond (transparent si elle n'en a pas).
	 */
	public static void applyBorder(View vue, Border cadre)
	{
		Drawable fond = vue.getBackground();
		// Any other background, such as an image or gradient, is lost and replaced by a
		// transparent fill.
		int couleur = fond instanceof ColorDrawable ? ((ColorDrawable) fond).getColor() : Color.TRANSPARENT;
		vue.setBackground(cadre.creerFond(couleur, vue.getResources().getDisplayMetrics().density));
	}

	/** Place la vue à (x, y) dans son conteneur, à la taille donnée. */
	public static void setBounds(View vue, int x, int y, int largeur, int hauteur)
	{
		// New params replace the old ones, so margins or other settings on them are dropped.
		vue.setLayoutParams(new WDAbsoluteLayout.LayoutParams(x, y, largeur, hauteur));
	}

	/** Donne à la vue la taille demandée. */
	public static void setSize(View vue, int largeur, int hauteur)
	{
		// Existing params are reused, so their type and margins are kept.
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(largeur, hauteur);
		lp.width = largeur;
		lp.height = hauteur;
		vue.setLayoutParams(lp);
	}

	/** La largeur demandée pour la vue (ou une des constantes MATCH_PARENT, WRAP_CONTENT). */
	public static int getLayoutWidth(View vue)
	{
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		// Without params, this falls back to the actual width, which is 0 before layout.
		// MATCH_PARENT and WRAP_CONTENT come back as negative values.
		return lp != null ? lp.width : vue.getWidth();
	}

	/** La hauteur demandée pour la vue (ou une des constantes MATCH_PARENT, WRAP_CONTENT). */
	public static int getLayoutHeight(View vue)
	{
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		// Same fallback as getLayoutWidth, applied to the height.
		return lp != null ? lp.height : vue.getHeight();
	}
}
