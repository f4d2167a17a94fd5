package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection de procédures globales. Ses procédures sont les méthodes statiques fWD_<nom> de la classe
 * générée ; chaque exécution est encadrée par initExecProcGlobale et finExecProcGlobale.
 */
public abstract class WDCollProc
{
	protected abstract String getNomCollection();

	public abstract IWDEnsembleElement getEnsemble();

	public abstract WDProjet getProjet();

	public void initDeclarationCollection()
	{
		// Pairs with finDeclarationCollection. Every empiler must be matched by one depiler, or
		// the call-context stack stays off by one.
		WDAppelContexte.getContexte().empiler(getNomCollection());
	}

	public static void finDeclarationCollection()
	{
		WDAppelContexte.getContexte().depiler();
	}

	public void initTerminaisonCollection()
	{
		WDAppelContexte.getContexte().empiler(getNomCollection());
	}

	public static void finTerminaisonCollection()
	{
		WDAppelContexte.getContexte().depiler();
	}

	public void initExecProcGlobale(String nomProcedure)
	{
		// The context name is "Collection.Procedure".
		WDAppelContexte.getContexte().empiler(getNomCollection() + "." + nomProcedure);
	}

	public static void finExecProcGlobale()
	{
		WDAppelContexte.getContexte().depiler();
	}

	public void declarerVariableGlobale(String nom, WDObjet valeur)
	{
		getProjet().ajouterVariableGlobale(nom, valeur);
	}

	/**
	 * La méthode fWD_<nom> (nom WL, première lettre en minuscule, avec le suffixe éventuel) qui prend
	 * nbParametres valeurs, dans les collections du projet et de ses composants ; null si aucune.
	 */
	public static Method trouverProcedure(String nom, String suffixe, int nbParametres)
	{
		// The first match in getProjets order wins, so a component's procedure hides a project
		// procedure with the same name and count.
		for (Method m : procedures(nom, suffixe))
			if (m.getParameterCount() == nbParametres)
				return m;
		return null;
	}

	/**
	 * Le nombre de paramètres de la procédure globale de ce nom (le plus petit, si elle en a plusieurs
	 * formes), -1 si elle n'existe pas.
	 */
	public static int getNbParametres(String nom)
	{
		// Example: with fWD_calcul(a) and fWD_calcul(a, b), the result is 1.
		return procedures(nom, "").stream().mapToInt(Method::getParameterCount).min().orElse(-1);
	}

	/**
	 * Les méthodes fWD_<nom><suffixe> des collections du projet et de ses composants, dans leur ordre.
	 */
	private static List<Method> procedures(String nom, String suffixe)
	{
		// Example: nom "Calcul" with suffixe "" gives "fWD_calcul". An empty name throws
		// StringIndexOutOfBoundsException.
		String methode = "fWD_" + Character.toLowerCase(nom.charAt(0)) + nom.substring(1) + suffixe;
		List<Method> trouvees = new ArrayList<>();
		WDProjet projet = WDApplication.getInstance().getProjet();
		// Before any project is set, nothing is found.
		if (projet != null)
			for (WDProjet p : projet.getProjets())
				for (WDCollProc collection : p.getCollections())
					for (Method m : collection.getClass().getMethods())
						if (m.getName().equals(methode) && Modifier.isStatic(m.getModifiers()))
							trouvees.add(m);
		return trouvees;
	}

	/**
	 * Appelle une procédure globale par son nom ; les chaînes et les nombres passés deviennent des
	 * valeurs WL.
	 */
	public static WDObjet appelProcedureWL(String nom, Object... parametres)
	{
		// Only the argument count selects the form; argument types are not compared.
		Method m = trouverProcedure(nom, "", parametres.length);
		if (m == null)
			throw new WDErreurNonFatale("La procédure <" + nom + "> avec " + parametres.length + " paramètre(s) n'existe pas.");
		Object[] valeurs = new Object[parametres.length];
		for (int i = 0; i < parametres.length; i++)
			valeurs[i] = WDObjet.valeurDe(parametres[i]);
		// A void procedure gives null here.
		return (WDObjet) invoquer(m, valeurs);
	}

	/**
	 * Exécute une procédure trouvée par trouverProcedure ; une erreur qu'elle lève est relevée telle
	 * quelle.
	 */
	public static Object invoquer(Method m, Object... valeurs)
	{
		try
		{
			// The target is null because the methods are static.
			return m.invoke(null, valeurs);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			// The procedure's own exception is unwrapped so callers catch it as thrown.
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			// A checked exception is wrapped, and kept as the cause.
			throw new IllegalStateException(cause);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
