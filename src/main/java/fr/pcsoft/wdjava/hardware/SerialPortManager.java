/*
 * Opens and drives USB serial ports found by the usb-serial prober, naming each port as the device
 * name, '#', and the port number. open resolves such a name, asks the user for USB permission when
 * needed and blocks until the answer arrives, then opens the port at 9600 baud and returns an
 * integer handle. write, read, setParameters, setControlLine and close look that handle up in a
 * shared map; an unknown handle gives 0, an empty array, false, or no action. An application
 * listener closes and forgets all open ports. Only one instance exists, created lazily.
 */
package fr.pcsoft.wdjava.hardware;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.SparseArray;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.AppListener;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.BlockingTask;
import fr.pcsoft.wdjava.core.utils.DebugLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SerialPortManager {
	private static class PortConnection  {
		/**
		 * Minimum size of each driver read buffer; a larger request gets a buffer of its own size.
		 */
		private static final int	BUFFER_SIZE	= 16384;

		private final int readOption;
		private final int writeOption;
		private final int timeout;

		private final UsbSerialPort driver;

		/**
		 * Bytes a driver read returned beyond what was asked for, kept for the next read;
		 * pendingOffset is the first unconsumed index, and the field is null when nothing is
		 * pending.
		 */
		private byte[]		pendingData;
		private int			pendingOffset;

		PortConnection(final UsbSerialPort connection, final int timeoutValue, final int readOptionValue, final int writeOptionValue) {
			driver = connection;
			timeout = timeoutValue;
			readOption = readOptionValue;
			writeOption = writeOptionValue;
			pendingData = null;
			pendingOffset = 0;
		}

		// Les octets reçus au-delà de la taille demandée sont conservés pour la lecture suivante.
		int readInto(final byte[] targetBuffer, final int readTimeout) throws IOException {
			if (driver == null) {
				return 0;
			}
			int ret;
			int remaining = targetBuffer.length;
			int startOffset = 0;
			// Pending bytes are served first. Example: with 10 pending at offset 0, a 4-byte read
			// copies 4, moves the offset to 4 and returns 4. A 15-byte read with 6 pending copies
			// 6 and reads the other 9 from the driver.
			if (pendingData != null) {
				final int currentPendingDataLength = pendingData.length - pendingOffset;
				if (remaining <= currentPendingDataLength) {
					System.arraycopy(pendingData, pendingOffset, targetBuffer, 0, remaining);
					if (remaining == currentPendingDataLength) {
						pendingData = null;
						pendingOffset = 0;
					} else {
						pendingOffset += targetBuffer.length;
					}
					return targetBuffer.length;
				}
				System.arraycopy(pendingData, pendingOffset, targetBuffer, 0, currentPendingDataLength);
				startOffset = currentPendingDataLength;
				remaining -= currentPendingDataLength;
				pendingData = null;
				pendingOffset = 0;
			}
			if (remaining > 0) {
	            // There is only one driver read per call. If it returns 20 bytes while 9 are
	            // needed, 9 are copied after the pending bytes, 11 are kept as pending, and the
	            // full target length is returned.
	            final byte[] buffer = new byte[Math.max(BUFFER_SIZE, remaining)];
				final int length = driver.read(buffer, readTimeout);
				if (length > 0) {
					if (length > remaining) {
						System.arraycopy(buffer, 0, targetBuffer, startOffset, remaining);
						final int newPendingDataLength = length - remaining;
						pendingData = new byte[newPendingDataLength];
						System.arraycopy(buffer, remaining, pendingData, 0, newPendingDataLength);
						pendingOffset = 0;
						ret = targetBuffer.length;
					} else {
						System.arraycopy(buffer, 0, targetBuffer, startOffset, length);
						ret = length + startOffset;
					}
				} else {
					// On a timeout or no data, only the count of bytes taken from the pending
					// buffer is returned, possibly 0.
					ret = startOffset;
				}
			} else {
				// Reached only for a zero-length target with nothing pending, so the result is 0.
				ret = targetBuffer.length;
			}
			return ret;
		}

		void close() throws IOException {
			if (driver != null) {
				driver.close();
				pendingData = null;
				pendingOffset = 0;
			}
		}

	}

	/**
	 * Action of the permission-result broadcast; the intent sent to the system and the receiver's
	 * filter must both use it.
	 */
	private static final String ACTION_USB_PERMISSION = "fr.pcsoft.wdandroid.ACTION_USB_PERMISSION";

	private static SerialPortManager instance = null;
	/**
	 * Handles start at 1 because of incrementAndGet, which leaves 0 free for open's failure
	 * result.
	 */
	private final AtomicInteger 		nextPortId = new AtomicInteger(0);
	private final SparseArray<PortConnection> ports = new SparseArray<>();

	private SerialPortManager() {
		// Each port is closed in turn; a failure is logged and does not stop the loop, and the map
		// is emptied afterwards.
		WDApplication.getInstance().addAppListener(new AppListener() {

			@Override
			public void onEvent() {
				final int size = ports.size();
				for (int i = 0; i < size; i++) {
					try {
						ports.valueAt(i).close();
					} catch (final IOException e) {
						DebugLog.logException(e);
					}
				}
				ports.clear();
			}

		});
	}

	@Nullable
	private UsbSerialPort findDriver(final String pPortName) {
		// Splits at the first '#', e.g. "name#1" gives device "name" and port 1. A '#' at the
		// start or at the end, or no '#' at all, gives null.
		final int index = pPortName.indexOf('#');
		if (index <= 0) { // car devrait commencer par la partie obligatoire du nom du port.
			return null;
		}
		if (index + 1 >= pPortName.length()) { // car devrait finir par l'index du port à utiliser.
			return null;
		}
		final String		portName	= pPortName.substring(0, index);
		final int 			portIndex	= NumberParser.parseInt(pPortName.substring(index + 1));
		final UsbManager	manager		= (UsbManager) WDApplication.getInstance().getContext().getSystemService(Context.USB_SERVICE);
		// Probes all attached devices on every call; the first port whose device name and port
		// number both match is returned.
		for (final UsbSerialDriver driver : UsbSerialProber.getDefaultProber().findAllDrivers(manager)) {
		    if (driver.getDevice().getDeviceName().equals(portName)) {
		    	final List<UsbSerialPort> ports = driver.getPorts();
		    	for (final UsbSerialPort port : ports) {
					if (portIndex == port.getPortNumber()) {
						return port;
					}
		    	}
		    }
		}
		return null;
	}

	/**
	 * Double-checked lazy creation, so the constructor's app listener is registered only once.
	 */
	public static SerialPortManager getInstance() {
		if (instance == null) {
			synchronized (SerialPortManager.class) {
				if (instance == null) {
					instance = new SerialPortManager();
				}
			}
		}
		return instance;
	}

	public final int write(final int pPortHandle, final byte[] next) throws WDHardwareException {
		final PortConnection connection = ports.get(pPortHandle);
		if (connection != null) {
			try {
				// A negative timeout becomes 0. The whole array is reported as written once the
				// driver's write returns without an exception.
				connection.driver.write(next, Math.max(connection.timeout, 0));
				return next.length;
			} catch (final IOException e) {
				throw new WDHardwareException(WDMessages.getMessage("ERR_ECRITURE_PORT", String.valueOf(pPortHandle)), e.getMessage());
			}
		}
		return 0;
	}

	public int open(final String pPortName, final int readTimeout, final int readOption, final int writeOption) throws WDHardwareException {
		final UsbSerialPort sPort = findDriver(pPortName);
		if (sPort == null) {
			throw new WDHardwareException(WDMessages.getMessage("PORT_SERIE_INVALIDE"));
		}

		final UsbDevice device = sPort.getDevice();
		final UsbManager usbManager = (UsbManager) WDApplication.getInstance().getContext().getSystemService(Context.USB_SERVICE);
		// The user is asked only when the device has not yet been granted permission.
		if (!usbManager.hasPermission(device)) {
			// Demande de permission, en attendant la réponse de l'utilisateur.
			final BlockingTask<Boolean> blockingPermissionRequest = new BlockingTask<Boolean>() {

				@Override
				protected void onExecute() {
					final Context 	context = WDApplication.getInstance().getContext();
					final Intent 	permissionIntent 	= new Intent(ACTION_USB_PERMISSION);
					// Giving the package makes the broadcast go to this application only.
					permissionIntent.setPackage(context.getPackageName());
					final PendingIntent mPermissionIntent = WDApplication.getBroadcastPendingIntent(context, 0, permissionIntent, PendingIntent.FLAG_CANCEL_CURRENT, true);

					final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
					WDApplication.registerReceiver(context, new BroadcastReceiver() {

						@Override
						public void onReceive(final Context context, final Intent	pIntent) {
							// One answer is expected per request: the receiver goes with it.
							context.unregisterReceiver(this);
						    // A grant for this device completes the task with TRUE; any other
						    // action, another device or a refusal falls through to store FALSE.
						    final String action = pIntent.getAction();
						    if (action != null && action.equals(ACTION_USB_PERMISSION)) {
							    final UsbDevice permittedDevice = pIntent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
							    if ((permittedDevice != null) && (permittedDevice.equals(device))) {
							        if (pIntent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							        	complete(Boolean.TRUE);
							        	return;
							        }
							    }
						    }
				        	// Storing FALSE and releasing ends executeAndWait with a refusal.
				        	storeResult(Boolean.FALSE);
				        	release(null);
						}

		        	}, filter, 1);

					// The request is sent only after the receiver is registered, so the answer
					// cannot arrive before anyone is listening.
					usbManager.requestPermission(device, mPermissionIntent);
				}
			};
			try {
			    // Errors while waiting go to the error manager; the stored result then decides
			    // whether open goes on.
			    blockingPermissionRequest.executeAndWait();
			} catch (final Exception ignore) {
				WDErreurManager.handleException(ignore);
			}
			if (!blockingPermissionRequest.getResult().booleanValue()) {
				throw new WDHardwareException(WDMessages.getMessage("PERMISSION_CONNEXION_PORT_REFUSEE"));
			}
		}

		UsbDeviceConnection connection;
		// If openDevice returns null, open returns 0 without throwing.
		if ((connection = usbManager.openDevice(device)) != null) {
			try {
				sPort.open(connection);
				// Default line settings (8 data bits, 1 stop bit, parity value 0) applied right
				// after opening; setParameters can change them later.
				sPort.setParameters(9600, 8, 1, 0);
				// A handle is allocated only after the port is open and configured.
				final int handle = nextPortId.incrementAndGet();
				ports.put(handle, new PortConnection(sPort, readTimeout, readOption, writeOption));
				return handle;
			} catch (final IOException e) {
				DebugLog.logException(e);
				// On failure both the port and the device connection are closed, and open returns
				// 0.
				try {
					sPort.close();
				} catch (final IOException ignore) {
					// Port déjà fermé.
				}
				connection.close();
			}
		}
		return 0;
	}

	public final void close(final int pPortHandle) {
		final PortConnection connection = ports.get(pPortHandle);
		if (connection != null) {
			try {
				connection.close();
			} catch (final IOException e) {
				DebugLog.logError("Erreur durant la fermeture du port série.", e);
			} finally {
				// The handle is forgotten even if closing throws.
				ports.remove(pPortHandle);
			}
		}
	}

	public final void setParameters(final int pPortHandle, final int baudRate, final int parity, final int dataBit, final int stopBit) throws WDHardwareException {
		final PortConnection connection = ports.get(pPortHandle);
		if (connection != null) {
			try {
				// The driver takes data bits and stop bits before parity, unlike this method's
				// argument order.
				connection.driver.setParameters(baudRate, dataBit, stopBit, parity);
			} catch (final IllegalArgumentException e) {
				// An IllegalArgumentException is reported as an incorrect parameter; any other
				// failure as a port handling error.
				throw new WDHardwareException(WDMessages.getMessage("ERR_PARAMETRE_INCORRECT"), e.getMessage());
			} catch (final Exception e) {
				throw new WDHardwareException(WDMessages.getMessage("ERR_MANIP_PORT"), e.getMessage());
			}
		}
	}

	public boolean setControlLine(final int pPortHandle, final String pName) throws WDHardwareException {
		final PortConnection connection = ports.get(pPortHandle);
		if (connection != null) {
			final int setting;
            // Names are matched case-insensitively and mapped to codes 0 to 5 that are only used
            // by the switch below; any other name maps to -1, which throws an invalid-constant
            // error.
            switch (pName.toUpperCase()) {
                case "SETBREAK":
                    setting = 3;
                    break;
                case "SETDTR":
                    setting = 4;
                    break;
                case "SETRTS":
                    setting = 5;
                    break;
                case "CLRBREAK":
                    setting = 0;
                    break;
                case "CLRDTR":
                    setting = 1;
                    break;
                case "CLRRTS":
                    setting = 2;
                    break;
                default:
                    setting = -1;
                    break;
            }
			try {
				switch (setting) {
					case 3:
						connection.driver.setBreak(true);
						break;
					case 4:
						connection.driver.setDTR(true);
						break;
					case 5:
						connection.driver.setRTS(true);
						break;
					case 0:
						connection.driver.setBreak(false);
						break;
					case 1:
						connection.driver.setDTR(false);
						break;
					case 2:
						connection.driver.setRTS(false);
						break;
					default:
						throw new WDHardwareException(WDMessages.getMessage("CONSTANTE_INVALIDE_2", pName));
				}
				// Returns true once the line has been changed; an unknown handle returns false.
				return true;
			} catch (final IOException e) {
				throw new WDHardwareException(WDMessages.getMessage("ERR_MANIP_PORT"), e.getMessage());
			}
		}
		return false;
	}

	public byte[] read(final int pPortHandle, final int amount) throws WDHardwareException {
		final PortConnection connection = ports.get(pPortHandle);
		if (connection != null) {
			// A negative amount gives a zero-length buffer, so the read returns an empty array.
			final int		size	= Math.max(0, amount);
			final byte[] 	buffer = new byte[size];
			try {
				final int realAmount = connection.readInto(buffer, Math.max(connection.timeout, 0));
				// A full read returns the buffer as is; a partial read is copied into a shorter
				// array; zero bytes falls through to the empty array.
				if (realAmount == amount) {
					return buffer;
				}
				if (realAmount > 0) {
					final byte[] result = new byte[realAmount];
					System.arraycopy(buffer, 0, result, 0, realAmount);
					return result;
				}
			} catch (final IOException e) {
				throw new WDHardwareException(WDMessages.getMessage("ERR_LECTURE_PORT", String.valueOf(pPortHandle)), e.getMessage());
			}
		}
		return new byte[0];
	}

	@NonNull
	public final List<String> listPorts() {
		final List<String> lstPort = new LinkedList<>();
		final UsbManager 	manager	= (UsbManager) WDApplication.getInstance().getContext().getSystemService(Context.USB_SERVICE);
		for (final UsbSerialDriver driver : UsbSerialProber.getDefaultProber().findAllDrivers(manager)) {
			for (final UsbSerialPort port : driver.getPorts()) {
				// Builds the same "device#port" form that findDriver parses, so each entry can be
				// passed to open.
				lstPort.add(driver.getDevice().getDeviceName() + '#' + port.getPortNumber());
			}
		}
		return lstPort;
	}

}
