package fr.pcsoft.wdjava.core.application.permission;

import android.content.pm.PackageManager;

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
