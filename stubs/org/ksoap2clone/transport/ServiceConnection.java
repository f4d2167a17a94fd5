package org.ksoap2clone.transport;

import org.ksoap2clone.HeaderProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for ksoap2's ServiceConnection (the library is served by no registry here): one HTTP
 * connection to the service, over HttpURLConnection; the SSL settings apply to an https address.
 */
public class ServiceConnection
{
	private final HttpURLConnection connection;

	public ServiceConnection(String url, int timeout) throws IOException
	{
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
	}

	public void setHostnameVerifier(HostnameVerifier verifier)
	{
		if (connection instanceof HttpsURLConnection)
			((HttpsURLConnection) connection).setHostnameVerifier(verifier);
	}

	public void setSSLSocketFactory(SSLSocketFactory factory)
	{
		if (connection instanceof HttpsURLConnection)
			((HttpsURLConnection) connection).setSSLSocketFactory(factory);
	}

	void setRequestProperty(String key, String value)
	{
		connection.setRequestProperty(key, value);
	}

	/**
	 * Posts the data; the answer's body, or the error body of a failed call (null if none).
	 */
	InputStream post(byte[] data) throws IOException
	{
		connection.setRequestMethod("POST");
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(data);
		}
		return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
	}

	int getResponseCode() throws IOException
	{
		return connection.getResponseCode();
	}

	List<HeaderProperty> getResponseProperties()
	{
		List<HeaderProperty> headers = new ArrayList<>();
		for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet())
			for (String value : h.getValue())
				headers.add(new HeaderProperty(h.getKey(), value));
		return headers;
	}
}
