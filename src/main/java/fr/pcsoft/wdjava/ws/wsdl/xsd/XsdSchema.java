package fr.pcsoft.wdjava.ws.wsdl.xsd;

import java.util.HashMap;
import java.util.Map;

/**
 * Schéma d'un WSDL : ses éléments par nom.
 */
public class XsdSchema
{
	private final Map<String, XsdElement> elements = new HashMap<>();

	public XsdSchema(XsdElement... elements)
	{
		// When names repeat, the last element given replaces earlier ones.
		for (XsdElement e : elements)
			this.elements.put(e.getName(), e);
	}

	/**
	 * L'élément de ce nom, ou null.
	 */
	public XsdElement getElement(String nom)
	{
		return elements.get(nom);
	}
}
