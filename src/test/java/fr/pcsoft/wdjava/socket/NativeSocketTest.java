package fr.pcsoft.wdjava.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Native sockets (category 10 of the native library's stand-in) against peers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeSocketTest
{
	/**
	 * Reads one message from the named socket with a 2000 ms wait and decodes it as UTF-8.
	 */
	private static String lire(String nom) throws SocketOperationException
	{
		return new String(SocketManager.readBytes(nom, false, 2000, 100), StandardCharsets.UTF_8);
	}

	@Test
	public void aNativeSocketConnectsWritesReadsAndCloses() throws Exception
	{
		Demarrage.demarrer();
		// The port comes from SocketTest.echo(), whose peer sends back each message, as the reads
		// that follow show.
		assertTrue(SocketManager.createNativeSocket("natif", 0, "127.0.0.1", SocketTest.echo(), "", "", 2000));
		SocketManager.writeObject("natif", new WDChaine("Bonjour"));
		assertEquals("Bonjour", lire("natif"));
		// After this transmit call, a later write and read still give the plain text back.
		SocketManager.transmit("natif", 2, "#".getBytes(StandardCharsets.ISO_8859_1));
		SocketManager.writeObject("natif", new WDChaine("salut"));
		assertEquals("salut", lire("natif"));
		SocketManager.closeSocket("natif");
		assertFalse(SocketManager.hasSocket("natif"));

		// Asynchronous: the procedure hears of the connection (0), then of the removal (2).
		List<Integer> etats = new ArrayList<>();
		// The procedure records the state found in its first parameter.
		SocketManager.openAsync("asynchrone", 0, parametres -> {
			etats.add(parametres[0].getInt());
			return null;
		}, "127.0.0.1", SocketTest.echo(), "", "");
		// Waits up to about 2 s (200 rounds of 10 ms), idling the main looper each round so the
		// state callback can run.
		for (int i = 0; i < 200 && etats.isEmpty(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of(0), etats);
		assertTrue(SocketManager.hasSocket("asynchrone"));
		SocketManager.closeSocket("asynchrone");
		// The removal state reaches the procedure only after the main looper runs again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(0, 2), etats);
	}

	@Test
	public void throughAProxyWithItsLogin() throws Exception
	{
		Demarrage.demarrer();
		// Port 0 picks a free port on the loopback address, with a backlog of 1.
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		List<String> requete = new ArrayList<>();
		new Thread(() -> {
			try (ServerSocket s = proxy; Socket client = s.accept())
			{
				BufferedReader entree = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1), 1);
				// Collects the request lines up to the blank line that ends the headers.
				for (String ligne = entree.readLine(); ligne != null && !ligne.isEmpty(); ligne = entree.readLine())
					requete.add(ligne);
				// After the 200 reply, the proxy sends back everything the client writes, so it
				// answers in place of serveur.example.
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				client.getInputStream().transferTo(client.getOutputStream());
			}
			catch (Exception e)
			{
				// the client went away
			}
		}).start();
		// This call with 1, the loopback host and the proxy's port routes the next socket through
		// the proxy, as the CONNECT line it receives shows.
		SocketManager.callNativeSocket("proxy", 1, "127.0.0.1", String.valueOf(proxy.getLocalPort()));
		assertTrue(SocketManager.createNativeSocket("proxy", 0, "serveur.example", 7000, "moi", "secret", 2000));
		SocketManager.writeObject("proxy", new WDChaine("ok"));
		assertEquals("ok", lire("proxy"));
		// The first request line is CONNECT with the target host and port, and the user and
		// password given to createNativeSocket arrive as a Basic Proxy-Authorization header.
		assertEquals("CONNECT serveur.example:7000 HTTP/1.1", requete.get(0));
		assertTrue(requete.contains("Proxy-Authorization: Basic bW9pOnNlY3JldA=="));
		SocketManager.closeSocket("proxy");
	}

	@Test
	public void aTlsConnectionToALocalServer() throws Exception
	{
		Demarrage.demarrer();
		// The store is rebuilt on every run, and the old file is deleted first so that -genkeypair
		// does not stop on an alias that already exists.
		File magasin = new File("target/tls-test.p12");
		magasin.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "serveur", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", magasin.getPath(), "-storepass", "motdepasse").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore cles = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(magasin))
		{
			cles.load(in, "motdepasse".toCharArray());
		}
		KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		km.init(cles, "motdepasse".toCharArray());
		TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store gives the server its key and the client its trust anchors, so the
		// self-signed certificate is accepted.
		tm.init(cles);
		SSLContext serveur = SSLContext.getInstance("TLS");
		serveur.init(km.getKeyManagers(), null, null);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tm.getTrustManagers(), null);
		SSLContext avant = SSLContext.getDefault();
		// The client context becomes the process default for the connection below, and the
		// previous default is restored in finally.
		SSLContext.setDefault(client);
		try
		{
			SSLServerSocket ecoute = (SSLServerSocket) serveur.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
			new Thread(() -> {
				try (ServerSocket s = ecoute; Socket c = s.accept())
				{
					c.getInputStream().transferTo(c.getOutputStream());
				}
				catch (Exception e)
				{
					// the client went away
				}
			}).start();
			// With 1 as the second argument the connection goes through TLS, as the echo from the
			// SSL server confirms.
			assertTrue(SocketManager.createClientSocket("tls", 1, ecoute.getLocalPort(), "127.0.0.1", 2000));
			SocketManager.writeObject("tls", new WDChaine("secret"));
			assertEquals("secret", lire("tls"));
			SocketManager.closeSocket("tls");
		}
		finally
		{
			SSLContext.setDefault(avant);
		}
	}
}
