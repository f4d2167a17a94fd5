/*
 * Serves one Bluetooth connection from the server side. The constructor opens a listening socket
 * for a service UUID, and the first call to isOpen blocks until a device connects, then keeps that
 * device as the only client. Streams are taken lazily from that client. receive stores its delay
 * first, so the connection wait and the data wait both use it before the base class reads. Polling
 * for data, checking the connection and accepting more connections all raise an error instead.
 */
package fr.pcsoft.wdjava.socket;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class BluetoothSocketImpl extends BaseSocketTransport {
	private BluetoothServerSocket serverSocket = null;
	private BluetoothSocket clientSocket = null;
	/**
	 * Delay in milliseconds, used only by the accept in isOpen; 0 or less means waiting without
	 * limit.
	 */
	private int timeout = 0;

	/**
	 *
	 * @param identifier String
	 * @param strBtUUID String
	 * @throws BluetoothException
	 * @throws IOException
	 */
	public BluetoothSocketImpl(String identifier, String strBtUUID)
			throws BluetoothException, IOException {
		// The listening socket comes from the shared Bluetooth helper; its exceptions propagate,
		// so no object exists if opening fails.
		BluetoothHelper mgr = BluetoothHelper.getInstance();
		serverSocket = mgr.createServerSocket(identifier, strBtUUID);
	}

	@Override
	public boolean isDataReady(int nTimeOut) throws IOException {
		WDErreurManager
				.raiseError(WDMessages.getMessage("SOCKET_BLUETOOTH_FONCTION_INTERDITE"));
		return false;
	}

	@Override
	public boolean isConnected() throws IOException {
		WDErreurManager.raiseError(WDMessages
				.getMessage("#SOCKET_BLUETOOTH_FONCTION_INTERDITE"));
		return false;
	}

	@Override
	public synchronized void close() throws IOException {
		// Each socket is closed in its own try block, so a failure closing the server still lets
		// the client close.
		super.close();
		if (serverSocket != null) {
			try {
				serverSocket.close();
			}
			catch (IOException e) {
				// On ne remonte pas l'exception...
			}
		}

		if (clientSocket != null) {
			try {
				clientSocket.close();
			}
			catch (IOException e) {
				// On ne remonte pas l'exception...
			}
		}
	}

	@Override
	public TcpSocketTransport accept() throws IOException {
		WDErreurManager.raiseError(WDMessages
				.getMessage("#SOCKET_BLUETOOTH_FONCTION_INTERDITE"));
		return null;
	}

	@Override
	public void setTimeout(int millis) throws SocketException {
		// Only stored here, not applied to an open connection, so it takes effect at the next wait
		// for a first client.
		timeout = millis;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (inputStream == null && clientSocket != null) {
			inputStream = clientSocket.getInputStream();
		}
		return inputStream;
	}

	/**
	 * Reads from the client held as the client's own connection does: a delay is waited out by polling.
	 */
	@Override
	public byte[] receive(int nTimeout, int count) throws IOException {
		// Set first: isOpen waits for the first client with this delay.
		setTimeout(nTimeout);
		// With no delay, nothing is waited for here and the base class reads directly; isOpen may
		// still block until a client arrives.
		if (nTimeout > 0 && isOpen()) {
			BluetoothSocketTransport.waitForData(getInputStream(), nTimeout);
		}
		return super.receive(nTimeout, count);
	}

	@Override
	public int getPort() {
		return 0;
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
		// Only the first client is accepted; once set, later calls return true without accepting
		// again.
		if (clientSocket == null && serverSocket != null) {
			// Attente d'une connexion entrante (sans limite si aucun délai)
			clientSocket = serverSocket.accept(timeout > 0 ? timeout : -1);
		}
		return clientSocket != null;
	}

	@Override
	public String getRemoteAddress() {
		if (clientSocket != null) {
			return clientSocket.getRemoteDevice().getAddress();
		}
		// With no client yet there is no device address, so the placeholder "0" is returned.
		return "0";
	}
}
