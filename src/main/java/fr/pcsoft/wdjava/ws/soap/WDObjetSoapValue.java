/*
 * Base for SOAP values stored as a WDObjet in wdValue; reset drops it, and release releases it and
 * then clears it.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

public abstract class WDObjetSoapValue extends SoapSimpleValue
{
	protected WDObjet wdValue = null;

	public void reset()
	{
		wdValue = null;
	}

	public Class<?> getValueClass()
	{
		return getClass();
	}

	public WDObjet getWDObjet()
	{
		return wdValue;
	}

	public void release()
	{
		super.release();
		if (wdValue != null)
		{
			wdValue.release();
			wdValue = null;
		}
	}

	public String toString()
	{
		// Uses the subclass getValue, so dates print as their SOAP text.
		return getValue().toString();
	}
}
