package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Les fichiers (tables) et requêtes déclarés, par nom logique.
 */
public final class WDHF_Contexte
{
	/**
	 * The only instance; both getters return it.
	 */
	private static final WDHF_Contexte courant = new WDHF_Contexte();

	private final Map<String, DatabaseFile> fichiers = new LinkedHashMap<>();
	private DatabaseFile fichierEnCours;

	private WDHF_Contexte()
	{
	}

	public static WDHF_Contexte getContexteCourant()
	{
		return courant;
	}

	/**
	 * Le contexte des fichiers ; il n'y en a qu'un ici.
	 */
	public static WDHF_Contexte getContexte(boolean global)
	{
		return courant;
	}

	/**
	 * Déclare un fichier ou une requête ; il remplace celui du même nom.
	 */
	void declarer(DatabaseFile fichier)
	{
		// Keys come from cle, so names that differ only in what cle strips replace each other.
		fichiers.put(cle(fichier.getNomLogiqueFichier()), fichier);
	}

	private static String cle(String nom)
	{
		// Trimmed and stripped of delimiters, then normalized, so every lookup and declaration
		// shares one key form.
		return StringUtils.normalize(StringUtils.retirerDelimiteurs(nom.trim()));
	}

	/** Le fichier en cours : le dernier qu'un champ a lu. */
	public void setCurrentFile(DatabaseFile fichier, boolean b)
	{
		// The flag is not used.
		fichierEnCours = fichier;
	}

	/** Le fichier de ce nom, ou null. */
	public DatabaseFile chercherFichier(String nom)
	{
		// A null name gives null here instead of reaching cle.
		return nom == null ? null : fichiers.get(cle(nom));
	}

	public DatabaseFile chercherFichierDecrit(String nom)
	{
		return chercherFichier(nom);
	}

	/** Le fichier de ce nom ; null ou, si erreur, une erreur s'il n'existe pas. */
	public DatabaseFile rechercherFichier(String nom, boolean erreur)
	{
		DatabaseFile f = chercherFichier(nom);
		if (f == null && erreur)
			WDErreurManager.raiseError(WDMessages.getMessage("#ERREUR_HF_FICHIER_INCONNU", nom));
		return f;
	}

	public DatabaseFile getFichier(String nom)
	{
		return rechercherFichier(nom, true);
	}

	/** Le fichier de ce nom s'il est ouvert, sinon null. */
	public DatabaseFile getFichierOuvert(String nom)
	{
		DatabaseFile f = chercherFichier(nom);
		// A declared file that is not open counts as absent.
		return f != null && f.fichierOuvert ? f : null;
	}

	/** Le fichier dont la table a ce nom physique, ou null. */
	public DatabaseFile getFichierTable(String table)
	{
		// Declaration order: the first file whose physical name matches, ignoring case, wins.
		for (DatabaseFile f : fichiers.values())
			if (f.getNomPhysiqueFichier(true, null).equalsIgnoreCase(table))
				return f;
		return null;
	}

	/**
	 * La rubrique de ce nom ("FICHIER.RUBRIQUE", ou celle du fichier en cours, sinon du premier fichier
	 * qui l'a), ou null.
	 */
	public DatabaseField chercherRubrique(String nom)
	{
		int point = nom.indexOf('.');
		// The dot must come after at least one character; the text after the first dot is the item
		// name.
		if (point > 0)
		{
			DatabaseFile f = chercherFichier(nom.substring(0, point));
			return f == null ? null : f.getRubriqueByName(nom.substring(point + 1));
		}
		// HyperFile files are never searched by bare item name; the current file comes first, then
		// declaration order.
		if (fichierEnCours != null && !fichierEnCours.isHyperFile() && fichierEnCours.getRubriqueByName(nom) != null)
			return fichierEnCours.getRubriqueByName(nom);
		for (DatabaseFile f : fichiers.values())
			if (!f.isHyperFile() && f.getRubriqueByName(nom) != null)
				return f.getRubriqueByName(nom);
		return null;
	}

	/** La requête de ce nom, ou null. */
	public RequeteHF findQuery(String nom)
	{
		DatabaseFile f = chercherFichier(nom);
		return f instanceof RequeteHF ? (RequeteHF) f : null;
	}
}
