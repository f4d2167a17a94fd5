package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Lecture des documents XML.
 */
public final class XmlHelper
{
	private XmlHelper()
	{
	}

	public static DocumentBuilder newDocumentBuilder()
	{
		try
		{
			// Default factory settings; the checked configuration error becomes unchecked.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Le document XML que tient la valeur (ses octets) ; l'encodage, s'il n'est pas donné, est celui
	 * que le document déclare.
	 */
	public static Document parse(DocumentBuilder lecteur, WDObjet source, String encodage) throws XmlException
	{
		try
		{
			InputSource entree = new InputSource(new ByteArrayInputStream(source.getDonneeBinaire()));
			// A null or empty encoding leaves the choice to the parser, from the byte order mark
			// or the XML declaration.
			if (encodage != null && !encodage.isEmpty())
			{
				entree.setEncoding(encodage);
			}
			return lecteur.parse(entree);
		}
		catch (SAXException | IOException e)
		{
			// Only the message is carried over into XmlException.
			throw new XmlException(e.getMessage());
		}
	}
}
