package fr.pcsoft.wdjava.xml.classic;

/**
 * Lecteur d'un document XML : un nœud courant, des positions gardées pour y revenir, et un attribut
 * du nœud courant qui peut être choisi.
 */
public interface XmlReader
{
	/** Garde la position courante ; rend son numéro. */
	int savePosition();

	/** Revient à une position gardée. */
	void restorePosition(int position, int mode);

	/** Choisit l'attribut de ce nom du nœud courant. */
	void selectAttribute(String nom, boolean b, int i1, int i2, boolean b2, int i3);

	/** Vrai si l'attribut choisi existe. */
	boolean found(Object o);

	/** La valeur de l'attribut choisi s'il existe, sinon le texte du nœud courant. */
	String getValue();

	/** Fin du choix de l'attribut. */
	void endSelection();

	/**
	 * Moves to the first child node, whatever its type. Returns false and stays put if there is
	 * none.
	 */
	boolean firstChild();

	/**
	 * Moves to the next sibling node. Returns false and stays put at the last one.
	 */
	boolean next();

	String getNodeName();

	int getNodeType();
}
