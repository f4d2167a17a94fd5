package fr.pcsoft.wdjava.ui.scroll;

/**
 * Écouteur du défilement d'un conteneur.
 */
public interface ScrollListener
{
	/**
	 * Receives the container that is scrolling, the same one passed to onScrollEnd.
	 */
	void onScrollStart(Scrollable conteneur);

	void onScrollEnd(Scrollable conteneur);

	/** Le contenu a défilé de (dx, dy) ; programmatique : par le code et non par l'utilisateur. */
	void onScrollChanged(Scrollable conteneur, int dx, int dy, boolean programmatique);

	/**
	 * The new width and height of the container's visible area.
	 */
	void onScrollViewportSizeChanged(Scrollable conteneur, int largeur, int hauteur);
}
