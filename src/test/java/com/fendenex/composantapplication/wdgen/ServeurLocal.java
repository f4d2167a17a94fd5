package com.fendenex.composantapplication.wdgen;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 for the tests that need an answer. The hosts the app names (update
 * server, install statistics, country lookup) are pointed at it by a URL handler set for the test run;
 * with no server running, they stay unreachable.
 */
final class ServeurLocal implements AutoCloseable
{
	/**
	 * Only these hosts are rerouted. Any other https host fails with an IOException.
	 */
	private static final List<String> HOTES = Arrays.asList("update-server.example", "install-stats.example", "www.mon-ip.com");
	private static final String ADRESSE = "test.serveur.local";

	/**
	 * The handler runs on the server's thread while the test reads, hence a concurrent list.
	 */
	final List<String> requetes = new CopyOnWriteArrayList<>();
	private final HttpServer serveur;
	/**
	 * Volatile so that values set by the test are seen by the server's thread.
	 */
	private volatile int code = 200;
	private volatile byte[] corps = new byte[0];

	ServeurLocal() throws IOException
	{
		// Port 0 lets the system pick a free port. A backlog of 0 means the default.
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			requetes.add(echange.getRequestURI().toString());
			// A length of -1 sends no body. Passing 0 would mean a chunked body of unknown length.
			echange.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
			try (OutputStream sortie = echange.getResponseBody())
			{
				sortie.write(corps);
			}
		});
		serveur.start();
		// The handler reads the port from this property on each connection, so clearing it makes
		// the hosts unreachable again.
		System.setProperty(ADRESSE, "127.0.0.1:" + serveur.getAddress().getPort());
		routerLesHotes();
	}

	void repondre(int code, byte[] corps)
	{
		this.code = code;
		this.corps = corps;
	}

	String url(String chemin)
	{
		return "http://127.0.0.1:" + serveur.getAddress().getPort() + chemin;
	}

	@Override
	public void close()
	{
		System.clearProperty(ADRESSE);
		serveur.stop(0);
	}

	/**
	 * Synchronized so two servers created together do not both try to install the factory.
	 */
	private static synchronized void routerLesHotes()
	{
		try
		{
			// The factory can be set only once per JVM, and a second call throws an Error, which
			// is caught below. Returning null for other protocols keeps their default handlers.
			URL.setURLStreamHandlerFactory(protocole -> !"https".equals(protocole) ? null : new URLStreamHandler()
			{
				@Override
				protected URLConnection openConnection(URL url) throws IOException
				{
					String adresse = System.getProperty(ADRESSE);
					if (adresse == null || !HOTES.contains(url.getHost()))
						throw new IOException("Hôte injoignable : " + url.getHost());
					// The https request is replayed as plain http to the local server. getFile
					// keeps both the path and the query.
					return new URL("http://" + adresse + url.getFile()).openConnection();
				}
			});
		}
		catch (Error dejaFait)
		{
			// set once per test run
		}
	}
}
