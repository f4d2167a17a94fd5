/*
 * Wraps one bound datagram socket behind the base transport interface, so UDP sockets sit in the
 * same named table as stream sockets. receive waits for one packet, trims it to its real length
 * and records the sender's address and port, which getRemoteAddress and getPort report until close
 * resets them. sendTerminated sends one buffer as a single packet to the given host and port.
 * Stream calls return null or raise an error, and isOpen only checks that the socket has not been
 * released.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class UdpSocket extends BaseSocketTransport {
	// TAILLE MAX d'un packet UDP
	//
	private static final int MAX_PACKET_SIZE = 65000;
	/**
	 * Le "vrai" socket
	 */
	private DatagramSocket datagramSocket = null;

	private String remoteAddress = "";
	/**
	 * Port of the last packet's sender, or 0 before any packet or after close.
	 */
	private int remotePort = 0;

	/**
	 * @param port
	 *            int
	 * @param address
	 *            String
	 * @throws java.io.IOException
	 */
	public UdpSocket(int port, String address) throws IOException {
		InetSocketAddress end = new InetSocketAddress(address, port);
		// A MulticastSocket enables address reuse before binding, so several sockets can share the
		// port. A plain DatagramSocket does not.
		datagramSocket = SocketManager.reuseAddress ? new MulticastSocket(end) : new DatagramSocket(end);
	}

	@Override
	public boolean isDataReady(int nTimeOut) throws IOException {
		WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_UDP_FONCTION_INTERDITE"));
		return false;
	}

	@Override
	public boolean isConnected() throws IOException {
		WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_UDP_FONCTION_INTERDITE"));
		return false;
	}

	@Override
	public synchronized void close() throws IOException {
		super.close();
		if (datagramSocket != null) {
			datagramSocket.close();
		}
		remoteAddress = "";
		remotePort = 0;
	}

	@Override
	public TcpSocketTransport accept() throws IOException {
		WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_UDP_FONCTION_INTERDITE"));
		return null;
	}

	@Override
	public void setTimeout(int millis) throws SocketException {
		if (datagramSocket != null) {
			datagramSocket.setSoTimeout(millis);
		}
	}

	@Override
	public InputStream getInputStream() throws SocketException {
		return null;
	}

	@Override
	public byte[] receive(int timeOut, int capacity) throws IOException {
		// The delay becomes the socket read timeout. 0 blocks until a packet arrives, and an
		// expiry surfaces as a SocketTimeoutException from receive.
		setTimeout(timeOut);
		try {
			if (!isOpen()) {
				throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
			}

			byte[] buffer = new byte[MAX_PACKET_SIZE];

			// On construit un paquet en réception
			//
			DatagramPacket pack = new DatagramPacket(buffer, MAX_PACKET_SIZE);

			// On déclenche la réception
			//
			datagramSocket.receive(pack);

			int actualLength = pack.getLength();
			// For example, a 120-byte packet yields a 120-byte copy. A datagram longer than 65000
			// bytes is truncated to the buffer, so its length equals the limit and the whole array
			// is returned.
			if (actualLength < MAX_PACKET_SIZE) {
				byte[] received = new byte[actualLength];
				System.arraycopy(pack.getData(), 0, received, 0, actualLength);
				buffer = received;
			}
			else {
				buffer = pack.getData();
			}
			remoteAddress = pack.getAddress().getHostAddress();
			remotePort = pack.getPort();
			return buffer;
		}
		finally {
			// Runs even when the wait times out, so a positive delay never carries over into later
			// receives.
			if (timeOut > 0) {
				setTimeout(0);
			}
		}
	}

	@Override
	public int getPort() {
		return remotePort;
	}

	@Override
	public void sendTerminated(byte[] buffer, String address, int port) throws IOException {

		if (!isOpen()) {
			throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
		}
		// Checked before sending. For example, a 70000-byte buffer raises an exception and no
		// packet is sent.
		if (buffer.length > MAX_PACKET_SIZE) {
			throw new SocketException(WDMessages.getMessage("#SOCKET_TAILLE_PAQUET_UDP"));
		}
		DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(address),
				port);

		datagramSocket.send(datagramPacket);
	}

	@Override
	public void configure(int nTypeTransmission, byte[] aTerminateur) {
		WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_UDP_FONCTION_INTERDITE"));
	}

	@Override
	public OutputStream getOutputStream() throws SocketException {
		return null;
	}

	@Override
	public boolean sendData(WDObjet objet) throws IOException {
		WDErreurManager.raiseError(WDMessages.getMessage("#SOCKET_UDP_SYNTAXE_INTERDITE"));
		return false;
	}

	@Override
	public boolean isOpen() throws IOException {
		// Closing does not null the socket, so this stays true after close and becomes false only
		// after release.
		return datagramSocket != null;
	}

	@Override
	public String getRemoteAddress() {
		return remoteAddress;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.socket.BaseSocketTransport#release()
	 */
	@Override
	public void release() {
		super.release();

		datagramSocket = null;
		// After release, getRemoteAddress returns null, whereas after close it returns an empty
		// string.
		remoteAddress = null;
	}
}
