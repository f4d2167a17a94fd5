/*
 * Holds a SOAP boolean as a primitive. It is set by parsing a SOAP payload or from a WDObjet, and
 * is returned as a boxed Boolean, a WDBooleen or "true"/"false" text.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class SoapBooleanValue extends SoapSimpleValue
{
	private boolean	value	= false;

	public void reset()
	{
		this.value = false;
	}

	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		if (pVal instanceof Boolean)
		{
			this.value = (Boolean) pVal;
		}
		// An empty SoapObject (no properties) or null gives false. Every other value, a Boolean
		// included, is read from its toString text with NumberParser.parseBoolean.
		this.value = ((pVal instanceof SoapObject) && ((SoapObject) pVal).getPropertyCount() == 0) ? false : pVal != null ? NumberParser.parseBoolean(pVal.toString()) : false;
		return true;
	}

	public Class<?> getValueClass()
	{
		return PropertyInfo.BOOLEAN_CLASS;
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		this.value = pObj.getBoolean();
	}

	public WDObjet getWDObjet()
	{
		return new WDBooleen(value);
	}

	public void release()
	{
		super.release();

	}

	public String toString()
	{
		return String.valueOf(value);
	}

	public Object getValue()
	{
		return value;
	}
}
