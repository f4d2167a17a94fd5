package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Fenêtre, vue par les éléments qu'elle contient.
 */
public interface IWDFenetre
{
	/**
	 * For a window this is its own name, the same as getNom().
	 */
	String getNomFenetre();
}
