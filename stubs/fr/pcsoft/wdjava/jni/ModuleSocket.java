// Stand-in for module 10 of the runtime's native library (native sockets), which is not in the
// project: see WDJNIHelper.
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.socket.TcpSocketTransport;
import fr.pcsoft.wdjava.thread.ThreadHandlers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Native sockets, each kept under its name, over java.net and javax.net.ssl. Type (or mode) 1 is a TLS connection (the JVM's default TLS
 * context), 0 a plain one. Option 1 (function 484, before connecting) sends the connection through an
 * HTTP proxy (host, port) with a CONNECT request, authenticated with the login and password given to
 * the connection. Reads and writes use the framing of the runtime's sockets (TcpSocketTransport),
 * which function 87 configures. An asynchronous connection calls its procedure on the main thread with
 * (status, name): 0 connected, 1 failed, then 2 when the socket is closed.
 */
final class ModuleSocket
{
	private static final int TYPE_TLS = 1;
	private static final int OPTION_PROXY = 1;

	private static final Map<String, TcpSocketTransport> sockets = new HashMap<>();
	private static final Map<String, WDCallback> procedures = new HashMap<>();
	private static final Map<String, String[]> proxies = new HashMap<>();

	private ModuleSocket()
	{
	}

	static boolean connect(String name, String address, int port, int type, int timeout, String login, String password) throws WDJNIException
	{
		if (type != 0 && type != TYPE_TLS)
			throw new WDJNIException("Type de socket natif " + type + " inconnu.");
		try
		{
			Socket socket = new Socket();
			String[] proxy;
			synchronized (ModuleSocket.class)
			{
				proxy = proxies.get(name);
			}
			if (proxy == null)
				socket.connect(new InetSocketAddress(address, port), timeout);
			else
			{
				socket.connect(new InetSocketAddress(proxy[0], Integer.parseInt(proxy[1])), timeout);
				tunnel(socket, address, port, login, password);
			}
			if (type == TYPE_TLS)
			{
				SSLSocket tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(socket, address, port, true);
				tls.startHandshake();
				socket = tls;
			}
			synchronized (ModuleSocket.class)
			{
				sockets.put(name, new TcpSocketTransport(socket));
			}
			return true;
		}
		catch (IOException | NoSuchAlgorithmException e)
		{
			return false;
		}
	}

	private static void tunnel(Socket socket, String address, int port, String login, String password) throws IOException
	{
		StringBuilder request = new StringBuilder("CONNECT " + address + ":" + port + " HTTP/1.1\r\nHost: " + address + ":" + port + "\r\n");
		if (login != null && !login.isEmpty())
			request.append("Proxy-Authorization: Basic ").append(Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8))).append("\r\n");
		OutputStream out = socket.getOutputStream();
		out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		// The answer is read byte by byte so nothing of the tunnel that follows is consumed.
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1), 1);
		String status = reader.readLine();
		if (status == null || !status.matches("HTTP/1\\.[01] 200.*"))
			throw new IOException("Proxy refused the connection: " + status);
		for (String line = status; line != null && !line.isEmpty(); line = reader.readLine())
		{
		}
	}

	static void connectAsync(String name, WDCallback procedure, String address, int port, String login, String password, int type) throws WDJNIException
	{
		if (type != 0 && type != TYPE_TLS)
			throw new WDJNIException("Type de socket natif " + type + " inconnu.");
		new Thread(() -> {
			boolean connected = false;
			try
			{
				connected = connect(name, address, port, type, 0, login, password);
			}
			catch (WDJNIException e)
			{
				// the type was checked above
			}
			if (connected)
				synchronized (ModuleSocket.class)
				{
					procedures.put(name, procedure);
				}
			call(procedure, connected ? 0 : 1, name);
		}, "socket " + name).start();
	}

	private static void call(WDCallback procedure, int status, String name)
	{
		ThreadHandlers.getMainHandler().post(() -> procedure.execute(new WDObjet[] { new WDEntier4(status), new WDChaine(name) }));
	}

	static void option(String name, int option, String first, String second) throws WDJNIException
	{
		if (option != OPTION_PROXY)
			throw new WDJNIException("Option de socket natif " + option + " inconnue.");
		synchronized (ModuleSocket.class)
		{
			proxies.put(name, new String[] { first, second });
		}
	}

	private static synchronized TcpSocketTransport get(String name) throws WDJNIException
	{
		TcpSocketTransport socket = sockets.get(name);
		if (socket == null)
			throw new WDJNIException("Socket natif <" + name + "> inexistant.");
		return socket;
	}

	static void close(String name) throws WDJNIException
	{
		TcpSocketTransport socket = get(name);
		WDCallback procedure;
		synchronized (ModuleSocket.class)
		{
			sockets.remove(name);
			proxies.remove(name);
			procedure = procedures.remove(name);
		}
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			throw new WDJNIException(e.getMessage());
		}
		if (procedure != null)
			call(procedure, 2, name);
	}

	static byte[] read(String name, boolean waitForever, int timeout, int max) throws WDJNIException
	{
		try
		{
			return get(name).receive(waitForever ? 0 : timeout, max);
		}
		catch (IOException e)
		{
			throw new WDJNIException(e.getMessage());
		}
	}

	static void configure(String name, int mode, byte[] terminator) throws WDJNIException
	{
		get(name).configure(mode, terminator);
	}

	static boolean write(String name, WDObjet data) throws WDJNIException
	{
		try
		{
			return get(name).sendData(data);
		}
		catch (IOException e)
		{
			throw new WDJNIException(e.getMessage());
		}
	}
}
