/*
 * Holds a SOAP value as plain text, converting to and from WDChaine and handing the text to the
 * serializer through getValue.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class SoapStringValue extends SoapSimpleValue
{
	private String	text	= "";

	@Override
	public void reset()
	{
		this.text = "";
	}

	@Override
	public boolean parseObject(Object o)
	{
		super.parseObject(o);

		// A SoapObject with no properties, like null, becomes the empty string; anything else
		// keeps its toString form.
		if (o instanceof SoapObject && ((SoapObject) o).getPropertyCount() == 0)
			this.text = "";
		else if (o != null)
			this.text = o.toString();
		else
			this.text = "";
		return true;
	}

	@Override
	public Class getValueClass()
	{
		return PropertyInfo.STRING_CLASS;
	}

	@Override
	public void setWDObjet(WDObjet objet)
	{
		super.setWDObjet(objet);
		this.text = objet.getString();
	}

	@Override
	public WDObjet getWDObjet()
	{
		return new WDChaine(this.text);
	}

	@Override
	public void release()
	{
		super.release();
		// After release, toString and getValue return null instead of text.
		this.text = null;
	}

	@Override
	public String toString()
	{
		return this.text;
	}

	@Override
	public Object getValue()
	{
		return this.text;
	}
}
