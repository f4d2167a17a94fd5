package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.HashMap;
import java.util.Map;

/**
 * Les connexions par nom, les positions sauvées des fichiers et les erreurs du moteur HF.
 */
public final class WDHF_Manager
{
	private static final Map<String, WDHF_Connexion> connexions = new HashMap<>();
	private static final Map<Integer, Object[]> positions = new HashMap<>();
	private static int dernierePosition;
	private static String derniereErreur = "";

	private WDHF_Manager()
	{
	}

	static void ajouterConnexion(WDHF_Connexion connexion)
	{
		// Names are stored lowercase, so lookups ignore case and a new connection replaces one of
		// the same name.
		connexions.put(connexion.getNom().toLowerCase(), connexion);
	}

	/** La connexion de ce nom, ou null. */
	public static WDHF_Connexion getConnexion(String nom)
	{
		return connexions.get(nom.toLowerCase());
	}

	/**
	 * Garde la position d'un fichier (sa clé de parcours et son enregistrement) ; rend son numéro.
	 */
	static int sauverPosition(DatabaseFile fichier, DatabaseField cle, Object enregistrement)
	{
		// Numbers start at 1 and are never reused, even after a position is freed.
		positions.put(++dernierePosition, new Object[] { fichier, cle, enregistrement });
		return dernierePosition;
	}

	/**
	 * Rend au fichier la position gardée ; le mode 2 la garde pour un retour suivant, les autres la
	 * libèrent. Faux si elle n'existe pas.
	 */
	public static boolean restorePosition(int position, int mode)
	{
		// Mode 2 leaves the entry in place so it can be restored again; any other mode removes it,
		// and a second restore then returns false.
		Object[] p = mode == 2 ? positions.get(position) : positions.remove(position);
		if (p == null)
			return false;
		return ((DatabaseFile) p[0]).retourner((DatabaseField) p[1], p[2]);
	}

	/** Libère une position gardée. */
	public static void freePosition(int position)
	{
		positions.remove(position);
	}

	/**
	 * Le fichier ou la requête de ce nom ; une erreur s'il n'est pas déclaré.
	 */
	public static DatabaseFile getFile(String nom)
	{
		return WDHF_Contexte.getContexteCourant().getFichier(nom);
	}

	/** La dernière erreur HF : 1089 son message ; les autres informations sont son titre. */
	public static String getErreur(int information)
	{
		// Only information 1089 gives the stored message; every other value gives the fixed title.
		return information == 1089 ? derniereErreur : "Erreur HF";
	}

	/** L'erreur d'un appel au moteur HF. */
	public static void traiterExceptionJNI(WDJNIException e, AccesHF acces)
	{
		// Stored before raising, so getErreur(1089) returns this message afterwards.
		derniereErreur = e.getMessage();
		WDErreurManager.raiseError(derniereErreur);
	}

	/** L'échec d'un appel au moteur HF. */
	public static void traiterErreur(AccesHF acces)
	{
		// Raises the last stored message, which is "" until an exception has been handled.
		WDErreurManager.raiseError(derniereErreur);
	}
}
