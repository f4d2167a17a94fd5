/*
 * Maps xsd:dateTime to java.util.Date in a SOAP envelope; writeInstance writes each date in UTC,
 * with milliseconds and a literal trailing Z.
 */
package marshal;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Ecrit les dates (xsd:dateTime, en temps universel) d'un message SOAP.
 */
public class DateMarshal implements Marshal
{
	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException
	{
		// Built on each call, since a SimpleDateFormat is not thread-safe; the epoch, Date(0),
		// gives "1970-01-01T00:00:00.000Z".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// Without this, the default zone would be used while the text still claims UTC through its
		// Z.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		writer.text(format.format((Date) instance));
	}

	@Override
	public void register(SoapSerializationEnvelope envelope)
	{
		envelope.addMapping(SoapSerializationEnvelope.XSD, "dateTime", Date.class, this);
	}
}
