package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.color.ColorUtils;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;
import fr.pcsoft.wdjava.core.exception.BaseException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.animation.BasicAnimationParams;
import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Champ d'une fenêtre (et base de la fenêtre elle-même). Le code généré le décrit par ses setters ;
 * sa vue Android est créée à l'ouverture de la fenêtre, puis chaque changement lui est appliqué.
 * Positions et tailles sont en unités de conception (des dp).
 */
public abstract class Champ extends WDObjet implements UiElement
{
	/** Traitement de sélection d'une ligne (executeTraitement). */
	public static final int TRAITEMENT_SELECTION = 33;
	/** Pas de couleur définie. */
	protected static final int SANS_COULEUR = -1;

	private String nom = "";
	private long quid;
	private String checksum = "";
	private WDFenetre fenetre;
	private Champ pere;
	protected String libelle = "";
	private String bulle = "";
	private String note = "";
	private boolean visible = true;
	private int etat;
	/**
	 * Positions and sizes are in dp. A width or height of -1 (or any negative value) makes placer
	 * wrap the content.
	 */
	private int x, y, largeur = -1, hauteur = -1;
	private int opacite = 100;
	/**
	 * SANS_COULEUR (-1) leaves the view's own text colour and background untouched.
	 */
	protected int couleur = SANS_COULEUR;
	private int couleurFond = SANS_COULEUR;
	private String imageFond = "";
	private boolean persistant;
	private String nomNoeudPersistance = "";
	private int typeSupportPersistance = -1;
	private BasicAnimationParams animation;
	private final List<Champ> champs = new ArrayList<>();
	protected View vue;

	// ------------------------------------------------------------ description (setters du code généré)

	public void initialiserObjet()
	{
	}

	public void activerEcoute()
	{
	}

	/**
	 * Fin de la description du champ.
	 */
	public void terminerInitialisation()
	{
	}

	public void setFenetre(IWDFenetre fenetre)
	{
		// The cast means any IWDFenetre that is not a WDFenetre throws ClassCastException here.
		this.fenetre = (WDFenetre) fenetre;
	}

	/**
	 * Le groupe du champ : aucun code de cette application ne s'en sert.
	 */
	public void setGroupe(WDGroupe groupe)
	{
	}

	public void setQuid(long quid)
	{
		this.quid = quid;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
		// Each visual setter calls appliquer. Before construireVue this only records the value,
		// which is applied once the view is built.
		appliquer();
	}

	public void setBulle(String bulle)
	{
		this.bulle = bulle;
		appliquer();
	}

	/**
	 * La note du champ : le texte qui le décrit (le titre n'est pas affiché).
	 */
	public void setNote(String titre, String texte)
	{
		// The title is dropped. The text becomes the view's content description.
		note = texte;
		appliquer();
	}

	public void setEtatInitial(int etat)
	{
		// Only etat 0 leaves the view enabled (see appliquerEtat).
		this.etat = etat;
		appliquer();
	}

	public void setPositionInitiale(int x, int y)
	{
		this.x = x;
		this.y = y;
		appliquer();
	}

	public void setTailleInitiale(int largeur, int hauteur)
	{
		this.largeur = largeur;
		this.hauteur = hauteur;
		appliquer();
	}

	public void setVisibleInitial(boolean visible)
	{
		this.visible = visible;
		appliquer();
	}

	public void setOpacite(int opacite)
	{
		this.opacite = opacite;
		appliquer();
	}

	/**
	 * Couleur du texte (couleur WL).
	 */
	public void setCouleur(int couleur)
	{
		this.couleur = couleur;
		appliquer();
	}

	/**
	 * Couleur du fond (couleur WL).
	 */
	public void setCouleurFond(int couleurFond)
	{
		this.couleurFond = couleurFond;
		appliquer();
	}

	public void setPersistant(boolean persistant)
	{
		// Not applied to the view: persistence does not change what is drawn.
		this.persistant = persistant;
	}

	/**
	 * Animation du champ pour un type d'événement : le champ apparaît en fondu, de cette durée.
	 */
	public void setParamAnimationChamp(int typeEvenement, int effet, int duree)
	{
		// The event type and the effect are ignored, so every animation is a fade. appliquerEtat
		// fades only when the reported duration is positive.
		animation = new BasicAnimationParams(0, duree);
	}

	// Paramètres de conception qui ne changent pas la vue Android ici.

	public void setType(int type)
	{
	}

	public void setCurseurSouris(int curseur)
	{
	}

	public void setPlan(int plan)
	{
	}

	public void setAltitude(int altitude)
	{
	}

	public void setNumTab(int numero)
	{
	}

