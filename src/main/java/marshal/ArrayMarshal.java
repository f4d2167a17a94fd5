/*
 * Maps xsd:base64Binary to byte[] in a SOAP envelope: register adds the mapping, and writeInstance
 * writes each byte array as Base64 text.
 */
package marshal;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Base64;

/**
 * Ecrit les données binaires (xsd:base64Binary) d'un message SOAP.
 */
public class ArrayMarshal implements Marshal
{
	public static final Class BYTE_ARRAY_CLASS = byte[].class;

	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException
	{
		// Standard Base64 alphabet with padding and no line breaks, so the bytes 1, 2, 3 give
		// "AQID".
		writer.text(Base64.getEncoder().encodeToString((byte[]) instance));
	}

	@Override
	public void register(SoapSerializationEnvelope envelope)
	{
		envelope.addMapping(SoapSerializationEnvelope.XSD, "base64Binary", BYTE_ARRAY_CLASS, this);
	}
}
