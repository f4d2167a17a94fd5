package xml.serialization;

import fr.pcsoft.wdjava.core.WDObjet;

import serialization.Deserializer;
import serialization.SerializationException;

/**
 * XML Deserializer
 */
public interface XmlDeserializer extends Deserializer {
    /**
     * Name the document root must have; deserialization rejects anything else.
     */
    String ROOT_ELEMENT_NAME = "DOCUMENT";
    /**
     * Prefix of object ids; an object's id is this plus its index, e.g. "#id0" for the first.
     */
    String ID_ATTRIBUTE_REF = "#id";
    String ARRAY_TYPE_ATTRIBUTE = "arrayType";
    String HREF_ATTRIBUTE = "href";
    String TYPE_ATTRIBUTE = "type";


    /**
     * Reads one value, following an href reference to an already created object when present.
     */
    Object readValue(fr.pcsoft.wdjava.xml.classic.XmlReader xmlReader) throws SerializationException, fr.pcsoft.wdjava.xml.XmlException;

    fr.pcsoft.wdjava.xml.classic.XmlReader getXmlReader();

    /**
     * Returns the corresponding Object for {@code id}.
     *
     * @param id Object id.
     * @return Object with {@code id} or {@code null} if none.
     */
    WDObjet getObjectById(String id);

}
