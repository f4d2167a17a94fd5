package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.application.WDApplication;

import java.io.IOException;
import java.util.UUID;

/**
 * Connexions Bluetooth (RFCOMM) par l'adaptateur de l'appareil : vers un appareil, ou en attente d'un
 * appareil sur un service.
 */
public final class BluetoothHelper
{
	private static final BluetoothHelper instance = new BluetoothHelper();

	private BluetoothHelper()
	{
	}

	public static BluetoothHelper getInstance()
	{
		return instance;
	}

	private static BluetoothAdapter getAdapter() throws BluetoothException
	{
		// Checked again on every call, so an adapter switched off in the meantime is reported at
		// the next call.
		BluetoothManager manager = WDApplication.getInstance().getContext().getSystemService(BluetoothManager.class);
		BluetoothAdapter adaptateur = manager != null ? manager.getAdapter() : null;
		if (adaptateur == null)
			throw new BluetoothException("L'appareil n'a pas de Bluetooth.");
		if (!adaptateur.isEnabled())
			throw new BluetoothException("Le Bluetooth de l'appareil est désactivé.");
		return adaptateur;
	}

	/**
	 * Connecte le service (son UUID) de l'appareil d'adresse donnée.
	 */
	public BluetoothSocket connect(String adresse, String uuid) throws BluetoothException, IOException
	{
		BluetoothAdapter adaptateur = getAdapter();
		// Checked first, because getRemoteDevice throws IllegalArgumentException for a malformed
		// address.
		if (!BluetoothAdapter.checkBluetoothAddress(adresse))
			throw new BluetoothException("Adresse Bluetooth invalide : " + adresse);
		// UUID.fromString throws IllegalArgumentException on a malformed uuid.
		BluetoothSocket socket = adaptateur.getRemoteDevice(adresse).createRfcommSocketToServiceRecord(UUID.fromString(uuid));
		// Blocks until connected or throws IOException. The caller then owns the socket and has to
		// close it.
		socket.connect();
		return socket;
	}

	/**
	 * Le socket qui attend les appareils sur le service (son nom et son UUID).
	 */
	public BluetoothServerSocket createServerSocket(String nom, String uuid) throws BluetoothException, IOException
	{
		// The caller owns the server socket and has to close it.
		return getAdapter().listenUsingRfcommWithServiceRecord(nom, UUID.fromString(uuid));
	}
}