	public void setTailleMin(int largeur, int hauteur)
	{
	}

	public void setTailleMax(int largeur, int hauteur)
	{
	}

	public void setNavigable(boolean navigable)
	{
	}

	public void setPresenceLibelle(boolean presence)
	{
	}

	public void setLettreAppel(char lettre)
	{
	}

	public void setMenuContextuelSysteme()
	{
	}

	public void setAncrageInitial(int ancrage, int tauxX, int tauxY, int tauxLargeur, int tauxHauteur, int ancrageBas, boolean ancreAuContenu)
	{
	}

	public void setParamAccessibilite(boolean actif, String libelle, String description)
	{
	}

	public void setTauxParallaxe(int tauxX, int tauxY, boolean actif)
	{
	}

	/**
	 * Ajoute un champ à ce conteneur (fenêtre, disposition) : sa vue sera placée dans celle du
	 * conteneur.
	 */
	public void ajouter(String nom, WDObjet champ)
	{
		// The cast means only Champ instances can be added, and the name is not kept. Placement
		// follows this order, so later champs draw on top.
		champs.add((Champ) champ);
	}

	public List<Champ> getChamps()
	{
		// Returns the live list, not a copy.
		return champs;
	}

	// ------------------------------------------------------------ valeur, propriétés, traitements

	public String getNom()
	{
		return nom;
	}

