package fr.pcsoft.wdjava.core.application;

import app.resources.ResourceLoader;

import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Projet (ou composant) : sa description, ses langues, ses collections de procédures, ses fenêtres,
 * ses variables globales et les composants externes qu'il ajoute.
 */
public abstract class WDProjet implements IWDEnsembleElement
{
	/**
	 * Empty until setLangueProjet is called.
	 */
	private int[] langues = new int[0];
	private int[] paletteCouleurGabarit = new int[0];
	private final List<WDCollProc> collections = new ArrayList<>();
	private final Map<String, WDComposantExterne> composants = new LinkedHashMap<>();
	private final Map<String, WDFenetre> fenetres = new LinkedHashMap<>();
	private final Map<String, WDObjet> variables = new LinkedHashMap<>();

	// ------------------------------------------------------------ description

	protected abstract void declarerRessources();

	public abstract String getAdresseEmail();

	public abstract String getFichierWDM();

	public int getIdIconeApplication()
	{
		return 0;
	}

	public int getIdNomApplication()
	{
		return 0;
	}

	public abstract int getInfoPlateforme(EWDInfoPlateforme info);

	public abstract String getNomAPK();

	public abstract String getNomConfiguration();

	public abstract String getNomFichierProperties(int indice);

	public abstract String getNomProjet();

	public abstract String getNomSociete();

	public abstract String getPackageRacine();

	public abstract String getVersionApplication();

	public abstract boolean isActiveThemeMaterialDesign();

	public abstract boolean isAssistanceAutoHFActive();

	public abstract boolean isCreationAutoFichierDonnees();

	public abstract boolean isIgnoreErreurCertificatHTTPS();

	public abstract boolean isModeAnsi();

	public abstract boolean isModeGestionFichierMultiUtilisateur();

	public abstract boolean isUniteAffichageLogique();

	// ------------------------------------------------------------ traitements

	public abstract void initCollections();

	public abstract void terminaisonCollections();

	public abstract void trtInitProjet();

	/**
	 * Appelé quand l'application passe au premier plan.
	 */
	public void trtActivationApplication()
	{
	}

	/**
	 * Appelé quand l'application passe en arrière-plan.
	 */
	public void trtDesactivationApplication()
	{
	}

	// ------------------------------------------------------------ déclarations

	/**
	 * Les langues du projet (identifiants de langue WL), dans l'ordre des traductions de
	 * WDChaineMultilangue ; les jeux de caractères et les deux derniers paramètres ne servent pas ici.
	 */
	protected void setLangueProjet(int[] langues, int[] jeuxDeCaracteres, int modeLangue, boolean unicode)
	{
		// The caller's array is kept as is, not copied, so later changes to it show here.
		this.langues = langues;
	}

	public int[] getLangues()
	{
		return langues;
	}

	protected void setPaletteCouleurGabarit(int[] palette)
	{
		paletteCouleurGabarit = palette;
	}

	public int[] getPaletteCouleurGabarit()
	{
		return paletteCouleurGabarit;
	}

	protected void ajouterCollectionProcedures(WDCollProc collection)
	{
		collections.add(collection);
	}

	public List<WDCollProc> getCollections()
	{
		return collections;
	}

	/**
	 * Construit le composant, qui déclare aussitôt ses fenêtres et ses collections.
	 */
	protected void ajouterComposantExterne(String nom, Class<? extends WDComposantExterne> classe, boolean optionnel)
	{
		try
		{
			// The constructor runs here, so the component declares itself while the adding project
			// is being built. Reusing a name replaces the component but keeps its first position
			// in the order.
			composants.put(nom, classe.getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Composant externe " + nom, e);
		}
	}

	public WDComposantExterne getComposant(String nom)
	{
		return composants.get(nom);
	}

	/**
	 * Les composants externes puis le projet lui-même : l'ordre dans lequel ils sont lancés.
	 */
	public List<WDProjet> getProjets()
	{
		// Components in the order they were added, then this project last; a new list is built on
		// each call.
		List<WDProjet> projets = new ArrayList<>(composants.values());
		projets.add(this);
		return projets;
	}

	protected void ajouterFenetre(String nom, WDFenetre fenetre)
	{
		fenetres.put(nom, fenetre);
	}

	public WDFenetre getFenetre(String nom)
	{
		return fenetres.get(nom);
	}

	/**
	 * Une fenêtre interne se trouve par son nom une fois ouverte (WDContexte.getFenetreInterne) : rien à
	 * retenir à sa déclaration.
	 */
	protected void ajouterFenetreInterne(String nom)
	{
	}

	/**
	 * Enregistre une variable globale sous son nom, pour qu'une indirection la trouve.
	 */
	public void ajouterVariableGlobale(String nom, WDObjet valeur)
	{
		// Store and lookup both go through normalize. A second declaration with the same
		// normalised name replaces the first.
		variables.put(StringUtils.normalize(nom), valeur);
	}

	/** La variable globale de ce nom, ou null. */
	public WDObjet getVariableGlobale(String nom)
	{
		return variables.get(StringUtils.normalize(nom));
	}

	/**
	 * Enregistre une ressource du paquet sous son nom et l'extrait vers destination si elle est donnée
	 * (##FILES##/... : le répertoire des fichiers de l'application).
	 */
	protected void ajouterFichierAssocie(String nom, int idRessource, String destination)
	{
		ResourceLoader.registerResource(nom, idRessource, destination);
	}

	protected void ajouterPolicePerso(String alias, String fichier, int idRessource)
	{
		ResourceLoader.registerFont(alias, fichier, idRessource);
	}

	// ------------------------------------------------------------ lancement et fin

	/**
	 * Lance le projet (un nouveau lancement ferme les fenêtres d'un lancement précédent et revient à la
	 * langue principale) : ressources, collections, puis le code d'initialisation de chaque composant et
	 * enfin celui du projet ; si l'application est au premier plan, son activation suit.
	 */
	public void lancer()
	{
		// Windows of a previous launch are closed before anything is declared again.
		WDFenetre.fermerTout();
		WDAPIVM_Commun.nation(0);
		WDApplication app = WDApplication.getInstance();
		// Set before the declarations, so code they run (procedure lookup, for example) finds the
		// project through WDApplication.
		app.setProjet(this);
		List<WDProjet> projets = getProjets();
		// Each phase runs for every project before the next one starts, so all collections exist
		// before any init code runs.
		for (WDProjet p : projets)
			p.declarerRessources();
		for (WDProjet p : projets)
			p.initCollections();
		for (WDProjet p : projets)
			p.trtInitProjet();
		// If the application was already visible, onActivityStarted fired while no project was
		// set, so activation is sent here instead.
		if (app.isVisible())
			for (WDProjet p : projets)
				p.trtActivationApplication();
	}

	/**
	 * Termine le projet : fermeture des fenêtres, des collections du projet puis des composants, puis de
	 * l'application.
	 */
	public void terminer()
	{
		List<WDProjet> projets = getProjets();
		WDFenetre.fermerTout();
		// Reverse of launch order: the project ends first, then its components, so the project's
		// termination can still use them.
		for (int i = projets.size() - 1; i >= 0; i--)
			projets.get(i).terminaisonCollections();
		// Listeners run last, after every collection has ended.
		WDApplication.getInstance().fermer();
	}
}
