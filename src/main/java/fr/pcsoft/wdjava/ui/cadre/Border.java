package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * Cadre d'un champ : un trait de la couleur donnée (aucun pour -1), droit (type 1) ou arrondi
 * (type 2).
 */
public class Border
{
	/**
	 * Only type 2 rounds the corners, with a 4 dp radius, which is 8 px at density 2.
	 */
	private static final int TYPE_ARRONDI = 2;

	private final int type;
	private final int couleur;
	private final double epaisseur;

	Border(int type, int couleur, double epaisseur)
	{
		this.type = type;
		this.couleur = couleur;
		this.epaisseur = epaisseur;
	}

	/**
	 * Le fond d'un champ de cette couleur Android, entouré du cadre.
	 */
	public Drawable creerFond(int couleurFond, float densite)
	{
		GradientDrawable fond = new GradientDrawable();
		fond.setColor(couleurFond);
		// A colour of -1 draws no stroke, so only the fill is shown.
		if (couleur != -1)
			fond.setStroke(Math.round((float) epaisseur * densite), Champ.toCouleurAndroid(couleur));
		if (type == TYPE_ARRONDI)
			fond.setCornerRadius(4 * densite);
		return fond;
	}
}
