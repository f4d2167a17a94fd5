package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDComposantExterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Ouverture des fenêtres. Une fenêtre est donnée par son objet ou par son nom, éventuellement précédé
 * de celui de son composant ("ComposantApplication.FEN_Titre").
 */
public final class WDAPIFenetre_Commun
{
	private WDAPIFenetre_Commun()
	{
	}

	static WDFenetre getFenetre(WDObjet fenetre)
	{
		// A window object is used as is; anything else is resolved by its name.
		WDFenetre f = fenetre.checkType(WDFenetre.class);
		if (f != null)
			return f;
		String nom = fenetre.getString();
		WDProjet projet = WDApplication.getInstance().getProjet();
		int point = nom.indexOf('.');
		// A dot at position 0 is not taken as a component prefix. With
		// "ComposantApplication.FEN_Titre", FEN_Titre is looked up only in that component.
		if (point > 0)
		{
			WDComposantExterne composant = projet.getComposant(nom.substring(0, point));
			f = composant == null ? null : composant.getFenetre(nom.substring(point + 1));
		}
		else
			for (WDProjet p : projet.getProjets())
				if (f == null)
					f = p.getFenetre(nom);
		if (f == null)
			throw new WDErreurNonFatale("La fenêtre <" + nom + "> n'existe pas.");
		return f;
	}

	public static void ouvreFille(WDObjet fenetre)
	{
		ouvreFille(fenetre, new WDObjet[0]);
	}

	/**
	 * Ouvre la fenêtre au-dessus de la fenêtre en cours ; elle reçoit les paramètres.
	 */
	public static void ouvreFille(WDObjet fenetre, WDObjet[] parametres)
	{
		getFenetre(fenetre).ouvrir(parametres);
	}

	public static void ouvreSoeur(WDObjet fenetre)
	{
		ouvreSoeur(fenetre, new WDObjet[0]);
	}

	/**
	 * Ouvre la fenêtre à côté de la fenêtre en cours ; sous Android, comme une fille.
	 */
	public static void ouvreSoeur(WDObjet fenetre, WDObjet[] parametres)
	{
		getFenetre(fenetre).ouvrir(parametres);
	}

	/**
	 * Ferme toutes les fenêtres puis ouvre celle-ci.
	 */
	public static void utilise(WDObjet fenetre)
	{
		// The window is resolved before anything closes, so an unknown name raises an error while
		// the open windows stay open.
		WDFenetre f = getFenetre(fenetre);
		WDFenetre.fermerTout();
		f.ouvrir(new WDObjet[0]);
	}

	/**
	 * Le nom de la fenêtre en cours, "" s'il n'y en a pas.
	 */
	public static WDObjet fenEnCours()
	{
		WDFenetre f = WDFenetre.getFenetreEnCours();
		return new WDChaineU(f == null ? "" : f.getNom());
	}
}
