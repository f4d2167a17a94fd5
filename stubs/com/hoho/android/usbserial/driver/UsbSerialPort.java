// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which talks to USB serial chips
// that are not here: each attached USB device has one port (number 0) that is a loopback, what is
// written is read back.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UsbSerialPort
{
	private final UsbDevice device;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private boolean open;

	UsbSerialPort(UsbDevice device)
	{
		this.device = device;
	}

	public UsbDevice getDevice()
	{
		return device;
	}

	public int getPortNumber()
	{
		return 0;
	}

	public void open(UsbDeviceConnection connection) throws IOException
	{
		if (connection == null)
			throw new IOException("No connection to the device.");
		open = true;
	}

	public void close() throws IOException
	{
		if (!open)
			throw new IOException("Port not open.");
		open = false;
	}

	/** As the library's: 5 to 8 data bits, stop bits 1, 2 or 3 (1.5), parity 0 to 4. */
	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException
	{
		if (baudRate <= 0 || dataBits < 5 || dataBits > 8 || stopBits < 1 || stopBits > 3 || parity < 0 || parity > 4)
			throw new IllegalArgumentException("Invalid parameters: " + baudRate + "/" + dataBits + "/" + stopBits + "/" + parity);
	}

	public synchronized void write(byte[] data, int timeout) throws IOException
	{
		if (!open)
			throw new IOException("Port not open.");
		// Timeout unused; bytes are kept for read, not sent.
		received.write(data);
	}

	/** The bytes written so far (up to the buffer's size); 0 when there are none. */
	public synchronized int read(byte[] buffer, int timeout) throws IOException
	{
		if (!open)
			throw new IOException("Port not open.");
		byte[] all = received.toByteArray();
		int n = Math.min(all.length, buffer.length);
		System.arraycopy(all, 0, buffer, 0, n);
		received.reset();
		received.write(all, n, all.length - n);
		return n;
	}

	/**
	 * Empty, as are RTS and break; the library drives these lines.
	 */
	public void setDTR(boolean value) throws IOException
	{
	}

	public void setRTS(boolean value) throws IOException
	{
	}

	public void setBreak(boolean value) throws IOException
	{
	}
}
