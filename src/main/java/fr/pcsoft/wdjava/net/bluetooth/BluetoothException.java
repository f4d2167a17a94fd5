package fr.pcsoft.wdjava.net.bluetooth;

/**
 * Le Bluetooth de l'appareil ne peut pas servir : absent, désactivé, ou une adresse invalide.
 */
public class BluetoothException extends Exception
{
	/**
	 * Thrown before any socket is opened.
	 */
	public BluetoothException(String message)
	{
		super(message);
	}
}
