// Stand-in for usb-serial-for-android: every attached USB device is taken as a serial device with one
// loopback port (see UsbSerialPort), the same driver for the same device.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbSerialProber
{
	private static final UsbSerialProber DEFAULT = new UsbSerialProber();
	private final Map<String, UsbSerialDriver> drivers = new HashMap<>();

	public static UsbSerialProber getDefaultProber()
	{
		return DEFAULT;
	}

	public synchronized List<UsbSerialDriver> findAllDrivers(UsbManager manager)
	{
		List<UsbSerialDriver> found = new ArrayList<>();
		// Every device matches; the library takes only supported chips.
		for (UsbDevice device : manager.getDeviceList().values())
			found.add(drivers.computeIfAbsent(device.getDeviceName(), name -> new UsbSerialDriver(device)));
		return found;
	}
}
