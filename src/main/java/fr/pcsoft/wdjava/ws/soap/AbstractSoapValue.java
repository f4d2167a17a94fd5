/*
 * Base for SOAP values that keeps the element name: setNom writes it, getName reads it, release
 * clears it to null, and getClone copies the value through Object.clone.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.utils.DebugLog;

public abstract class AbstractSoapValue implements SoapValue
{
	protected String name = "";

	public final String getName()
	{
		return name;
	}
	
	public SoapValue getClone()
	{
		SoapValue valClone = null;
		try
		{
			valClone = (SoapValue) this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// In this case getClone returns null, so callers must check for it.
			DebugLog.logError("Impossible de cloner l'élément SOAP.", e);
		}
		return valClone;
	}

	public void release()
	{
		this.name = null;
	}

	public final void setNom(String pNom)
	{
		this.name = pNom;
	}

}
