package fr.pcsoft.wdjava.core.parcours.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;

/**
 * Parcours des enregistrements d'un fichier selon une rubrique, dans l'ordre croissant ou
 * décroissant ; avec un filtre, seulement ceux dont la rubrique commence par lui, au plus max. Un
 * parcours temporaire rend au fichier sa position quand il se termine.
 */
public class WDParcoursFichier implements IWDParcours
{
	private final DatabaseFile fichier;
	private final DatabaseField rubrique;
	private final boolean croissant;
	private final String filtre;
	private final int max;
	/**
	 * Starts at -1, so the first suivant brings it to 0 and reads the first or last record.
	 */
	private int lus = -1;
	/**
	 * -1 means no saved position to restore.
	 */
	private int position = -1;

	private WDParcoursFichier(DatabaseFile fichier, DatabaseField rubrique, boolean croissant, String filtre, int max)
	{
		this.fichier = fichier;
		this.rubrique = rubrique;
		this.croissant = croissant;
		this.filtre = filtre;
		this.max = max;
	}

	public static WDParcoursFichier pourTout(DatabaseFile fichier, DatabaseField rubrique, boolean croissant)
	{
		return new WDParcoursFichier(fichier, rubrique, croissant, "", Integer.MAX_VALUE);
	}

	public static WDParcoursFichier pourTout(DatabaseFile fichier, DatabaseField rubrique, WDObjet filtre, int max, boolean croissant)
	{
		return new WDParcoursFichier(fichier, rubrique, croissant, filtre.getString(), max);
	}

	public void markTemporary()
	{
		// Saves the file's current position. Call it before the first suivant, so the position
		// from before the walk is the one restored.
		position = fichier._HSauvePosition(rubrique, 0);
	}

	@Override
	public boolean suivant()
	{
		// After the first read, each call moves one record in the direction set by croissant.
		boolean lu = ++lus == 0 ? fichier._HLitPremierDernier(rubrique, croissant, true, 0L) : fichier._HLitSuivantPrecedent(rubrique, croissant, true, 1L, 0L);
		// startsWith("") is always true, so an empty filter skips nothing.
		while (lu && !rubrique.getString().startsWith(filtre))
			lu = fichier._HLitSuivantPrecedent(rubrique, croissant, true, 1L, 0L);
		// lus counts calls, not records. With max = 3 the fourth call returns false, so at most
		// max records are returned. With max = 0 none are.
		lu = lu && lus < max;
		if (!lu && position >= 0)
		{
			// Restored only once: position goes back to -1, so later calls don't restore again.
			WDHF_Manager.restorePosition(position, 0);
			position = -1;
		}
		return lu;
	}
}
