package serialization;

import fr.pcsoft.wdjava.xml.XmlException;

import java.io.IOException;

import xml.serialization.XmlDeserializer;
import xml.serialization.XmlSerializer;

/**
 * Valeur qui s'écrit elle-même dans un document sérialisé et s'y relit.
 */
public interface SerializableObject
{
	/**
	 * What this writes, deserialize must read back in the same order.
	 */
	void serialize(XmlSerializer serializer) throws IOException;

	/**
	 * Relit la valeur à la position du lecteur du désérialiseur.
	 */
	void deserialize(XmlDeserializer deserializer) throws SerializationException, XmlException;
}
