package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * Indirection : l'élément que désigne un nom, selon le genre cherché.
 */
public final class WDIndirection
{
	/** Un conteneur : une fenêtre. */
	public static final int CONTENEUR = 4;
	/** Une variable globale (d'un projet ou d'un composant). */
	public static final int VARIABLE = 5;
	/** Une rubrique d'un fichier ("FICHIER.RUBRIQUE", ou une rubrique seule). */
	public static final int RUBRIQUE = 6;

	private WDIndirection()
	{
	}

	/**
	 * L'élément de ce nom et de ce genre, ou null.
	 */
	public static WDObjet get2(String nom, int genre)
	{
		// Fields are looked up only in the current HF context, never in the projects.
		if (genre == RUBRIQUE)
			return WDHF_Contexte.getContexteCourant().chercherRubrique(nom);
		WDProjet projet = WDApplication.getInstance().getProjet();
		// Projects are searched in getProjets order and the first match wins; without a project
		// nothing is found.
		for (WDProjet p : projet == null ? new java.util.ArrayList<WDProjet>() : projet.getProjets())
		{
			// Any genre other than VARIABLE or RUBRIQUE searches windows.
			WDObjet element = genre == VARIABLE ? p.getVariableGlobale(nom) : p.getFenetre(nom);
			if (element != null)
				return element;
		}
		return null;
	}

	/**
	 * Le champ de ce nom dans le conteneur (une fenêtre, un champ), ou null.
	 */
	public static WDObjet rechercherVariableDans(String nom, WDObjet conteneur, int genre)
	{
		// Only direct child fields are searched, ignoring case; the genre is not read.
		if (conteneur instanceof Champ)
			for (Champ champ : ((Champ) conteneur).getChamps())
				if (champ.getNom().equalsIgnoreCase(nom))
					return champ;
		return null;
	}
}
