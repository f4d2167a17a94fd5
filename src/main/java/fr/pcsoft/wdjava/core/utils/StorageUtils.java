package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.application.WDApplication;

import java.io.File;

/**
 * Emplacements de stockage.
 */
public final class StorageUtils
{
	private StorageUtils()
	{
	}

	/**
	 * Le répertoire de l'application sur le stockage externe, ou null s'il n'est pas disponible.
	 */
	public static File getExternalStorageDir()
	{
		// A null argument gives the root of the application's directory, not a typed subdirectory.
		return WDApplication.getInstance().getContext().getExternalFilesDir(null);
	}
}
