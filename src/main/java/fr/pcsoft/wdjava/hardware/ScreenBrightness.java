/*
 * Reads and writes the system screen brightness as a percentage, converting to and from the 0–255
 * value stored in Settings.System. setBrightness first checks the WRITE_SETTINGS permission, then
 * writes the system brightness mode and level, and also sets the current window's brightness so
 * the change shows at once. For a fixed level it registers an activity listener that drops that
 * window override when the activity pauses. setAutoBrightness compares the requested mode with
 * isAutoBrightness, reads the level with getBrightness and then calls setBrightness.
 * Brightness-mode reads and writes happen only on FROYO or later.
 */
package fr.pcsoft.wdjava.hardware;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import support.annotations.RequiresApi.ApiLevel;

public class ScreenBrightness {

	/**
	 * Passed to setBrightness to select automatic mode instead of a level.
	 */
	public static final int AUTO_BRIGHTNESS = -1;
	private static final String	SCREEN_BRIGHTNESS_MODE_KEY	= Settings.System.SCREEN_BRIGHTNESS_MODE;
	private static final int	MODE_MANUAL					= Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
	private static final int	MODE_AUTOMATIC				= Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

	public final static int getBrightness() {
		final Context context = WDApplication.getInstance().getContext();
		int retour = -1;
		if (context != null) {
			try {
				// Scales the stored 0–255 value to a rounded percentage, e.g. 128 / 255 * 100 =
				// 50.2 → 50. If the setting is missing or there is no context, -1 is returned.
				retour = (int) Math.round(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0 * 100.0);
			} catch (Settings.SettingNotFoundException ignore) {
			}
		}
		return retour;
	}

	public final static void setBrightness(final int pBrightness) throws WDHardwareException {
		final Context context = WDApplication.getInstance().getContext();
		if (context == null) {
			return;
		}
		try {
			// A missing permission is rethrown as a WDHardwareException carrying the permission
			// error's message.
			PermissionManager.checkPermission(Manifest.permission.WRITE_SETTINGS);
		} catch (PermissionManager.PermissionException e1) {
			throw new WDHardwareException(101796, e1.getMessage());
		}
		final ContentResolver contentResolver = context.getContentResolver();
		final WDFenetre contexteFen = WDAppelContexte.getContexte().getFenetreCourante();
		// Automatic mode also resets the window to -1.0f, which makes it follow the system setting
		// again. Below FROYO this branch changes nothing.
		if (pBrightness == AUTO_BRIGHTNESS) {
			if (DebugLog.isApiLevelAtLeast(ApiLevel.FROYO)) {
				Settings.System.putInt(contentResolver, SCREEN_BRIGHTNESS_MODE_KEY, MODE_AUTOMATIC);
				if (contexteFen != null) {
					final Window window = contexteFen.getActivite().getWindow();
					final WindowManager.LayoutParams winParams = window.getAttributes();
					winParams.screenBrightness = -1.0f;
					window.setAttributes(winParams);
				}
			}
		} else {
			// Converts the percentage to 0–255 and clamps it: 40 → 102, 150 → 382.5 → 255, and any
			// negative value other than AUTO_BRIGHTNESS → 0.
			final int retour = (int) Math.round(Math.min(255.0, Math.max(0.0, pBrightness * (255 / 100.0))));
			if (DebugLog.isApiLevelAtLeast(ApiLevel.FROYO)) {
				// Switching to manual makes the system use the level written on the next line
				// instead of its own sensor-driven value.
				Settings.System.putInt(contentResolver, SCREEN_BRIGHTNESS_MODE_KEY, MODE_MANUAL);
			}
			Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, retour);

			if (contexteFen != null) {
				final Window window = contexteFen.getActivite().getWindow();
				final WindowManager.LayoutParams winParams = window.getAttributes();
				// The window override is a fraction from 0 to 1, e.g. 102 / 255 = 0.4.
				winParams.screenBrightness = retour / 255f;
				window.setAttributes(winParams);

				// Au passage en arrière-plan, on retire la luminosité imposée à la fenêtre
				// et l'écouteur se désinscrit.
				contexteFen.ajouterEcouteurActivite(new WDActivityListener() {
					@Override
					public void onPause(final Activity pActivity) {
						Window window = contexteFen.getActivite().getWindow();
						WindowManager.LayoutParams winParams = window.getAttributes();
						if (winParams.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
							winParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
							window.setAttributes(winParams);
						}
						// The listener removes itself, so it runs only once. Each call to
						// setBrightness with a level adds a new listener.
						contexteFen.supprimerEcouteurActivite(this);
					}
				});
			}
		}
	}

	public final static void setAutoBrightness(final boolean   pAutoOn) throws WDHardwareException {
		// Below FROYO isAutoBrightness is always false, so a request to turn auto off returns
		// here.
		if (pAutoOn == isAutoBrightness()) {
			return;
		}
		// Turning auto off reapplies the current percentage, which switches the mode to manual
		// with the same level; with no level known, half brightness.
		final int niveau = getBrightness();
		setBrightness(pAutoOn ? AUTO_BRIGHTNESS : niveau >= 0 ? niveau : 50);
	}

	public static final boolean isAutoBrightness() {
		// Stays false below FROYO, when there is no context, or when the mode setting is missing;
		// the missing-setting case is also logged.
		boolean isAuto = false;
		if (DebugLog.isApiLevelAtLeast(ApiLevel.FROYO)) {
			final Context context = WDApplication.getInstance().getContext();
			if (context == null) {
				return false;
			}
			final ContentResolver cResolver = context.getContentResolver();
			try {
				if (Settings.System.getInt(cResolver, SCREEN_BRIGHTNESS_MODE_KEY) == MODE_AUTOMATIC) {
					isAuto = true;
				}
			} catch (final Settings.SettingNotFoundException e) {
				DebugLog.logError("Paramètre de luminosité automatique non trouvé.", e);
			}
		}
		return isAuto;
	}

}
