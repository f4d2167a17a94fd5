package org.ksoap2clone.transport;

import android.util.Xml;

import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for ksoap2's HttpTransportSE (the library is served by no registry here): posts the
 * envelope to the service's address over HTTP, with the user agent, the SOAP action (the SOAPAction
 * header for SOAP 1.1, the action parameter of the content type for 1.2) and the headers given,
 * then reads the answer into the envelope. Each call takes its connection from openConnection().
 * requestDump keeps the last request's text.
 */
public class HttpTransportSE
{
	private final String url;
	private final int timeout;
	private String userAgent;
	private String xmlVersionTag = "";
	public String requestDump;

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public void setXmlVersionTag(String tag)
	{
		xmlVersionTag = tag;
	}

	/**
	 * The path of the service's address.
	 */
	public String getPath()
	{
		try
		{
			return new URL(url).getPath();
		}
		catch (MalformedURLException e)
		{
			return url;
		}
	}

	/**
	 * A new connection to the service.
	 */
	public ServiceConnection getServiceConnection() throws IOException
	{
		return new ServiceConnection(url, timeout);
	}

	protected ServiceConnection openConnection() throws IOException
	{
		return getServiceConnection();
	}

	/**
	 * Sends the envelope and reads the answer into it; returns the answer's headers.
	 */
	public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException
	{
		ByteArrayOutputStream requete = new ByteArrayOutputStream();
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(requete, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] donnees = (xmlVersionTag + requete.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
		// This stub fills requestDump on every call, unlike ksoap2, which keeps the request text
		// only when its debug flag is set.
		requestDump = new String(donnees, StandardCharsets.UTF_8);

		ServiceConnection connexion = openConnection();
		if (userAgent != null)
			connexion.setRequestProperty("User-Agent", userAgent);
		String action = soapAction == null ? "" : soapAction;
		if (envelope.version == SoapEnvelope.VER12)
			connexion.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + action + "\"");
		else
		{
			connexion.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connexion.setRequestProperty("SOAPAction", "\"" + action + "\"");
		}
		if (headers != null)
			for (Object h : headers)
				connexion.setRequestProperty(((HeaderProperty) h).getKey(), ((HeaderProperty) h).getValue());
		try (InputStream reponse = connexion.post(donnees))
		{
			int code = connexion.getResponseCode();
			if (code != 200 && !(code == 500 && reponse != null))
				throw new IOException("HTTP " + code);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(reponse, null);
			envelope.parse(parser);
		}
		return connexion.getResponseProperties();
	}
}
