package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.ws.soap.SoapComposite;
import fr.pcsoft.wdjava.ws.soap.SoapSimpleValue;
import fr.pcsoft.wdjava.ws.soap.SoapValue;

/**
 * Type complexe d'un schéma : une suite de membres nommés, de types simples.
 */
public class XsdComplexType
{
	private final String[] noms;
	private final XsdType[] types;

	public XsdComplexType(String[] noms, XsdType[] types)
	{
		this.noms = noms;
		this.types = types;
	}

	public boolean isEmpty()
	{
		// The member count decides emptiness; types is not consulted.
		return noms.length == 0;
	}

	/**
	 * Une valeur composée vide de ce type : un enfant par membre.
	 */
	public SoapValue createSoapValue()
	{
		// A new composite on every call, so callers may fill it without affecting other values.
		SoapComposite valeur = new SoapComposite(noms.length);
		// noms and types pair up by index; types must be at least as long as noms.
		for (int i = 0; i < noms.length; i++)
		{
			SoapValue membre = SoapSimpleValue.createForType(types[i]);
			membre.setNom(noms[i]);
			valeur.addChild(membre);
		}
		return valeur;
	}
}
