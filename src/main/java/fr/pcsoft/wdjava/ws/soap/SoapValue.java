/*
 * Contract for the SOAP value types: parse a payload or WDObjet into the value, read it back as a
 * Java object or WDObjet, and name, clone and release it.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

public interface SoapValue
{
	public boolean isEmpty();

	public boolean isValid();

	public void reset();

	public boolean isNull();

	public boolean parseObject(Object pObj);

	public Object getValue();

	public Class<?> getValueClass();

	public String getName();

	public SoapValue getClone();

	public String getNamespace();

	public void setWDObjet(WDObjet pObj);

	public WDObjet getWDObjet();

	public void release();

	public void setNom(String pNom);
}
