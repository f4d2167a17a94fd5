package fr.pcsoft.wdjava.core.utils;

import android.os.Looper;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Défilement des champs.
 */
public final class ScrollUtils
{
	private ScrollUtils()
	{
	}

	/**
	 * Donne au thread une file de messages, pour qu'il reçoive ce qu'on lui poste (les positions).
	 */
	public static void prepare()
	{
		// Looper.prepare() throws on a thread that already has a looper.
		if (Looper.myLooper() == null)
			Looper.prepare();
	}

	/**
	 * Demande une nouvelle mise en page de la fenêtre en cours, pour que ses champs défilent à leur
	 * nouvelle position.
	 */
	public static void prepareRefresh()
	{
		WDFenetre fenetre = WDFenetre.getFenetreEnCours();
		// Does nothing when there is no current window or it has no view yet.
		if (fenetre != null && fenetre.getVue() != null)
			fenetre.getVue().requestLayout();
	}
}
