package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;

/**
 * Champ de saisie : sa vue principale est la zone de saisie, dans sa vue conteneur avec son libellé.
 */
public abstract class ChampSaisie extends ComponentWithName
{
	/**
	 * Each input field says whether its input zone takes several lines.
	 */
	public abstract boolean isChampSaisieMultiLigne();
}
