/*
 * Tests the named socket calls of SocketManager over loopback, against small peers that each test
 * starts itself. A TCP client checks the framing modes set by transmit, and a server checks
 * accepting and polling. A UDP pair checks packet exchange, and a final test checks that ending
 * the project closes sockets. Each socket is known by its name, so a test closes the names it
 * opened to leave the shared registry empty for the next test.
 */
package fr.pcsoft.wdjava.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * TCP and UDP sockets against peers this run starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketTest
{
	@Before
	public void demarrer()
	{
		Demarrage.demarrer();
	}

	/** A server that sends back every byte it gets, for one client; its port. */
	static int echo() throws IOException
	{
		// Port 0 lets the system choose a free port; the backlog is 1 and only loopback is bound.
		// The socket already listens when the port is returned, so the client can connect at once.
		ServerSocket serveur = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Both sockets are closed when the client ends its side, since transferTo then returns
			// at end of stream.
			try (ServerSocket s = serveur; Socket client = s.accept())
			{
				client.getInputStream().transferTo(client.getOutputStream());
			}
			catch (IOException e)
			{
				// the client went away
			}
		}).start();
		return serveur.getLocalPort();
	}

	/**
	 * Opens and closes a server on a system-chosen port, to learn a port number that was free at
	 * that moment.
	 */
	static int portLibre() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	private static String lire(String nom) throws SocketOperationException
	{
		// Waits up to 2000 ms and decodes the bytes as UTF-8.
		return new String(SocketManager.readBytes(nom, false, 2000, 100), StandardCharsets.UTF_8);
	}

	@Test
	public void aTcpClientFramesItsMessages() throws Exception
	{
		int port = echo();
		assertTrue(SocketManager.createClientSocket("client", 0, port, "127.0.0.1", 2000));
		// Info index 1 gives the peer address and index 2 gives its port, as text.
		assertEquals("127.0.0.1", SocketManager.getSocketInfo("client", 1));
		assertEquals(String.valueOf(port), SocketManager.getSocketInfo("client", 2));
		// 1: the length, a line break, the data.
		SocketManager.writeObject("client", new WDChaine("Bonjour"));
		assertEquals("Bonjour", lire("client"));
		// 2 and 0: the data then the terminator, which may follow a byte that starts it.
		SocketManager.transmit("client", 2, "\r\n".getBytes(StandardCharsets.ISO_8859_1));
		SocketManager.writeObject("client", new WDChaine("ab\r"));
		assertEquals("ab\r", lire("client"));
		// Here each '<' of the data could be the start of the "<EOF>" terminator.
		SocketManager.transmit("client", 0, "<EOF>".getBytes(StandardCharsets.ISO_8859_1));
		SocketManager.writeObject("client", new WDChaine("<<"));
		assertEquals("<<", lire("client"));
		// 3: raw bytes, as many as there are.
		SocketManager.transmit("client", 3, null);
		SocketManager.writeObject("client", new WDBuffer(new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, SocketManager.readBytes("client", false, 2000, 10));
		// Nothing comes: null after the delay.
		assertNull(SocketManager.readBytes("client", false, 200, 10));

		// A second socket under a name already in use is refused, and the first one stays open.
		assertEquals("Un socket <client> existe déjà.", assertThrows(WDErreurNonFatale.class, () -> SocketManager.createClientSocket("client", 0, port, "127.0.0.1", 2000)).getMessage());
		SocketManager.closeSocket("client");
		assertFalse(SocketManager.hasSocket("client"));
	}

	@Test
	public void socketErrorPaths() throws Exception
	{
		// An empty name and port 0 are refused as non-fatal errors, while a refused connection
		// gives SocketOperationException.
		assertThrows(WDErreurNonFatale.class, () -> SocketManager.createClientSocket("", 0, 80, "127.0.0.1", 100));
		assertThrows(WDErreurNonFatale.class, () -> SocketManager.createClientSocket("x", 0, 0, "127.0.0.1", 100));
		assertTrue(assertThrows(SocketOperationException.class, () -> SocketManager.createClientSocket("x", 0, portLibre(), "127.0.0.1", 500)).getMessage()
				.startsWith("Impossible de se connecter au serveur."));
		assertEquals("Le socket <x> n'existe pas.", assertThrows(WDErreurNonFatale.class, () -> SocketManager.readBytes("x", false, 10, 1)).getMessage());
		int port = echo();
		SocketManager.createClientSocket("x", 0, port, "127.0.0.1", 2000);
		// Framing mode 4 and info index 3 are both refused.
		assertThrows(WDErreurNonFatale.class, () -> SocketManager.transmit("x", 4, null));
		assertThrows(WDErreurNonFatale.class, () -> SocketManager.getSocketInfo("x", 3));
		SocketManager.closeSocket("x");
	}

	@Test
	public void aTcpServerAcceptsItsClients() throws Exception
	{
		int port = portLibre();
		// false asks for TCP; the UDP test passes true.
		SocketManager.createSocketWithAddress("serveur", "127.0.0.1", port, false);
		// The accepted connection takes the server's framing.
		SocketManager.transmit("serveur", 2, "#".getBytes(StandardCharsets.ISO_8859_1));
		try (Socket client = new Socket("127.0.0.1", port))
		{
			// On a server, this waits up to 2000 ms for a client to connect.
			assertTrue(SocketManager.hasPendingData("serveur", 2000));
			String nom = SocketManager.acceptConnection("serveur");
			// The accepted connection gets a generated name of 16 characters.
			assertEquals(16, nom.length());
			client.getOutputStream().write("salut#".getBytes(StandardCharsets.ISO_8859_1));
			assertEquals("salut", lire(nom));
			SocketManager.writeObject(nom, new WDChaine("bonjour"));
			byte[] recu = new byte[8];
			// The reply is the 7 bytes of "bonjour" plus the "#" terminator, so 8 bytes.
			assertEquals(8, client.getInputStream().readNBytes(recu, 0, 8));
			assertEquals("bonjour#", new String(recu, StandardCharsets.ISO_8859_1));
			SocketManager.closeSocket(nom);
		}
		// Polling tells of a waiting connection and leaves it to be accepted.
		assertFalse(SocketManager.pollIncoming("serveur"));
		try (Socket client = new Socket("127.0.0.1", port))
		{
			// Its result is ignored; it only waits until the connection has arrived.
			SocketManager.hasPendingData("serveur", 2000);
			assertTrue(SocketManager.pollIncoming("serveur"));
			SocketManager.closeSocket(SocketManager.acceptConnection("serveur"));
		}
		SocketManager.closeSocket("serveur");
		// A timed read on a server takes its first client, which sends nothing: null after the delay.
		int attente = portLibre();
		SocketManager.createSocketWithAddress("attente", "127.0.0.1", attente, false);
		try (Socket client = new Socket("127.0.0.1", attente))
		{
			// The client is closed only after 3000 ms, so it stays connected and silent during the
			// read below.
			new Thread(() -> {
				try
				{
					Thread.sleep(3000);
					client.close();
				}
				catch (IOException | InterruptedException e)
				{
					// already closed
				}
			}).start();
			long debut = System.currentTimeMillis();
			assertNull(SocketManager.readBytes("attente", false, 300, 10));
			// The read must end from its own 300 ms delay, well before the client closes.
			assertTrue(System.currentTimeMillis() - debut < 2000);
		}
		SocketManager.closeSocket("attente");
	}

	@Test
	public void udpSocketsExchangePackets() throws Exception
	{
		int p1 = portLibre(), p2 = portLibre();
		SocketManager.createSocketWithAddress("u1", "127.0.0.1", p1, true);
		SocketManager.createSocketWithAddress("u2", "127.0.0.1", p2, true);
		SocketManager.sendPacket("u1", "ping".getBytes(StandardCharsets.ISO_8859_1), "127.0.0.1", p2);
		assertEquals("ping", lire("u2"));
		assertEquals("127.0.0.1", SocketManager.getSocketInfo("u2", 1));
		// On u2, index 2 reports the sender of the last packet, which is u1's port.
		assertEquals(String.valueOf(p1), SocketManager.getSocketInfo("u2", 2));
		// A packet of 65001 bytes is refused.
		assertThrows(SocketOperationException.class, () -> SocketManager.sendPacket("u1", new byte[65001], "127.0.0.1", p2));
		// Framed writes are refused on a UDP socket.
		assertThrows(WDErreurNonFatale.class, () -> SocketManager.writeObject("u1", new WDChaine("x")));
		SocketManager.closeSocket("u1");
		SocketManager.closeSocket("u2");
	}

	@Test
	public void closingTheApplicationClosesEverySocket() throws Exception
	{
		try (ServerSocket serveur = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
		{
			SocketManager.createClientSocket("fin", 0, serveur.getLocalPort(), "127.0.0.1", 2000);
			try (Socket cote = serveur.accept())
			{
				InputStream entree = cote.getInputStream();
				fr.pcsoft.wdjava.core.application.WDApplication.getInstance().getProjet().terminer();
				// A read of -1 means the peer closed the connection, so ending the project closed
				// "fin".
				assertEquals(-1, entree.read());
			}
		}
	}
}