	public WDFenetre getFenetre()
	{
		return fenetre;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isPersistant()
	{
		return persistant;
	}

	/**
	 * Code d'initialisation du champ, à l'ouverture de sa fenêtre.
	 */
	public void init()
	{
	}

	/**
	 * Code de sélection d'une ligne (combo, zone répétée).
	 */
	public void selectionLigne()
	{
	}

	/**
	 * Exécute un traitement du champ (TRAITEMENT_SELECTION : la sélection d'une ligne).
	 */
	protected WDObjet executerTraitement(int traitement)
	{
		// Any other processing number does nothing. The result is always null.
		if (traitement == TRAITEMENT_SELECTION)
			evenement(this::selectionLigne);
		return null;
	}

	/**
	 * Exécute du code du champ (un événement) : le champ est MoiMême pendant ce code ; une erreur qu'il
	 * n'a pas interceptée est traitée ici, et la fin du programme arrête le code sans autre suite.
	 */
	protected void evenement(Runnable code)
	{
		// Entered before the code runs and left in finally, so the context stays balanced whatever
		// the code throws.
		WDContexte.entrerElement(this);
		try
		{
			code.run();
		}
		catch (WDFinProgramme fin)
		{
			// le programme est terminé
		}
		catch (BaseException e)
		{
			// An error the code did not catch is handled here. Other unchecked exceptions still
			// propagate, after sortirElement.
			e.catch_GEN();
		}
		finally
		{
			WDContexte.sortirElement();
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_NOM:
				// A new wrapper is built on each read. Other properties go to WDObjet.
				return new WDChaineU(nom);
			case PROP_VISIBLE:
				return new WDBooleen(visible);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_VISIBLE:
				// Goes through the setters so that overrides (listeners, camera container) and the
				// view see the change.
				setVisibleInitial(valeur.getBoolean());
				break;
			case PROP_COULEUR:
				setCouleur(valeur.getInt());
				break;
			case PROP_COULEURFOND:
				setCouleurFond(valeur.getInt());
				break;
			case PROP_IMAGEFOND:
				setImageFondChemin(valeur.getString());
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	// ------------------------------------------------------------ vue Android

	/**
	 * Crée la vue du champ (null pour un élément sans vue).
	 */
	protected abstract View creerVue(Context context);

	public View getVue()
	{
		return vue;
	}

	/**
	 * Crée la vue du champ puis lui applique la description.
	 */
	public View construireVue(Context context)
	{
		// A null view (WDGroupe) gets no id, no state and no children. Champs added to such an
		// element are never placed.
		vue = creerVue(context);
		if (vue != null)
		{
			// Each build generates a new id. Calling construireVue again creates a new view with a
			// new id.
			vue.setId(View.generateViewId());
			appliquer();
			// A champ with children must create a ViewGroup, or this cast throws.
			for (Champ champ : champs)
				placer((ViewGroup) vue, champ);
		}
		return vue;
	}

	/**
	 * Place la vue d'un champ contenu, à sa position et à sa taille.
	 */
	private void placer(ViewGroup conteneur, Champ champ)
	{
		// Set before the child is built, so getPere already returns this container during its
		// construction.
		champ.pere = this;
		View v = champ.construireVue(conteneur.getContext());
		if (v == null)
			return;
		float densite = conteneur.getResources().getDisplayMetrics().density;
		// dp are converted to px with rounding: 100 dp at density 2.5 gives 250 px. A negative
		// size wraps the content.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				champ.largeur < 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : Math.round(champ.largeur * densite),
				champ.hauteur < 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : Math.round(champ.hauteur * densite));
		// The position is carried by margins from the top left corner of the container.
		lp.leftMargin = Math.round(champ.x * densite);
		lp.topMargin = Math.round(champ.y * densite);
		conteneur.addView(v, lp);
	}

	/**
	 * Applique la description à la vue, si elle existe.
	 */
	protected final void appliquer()
	{
		// Without a view nothing is applied. The values are kept until construireVue applies them.
		if (vue != null)
			appliquerEtat(vue);
	}

	protected void appliquerEtat(View v)
	{
		// Read before setVisibility changes it. It is true only when the view goes from hidden to
		// visible.
		boolean apparait = visible && v.getVisibility() != View.VISIBLE;
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Fades only for a view already attached to a window. The first apply during construction
		// sets the alpha directly.
		if (apparait && animation != null && animation.getDuration() > 0 && v.isAttachedToWindow())
		{
			v.setAlpha(0f);
			// The fade goes to the opacity, not to 1: opacite 40 ends at alpha 0.4.
			v.animate().alpha(opacite / 100f).setDuration(animation.getDuration());
		}
		else
			v.setAlpha(opacite / 100f);
		// Any non-zero etat disables the view.
		v.setEnabled(etat == 0);
		// An empty string clears the tooltip instead of showing an empty one. setTooltipText needs
		// API level 26.
		v.setTooltipText(bulle.isEmpty() ? null : bulle);
		v.setContentDescription(note.isEmpty() ? null : note);
		Drawable fond = getFond(v.getContext());
		// With no background, the view keeps the one it already has.
		if (fond != null)
			v.setBackground(fond);
	}

	/**
	 * Le fond du champ : sa couleur de fond sous son image de fond ; null s'il n'a ni l'une ni l'autre.
	 */
	protected Drawable getFond(Context context)
	{
		Drawable image = imageFond.isEmpty() ? null : WDImage.chargerDrawable(context, imageFond);
		Drawable couleurD = couleurFond == SANS_COULEUR ? null : new ColorDrawable(toCouleurAndroid(couleurFond));
		// The colour is the lower layer and the image is drawn over it.
		if (image != null && couleurD != null)
			return new LayerDrawable(new Drawable[] { couleurD, image });
		return image != null ? image : couleurD;
	}

	protected void setImageFondChemin(String chemin)
	{
		imageFond = chemin;
		appliquer();
	}

	/**
	 * La couleur Android d'une couleur WL (rouge dans l'octet de poids faible).
	 */
	public static int toCouleurAndroid(int couleurWL)
	{
		return ColorUtils.normalizeColor(couleurWL);
	}

	protected int dp(Context context, int unites)
	{
		// dp to px, rounded: 3 dp at density 1.5 gives 5 px (4.5 rounds up).
		return Math.round(unites * context.getResources().getDisplayMetrics().density);
	}

	// ------------------------------------------------------------ UiElement (persistance)

	@Override
	public boolean isFenetre()
	{
		return false;
	}

	@Override
	public boolean isColonne()
	{
		return false;
	}

	@Override
	public boolean isChamp()
	{
		return true;
	}

	@Override
	public Object getPere()
	{
		// The containing champ once placed, otherwise the window. Null before setFenetre and
		// placement.
		return pere != null ? pere : fenetre;
	}

	@Override
	public String getName()
	{
		return nom;
	}

	@Override
	public IWDFenetre getFenetreMere()
	{
		return fenetre;
	}

	/**
	 * Le champ qui contient celui-ci, s'il est dans un champ et non directement dans la fenêtre.
	 */
	public ComponentWithName getSuperChamp()
	{
		// Null when the champ sits directly in the window, or when its container is not a
		// ComponentWithName.
		return pere instanceof ComponentWithName && !(pere instanceof WDFenetre) ? (ComponentWithName) pere : null;
	}

	public long getQUID()
	{
		return quid;
	}

	public String getChecksum()
	{
		return checksum;
	}

	public String getNomNoeudPersistance()
	{
		return nomNoeudPersistance;
	}

	@Override
	public void setNomNoeudPersistance(String nom, int typeSupport)
	{
		// Only stored here. The view is not changed.
		nomNoeudPersistance = nom;
		typeSupportPersistance = typeSupport;
	}

	public int getTypeSupportPersistance()
	{
		return typeSupportPersistance;
	}
}
