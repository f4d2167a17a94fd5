package fr.pcsoft.wdjava.net.http;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Réglages des requêtes HTTP : le délai d'attente, et ce qu'un mode SSL qui ignore les erreurs de
 * certificat installe (bit 2 : un nom d'hôte qui ne correspond pas au certificat ; les autres bits :
 * un certificat non reconnu).
 */
public final class HttpConfig
{
	/** Délai d'attente d'une requête, en millisecondes. */
	private static final int TIMEOUT = 20000;

	private HttpConfig()
	{
	}

	/**
	 * 20000 ms is 20 seconds.
	 */
	public static int getTimeout()
	{
		return TIMEOUT;
	}

	/**
	 * Accepte tout nom d'hôte.
	 */
	public static HostnameVerifier getHostnameVerifier()
	{
		return (hote, session) -> true;
	}

	/**
	 * Une fabrique de sockets qui accepte tout certificat.
	 */
	public static SSLSocketFactory getSslSocketFactory(int modeSsl)
	{
		try
		{
			// A new context is built on every call. A failure to find or initialise TLS is
			// rethrown as an unchecked IllegalStateException.
			SSLContext contexte = SSLContext.getInstance("TLS");
			contexte.init(null, new TrustManager[] { new X509TrustManager()
			{
				@Override
				public void checkClientTrusted(X509Certificate[] chaine, String type)
				{
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chaine, String type)
				{
				}

				@Override
				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}
			} }, null);
			return contexte.getSocketFactory();
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
