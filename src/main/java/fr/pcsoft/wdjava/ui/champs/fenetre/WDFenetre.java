package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.resources.ResourceLoader;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.persistance.Persistence;
import fr.pcsoft.wdjava.persistance.PersistenceManager;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.WDAbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindowLoader;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.WDPolice;
import fr.pcsoft.wdjava.ui.menu.WDMenuContextuel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fenêtre : elle est ouverte (champs créés et décrits, vues construites, code d'initialisation
 * exécuté) puis montrée par son activité, la classe WDActiviteFenetre déclarée dans la classe de la
 * fenêtre.
 */
public abstract class WDFenetre extends ComponentWithName implements IWDFenetre
{
	/**
	 * Windows in opening order. When the current window closes, the last one in the list becomes
	 * current.
	 */
	private static final List<WDFenetre> ouvertes = new ArrayList<>();
	private static WDFenetre fenetreEnCours;

	private boolean ouverte;
	private boolean veilleActive;
	/**
	 * The title is kept so that attacher can apply it to an activity started later.
	 */
	private String titre = "";
	private int animationFenetre;
	private WDActivite activite;
	private final List<WDActivityListener> ecouteursActivite = new ArrayList<>();
	private final List<WDFenetreInterne> fenetresInternes = new ArrayList<>();

	// ------------------------------------------------------------ description

	/**
	 * Crée les objets des champs de la fenêtre (à chaque ouverture).
	 */
	protected void creerChamps()
	{
	}

	/**
	 * Code de déclaration des globales de la fenêtre, qui reçoit les paramètres d'ouverture.
	 */
	public void declarerGlobale(WDObjet[] parametres)
	{
	}

	/**
	 * Reçoit les paramètres d'ouverture ; les nombres minimal et maximal ne sont pas vérifiés ici.
	 */
	protected void declarerGlobale(WDObjet[] parametres, int nbMin, int nbMax)
	{
	}

	public WDFenetre getWDFenetreThis()
	{
		return this;
	}

	public abstract IWDEnsembleElement getEnsemble();

	public abstract WDProjet getProjet();

	public String getNomGabarit()
	{
		return "";
	}

	public int getModeContexteHF()
	{
		return 0;
	}

	public int getModeActionBar()
	{
		return 0;
	}

	public int getModeBarreSysteme()
	{
		return 0;
	}

	public boolean isMaximisee()
	{
		return true;
	}

