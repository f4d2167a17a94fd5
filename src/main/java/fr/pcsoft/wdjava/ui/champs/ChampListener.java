package fr.pcsoft.wdjava.ui.champs;

/**
 * Écouteur des changements d'un champ (ComponentWithName.addChampListener).
 */
public interface ChampListener
{
	void onVisibilityChanged(Champ champ, boolean visible);

	void onSizeChanged(Champ champ, int largeur, int hauteur, int ancienneLargeur);

	/**
	 * Note the argument order: xMax comes between x and y.
	 */
	void onPositionChanged(Champ champ, int x, int xMax, int y);

	/** Vrai si l'écouteur a pris en compte la taille préférée. */
	boolean onPreferredSizeChanged(Champ champ, int largeur, int hauteur);

	void onModification(Champ champ);
}
