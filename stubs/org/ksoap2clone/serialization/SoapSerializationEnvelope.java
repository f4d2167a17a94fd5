package org.ksoap2clone.serialization;

import org.ksoap2clone.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope (the library is served by no registry here). The
 * body is the output object's element (RPC) with its properties inside; a property is written by
 * the marshal registered for its class, as nested properties if it is a KvmSerializable, else as
 * its text. With implicitTypes off, simple values carry their xsi:type; with dotNet, a property
 * without a namespace takes its parent's.
 */
public class SoapSerializationEnvelope extends SoapEnvelope
{
	public boolean dotNet;
	public boolean implicitTypes;
	private final List<Object[]> mappings = new ArrayList<>();

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal)
	{
		mappings.add(new Object[] { namespace, name, clazz, marshal });
	}

	/**
	 * The namespace, name, class and marshal registered for the instance's class (or for the type);
	 * without one, the marshal (index 3) is null.
	 */
	public Object[] getInfo(Object type, Object instance)
	{
		Object classe = instance != null ? instance.getClass() : type;
		for (Object[] m : mappings)
			if (m[2].equals(classe))
				return m;
		return new Object[] { null, null, type, null };
	}

	@Override
	public void writeBody(XmlSerializer writer) throws IOException
	{
		SoapObject corps = (SoapObject) bodyOut;
		writer.startTag(corps.getNamespace(), corps.getName());
		writeObjectBody(writer, corps);
		writer.endTag(corps.getNamespace(), corps.getName());
	}

	public void writeObjectBody(XmlSerializer writer, KvmSerializable objet) throws IOException
	{
		String parent = objet instanceof SoapObject ? ((SoapObject) objet).getNamespace() : null;
		for (int i = 0; i < objet.getPropertyCount(); i++)
		{
			PropertyInfo info = new PropertyInfo();
			objet.getPropertyInfo(i, null, info);
			if ((info.flags & PropertyInfo.TRANSIENT) != 0)
				continue;
			String ns = info.namespace != null ? info.namespace : dotNet && parent != null ? parent : "";
			Object valeur = objet.getProperty(i);
			writer.startTag(ns, info.name);
			if (valeur instanceof KvmSerializable)
				writeObjectBody(writer, (KvmSerializable) valeur);
			else if (getInfo(null, valeur)[3] != null)
				((Marshal) getInfo(null, valeur)[3]).writeInstance(writer, valeur);
			else if (valeur != null)
			{
				if (!implicitTypes && (valeur instanceof Number || valeur instanceof Boolean || valeur instanceof String))
					writer.attribute(XSI, "type", "d:" + (valeur instanceof Integer ? "int" : valeur.getClass().getSimpleName().toLowerCase()));
				writer.text(valeur.toString());
			}
			writer.endTag(ns, info.name);
		}
	}
}
