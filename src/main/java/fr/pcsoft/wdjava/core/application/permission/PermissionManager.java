package fr.pcsoft.wdjava.core.application.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.DebugLog;

import support.annotations.RequiresApi;

/**
 * Permissions Android de l'application.
 */
public final class PermissionManager
{
	private PermissionManager()
	{
	}

	/**
	 * Erreur si l'application n'a pas reçu la permission.
	 */
	public static void checkPermission(String permission) throws PermissionException
	{
		// Checked against the application context. Any result other than PERMISSION_GRANTED is an
		// error.
		if (WDApplication.getInstance().getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			throw new PermissionException("La permission " + permission + " n'est pas accordée à l'application.");
	}

	/**
	 * Erreur si l'application n'a pas la permission de localiser l'appareil (précisément, ou de façon
	 * approchée).
	 */
	public static void check(boolean precise) throws PermissionException
	{
		// Only one permission is checked: fine location when precise is true, coarse location
		// otherwise.
		checkPermission(precise ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Erreur si l'application ne peut pas lire les images et les vidéos de l'appareil.
	 */
	public static void checkStoragePermission() throws PermissionException
	{
		// From Android 13, media access is split into separate image and video permissions. Older
		// versions use READ_EXTERNAL_STORAGE.
		if (DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.ANDROID13))
		{
			// Both are required. The first one missing throws, and its message names only that
			// permission.
			checkPermission(Manifest.permission.READ_MEDIA_IMAGES);
			checkPermission(Manifest.permission.READ_MEDIA_VIDEO);
		}
		else
			checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Permission non accordée.
	 */
	public static class PermissionException extends Exception
	{
		/**
		 * A checked exception, so callers must catch it or declare it.
		 */
		public PermissionException(String message)
		{
			super(message);
		}
	}
}
