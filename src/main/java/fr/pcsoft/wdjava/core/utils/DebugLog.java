package fr.pcsoft.wdjava.core.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import fr.pcsoft.wdjava.core.application.Platform;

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
		// A null message is logged as the text "null".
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

	/**
	 * Signale (sans l'interrompre) un appel dont la condition est fausse.
	 */
	public static void check(boolean condition, String message)
	{
		if (!condition)
			Log.w(TAG, message);
	}

	/**
	 * Signale (sans l'interrompre) un appel dont la valeur est vide.
	 */
	public static void checkNotEmpty(String valeur, String message)
	{
		check(valeur != null && !valeur.isEmpty(), message);
	}

	/**
	 * La plateforme sur laquelle le runtime tourne.
	 */
	public static Platform getPlateforme()
	{
		return Platform.ANDROID;
	}

	/**
	 * Vrai si la version de Java est au moins celle donnée (160 : Java 1.6).
	 */
	public static boolean isJavaVersionAtLeast(int version)
	{
		String v = System.getProperty("java.specification.version", "1.6");
		// A value below 1 is taken as 1.6.
		if (Double.parseDouble(v) < 1)
			v = "1.6";
		// Both naming schemes reach the same scale: "1.8" gives 8, so 180, and "11" gives 11, so
		// 210.
		int majeure = (int) Double.parseDouble(v.startsWith("1.") ? v.substring(2) : v);
		return 100 + majeure * 10 >= version;
	}

	/**
	 * L'état de la mémoire externe : 1, présente et accessible en écriture ; 0 sinon.
	 */
	public static int getExternalStorageState()
	{
		// A read-only or any other state gives 0.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	public static boolean isApiLevelAtLeast(RequiresApi.ApiLevel niveau)
	{
		return Build.VERSION.SDK_INT >= niveau.getLevel();
	}
}
