package xml.serialization;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.IOException;

import serialization.SerializableObject;
import serialization.SerializationException;

/**
 * Ecrit une valeur et les objets qu'elle référence dans un document XML.
 */
public interface XmlSerializer
{
	/**
	 * Ecrit le document de la valeur dans la destination.
	 */
	void serializeDocument(SerializableObject serializable, WDObjet destination, boolean allocationTemporaire) throws SerializationException;

	/**
	 * Calls to indent and unindent must pair, or the following lines are offset.
	 */
	void indent();

	void unindent();

	void writeLine(String ligne) throws IOException;

	void writeElement(String nom, WDObjet valeur) throws IOException;

	/**
	 * L'indice de l'objet dans le document (il y est ajouté la première fois ; differe : écrit après
	 * la racine).
	 */
	String registerObject(WDObjet objet, boolean differe);

	String getEncoding();

	String getCharset();

	void setEncoding(String encodage);

	void release();
}
