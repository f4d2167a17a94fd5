package org.ksoap2clone;

import org.ksoap2clone.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Stand-in for ksoap2's SoapEnvelope (the library is served by no registry here): writes the
 * envelope of a request (version 110 for SOAP 1.1, 120 for SOAP 1.2) around the body that
 * writeBody writes, and reads an answer's body into bodyIn: an element with child elements becomes
 * a SoapObject, a text element its text, an empty element an empty SoapObject. A fault in the
 * answer fails with an IOException that carries its reason.
 */
public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	public final int version;
	public final String env;

	public SoapEnvelope(int version)
	{
		this.version = version;
		env = version == VER12 ? ENV2003 : ENV;
	}

	public void write(XmlSerializer writer) throws IOException
	{
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("v", env);
		writer.startTag(env, "Envelope");
		writer.startTag(env, "Header");
		writer.endTag(env, "Header");
		writer.startTag(env, "Body");
		writeBody(writer);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
	}

	public void writeBody(XmlSerializer writer) throws IOException
	{
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName())))
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Réponse SOAP sans corps.");
		parser.nextTag();
		if ("Fault".equals(parser.getName()))
		{
			StringBuilder raison = new StringBuilder();
			while (!(parser.next() == XmlPullParser.END_TAG && "Fault".equals(parser.getName())))
				if (parser.getEventType() == XmlPullParser.TEXT)
					raison.append(parser.getText().trim()).append(' ');
			// Throws while parsing, whereas ksoap2 keeps the fault in bodyIn as a SoapFault.
			throw new IOException("SOAP Fault : " + raison.toString().trim());
		}
		bodyIn = readElement(parser);
	}

	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		SoapObject objet = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder texte = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
			{
				String nom = parser.getName();
				objet.addProperty(nom, readElement(parser));
			}
			else if (parser.getEventType() == XmlPullParser.TEXT)
				texte.append(parser.getText());
		}
		// A text element gives a String here; ksoap2 gives a SoapPrimitive.
		return objet.getPropertyCount() == 0 && texte.length() > 0 ? texte.toString() : objet;
	}
}
