package fr.pcsoft.wdjava.ws.wsdl.xsd;

/**
 * Elément d'un schéma, de type complexe (null : de type simple).
 */
public class XsdElement
{
	private final String name;
	private final XsdComplexType complexType;

	public XsdElement(String name, XsdComplexType complexType)
	{
		this.name = name;
		// A null complexType marks an element of simple type.
		this.complexType = complexType;
	}

	public String getName()
	{
		return name;
	}

	public XsdComplexType getComplexType()
	{
		return complexType;
	}
}
