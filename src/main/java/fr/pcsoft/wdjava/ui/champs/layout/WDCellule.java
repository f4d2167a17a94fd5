package fr.pcsoft.wdjava.ui.champs.layout;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.utils.DrawConstants;

/**
 * Cellule d'un champ disposition : une vue de sa vue, à sa taille.
 */
public class WDCellule
{
	private final WDChampDisposition disposition;
	private final View vue;

	public WDCellule(WDChampDisposition disposition, View vue)
	{
		this.disposition = disposition;
		this.vue = vue;
	}

	public View getCellView()
	{
		return vue;
	}

	public WDChampDisposition getChampDisposition()
	{
		return disposition;
	}

	/** La largeur demandée en pixels, sinon celle de la vue. */
	public int getWidth()
	{
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		// A negative width is MATCH_PARENT or WRAP_CONTENT rather than a size, so the view's own
		// width is used instead; that is 0 before the first layout.
		return lp != null && lp.width >= 0 ? lp.width : vue.getWidth();
	}

	/** La hauteur demandée en pixels, sinon celle de la vue. */
	public int getHeight()
	{
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		return lp != null && lp.height >= 0 ? lp.height : vue.getHeight();
	}

	/**
	 * Donne sa taille à la cellule (unité 0 : des pixels, 3 : des dp).
	 */
	public void setSize(int largeur, int hauteur, int unite)
	{
		// The view must already have layout params; otherwise this throws NullPointerException.
		ViewGroup.LayoutParams lp = vue.getLayoutParams();
		lp.width = DrawConstants.toPixels(largeur, unite);
		lp.height = DrawConstants.toPixels(hauteur, unite);
		// Setting the params back is what makes the view lay out again at the new size.
		vue.setLayoutParams(lp);
	}

	/**
	 * Avancement de l'apparition (1) ou de la disparition (vers 0) animée de la cellule : son opacité.
	 */
	public void setAnimationVisibilityProgress(float avancement)
	{
		// Alpha runs from 0, invisible, to 1, opaque.
		vue.setAlpha(avancement);
	}
}
