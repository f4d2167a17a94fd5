/*
 * Writes an object graph as an XML document into a byte buffer. serializeDocument resets the
 * state, writes the header and DOCUMENT root, lets the root object write itself through writeLine
 * and writeElement, then writes each object queued by registerObject and closes the root.
 * writeElement picks the form of each value: an empty element, an href reference to a registered
 * class instance, a nested self-serialization, or a text value. registerObject numbers each
 * instance by its place in a list, and that number becomes the "#idN" used in href attributes. The
 * indent level is shared by every written line.
 */
package xml.serialization;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.IWDClasse;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

import serialization.SerializableObject;
import serialization.SerializationException;

/**
 * Serializes data into an XML document.
 */
public class XmlSerializer2 implements XmlSerializer {

    /**
     * Null until serializeDocument starts, so writeLine writes nothing outside a document.
     */
    private Writer writer = null;
    /**
     * An object's index in this list is its id; indexOf matches with equals.
     */
    private LinkedList objectIds = null;
    /**
     * Objects queued to have their bodies written after the root object, in registration order.
     */
    private LinkedList pendingObjects = null;
    /**
     * Count of tabs put before each line; kept at zero or above.
     */
    private int indentLevel = 0;
    /**
     * Stored and returned only; the writer's charset comes from getCharset.
     */
    private String encoding = null;

    @Override
    public void serializeDocument(SerializableObject pSerializable, WDObjet pObjetDestinationBuffer, boolean tempAlloc) throws SerializationException {
        ByteArrayOutputStream bos = null;

        try {
            // Each document starts with no object registered.
            release();
            bos = new ByteArrayOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(bos, getCharset()));

            writeLine("<?xml version=\"1.0\"?>");
            writeLine("<DOCUMENT xmlns:SOAP_ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">");
            pSerializable.serialize(this);

            if (pendingObjects != null
                    && pendingObjects.size() > 0) {
                // The size is re-read on every pass, so objects registered while a queued object
                // writes itself are appended and written by this same loop.
                for (int i = 0; i < pendingObjects.size(); i++) {
                    Object ob = pendingObjects.get(i);
                    if (ob instanceof SerializableObject) {
                        ((SerializableObject) ob).serialize(this);
                    }
                }
            }

            // Back to level zero so the closing tag starts at column zero even if indents and
            // unindents were unbalanced.
            setIndentLevel(0);
            writeLine("</DOCUMENT>");
            // Flushing first is needed, or text still held in the buffered writer would be missing
            // from the bytes.
            writer.flush();
            pObjetDestinationBuffer.setValeur(bos.toByteArray());

        } catch (WDException e) {
            throw new SerializationException(e.getMessage());
        } catch (Exception e) {
            throw new SerializationException(
                    WDMessages
                            .getMessage("#ERREUR_SERIALISATION_XML"),
                    e.getMessage());
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }

        }
    }

    public final void setIndentLevel(int niveau) {
        // A negative level is clamped to zero.
        indentLevel = Math.max(0, niveau);
    }

    @Override
    public final void indent() {
        ++indentLevel;
    }

    @Override
    public final void unindent() {
        if (indentLevel > 0)
            --indentLevel;
    }

    public final int getIndentLevel() {
        return indentLevel;
    }

    @Override
    public void writeLine(String pLigne) throws IOException {
        if (writer != null) {
            // One tab per level, and each line ends with CRLF.
            for (int i = 0; i < indentLevel; i++) {
                writer.write("\t");
            }
            writer.write(pLigne);
            writer.write("\r\n");
        }
    }

    @Override
    public void writeElement(String pNomElement, WDObjet pObjet)
            throws IOException {
        String texte;
        // An instance that is not allocated is written as an empty element such as <name/>.
        if (pObjet instanceof WDInstance
                && !pObjet.isAlloue()) {
            texte = StringUtils.format("<%1/>", pNomElement);
        } else {
            WDObjet objet = (WDObjet) pObjet.checkType(IWDClasse.class);
            if (objet != null) {
                if (objet.isNull()) {
                    texte = StringUtils.format("<%1/>", pNomElement);
                } else {
                    // A non-null class instance is written only as a reference; e.g. the third
                    // object registered gives <name href="#id2"/>, and its body follows the root
                    // through the queue.
                    texte = StringUtils.format(
                            "<%1 href=\"#id%2\"/>",
                            pNomElement,
                            registerObject(objet, true));
                }
            } else {
                // Self-serializing values write their own output, with no wrapper element carrying
                // pNomElement.
                SerializableObject serializable = pObjet.checkType(SerializableObject.class);
                if (serializable != null) {
                    serializable.serialize(this);
                    return;
                }
                // Any other value becomes text inside a pair of tags named by pNomElement.
                texte = StringUtils.format("<%1>%2</%1>", pNomElement, pObjet.getValeurXMLPourSerialisation());
            }
        }
        writeLine(texte);
    }

    @Override
    public String registerObject(WDObjet pObjet, boolean pbDelayRead) {
        // The first call only creates the list; later calls return an existing index, so an object
        // is listed and queued once however often it is referenced.
        if (objectIds == null) {
            objectIds = new LinkedList();
        } else {
            int index = objectIds.indexOf(pObjet);
            if (index >= 0) {
                return String.valueOf(index);
            }
        }
        objectIds.add(pObjet);

        // When pbDelayRead is false the object is numbered but not queued, so serializeDocument
        // does not write its body.
        if (pbDelayRead) {
            if (pendingObjects == null) {
                pendingObjects = new LinkedList();
            }
            pendingObjects.add(pObjet);
        }
        // The new object's index is the list size minus one, e.g. "2" when two objects came before
        // it.
        return String.valueOf(objectIds.size() - 1);
    }

    @Override
    public final String getEncoding() {
        return encoding;
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public final void setEncoding(String pEncoding) {
        encoding = pEncoding;
    }

    @Override
    public void release() {
        // The writer is dropped but not closed here; serializeDocument's finally block closes it.
        writer = null;

        if (objectIds != null) {
            objectIds.clear();
            objectIds = null;
        }

        if (pendingObjects != null) {
            pendingObjects.clear();
            pendingObjects = null;
        }

    }

}
