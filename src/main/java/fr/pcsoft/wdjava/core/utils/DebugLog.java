package fr.pcsoft.wdjava.core.utils;

import android.os.Build;
import android.util.Log;

import support.annotations.RequiresApi;

/**
 * Journal du runtime (logcat, étiquette "WD").
 */
public final class DebugLog
{
	private static final String TAG = "WD";

	private DebugLog()
	{
	}

	public static void print(String ligne)
	{
		Log.i(TAG, ligne);
	}

	public static void warn(String message)
	{
		Log.w(TAG, message);
	}

	public static void logError(String message, Throwable erreur)
	{
		Log.e(TAG, message, erreur);
	}

	public static void logException(Throwable erreur)
	{
		Log.e(TAG, String.valueOf(erreur.getMessage()), erreur);
	}

	/**
	 * Signale (sans l'interrompre) un appel dont la valeur vaut celle qu'elle ne devrait pas valoir.
	 */
	public static void assertNotEquals(long valeur, long interdite, String message)
	{
		if (valeur == interdite)
			Log.w(TAG, message);
	}

	public static boolean isApiLevelAtLeast(RequiresApi.ApiLevel niveau)
	{
		return Build.VERSION.SDK_INT >= niveau.getLevel();
	}
}
