/*
 * Holds a SOAP time as a WDHeure in wdValue, reading it from a Date or from text and giving it
 * back to the serializer through NumberParser.heureToObject.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class SoapTimeValue extends WDObjetSoapValue
{
	@Override
	public boolean parseObject(Object o)
	{
		// A null o gives an empty time, like an empty SoapObject.
		super.parseObject(o);

		WDHeure heure = null;

		if (o instanceof Date)
		{
			heure = new WDHeure(NumberParser.dateToHeure((Date) o));
		}
		else
		{
			if (o == null || (o instanceof SoapObject && ((SoapObject) o).getPropertyCount() == 0))
				heure = new WDHeure();
			else
			{
				heure = NumberParser.parseHeure(o.toString(), new WDHeure());
			}
		}
		wdValue = heure;
		return true;
	}

	@Override
	public void setWDObjet(WDObjet objet)
	{
		super.setWDObjet(objet);

		// A WDHeure argument is taken through inferCopie; any other object is converted by
		// NumberParser.toWDHeure.
		WDObjet valeur = objet.checkType(WDHeure.class);
		if (valeur == null)
			valeur = NumberParser.toWDHeure(objet, true);
		else
			valeur = valeur.inferCopie();

		wdValue = valeur;
	}

	@Override
	public Object getValue()
	{
		// When wdValue is null the empty string is serialized instead.
		return wdValue != null ? NumberParser.heureToObject((WDHeure) wdValue) : "";
	}
}
