/*
 * Holds a SOAP double, set from a SOAP payload or a WDObjet. It is returned as a boxed Double, a
 * WDReel or its String.valueOf text.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.ksoap2clone.serialization.SoapObject;

public class SoapDoubleValue extends SoapSimpleValue
{

	private double value = 0;

	public void reset()
	{
		this.value = 0;
	}

	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		if (pVal instanceof Number)
		{
			this.value = ((Number) pVal).doubleValue();
		}
		// An empty SoapObject or null gives 0. Every other value, Number instances included, is
		// read from its toString text with NumberParser.parseDouble.
		this.value = ((pVal instanceof SoapObject) && ((SoapObject) pVal).getPropertyCount() == 0) ? 0 : pVal != null ? NumberParser.parseDouble(pVal.toString()) : 0;
		return true;
	}

	public Class<?> getValueClass()
	{
		return Double.class;
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		this.value = pObj.getDouble();
	}

	public WDObjet getWDObjet()
	{
		return new WDReel(value);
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
