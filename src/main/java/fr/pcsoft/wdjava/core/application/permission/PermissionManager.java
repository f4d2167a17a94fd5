package fr.pcsoft.wdjava.core.application.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import fr.pcsoft.wdjava.core.application.WDApplication;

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
		if (WDApplication.getInstance().getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			throw new PermissionException("La permission " + permission + " n'est pas accordée à l'application.");
	}

	/**
	 * Erreur si l'application n'a pas la permission de localiser l'appareil (précisément, ou de façon
	 * approchée).
	 */
	public static void check(boolean precise) throws PermissionException
	{
		checkPermission(precise ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Erreur si l'application ne peut pas lire les images et les vidéos de l'appareil.
	 */
	public static void checkStoragePermission() throws PermissionException
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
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
		public PermissionException(String message)
		{
			super(message);
		}
	}
}
