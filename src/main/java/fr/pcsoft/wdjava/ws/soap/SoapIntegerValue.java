/*
 * Holds a SOAP int, set from a SOAP payload or a WDObjet. It is returned as a boxed Integer, a
 * WDEntier4 or its String.valueOf text.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class SoapIntegerValue extends SoapSimpleValue
{

	private int value = 0;

	public void reset()
	{
		this.value = 0;
	}

	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		if (pVal instanceof Number)
		{
			this.value = ((Number) pVal).intValue();
		}
		// An empty SoapObject or null gives 0. Every other value, Number instances included, is
		// read from its toString text with NumberParser.parseInt.
		this.value = ((pVal instanceof SoapObject) && ((SoapObject) pVal).getPropertyCount() == 0) ? 0 : pVal != null ? NumberParser.parseInt(pVal.toString()) : 0;
		return true;
	}

	public Class<?> getValueClass()
	{
		return PropertyInfo.INTEGER_CLASS;
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		this.value = pObj.getInt();
	}

	public WDObjet getWDObjet()
	{
		return new WDEntier4(value);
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
