package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.application.ApplicationConfig;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.http.HttpConfig;
import fr.pcsoft.wdjava.ws.WDWsException;

import java.io.IOException;
import java.util.List;

import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.transport.HttpTransportSE;
import org.ksoap2clone.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HTTP transport using the application user agent and configured timeout, with optional SSL
 * settings applied to the connection it opens.
 */
public class SoapHttpTransport extends HttpTransportSE
{
	private ServiceConnection	serviceConnection	= null;
	private int					sslMode				= 0;

	/**
	 * Constructeur.
	 * 
	 * @param url
	 *            l'url sur laquelle est implanté le service.
	 */
	public SoapHttpTransport(String url)
	{
		super(url, HttpConfig.getTimeout());
		setUserAgent(WDApplication.getInstance().getUserAgent());
	}

	/**
	 * Retourne la connexion HTTP établie pour l'appel de ce service WebService.
	 * 
	 * @return la connexion HTTP établie pour l'appel de ce service WebService.
	 */
	public final ServiceConnection getCurrentConnection()
	{
		return this.serviceConnection;
	}

	public final void setSslMode(int sslMode)
	{
		this.sslMode = sslMode;
	}

	/**
	 * Exécute la requête SOAP indiquée.
	 * 
	 * @param aRequest
	 *            la requête SOAP.
	 * @throws WDWsException
	 *             si une erreur d'exécution de la requête a été détectée.
	 */
	public void execute(SoapRequest aRequest)
			throws WDWsException
	{
		try
		{
			callService(aRequest.getEndpoint(), aRequest.getEnvelope(), aRequest.getHeaders());
		}
		catch (final XmlPullParserException xppe)
		{
			// Parse errors are shown to the user and not rethrown. Only IO errors reach the caller
			// as WDWsException.
			WDErreurManager.showErrorWithTitle(xppe.getMessage(), WDMessages.getMessage("#ERREUR_EXEC_REQUETE_SOAP")); // Erreur dans l'exécution de la requête SOAP
		}
		catch (final IOException ioe)
		{
			throw new WDWsException(WDMessages.getMessage("#MESSAGE_ERREUR_SERVEUR", ioe.getMessage()));
		}
		finally
		{
			// The request dump is logged whether or not the call succeeded, but only when the
			// debug key "log.soap" is set.
			if (ApplicationConfig.getBoolean(ApplicationConfig.ConfigKey.DEBUG, "log.soap", false))
			{
				DebugLog.print(this.requestDump);
			}
		}
	}

	/**
	 * Appelle {@link HttpTransportSE#call} en convertissant une NullPointerException en IOException.
	 */
	public List callService(String aSoapAction, SoapEnvelope aEnvelope, List aHeaders)
			throws IOException,
				XmlPullParserException
	{
		List resultat = null;
		try
		{
			setXmlVersionTag(StringUtils.format("<?xml version=\"1.0\" encoding=\"%1\"?>", "UTF-8"));
			// Exécution de la requête
			resultat = super.call(StringUtils.isEmpty(aSoapAction) ? null : aSoapAction, aEnvelope, aHeaders);
		}
		catch (NullPointerException npe)
		{
			String path = getPath();
			String message = WDMessages.getMessage("#CONNEXION_URL_IMPOSSIBLE", path);
			throw new IOException(message);
		}
		return resultat;
	}

	protected ServiceConnection openConnection()
			throws IOException
	{
		// The connection is created once and reused. SSL options are applied only at that first
		// creation.
		if (this.serviceConnection == null)
		{
			this.serviceConnection = super.getServiceConnection();
			if (sslMode > 0)
			{
				// Bit 2 of sslMode installs the hostname verifier. Any mode other than exactly 2
				// also installs a socket factory for that mode.
				if ((sslMode & 2) > 0)
					serviceConnection.setHostnameVerifier(HttpConfig.getHostnameVerifier());
				if (sslMode != 2)
					serviceConnection.setSSLSocketFactory(HttpConfig.getSslSocketFactory(sslMode));
			}
		}
		return serviceConnection;
	}
}
