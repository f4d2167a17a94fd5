package org.ksoap2clone.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Stand-in for ksoap2's Marshal (the library is served by no registry here): writes the values of
 * the classes it registers on an envelope.
 */
public interface Marshal
{
	/**
	 * No readInstance here, unlike ksoap2's Marshal.
	 */
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	void register(SoapSerializationEnvelope envelope);
}
