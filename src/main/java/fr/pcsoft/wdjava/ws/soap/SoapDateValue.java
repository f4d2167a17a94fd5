/*
 * Keeps a SOAP date as a WDDate in the inherited wdValue. parseObject and setWDObjet fill it, and
 * getValue renders it with NumberParser.toSoapDate.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class SoapDateValue extends WDObjetSoapValue
{
	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		if (pVal instanceof Date)
		{
			wdValue = new WDDate(NumberParser.formatDate((Date) pVal));
		}
		else
		{
			// Unlike the date-time type, null does not leave wdValue null: it is parsed as an
			// empty string into a new WDDate. An empty SoapObject gives a default WDDate.
			wdValue = ((pVal instanceof SoapObject) && ((SoapObject) pVal).getPropertyCount() == 0) ? new WDDate() : NumberParser.parseDate(pVal != null ? pVal.toString() : "", new WDDate());
		}
		return true;
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		WDObjet wdDate = pObj.checkType(WDDate.class);
		wdValue = wdDate == null ? NumberParser.toDate(pObj, true, true) : wdDate.inferCopie();
	}

	public Object getValue()
	{
		return wdValue != null ? NumberParser.toSoapDate((WDDate) wdValue) : "";
	}

}
