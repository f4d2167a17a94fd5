/*
 * Runs a Bluetooth client socket and a Bluetooth server socket through SocketManager on
 * Robolectric's Bluetooth shadows. The test reaches the underlying BluetoothSocket and
 * BluetoothServerSocket by reflection to drain and feed their streams. Messages are framed as a
 * decimal length, CRLF, then the bytes, both on writes and on the reads fed here. Sockets are
 * looked up by name in SocketManager's static map.
 */
package fr.pcsoft.wdjava.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.JalbeDor.CitationDePhilosophie.Demarrage;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Bluetooth sockets over Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSocketTest
{
	private static final String SERVICE = "00001101-0000-1000-8000-00805f9b34fb";

	/**
	 * Reads a private field declared on the given class. objet is null when the field is static.
	 */
	private static Object champ(Object objet, Class<?> classe, String nom) throws ReflectiveOperationException
	{
		Field f = classe.getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(objet);
	}

	/**
	 * Looks up a socket by name in SocketManager's static sockets map, bypassing its public calls.
	 */
	private static Object socket(String nom) throws ReflectiveOperationException
	{
		return ((Map<?, ?>) champ(null, SocketManager.class, "sockets")).get(nom);
	}

	@Test
	public void aClientAndAServerOverBluetooth() throws Exception
	{
		Demarrage.demarrer();
		BluetoothAdapter adaptateur = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
		// The shadow adapter is switched on before any socket is created.
		shadowOf(adaptateur).setEnabled(true);

		// Client: what it writes reaches the device; a read with nothing to read times out.
		SocketManager.createBluetoothSocket("bt", "00:11:22:33:44:55", SERVICE, 1);
		// The last argument 1 creates a client to the given address. Further down, 0 with an empty
		// address creates a server.
		BluetoothSocket client = (BluetoothSocket) champ(socket("bt"), BluetoothSocketTransport.class, "socket");
		SocketManager.writeObject("bt", new WDChaine("abc"));
		// Six bytes: "3", CR, LF and the three characters of "abc".
		byte[] ecrit = new byte[6];
		shadowOf(client).getOutputStreamSink().read(ecrit);
		assertEquals("3\r\nabc", new String(ecrit, StandardCharsets.ISO_8859_1));
		// Nothing has been fed yet, so a read with 200 ms allowed returns null instead of
		// blocking.
		assertNull(SocketManager.readBytes("bt", false, 200, 0));
		shadowOf(client).getInputStreamFeeder().write("2\r\nok".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("ok", new String(SocketManager.readBytes("bt", false, 1000, 0), StandardCharsets.ISO_8859_1));
		// A write that fails names the socket.
		shadowOf(client).getOutputStreamSink().close();
		assertTrue(assertThrows(SocketOperationException.class, () -> SocketManager.writeObject("bt", new WDChaine("abc"))).getMessage()
				.startsWith("Impossible d'écrire sur le socket <bt>."));
		SocketManager.closeSocket("bt");

		// Server: it takes the device that connects, and refuses polling.
		SocketManager.createBluetoothSocket("serveur bt", "", SERVICE, 0);
		BluetoothServerSocket ecoute = (BluetoothServerSocket) champ(socket("serveur bt"), BluetoothSocketImpl.class, "serverSocket");
		// Simulates a device connecting to the listening socket and returns the device's end.
		BluetoothSocket appareil = shadowOf(ecoute).deviceConnected(adaptateur.getRemoteDevice("00:11:22:33:44:66"));
		// A timed read gives nothing after its delay, though the device sends later.
		new Thread(() ->
		{
			try
			{
				Thread.sleep(1500);
				shadowOf(appareil).getInputStreamFeeder().write("5\r\nhello".getBytes(StandardCharsets.ISO_8859_1));
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		}).start();
		assertNull(SocketManager.readBytes("serveur bt", false, 300, 0));
		assertEquals("hello", new String(SocketManager.readBytes("serveur bt", false, 5000, 0), StandardCharsets.ISO_8859_1));
		// Info type 1 on the server gives the address of the device that connected.
		assertEquals("00:11:22:33:44:66", SocketManager.getSocketInfo("serveur bt", 1));
		// Polling for incoming connections is refused on this server with a non-fatal error.
		assertThrows(WDErreurNonFatale.class, () -> SocketManager.pollIncoming("serveur bt"));
		SocketManager.closeSocket("serveur bt");
	}
}
