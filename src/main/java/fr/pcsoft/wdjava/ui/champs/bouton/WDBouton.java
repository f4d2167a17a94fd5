package fr.pcsoft.wdjava.ui.champs.bouton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.font.WDPolice;
import fr.pcsoft.wdjava.ui.menu.WDMenuContextuel;

/**
 * Bouton : son libellé (couleur et police du style au repos), son image ou son cadre, et le code de
 * son clic.
 */
public class WDBouton extends ComponentWithName
{
	private String image = "";
	private WDPolice police;
	private int taillePolice;
	private Border cadre;
	/**
	 * By default the label is centred both ways.
	 */
	private int alignementH = Gravity.CENTER_HORIZONTAL;
	private int alignementV = Gravity.CENTER_VERTICAL;
	private int marge;
	private WDMenuContextuel menuContextuel;

	/**
	 * Code du clic.
	 */
	public void clicSurBoutonGauche()
	{
	}

	/**
	 * Le clic sur la vue exécute clicSurBoutonGauche.
	 */
	public void activerEcouteurClic()
	{
	}

	public void setMenuContextuel(WDMenuContextuel menu)
	{
		menuContextuel = menu;
	}

	public WDMenuContextuel getMenuContextuel()
	{
		return menuContextuel;
	}

	/**
	 * L'image du bouton ; son mode d'affichage et ses états ne servent pas ici.
	 */
	public void setImage(String image, int mode, int etats, int options, Object image2, Object image3, Object image4)
	{
		this.image = image;
		appliquer();
	}

	/**
	 * Style du libellé au repos : sa couleur et sa police.
	 */
	public void setStyleLibelleRepos(int couleur, WDPolice police, int ombre, int couleurOmbre)
	{
		// Goes through setCouleur, so -1 keeps the button's default text colour. The shadow
		// arguments are ignored.
		setCouleur(couleur);
		this.police = police;
		appliquer();
	}

	/**
	 * Style du libellé survolé : Android n'a pas de survol.
	 */
	public void setStyleLibelleSurvol(int couleur, WDPolice police, int ombre, int couleurOmbre)
	{
	}

	/**
	 * Style du libellé enfoncé : le bouton Android garde celui du repos.
	 */
	public void setStyleLibelleEnfonce(int couleur, WDPolice police, int ombre, int couleurOmbre)
	{
	}

	/**
	 * Le cadre du bouton au repos, autour de son fond quand il n'a pas d'image.
	 */
	public void setCadreRepos(Border cadre)
	{
		this.cadre = cadre;
		appliquer();
	}

	public void setCadreSurvol(Border cadre)
	{
	}

	public void setCadreEnfonce(Border cadre)
	{
	}

	public void setCadreGrise(Border cadre)
	{
	}

	/**
	 * L'image de fond du bouton ; son mode et ses marges ne servent pas ici.
	 */
	public void setImageFond(String image, int mode, int x, int y, int options)
	{
		setImageFondChemin(image);
	}

	/**
	 * Les neuf zones de l'image de fond : le drawable de l'image (un nine-patch) les porte déjà.
	 */
	public void setImageFond9Images(int[] zones, int gauche, int haut, int droite, int bas)
	{
	}

	/**
	 * Alignement horizontal du libellé : 0 à gauche, 1 centré, 2 à droite.
	 */
	public void setLibelleHAlign(int alignement)
	{
		// Any value other than 0 or 2 centres the label.
		alignementH = alignement == 0 ? Gravity.START : alignement == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
		appliquer();
	}

	/**
	 * Alignement vertical du libellé : 0 en haut, 1 centré, 2 en bas.
	 */
	public void setLibelleVAlign(int alignement)
	{
		// Any value other than 0 or 2 centres the label vertically.
		alignementV = alignement == 0 ? Gravity.TOP : alignement == 2 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
		appliquer();
	}

	/**
	 * Marge entre le bord et le libellé.
	 */
	public void setMarges(int marge, int margeVerticale, int espace)
	{
		// Only the first margin is used, on all four sides. The vertical margin and the spacing
		// are ignored.
		this.marge = marge;
		appliquer();
	}

	// Paramètres de conception qui ne changent pas la vue Android ici.

	public void setImageEtat(int etat)
	{
	}

	public void setImageFondEtat(int etat)
	{
	}

	public void setTypeBouton(int type)
	{
	}

	public void setTypeActionPredefinie(int action)
	{
	}

	public void setBoutonOnOff(boolean onOff)
	{
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_IMAGE:
				// Une image introuvable laisse l'image en cours.
				if (vue == null || WDImage.chargerDrawable(vue.getContext(), valeur.getString()) != null)
				{
					image = valeur.getString();
					appliquer();
				}
				break;
			case PROP_POLICETAILLE:
				// A positive size overrides the style's font size. 0 or less leaves it as it is.
				taillePolice = valeur.getInt();
				appliquer();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	protected View creerVue(Context context)
	{
		Button bouton = new Button(context);
		// Keeps the label's case as written instead of the theme's capitals.
		bouton.setAllCaps(false);
		// The click runs through evenement, so the button is MoiMême and uncaught errors are
		// handled there.
		bouton.setOnClickListener(v -> evenement(this::clicSurBoutonGauche));
		return bouton;
	}

	@Override
	protected void appliquerEtat(View v)
	{
		super.appliquerEtat(v);
		Button bouton = (Button) v;
		bouton.setText(libelle);
		// The horizontal and vertical flags combine, for example START | TOP.
		bouton.setGravity(alignementH | alignementV);
		// The margin is in dp: marge 8 at density 2 gives 16 px on every side.
		int m = dp(v.getContext(), marge);
		bouton.setPadding(m, m, m, m);
		// -1 keeps the theme's text colour.
		if (couleur != SANS_COULEUR)
			bouton.setTextColor(toCouleurAndroid(couleur));
		if (police != null)
		{
			bouton.setTypeface(police.getTypeface());
			bouton.setTextSize(TypedValue.COMPLEX_UNIT_SP, police.getTaille());
		}
		// Applied after the style's font, so it wins over police.getTaille().
		if (taillePolice > 0)
			bouton.setTextSize(TypedValue.COMPLEX_UNIT_SP, taillePolice);
	}

	/**
	 * L'image du bouton, sinon son image ou sa couleur de fond, sinon son cadre.
	 */
	@Override
	protected Drawable getFond(Context context)
	{
		// The button image comes first. The base background (colour, background image) is used
		// only when there is no button image.
		Drawable d = WDImage.chargerDrawable(context, image);
		if (d == null)
			d = super.getFond(context);
		if (d == null && cadre != null)
			d = cadre.creerFond(Color.TRANSPARENT, context.getResources().getDisplayMetrics().density);
		return d;
	}
}
