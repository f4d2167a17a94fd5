package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Une activité et la fenêtre qu'elle montre.
 */
public interface ActivityHolder
{
	WDFenetre getFenetre();

	/**
	 * In WDActivite, this is the activity itself.
	 */
	Activity getActivity();
}
