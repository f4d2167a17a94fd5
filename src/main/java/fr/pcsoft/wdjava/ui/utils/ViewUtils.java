package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import fr.pcsoft.wdjava.ui.cadre.Border;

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
		position[0] = position[1] = 0;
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
		vue.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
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
		int couleur = fond instanceof ColorDrawable ? ((ColorDrawable) fond).getColor() : Color.TRANSPARENT;
		vue.setBackground(cadre.creerFond(couleur, vue.getResources().getDisplayMetrics().density));
	}
}