	public boolean isGabaritSombre()
	{
		return false;
	}

	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	public boolean isIgnoreModeNuit()
	{
		return false;
	}

	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}

	public boolean isAvecAscenseurAuto()
	{
		return false;
	}

	public void setTitre(String titre)
	{
		this.titre = titre;
		// With no activity yet, the title is applied by attacher.
		if (activite != null)
			activite.setTitle(titre);
	}

	/**
	 * L'image de fond de la fenêtre ; le mode d'affichage et les marges ne servent pas ici.
	 */
	public void setImageFond(String image, int mode, int x, int y)
	{
		setImageFondChemin(image);
	}

	/**
	 * L'animation qui accompagne l'ouverture de la fenêtre (ViewTransitions).
	 */
	public void setAnimationFenetre(int animation)
	{
		animationFenetre = animation;
	}

	public int getAnimationFenetre()
	{
		return animationFenetre;
	}

	/**
	 * Le menu d'un champ s'ouvre par ce champ (WDAPIMenu.ouvreMenuContextuel) : rien à retenir ici.
	 */
	public void ajouterMenuContextuel(WDMenuContextuel menu)
	{
	}

	/**
	 * La police de la famille donnée (une police du projet, sinon celle du système) et de la taille
	 * donnée en points ; le style (gras, italique...) n'est pas repris ici.
	 */
	public WDPolice creerPolice_GEN(String famille, int taille, int unite, int style, int echelle, int effet)
	{
		// An empty family uses the system default typeface. Otherwise the project font is tried
		// first, then the system font of that name.
		FontInfo police = famille.isEmpty() ? null : ResourceLoader.findTypeface(famille, Typeface.NORMAL, true);
		Typeface typeface = police != null ? police.getTypeface() : Typeface.create(famille.isEmpty() ? null : famille, Typeface.NORMAL);
		// A negative size is taken as its absolute value. For example, -12 gives 12.
		return new WDPolice(typeface, Math.abs(taille));
	}

	// Paramètres de conception qui ne changent pas la vue Android ici.

	public void setPositionFenetre(int position)
	{
	}

	public void setCouleurTexteAutomatique(int couleur)
	{
	}

	public void setCouleurBarreSysteme(int couleur)
	{
	}

	public void setAncrageAuContenu(int ancrage)
	{
	}

	public void setGFI(boolean gfi)
	{
	}

	public void setCopieEcranAutorisee(boolean autorisee)
	{
	}

	// ------------------------------------------------------------ valeur et propriétés

	@Override
	public String getNomFenetre()
	{
		return getNom();
	}

	/**
	 * La valeur d'une fenêtre est son nom.
	 */
	@Override
	public String getString()
	{
		return getNom();
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	@Override
	public boolean isChamp()
	{
		return false;
	}

	@Override
	public IWDFenetre getFenetreMere()
	{
		return this;
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_TITRE)
			setTitre(valeur.getString());
		else
			super.setProp(propriete, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_TITRE)
			return new WDChaineU(titre);
		return super.getProp(propriete);
	}

	// ------------------------------------------------------------ ouverture et fermeture

	public boolean isOuverte()
	{
		return ouverte;
	}

	/**
	 * Erreur si la fenêtre n'est pas ouverte : ses champs n'existent qu'une fois ouverte.
	 */
	public void checkOuverture()
	{
		if (!ouverte)
			throw new WDErreurNonFatale("La fenêtre <" + getNom() + "> n'est pas ouverte.");
	}

	/**
	 * Ouvre la fenêtre (une fenêtre déjà ouverte est fermée puis rouverte) et démarre son activité.
	 */
	public void ouvrir(WDObjet[] parametres)
	{
		// A window already open is closed first, so its persistent values are saved and it is
		// listed only once in ouvertes.
		if (ouverte)
			fermer();
		preparer(parametres);
		Class<?> classeActivite = getClasseActivite();
		// Without a nested WDActiviteFenetre class, the window is prepared but no activity shows
		// it.
		if (classeActivite != null)
		{
			Activity courante = WDApplication.getInstance().getActiviteEnCours();
			Context context = courante != null ? courante : WDApplication.getInstance().getContext();
			Intent intent = new Intent(context, classeActivite);
			if (courante == null)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Ouvre la fenêtre sans démarrer d'activité : champs créés et décrits, vues construites, puis code
	 * de déclaration des globales et code d'initialisation des champs ; les valeurs persistantes sont
	 * relues.
	 */
	public void preparer(WDObjet[] parametres)
	{
		charger();
		// Marked open and current before any code runs, so checkOuverture and getFenetreEnCours
		// succeed inside the declaration and init code.
		ouverte = true;
		ouvertes.add(this);
		fenetreEnCours = this;
		execDeclarationGlobales(parametres);
		execPCodeInitialisation();
		// Persistent values are read after the init code, so saved values override the values set
		// by initialization.
		if (isPersistant())
		{
			Persistence persistence = PersistenceManager.getPersistence();
			persistence.initWindow(this);
			for (Champ champ : tousLesChamps(this, new ArrayList<>()))
				if (champ.isPersistant())
				{
					String valeur = persistence.getComponentValue(champ);
					// null means no saved value, and the field keeps its initial value.
					if (valeur != null)
						champ.setValeur(valeur);
				}
		}
	}

	/**
	 * Crée les champs de la fenêtre et construit ses vues, sans exécuter de code.
	 */
	public void charger()
	{
		// Cleared so that reopening does not add the fields a second time.
		getChamps().clear();
		creerChamps();
		initialiserObjet();
		Activity courante = WDApplication.getInstance().getActiviteEnCours();
		// Views are built with the current activity if there is one, otherwise with the
		// application context.
		construireVue(courante != null ? courante : WDApplication.getInstance().getContext());
	}

	/**
	 * Code de déclaration des globales de la fenêtre, avec ses paramètres (aucun si null).
	 */
	public void execDeclarationGlobales(WDObjet[] parametres)
	{
		WDContexte.entrerElement(this);
		try
		{
			// declarerGlobale never receives null.
			declarerGlobale(parametres == null ? new WDObjet[0] : parametres);
		}
		finally
		{
			// The context is left even if the code throws, so entrer/sortir calls stay balanced.
			WDContexte.sortirElement();
		}
	}

	/**
	 * Code d'initialisation des champs de la fenêtre.
	 */
	public void execPCodeInitialisation()
	{
		for (Champ champ : tousLesChamps(this, new ArrayList<>()))
		{
			WDContexte.entrerElement(champ);
			try
			{
				champ.init();
			}
			finally
			{
				WDContexte.sortirElement();
			}
		}
	}

	/**
	 * Depth first: each field comes before its own children, and the whole subtree is visited.
	 */
	private static List<Champ> tousLesChamps(Champ conteneur, List<Champ> liste)
	{
		for (Champ champ : conteneur.getChamps())
		{
			liste.add(champ);
			tousLesChamps(champ, liste);
		}
		return liste;
	}

	/**
	 * Ferme la fenêtre : les valeurs persistantes sont enregistrées (puis écrites dans le fichier ou la
	 * variable des supports XML) et son activité est terminée.
	 */
	public void fermer()
	{
		// Closing a closed window does nothing, so repeated calls are harmless.
		if (!ouverte)
			return;
		if (isPersistant())
		{
			// Values are saved while the window is still marked open.
			for (Champ champ : tousLesChamps(this, new ArrayList<>()))
				if (champ.isPersistant())
					PersistenceManager.getPersistence().setComponentValue(champ, champ.getString());
			PersistenceManager.flush();
		}
		ouverte = false;
		ouvertes.remove(this);
		// Iterates over a copy, because unload removes the window from fenetresInternes through
		// supprimerFenetreInterne.
		for (WDFenetreInterne fenetreInterne : new ArrayList<>(fenetresInternes))
			InternalWindowLoader.unload(fenetreInterne, this);
		if (fenetreEnCours == this)
			fenetreEnCours = ouvertes.isEmpty() ? null : ouvertes.get(ouvertes.size() - 1);
		WDActivite a = activite;
		// Cleared before finish, so setTitre and setVeilleActive no longer reach the finishing
		// activity.
		activite = null;
		// Skips finish when the activity is already finishing, for example when the close comes
		// from the activity itself.
		if (a != null && !a.isFinishing())
			a.finish();
	}

	/**
	 * Ferme toutes les fenêtres ouvertes.
	 */
	public static void fermerTout()
	{
		// Iterates over a copy, because fermer removes each window from ouvertes.
		for (WDFenetre f : new ArrayList<>(ouvertes))
			f.fermer();
	}

	/** Les fenêtres ouvertes, de la première à la dernière ouverte. */
	public static List<WDFenetre> getFenetresOuvertes()
	{
		// A copy, so callers cannot change the list of open windows.
		return new ArrayList<>(ouvertes);
	}

	/**
	 * La fenêtre en cours (la dernière ouverte ou activée), ou null.
	 */
	public static WDFenetre getFenetreEnCours()
	{
		return fenetreEnCours;
	}

	private Class<?> getClasseActivite()
	{
		try
		{
			// The activity class must be the nested class named WDActiviteFenetre of the concrete
			// window class.
			return Class.forName(getClass().getName() + "$WDActiviteFenetre");
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	// ------------------------------------------------------------ activité

	/**
	 * L'activité qui montre la fenêtre : elle prend la vue de la fenêtre et devient celle en cours.
	 */
	public void attacher(WDActivite activite)
	{
		this.activite = activite;
		fenetreEnCours = this;
		View racine = getVue();
		// A view can have only one parent. The root is detached from a previous activity before
		// setContentView, which would otherwise fail.
		if (racine.getParent() != null)
			((ViewGroup) racine.getParent()).removeView(racine);
		activite.setContentView(racine);
		activite.setTitle(titre);
		// Reapplies the keep-screen-on setting to the new activity's window.
		setVeilleActive(veilleActive);
	}

	public WDActivite getActivite()
	{
		return activite;
	}

	/**
	 * Le conteneur des vues des champs.
	 */
	public FrameLayout getCompConteneur()
	{
		// Relies on the view created by creerVue being a FrameLayout.
		return (FrameLayout) getVue();
	}

	@Override
	protected View creerVue(Context context)
	{
		return new WDAbsoluteLayout(context);
	}

	/**
	 * Une fenêtre interne chargée dans la fenêtre : elle est déchargée à la fermeture de la fenêtre.
	 */
	public void ajouterFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		fenetresInternes.add(fenetreInterne);
	}

	public void supprimerFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		fenetresInternes.remove(fenetreInterne);
	}

	public void ajouterEcouteurActivite(WDActivityListener ecouteur)
	{
		ecouteursActivite.add(ecouteur);
	}

	public void supprimerEcouteurActivite(WDActivityListener ecouteur)
	{
		ecouteursActivite.remove(ecouteur);
	}

	/**
	 * Prévient les écouteurs que l'activité de la fenêtre se termine.
	 */
	public void onFinActivite(Activity a)
	{
		// Iterates over a copy, so a listener may unregister itself during the call.
		for (WDActivityListener ecouteur : new ArrayList<>(ecouteursActivite))
			ecouteur.onFinish(a);
	}

	/**
	 * Garde l'écran allumé tant que la fenêtre est affichée.
	 */
	public void setVeilleActive(boolean active)
	{
		// Stored so that attacher can apply it to an activity attached later.
		veilleActive = active;
		if (activite != null)
		{
			if (active)
				activite.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
				activite.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Prévient les écouteurs du résultat d'une activité lancée par celle de la fenêtre.
	 */
	public void onResultatActivite(Activity a, int requete, int resultat, Intent donnees)
	{
		for (WDActivityListener ecouteur : new ArrayList<>(ecouteursActivite))
			ecouteur.onActivityResult(a, requete, resultat, donnees);
	}

	/**
	 * Prévient les écouteurs que l'activité de la fenêtre passe en arrière-plan.
	 */
	public void onPauseActivite(Activity a)
	{
		for (WDActivityListener ecouteur : new ArrayList<>(ecouteursActivite))
			ecouteur.onPause(a);
	}

	/**
	 * Prévient les écouteurs que la configuration de l'activité de la fenêtre a changé.
	 */
	public void onConfigurationActivite(Activity a, Configuration configuration)
	{
		for (WDActivityListener ecouteur : new ArrayList<>(ecouteursActivite))
			ecouteur.onConfigurationChanged(a, configuration);
	}
}
