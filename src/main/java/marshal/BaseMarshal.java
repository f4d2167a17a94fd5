/*
 * Maps xsd:double to Double in a SOAP envelope; writeInstance writes the value's own toString
 * text.
 */
package marshal;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Ecrit les réels (xsd:double) d'un message SOAP.
 */
public class BaseMarshal implements Marshal
{
	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException
	{
		// The output is Double.toString's form: 1.5 gives "1.5", 1e7 gives "1.0E7", NaN gives
		// "NaN".
		writer.text(instance.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope envelope)
	{
		envelope.addMapping(SoapSerializationEnvelope.XSD, "double", Double.class, this);
	}
}
