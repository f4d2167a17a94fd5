/*
 * Rebuilds objects from an XML document held in a WDObjet, in two passes over the children of the
 * DOCUMENT root. The first pass registers the target object under the first element child, then
 * creates an instance for each later element whose name, prefixed with "GWDC", resolves to an
 * IWDClasse type, and records an id and a reader position for each. The second pass moves the
 * reader to each recorded position in registration order and lets that object read itself through
 * this deserializer. While objects read, readValue turns href attributes back into objects through
 * the shared id table, and getObjectById exposes the same lookup.
 */
package xml.serialization;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.IWDClasse;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;

import serialization.SerializableObject;
import serialization.SerializationException;

/**
 * Classic XML deserializer
 */
public class ClassicXmlDeserializer implements XmlDeserializer {

    /**
     * Maps ids such as "#id2" to their objects; its insertion order fixes the order of the second
     * pass, with the target object first.
     */
    public LinkedHashMap objectsById = new LinkedHashMap();
    /**
     * Saved reader positions under the same ids, one for each entry in objectsById.
     */
    public HashMap positionsById = new HashMap();

    private fr.pcsoft.wdjava.xml.classic.XmlDocumentReader reader = null;
    private DocumentBuilder documentBuilder = null;

    public ClassicXmlDeserializer() {
        documentBuilder = fr.pcsoft.wdjava.xml.XmlHelper.newDocumentBuilder();
    }

    @Override
    public Object readValue(fr.pcsoft.wdjava.xml.classic.XmlReader xmlReader) throws SerializationException, fr.pcsoft.wdjava.xml.XmlException {
        Object v = null;
        // The position is saved so that selecting the attribute leaves the caller's reader where
        // it was once restored below.
        int test = xmlReader.savePosition();
        // An href attribute marks a reference: its value, e.g. "#id3", is looked up as a key of
        // objectsById, and an unknown id fails the whole read.
        xmlReader.selectAttribute(HREF_ATTRIBUTE, false, 2, 16, false, 1);
        if (xmlReader.found(null)) {
            v = (WDObjet) objectsById.get(xmlReader.getValue());
            if (v == null) {
                throw new SerializationException(WDMessages.getMessage("#FORMAT_SERIALISATION_INCORRECT"));
            }
        } else {
            // Without an href, the element's own value is returned as it stands.
            v = xmlReader.getValue();
        }
        xmlReader.endSelection();
        xmlReader.restorePosition(test, 0);
        return v;
    }

    @Override
    public fr.pcsoft.wdjava.xml.classic.XmlReader getXmlReader() {
        return reader;
    }

    @Override
    public void deserializeInto(WDObjet pObjet, SerializableObject pSerializable)
            throws SerializationException {
        try {
            // A fresh reader and fresh object tables per document; the reader replaces any earlier one
            // without releasing it.
            objectsById = new LinkedHashMap();
            positionsById = new HashMap();
            reader = new fr.pcsoft.wdjava.xml.classic.XmlDocumentReader(
                    "WDDocXML_Serialisation",
                    fr.pcsoft.wdjava.xml.XmlHelper.parse(documentBuilder, pObjet, null));
            reader.toRoot();
            // Node type 1 is the DOM element node type, so the root must be an element named
            // DOCUMENT.
            if (reader.getNodeName().equals(ROOT_ELEMENT_NAME)
                    && reader.getNodeType() == 1) {
                if (reader.firstChild()) {
                    // Text and other non-element nodes before the first element are skipped; a
                    // root with no element child is a format error.
                    while (reader.getNodeType() != 1) {
                        if (!reader.next())
                            throw new SerializationException(WDMessages.getMessage("#FORMAT_SERIALISATION_INCORRECT"));
                    }
                    String id = reader.getNodeName();

                    int posObjet = reader.savePosition();
                    int indID = 0;
                    id = "";
                    // A class instance as target takes "#id0" and uses up index 0; any other
                    // target is stored under the empty id, so the first created instance then gets
                    // "#id0".
                    if (((WDObjet) pSerializable).checkType(IWDClasse.class) != null) {
                        id = ID_ATTRIBUTE_REF + indID;
                        ++indID;
                    }
                    // The target is tied to the first element child, so that element is the one it
                    // deserializes from in the second pass.
                    objectsById.put(id, pSerializable);
                    positionsById.put(id, new Integer(posObjet));


                    // Elements whose name is not a class type get no id, so they do not shift the
                    // numbering of later ones.
                    while (reader.next()) {
                        if (reader.getNodeType() == 1) {
                            final String nomObjet = reader.getNodeName();

                            Class<?> classObjet = null;
                            try {
                                classObjet = WDClasse.getClasse("GWDC" + nomObjet);
                            } catch (ClassNotFoundException e) {
                                // no such class: the element is skipped
                            }

                            if (classObjet != null
                                    && IWDClasse.class.isAssignableFrom(classObjet)) {
                                Constructor<?> cons = null;
                                try {
                                    // A class with no declared no-argument constructor fails the
                                    // whole read, not just its element.
                                    cons = classObjet.getDeclaredConstructor();
                                } catch (NoSuchMethodException e) {
                                    throw new SerializationException(
                                            WDMessages
                                                    .getMessage("#FORMAT_SERIALISATION_INCORRECT"));
                                }
                                // Ids follow element order, matching the indices the
                                // serializer gave in registerObject; the id is taken before the
                                // instance is made, so one that fails still uses up its own.
                                id = ID_ATTRIBUTE_REF + indID;
                                ++indID;
                                try {

                                    // A failure creating one instance is reported but does not
                                    // stop the loop.
                                    Object obj = cons.newInstance(null);

                                    // The element's position is kept so the second pass can return
                                    // to it.
                                    posObjet = reader.savePosition();

                                    objectsById.put(id, obj);
                                    positionsById.put(id, new Integer(posObjet));
                                } catch (Exception e) {
                                    WDErreurManager.handleException(e);
                                }
                            }

                        }
                    }

                    // Every object exists before any reads its fields, so an href to a later
                    // element still resolves in readValue.
                    Iterator<?> cleIterator = objectsById.keySet().iterator();
                    while (cleIterator.hasNext()) {
                        id = cleIterator.next().toString();

                        Integer pos = (Integer) positionsById.get(id);

                        if (pos != null) {
                            // The reader is placed on the object's own element before the object
                            // reads its fields from there.
                            reader
                                    .restorePosition(pos.intValue(), 0);

                            ((SerializableObject) objectsById
                                    .get(id)).deserialize(this);
                        }
                    }


                } else {
                    throw new SerializationException(WDMessages.getMessage("#FORMAT_SERIALISATION_INCORRECT"));
                }
            } else {
                throw new SerializationException(WDMessages.getMessage("#FORMAT_SERIALISATION_INCORRECT"));
            }
        } catch (fr.pcsoft.wdjava.xml.XmlException e) {
            // Parsing and navigation errors are reported as the same format error as a bad
            // structure.
            throw new SerializationException(WDMessages.getMessage("#FORMAT_SERIALISATION_INCORRECT"));
        }
    }

    /**
     * Empties and drops both tables, releases the reader and drops the document builder, so
     * nothing from the last document stays reachable.
     */
    public void clearState() {
        if (objectsById != null) {
            objectsById.clear();
            objectsById = null;
        }

        if (positionsById != null) {
            positionsById.clear();
            positionsById = null;
        }

        if (reader != null) {
            reader.release();
            reader = null;
        }

        documentBuilder = null;
    }

    @Override
    public WDObjet getObjectById(String id) {
        // Yields null for an id that was never registered.
        return (WDObjet) objectsById.get(id);
    }
}
