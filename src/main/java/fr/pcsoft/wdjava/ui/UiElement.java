package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;

/**
 * Elément d'interface (fenêtre ou champ), tel que la persistance le décrit.
 */
public interface UiElement
{
	boolean isFenetre();

	boolean isColonne();

	boolean isChamp();

	/**
	 * Le conteneur de l'élément (la fenêtre, ou le champ qui le contient), ou null.
	 */
	Object getPere();

	String getName();

	IWDFenetre getFenetreMere();

	/**
	 * XmlPersistence passes the node name it built and its storage type (1 for a file, 2 for a
	 * variable).
	 */
	void setNomNoeudPersistance(String nom, int typeSupport);
}
