package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Contexte d'exécution du code WL : la pile des traitements en cours (procédures, déclarations) et
 * celle des éléments dont le code s'exécute (MoiMême).
 */
public class WDContexte
{
	/**
	 * push, poll and peek all work at the head, so peek returns the most recent traitement.
	 */
	private final Deque<String> traitements = new ArrayDeque<>();
	private final Deque<Object[]> attributs = new ArrayDeque<>();
	private final CallbackManager callbacks = new CallbackManager();
	/**
	 * Static, unlike the other stacks, so every context shares this one stack of elements.
	 */
	private static final Deque<WDObjet> elements = new ArrayDeque<>();

	WDContexte()
	{
	}

	/**
	 * Les appels de procédures que le code confie au contexte : ils restent actifs tant que le programme
	 * tourne.
	 */
	public CallbackManager getCallbackManager()
	{
		return callbacks;
	}

	public static final class CallbackManager
	{
		private final List<WDCallback> actifs = new ArrayList<>();

		public void addCallback(WDCallback callback)
		{
			// Callbacks are only kept here. Nothing in this class removes them.
			actifs.add(callback);
		}
	}

	public void empiler(String traitement)
	{
		// ArrayDeque refuses null, so empiler(null) throws NullPointerException.
		traitements.push(traitement);
	}

	public void depiler()
	{
		// poll on an empty stack returns null, so an extra depiler is silently ignored. Each
		// empiler still needs exactly one depiler.
		traitements.poll();
	}

	/**
	 * Pose un attribut d'exécution (1159 : le champ dont le code s'exécute) jusqu'au popAttribute
	 * correspondant.
	 */
	public void pushAttribute(int attribut, Object valeur)
	{
		// The attribute is boxed to an Integer, so isOptionSet compares it by value.
		attributs.push(new Object[] { attribut, valeur });
	}

	public void popAttribute()
	{
		attributs.poll();
	}

	/**
	 * Vrai si l'attribut est posé (avec cette valeur, si elle est donnée).
	 */
	public boolean isOptionSet(int attribut, Object valeur)
	{
		// Every entry on the stack is searched, from newest to oldest. An outer entry still
		// matches under a newer one. A null valeur matches any value.
		for (Object[] a : attributs)
			if (a[0].equals(attribut) && (valeur == null || valeur.equals(a[1])))
				return true;
		return false;
	}

	/**
	 * Le traitement en cours, ou "" hors de tout traitement.
	 */
	public String getTraitementEnCours()
	{
		String t = traitements.peek();
		return t == null ? "" : t;
	}

	/**
	 * Les procédures internes sont appelées par leur objet : rien à enregistrer.
	 */
	public void declarerProcedureInterne(WDProcedureInterne procedure)
	{
	}

	/**
	 * Le code généré intercepte lui-même les erreurs (catch_GEN) : rien à activer.
	 */
	public void activerGestionAutoErreurNonFatale(int mode, Object traitement)
	{
	}

	/**
	 * Le code généré intercepte lui-même les exceptions (catch_GEN) : rien à activer.
	 */
	public void activerGestionAutoException(int mode, Object traitement)
	{
	}

	/**
	 * Les valeurs encodées du code généré sont gardées telles quelles.
	 */
	public static String compact(String valeur)
	{
		return valeur;
	}

	/**
	 * Entre dans le code d'un élément (champ, fenêtre) : il devient MoiMême jusqu'à sortirElement.
	 */
	public static void entrerElement(WDObjet element)
	{
		elements.push(element);
	}

	public static void sortirElement()
	{
		elements.poll();
	}

	/**
	 * L'élément dont le code s'exécute.
	 */
	public static WDObjet getMoiMeme()
	{
		return elements.peek();
	}

	/**
	 * La fenêtre de l'élément dont le code s'exécute, ou à défaut la fenêtre en cours.
	 */
	public static WDFenetre getMaFenetre()
	{
		// Only an element that is itself a window counts. For a field, this falls back to the
		// window in progress.
		WDObjet moi = elements.peek();
		if (moi instanceof WDFenetre)
			return (WDFenetre) moi;
		return WDFenetre.getFenetreEnCours();
	}

	/**
	 * La fenêtre en cours, ou null.
	 */
	public WDFenetre getFenetreCourante()
	{
		return WDFenetre.getFenetreEnCours();
	}

	/**
	 * La fenêtre interne ouverte sous ce nom, ou null.
	 */
	public static WDFenetreInterne getFenetreInterne(String nom)
	{
		return WDFenetreInterne.getFenetreInterneOuverte(nom);
	}
}
