/*
 * Base of the scalar SOAP values. createForType maps an XSD type to the matching subclass, and the
 * empty flag stays true until parseObject or setWDObjet runs, which subclasses reach by calling
 * the super method first.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;

public abstract class SoapSimpleValue extends AbstractSoapValue implements Cloneable
{
	// Vrai tant qu'aucune valeur n'a été affectée
	private boolean	empty	= true;

	protected SoapSimpleValue()
	{
		super();
	}

	public static final SoapSimpleValue createForType(XsdType type)
	{
		SoapSimpleValue newValue;
		switch (type)
		{
			case INTEGER:
				newValue = new SoapIntegerValue();
				break;
			case DOUBLE:
			case DECIMAL:
				newValue = new SoapDoubleValue();
				break;
			case DATE_TIME:
				newValue = new SoapDateTimeValue();
				break;
			case DATE:
				newValue = new SoapDateValue();
				break;
			case TIME:
				newValue = new SoapTimeValue();
				break;
			case LONG:
				newValue = new SoapLongValue();
				break;
			case BOOLEAN:
				newValue = new SoapBooleanValue();
				break;
			case BASE_64:
			case BASE_64_2:
				newValue = new SoapBinaryValue();
				break;
			case DURATION:
				newValue = new SoapDurationValue();
				break;
			// Any XSD type not listed above, string included, falls back to a string value.
			default:
				newValue = new SoapStringValue();
				break;
		}
		return newValue;
	}

	@Override
	public boolean isEmpty()
	{
		return this.empty;
	}

	/**
	 * Always false, so SoapComposite.indexOfChild with its filter on never skips a simple value.
	 */
	@Override
	public boolean isValid()
	{
		// Par défaut les valeurs employées ne possèdent pas de notion de validité comme le WD
		return false;
	}

	@Override
	public boolean isNull()
	{
		// Always true; SoapComposite.setWDObjet uses this to spot a wrapped single child and clone
		// it for each further collection element.
		return true;
	}

	@Override
	protected Object clone()
			throws CloneNotSupportedException
	{
		return super.clone();
	}

	@Override
	public boolean parseObject(Object o)
	{
		empty = false;
		return true;
	}

	@Override
	public String getNamespace()
	{
		// Les types basiques n'ont pas d'espace de nommage propre.
		return "";
	}

	@Override
	public void setWDObjet(WDObjet objet)
	{
		empty = false;
	}
}
