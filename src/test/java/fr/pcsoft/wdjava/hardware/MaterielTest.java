/*
 * Checks the hardware helpers with the entry window open. It covers screen brightness, biometric
 * authentication on a device with no sensor, audio volumes, battery state and keeping the screen
 * awake, battery optimisation requests, and USB serial ports. Results come back as return values,
 * as WDHardwareException or WDErreurNonFatale, or, for biometrics, as calls to a procedure that
 * resultat records as "code:message". USB devices are added to the USB manager of the run, and
 * permission answers come as broadcasts from another thread while open waits.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.JalbeDor.CitationDePhilosophie.Demarrage;
import com.fendenex.composantapplication.wdgen.GWDPComposantApplication;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's screen, sound, battery, biometrics and USB serial ports, with the entry window open.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterielTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activite;
	private WDFenetre fenetre;

	@Before
	public void ouvrir()
	{
		// The entry activity is kept so its window attributes can be read; the window object
		// carries the volume stream setting.
		activite = Demarrage.ouvrirEntree();
		fenetre = GWDPComposantApplication.getInstance().mWD_FEN_Entree;
	}

	@Test
	public void brightness() throws Exception
	{
		// Without WRITE_SETTINGS, setting the brightness raises code 101796.
		assertEquals(101796, assertThrows(WDHardwareException.class, () -> ScreenBrightness.setBrightness(50)).getCode());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
		// 50 % is stored as 127 of 255, since 50 × 255 / 100 is 127.5, and reads back as 50, since
		// 127 × 100 / 255 is about 49.8; the open window also gets 127/255 as its own brightness.
		ScreenBrightness.setBrightness(50);
		assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(50, ScreenBrightness.getBrightness());
		assertFalse(ScreenBrightness.isAutoBrightness());
		assertEquals(127 / 255f, activite.getWindow().getAttributes().screenBrightness, 0.001);
		// In the background the window lets the system decide again.
		ReflectionHelpers.callInstanceMethod(activite, "performPause");
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activite.getWindow().getAttributes().screenBrightness, 0);

		ScreenBrightness.setAutoBrightness(true);
		assertTrue(ScreenBrightness.isAutoBrightness());
		// Back to manual with no level known: a manual level, not the automatic mode again.
		Settings.System.putString(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, null);
		ScreenBrightness.setAutoBrightness(false);
		assertFalse(ScreenBrightness.isAutoBrightness());
		// Back in manual mode, the level reads 50 again.
		assertEquals(50, ScreenBrightness.getBrightness());
	}

	@Test
	public void biometricsWithNoSensor() throws Exception
	{
		List<String> premier = new ArrayList<>(), second = new ArrayList<>();
		// With an AppCompatActivity current and no sensor, the first request ends with code 2.
		Robolectric.buildActivity(AppCompatActivity.class).setup();
		BiometricAuthenticator.authenticate2(resultat(premier), "Identifiez-vous", "Annuler");
		// A second request while the first is pending is refused at once with code 1.
		BiometricAuthenticator.authenticate2(resultat(second), "Identifiez-vous", "Annuler");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, premier.size());
		assertTrue(premier.get(0).startsWith("2:"));
		assertEquals(List.of("1:Une authentification biométrique est déjà en cours."), second);

		// A failure before the prompt leaves nothing pending.
		assertThrows(IllegalArgumentException.class, () -> BiometricAuthenticator.authenticate2(resultat(second), "", ""));
		// Under a plain Activity the request fails with code 1. Once an AppCompatActivity is
		// current again, a new request reaches the no-sensor result, so none of the failures left
		// a request pending.
		Robolectric.buildActivity(Activity.class).setup();
		List<String> troisieme = new ArrayList<>();
		BiometricAuthenticator.authenticate2(resultat(troisieme), "Identifiez-vous", "Annuler");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("1:L'authentification a échoué."), troisieme);
		Robolectric.buildActivity(AppCompatActivity.class).setup();
		BiometricAuthenticator.authenticate2(resultat(troisieme), "Identifiez-vous", "Annuler");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(troisieme.get(1).startsWith("2:"));
	}

	/**
	 * Returns a procedure that records its first argument as an int and its second as text, joined
	 * as "code:message".
	 */
	private static fr.pcsoft.wdjava.core.IWDProcedure resultat(List<String> recus)
	{
		return parametres -> {
			recus.add(parametres[0].getInt() + ":" + parametres[1].getString());
			return null;
		};
	}

	@Test
	public void volumes() throws Exception
	{
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// Mode 2 gives the maximum index, mode 1 a percentage and mode 0 the raw index.
		int max = AudioVolumeControl.getVolume(AudioVolumeControl.STREAM_MUSIC, 2);
		// Setting 50 % stores half the maximum, rounded: with a maximum of 15, round(7.5) gives 8,
		// which reads back as round(8 × 100 / 15), or 53 %.
		assertEquals(Math.round(max / 2f), AudioVolumeControl.setVolume(50, AudioVolumeControl.STREAM_MUSIC, 0));
		assertEquals(Math.round(Math.round(max / 2f) * 100f / max), AudioVolumeControl.getVolume(AudioVolumeControl.STREAM_MUSIC, 1));
		int index = AudioVolumeControl.getVolume(AudioVolumeControl.STREAM_MUSIC, 0);
		// VOLUME_DOWN and VOLUME_UP move the index by one and return the new index.
		assertEquals(index - 1, AudioVolumeControl.setVolume(AudioVolumeControl.VOLUME_DOWN, AudioVolumeControl.STREAM_MUSIC, 0));
		assertEquals(index, AudioVolumeControl.setVolume(AudioVolumeControl.VOLUME_UP, AudioVolumeControl.STREAM_MUSIC, 0));
		// An unknown stream (9) and VOLUME_DEFAULT used as a stream both raise
		// WDHardwareException.
		assertThrows(WDHardwareException.class, () -> AudioVolumeControl.getVolume(9, 0));
		assertThrows(WDHardwareException.class, () -> AudioVolumeControl.getVolume(AudioVolumeControl.VOLUME_DEFAULT, 0));

		// The window's stream maps to the platform's STREAM_ALARM, and setting VOLUME_DEFAULT
		// reads back as VOLUME_DEFAULT.
		AudioVolumeControl.setVolumeControlStream(fenetre, AudioVolumeControl.STREAM_ALARM);
		assertEquals(AudioManager.STREAM_ALARM, AudioVolumeControl.getVolumeControlStream(fenetre));
		AudioVolumeControl.setVolumeControlStream(fenetre, AudioVolumeControl.VOLUME_DEFAULT);
		assertEquals(AudioVolumeControl.VOLUME_DEFAULT, AudioVolumeControl.getVolumeControlStream(fenetre));
	}

	@Test
	public void batteryAndKeepingAwake() throws Exception
	{
		// Level 57 of a scale of 200 is 28.5 %, reported as 29; AC in EXTRA_PLUGGED makes
		// isCharging true.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 200)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		assertEquals(29, BatteryMonitor.getBatteryLevel());
		assertTrue(BatteryMonitor.isCharging());
		shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(true);
		assertTrue(BatteryMonitor.isPluggedIn(app));

		// SCOPE_BOTH sets and then clears FLAG_KEEP_SCREEN_ON on the open window.
		BatteryMonitor.setKeepAwake(true, BatteryMonitor.SCOPE_BOTH);
		assertTrue((activite.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		BatteryMonitor.setKeepAwake(false, BatteryMonitor.SCOPE_BOTH);
		assertEquals(0, activite.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 1: optimisations off for the app, as status and as request.
		shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		assertEquals(1, BatteryMonitor.getBatteryOptimizationStatus());
		// Mode 1 asks for this package's exemption, mode 0 opens the general optimisation
		// settings, and mode 5 raises a non-fatal error.
		BatteryMonitor.requestBatteryOptimizationExemption(1);
		Intent demande = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, demande.getAction());
		assertEquals("package:" + app.getPackageName(), demande.getDataString());
		BatteryMonitor.requestBatteryOptimizationExemption(0);
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertThrows(WDErreurNonFatale.class, () -> BatteryMonitor.requestBatteryOptimizationExemption(5));
	}

	private UsbDevice brancher(String nom)
	{
		// Creates a device with the given name and adds it to the USB manager without permission.
		UsbDevice appareil = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(appareil, "mName", nom);
		shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(appareil, false);
		return appareil;
	}

	/** Answers the permission request, from another thread, once open waits for it. */
	private void repondre(UsbDevice appareil, boolean accordee)
	{
		new Thread(() -> {
			try
			{
				// The delay gives open time to register its receiver and start waiting before the
				// answer is sent.
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
				return;
			}
			app.sendBroadcast(new Intent("fr.pcsoft.wdandroid.ACTION_USB_PERMISSION").setPackage(app.getPackageName()).putExtra(UsbManager.EXTRA_DEVICE, appareil)
					.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, accordee));
		}).start();
	}

	@Test
	public void aUsbSerialPort() throws Exception
	{
		UsbDevice appareil = brancher("/dev/bus/usb/001/002");
		SerialPortManager ports = SerialPortManager.getInstance();
		// A device lists its ports as "<device name>#<index>", here port 0 only.
		assertEquals(List.of("/dev/bus/usb/001/002#0"), ports.listPorts());
		repondre(appareil, true);
		// open waits for the permission answer and then returns handle 1; its permission receiver
		// is unregistered afterwards, as the next line checks.
		int port = ports.open("/dev/bus/usb/001/002#0", 100, 0, 0);
		assertEquals(1, port);
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("fr.pcsoft.wdandroid.ACTION_USB_PERMISSION")));

		// These parameters are accepted, while 9 in the fourth position is rejected further down.
		ports.setParameters(port, 19200, 0, 8, 1);
		// Control-line commands are also accepted in lower case, as "clrbreak" shows.
		for (String ligne : new String[] { "SETDTR", "CLRDTR", "SETRTS", "CLRRTS", "SETBREAK", "clrbreak" })
			assertTrue(ports.setControlLine(port, ligne));
		// The written bytes come back on read. A read returns at most the count asked for, leaves
		// the rest for the next one, and then gives an empty array.
		assertEquals(6, ports.write(port, "abcdef".getBytes(StandardCharsets.ISO_8859_1)));
		assertArrayEquals("abcd".getBytes(StandardCharsets.ISO_8859_1), ports.read(port, 4));
		assertArrayEquals("ef".getBytes(StandardCharsets.ISO_8859_1), ports.read(port, 10));
		assertEquals(0, ports.read(port, 10).length);
		ports.close(port);
		// After close, a write on the handle returns 0 instead of throwing.
		assertEquals(0, ports.write(port, new byte[1]));
	}

	@Test
	public void usbSerialErrors() throws Exception
	{
		SerialPortManager ports = SerialPortManager.getInstance();
		// An unknown device name gives the "does not exist" message.
		assertEquals("Le port série n'existe pas.", assertThrows(WDHardwareException.class, () -> ports.open("/dev/inconnu#0", 100, 0, 0)).getMessage());
		UsbDevice appareil = brancher("/dev/bus/usb/001/003");
		repondre(appareil, false);
		// A refused permission ends open with a message containing "refusée".
		assertTrue(assertThrows(WDHardwareException.class, () -> ports.open("/dev/bus/usb/001/003#0", 100, 0, 0)).getMessage().contains("refusée"));
		// With the permission already held, open no longer waits for an answer.
		shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(appareil, true);
		int port = ports.open("/dev/bus/usb/001/003#0", 100, 0, 0);
		assertThrows(WDHardwareException.class, () -> ports.setParameters(port, 9600, 0, 9, 1));
		assertThrows(WDHardwareException.class, () -> ports.setControlLine(port, "SETXYZ"));
		// An unknown handle makes setControlLine return false rather than throw.
		assertFalse(ports.setControlLine(port + 10, "SETDTR"));
		ports.close(port);
	}
}
