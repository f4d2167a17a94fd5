package fr.pcsoft.wdjava.api;

import android.os.Build;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Fonctions WL de la machine virtuelle propres à Android.
 */
public final class WDAPIVM
{
	private WDAPIVM()
	{
	}

	/**
	 * Vrai quand l'application tourne sans aucune activité.
	 */
	public static WDObjet enModeArrierePlan()
	{
		return new WDBooleen(WDApplication.getInstance().isArrierePlan());
	}

	/**
	 * Vrai sur un émulateur Android, d'après les valeurs de construction de l'appareil.
	 */
	public static WDObjet enModeEmulateurAndroid()
	{
		// A single matching build value is enough: a generic fingerprint, an emulator model name,
		// goldfish or ranchu hardware, an sdk product, or Genymotion.
		boolean emulateur = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk") || Build.MANUFACTURER.contains("Genymotion");
		return new WDBooleen(emulateur);
	}
}
