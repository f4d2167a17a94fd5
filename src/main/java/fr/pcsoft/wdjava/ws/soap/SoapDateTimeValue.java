/*
 * Keeps a SOAP date-time as a WDDateHeure in the inherited wdValue. parseObject and setWDObjet
 * fill it, and getValue renders it with NumberParser.toSoapDateTime, or as an empty string when
 * unset.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class SoapDateTimeValue extends WDObjetSoapValue
{
	public boolean parseObject(Object pVal)
	{
		super.parseObject(pVal);
		// A Date is formatted and then wrapped. An empty SoapObject gives a default WDDateHeure,
		// and other values are parsed from text. Null leaves wdValue null.
		wdValue = pVal != null ? pVal instanceof Date ? new WDDateHeure(NumberParser.formatDateTime((Date) pVal)) : ((pVal instanceof SoapObject) && ((SoapObject) pVal).getPropertyCount() == 0) ? new WDDateHeure() : NumberParser.parseDateTime(pVal.toString(), new WDDateHeure()) : null;
		return true;
	}

	public void setWDObjet(WDObjet pObj)
	{
		super.setWDObjet(pObj);
		WDObjet wdDHeure = pObj.checkType(WDDateHeure.class);
		// A WDDateHeure argument is copied with inferCopie; any other type is converted by
		// NumberParser.toDateTime.
		wdValue = wdDHeure == null ? NumberParser.toDateTime(pObj, true, true) : wdDHeure.inferCopie();
	}

	public Object getValue()
	{
		return wdValue != null ? NumberParser.toSoapDateTime((WDDateHeure) wdValue) : "";
	}
}
