package fr.pcsoft.wdjava.api;

import android.os.Looper;
import android.os.SystemClock;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorThread;
import fr.pcsoft.wdjava.core.exception.BaseException;
import fr.pcsoft.wdjava.core.erreur.WDFinProgramme;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

import java.util.Locale;

/**
 * Fonctions WL de la machine virtuelle : modes d'exécution, nation en cours, attente, traitements des
 * champs et fin du programme.
 */
public final class WDAPIVM_Commun
{
	/**
	 * Les nations WL connues : numéro de nation, identifiant de langue WL (celui de setLangueProjet) et
	 * code de langue ISO.
	 */
	private static final Object[][] NATIONS = {
		{ 5, 1, "fr" }, { 3, 2, "en" }, { 7, 8, "es" }, { 23, 35, "zh" }, { 14, 14, "pt" }, { 50, 65, "hi" },
		{ 16, 16, "ru" }, { 31, 43, "ja" }, { 19, 31, "ar" }, { 46, 58, "id" }, { 43, 55, "bn" }, { 1, 3, "de" },
		{ 201, 19, "sw" }, { 202, 20, "ms" }, { 34, 46, "pl" }, { 203, 21, "uk" }, { 12, 12, "nl" }, { 35, 47, "ro" },
		{ 40, 52, "tr" }, { 41, 53, "vi" }, { 39, 51, "th" }, { 204, 22, "ta" }, { 24, 36, "ko" }, { 27, 39, "el" },
		{ 18, 18, "cs" }, { 29, 41, "hu" }, { 17, 17, "sv" }, { 6, 7, "da" }, { 13, 13, "nb" }, { 11, 11, "it" },
		{ 8, 9, "fi" }, { 28, 40, "he" }, { 37, 49, "sk" }, { 21, 33, "bg" }, { 36, 48, "sr" } };

	/** Numéro de nation en cours ; 0 tant que nation n'a pas été appelée (langue principale). */
	private static int nationEnCours = 0;

	private WDAPIVM_Commun()
	{
	}

	/**
	 * Le mode test est celui de l'éditeur : jamais pour le programme lancé.
	 */
	public static WDObjet enModeTest()
	{
		return new WDBooleen(false);
	}

	/**
	 * Le simulateur est celui de l'éditeur : jamais pour le programme lancé.
	 */
	public static WDObjet enModeSimulateur()
	{
		return new WDBooleen(false);
	}

	/**
	 * Change la nation en cours, donc la langue des textes traduits.
	 */
	public static void nation(int nation)
	{
		nationEnCours = nation;
	}

	/**
	 * La nation de la langue du système ; 0 pour une langue que WL ne connaît pas.
	 */
	public static WDObjet sysNation()
	{
		// Les anciens codes ISO (iw, in) et le norvégien sans précision (no) désignent les mêmes langues.
		String langue = Locale.getDefault().getLanguage();
		langue = langue.equals("iw") ? "he" : langue.equals("in") ? "id" : langue.equals("no") ? "nb" : langue;
		// Each ISO code appears once in NATIONS, so the first match is the only one.
		for (Object[] n : NATIONS)
			if (n[2].equals(langue))
				return new WDEntier4((Integer) n[0]);
		return new WDEntier4(0);
	}

	/**
	 * Rang, parmi les langues du projet, de la langue de la nation en cours ; 0 (la langue principale)
	 * si le projet ne la compte pas.
	 */
	public static int getIndiceLangue()
	{
		WDProjet projet = WDApplication.getInstance().getProjet();
		if (projet == null)
			return 0;
		int[] langues = projet.getLangues();
		// The nation number gives the WL language id in column 1, which is then looked up in the
		// project's languages. For example, nation 3 gives id 2; with project languages {1, 2} the
		// index is 1. An unknown nation, including the initial 0, ends at 0.
		for (Object[] n : NATIONS)
			if ((Integer) n[0] == nationEnCours)
				for (int i = 0; i < langues.length; i++)
					if (langues[i] == (Integer) n[1])
						return i;
		return 0;
	}

	/**
	 * Attend la durée donnée (une durée, ou un nombre de centièmes de seconde ; -1 ne fait que laisser
	 * passer les autres traitements).
	 */
	public static void multitache(WDObjet duree)
	{
		// -1 means yield only when it is given as a number. A WDDuree never takes this path.
		if (!(duree instanceof WDDuree) && duree.getLong() == -1)
		{
			Thread.yield();
			return;
		}
		// A number counts hundredths of a second, so 50 waits 500 ms.
		long ms = duree instanceof WDDuree ? ((WDDuree) duree).getMillisecondes() : duree.getLong() * 10;
		// A negative duration other than -1 waits its absolute value: -30 waits 300 ms.
		ms = Math.abs(ms);
		// On the main thread, SystemClock.sleep is used. It throws nothing and keeps waiting
		// through interrupts. On other threads, an interrupt ends the wait early.
		if (Looper.myLooper() == Looper.getMainLooper())
			SystemClock.sleep(ms);
		else
			try
			{
				Thread.sleep(ms);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
			}
	}

	/**
	 * Exécute un traitement d'un champ (33 : la sélection d'une ligne).
	 */
	public static void executeTraitement(Object champ, int traitement)
	{
		((ComponentWithName) champ).appelPCode(traitement);
	}

	/**
	 * Affiche les messages donnés puis termine le programme : les procédures planifiées sont annulées, les
	 * collections terminées, les activités fermées, et le code appelant est arrêté (WDFinProgramme).
	 */
	public static void finProgramme(WDObjet[] messages)
	{
		StringBuilder texte = new StringBuilder();
		// Empty messages are skipped and the others are joined with newlines. If all are empty,
		// nothing is shown.
		for (WDObjet m : messages)
			if (!m.getString().isEmpty())
				texte.append(texte.length() > 0 ? "\n" : "").append(m.getString());
		if (texte.length() > 0)
			WDAPIDialogue.info(texte.toString());
		// Scheduled procedures are cancelled first, so none runs while the project and the
		// activities are being ended.
		WDProcExecutorThread.getInstance().arreter();
		WDApplication app = WDApplication.getInstance();
		if (app.getProjet() != null)
			app.getProjet().terminer();
		app.terminerActivites();
		// Always thrown, so the calling code never continues past this call.
		throw new WDFinProgramme();
	}

	/**
	 * Le message de la dernière erreur.
	 */
	public static WDObjet erreurInfo(int information)
	{
		BaseException e = BaseException.getDerniereErreur();
		return new WDChaineU(e == null ? "" : e.getMessage());
	}
}
