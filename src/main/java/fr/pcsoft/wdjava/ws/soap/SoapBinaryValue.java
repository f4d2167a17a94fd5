/*
 * Holds a SOAP binary value as a byte array. parseObject or setWDObjet fill it, getValue hands out
 * the array itself, and getWDObjet wraps it in a WDBuffer.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import marshal.ArrayMarshal;

public class SoapBinaryValue extends SoapSimpleValue
{
	private byte[] bytes = null;

	public void reset()
	{
		this.bytes = null;
	}

	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		// A byte array is kept by reference. Any other non-null value is read from its text with
		// NumberParser.parseBinary and converted by StringUtils.toBytes. Null gives an empty
		// array, not null.
		if (pVal instanceof byte[])
		{
			this.bytes = (byte[]) pVal;
		}
		else if (pVal != null)
		{
			this.bytes = StringUtils.toBytes(NumberParser.parseBinary(pVal.toString()));
		}
		else
		{
			this.bytes = new byte[0];
		}
		return true;
	}

	public Class<?> getValueClass()
	{
		return ArrayMarshal.BYTE_ARRAY_CLASS;
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		this.bytes = pObj.getDonneeBinaire();
	}

	public WDObjet getWDObjet()
	{
		return new WDBuffer(bytes);
	}

	public void release()
	{
		super.release();
		this.bytes = null;
	}

	public String toString()
	{
		return "";
	}

	public Object getValue()
	{
		return bytes;
	}
}
