package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Chargement des fenêtres internes par leur nom : la classe générée GWDFI + nom, dans le paquet de
 * la fenêtre qui l'accueille.
 */
public final class InternalWindowLoader
{
	private InternalWindowLoader()
	{
	}

	/**
	 * Crée la fenêtre interne et ses champs, sans exécuter son code, et place sa vue dans le conteneur
	 * s'il est donné ; null si aucune fenêtre interne n'a ce nom.
	 */
	public static WDFenetreInterne load(String nom, WDFenetre pere, ViewGroup conteneur)
	{
		WDFenetreInterne fenetre;
		try
		{
			// The class name is the host window's package + ".GWDFI" + nom. For example, host
			// package p and nom "X" give p.GWDFIX. The class needs a public no-argument
			// constructor.
			Object objet = Class.forName(pere.getClass().getPackage().getName() + ".GWDFI" + nom).getDeclaredConstructor().newInstance();
			// A class of that name that is not an internal window also gives null.
			if (!(objet instanceof WDFenetreInterne))
				return null;
			fenetre = (WDFenetreInterne) objet;
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
		// Only loads the window. The host's list of internal windows and setPere are not updated
		// here.
		fenetre.charger();
		if (conteneur != null)
			conteneur.addView(fenetre.getCompConteneur());
		return fenetre;
	}

	/**
	 * Ferme la fenêtre interne et retire sa vue de la fenêtre qui l'accueille.
	 */
	public static void unload(WDFenetreInterne fenetre, WDFenetre pere)
	{
		// Closes the window before detaching its view. The host's list is updated last, which is
		// why fermer on the host iterates over a copy.
		fenetre.fermer();
		View vue = fenetre.getCompConteneur();
		if (vue != null && vue.getParent() != null)
			((ViewGroup) vue.getParent()).removeView(vue);
		pere.supprimerFenetreInterne(fenetre);
	}
}
