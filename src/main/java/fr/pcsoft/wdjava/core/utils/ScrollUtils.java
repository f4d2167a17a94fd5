package fr.pcsoft.wdjava.core.utils;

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
	 * Demande une nouvelle mise en page de la fenêtre en cours, pour que ses champs défilent à leur
	 * nouvelle position.
	 */
	public static void prepareRefresh()
	{
		WDFenetre fenetre = WDFenetre.getFenetreEnCours();
		if (fenetre != null && fenetre.getVue() != null)
			fenetre.getVue().requestLayout();
	}
}
