package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.utils.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * Server transport over a non-blocking channel. Incoming connections are detected by polling a
 * selector rather than by a blocking accept.
 */
public class TcpServerSocket extends BaseSocketTransport {
	private ServerSocket serverSocket;
	private Selector selector;
	private Socket clientSocket = null;
	private int timeout = 0;

	/**
	 * @param port
	 *            int
	 * @param address
	 *            String
	 * @throws java.io.IOException
	 */
	public TcpServerSocket(int port, String address) throws IOException {
		// Création de l'objet socket "channel" brut qui gérera les connexions
		// entrantes
		//
		ServerSocketChannel channel = ServerSocketChannel.open();

		// Configuration du channel en mode non bloquant
		//
		channel.configureBlocking(false);

		// An address that does not resolve throws UnknownHostException, which SocketManager
		// reports as a failure to bind the port.
		InetSocketAddress end = new InetSocketAddress(InetAddress.getByName(address), port);

		// Récupération de l'objet "socket" à partir du channel
		//
		serverSocket = channel.socket();
		// Must be set before bind, or it has no effect on this socket.
		serverSocket.setReuseAddress(SocketManager.reuseAddress);

		// Association du point d'accès au socket
		//
		serverSocket.bind(end);

		// Création d'un sélecteur => permet au socket de "pooler" sur la
		// connexion sans bloquer de thread
		//
		selector = Selector.open();

		// Association du socket et des connexions entrantes
		//
		channel.register(selector, SelectionKey.OP_ACCEPT);
	}

	/**
	 * Indique s'il y a des données à lire ?
	 */
	@Override
	public boolean isDataReady(int millis) throws IOException {
		// Blocks for up to millis ms; 0 blocks until a key is selected.
		return selector != null && selector.select(millis) > 0;
	}

	@Override
	public boolean isConnected() throws IOException {
		// Une connexion en attente ?
		//
		if (selector != null && serverSocket != null) {
			// Il y a-t-il des clefs avec des connexions existantes ?
			//
			selector.selectNow();
			// A pending connection stays among the selected keys, so that accept takes it.
			Set<SelectionKey> selKeys = selector.selectedKeys();
			if (selKeys != null && selKeys.size() > 0) {
				// On va récupérer les clefs détectées...
				//
				for (Iterator<SelectionKey> it = selKeys.iterator(); it.hasNext();) {
					SelectionKey key = it.next();

					if (key.isAcceptable()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public synchronized void close() throws IOException {
		// The channel is closed before the socket, then the selector; the client socket is closed
		// last.
		super.close();
		if (serverSocket != null) {
			if (serverSocket.getChannel() != null) {
				serverSocket.getChannel().close();
			}
			serverSocket.close();
		}

		if (selector != null) {
			try {
				selector.close();
			}
			catch (NullPointerException e) {
				DebugLog.logError("NPE en fermeture du sélecteur de socket.", e);
			}
		}

		if (clientSocket != null) {
			clientSocket.close();
		}
	}

	@Override
	public TcpSocketTransport accept() throws IOException {
		// On accepte la connexion si besoin...
		//
		if (selector != null && serverSocket != null) {
			// Il y a-t-il des clefs avec des connexions existantes ?
			//
			Set<SelectionKey> selKeys = selector.selectedKeys();
			if (selKeys != null && selKeys.size() > 0) {
				// On va récupérer les clefs détectées...
				//
				for (Iterator<SelectionKey> it = selKeys.iterator(); it.hasNext();) {
					SelectionKey key = it.next();

					// Il faut supprimer l'élément du Set (facile :) sinon, il
					// sera retourné
					// lors du prochain appel
					//
					it.remove();

					// Double vérification, mais en principe, on est pas
					// "writeable" à ce moment
					// ...on va accepter la connexion :)
					//
					if (key.isAcceptable()) {
						// On accepte la connexion...
						//
						Socket socket = serverSocket.accept();

						// C'est bon ?
						if (socket != null) {
							TcpSocketTransport ssc = new TcpSocketTransport(socket);
							// The accepted connection inherits this server's cut mode and
							// terminator.
							ssc.mode = mode;
							ssc.terminator = terminator;
							return ssc;
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	public void setTimeout(int millis) throws SocketException {
		timeout = millis;
		// The timeout is kept so it can apply to a client accepted later; it is also applied now
		// if a client already exists.
		if (clientSocket != null) {
			clientSocket.setSoTimeout(millis);
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (inputStream == null && clientSocket != null) {
			inputStream = clientSocket.getInputStream();
		}
		return inputStream;
	}

	@Override
	public int getPort() {
		int port = -1;
		if (clientSocket != null) {
			port = clientSocket.getPort();
		}
		return port;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (outputStream == null && clientSocket != null) {
			outputStream = clientSocket.getOutputStream();
		}
		return outputStream;
	}

	@Override
	public boolean isOpen() throws IOException {
		if (clientSocket != null) {
			// A dead client is torn down completely so the next call can accept a new one.
			if (clientSocket.isClosed() || !clientSocket.isConnected()) {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				clientSocket.close();
				clientSocket = null;
			}
		}
		else {
			if (selector != null && serverSocket != null) {
				// With no timeout, select blocks until a connection arrives.
				if (timeout > 0) {
					selector.select(timeout);
				}
				else {
					selector.select();
				}

				// Il y a-t-il des clefs avec des connexions existantes ?
				//
				Set<SelectionKey> selKeys = selector.selectedKeys();
				if (selKeys != null && selKeys.size() > 0) {
					// On va récupérer les clefs détectées...
					//
					for (Iterator<SelectionKey> it = selKeys.iterator(); it.hasNext();) {
						SelectionKey key = it.next();

						// Il faut supprimer l'élément du Set (facile :) sinon,
						// il sera retourné
						// lors du prochain appel
						//
						it.remove();

						// Double vérification, mais en principe, on est pas
						// "writeable" à ce moment
						// ...on va accepter la connexion :)
						//
						if (key.isAcceptable()) {
							// On accepte la connexion...
							clientSocket = serverSocket.accept();
							if (clientSocket != null) {
								clientSocket.setSoTimeout(timeout);
							}
						}
					}
				}
			}
		}
		return clientSocket != null;
	}

	@Override
	public String getRemoteAddress() {
		if (clientSocket != null) {
			return clientSocket.getInetAddress().getHostAddress();
		}
		// "0" stands for no connected client.
		return "0";
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.socket.BaseSocketTransport#release()
	 */
	@Override
	public void release() {
		super.release();

		// Only drops references; nothing is closed here, so close must be called first.
		serverSocket = null;
		selector = null;
		clientSocket = null;
	}
}
