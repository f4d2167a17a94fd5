package fr.pcsoft.wdjava.file;

import android.content.Context;
import android.os.Environment;

import fr.pcsoft.wdjava.core.application.WDApplication;

import java.io.File;

/**
 * Les espaces de stockage de l'application (0 : le principal, puis les cartes) et leurs répertoires.
 */
public final class StorageManager
{
	/** Le répertoire des photos de l'application. */
	public static final int REPERTOIRE_PHOTOS = 4;

	private StorageManager()
	{
	}

	private static File[] getStorages()
	{
		Context context = WDApplication.getInstance().getContext();
		return context.getExternalFilesDirs(null);
	}

	public static int getStorageCount()
	{
		int nb = 0;
		// Unavailable storage appears as a null entry and is not counted.
		for (File racine : getStorages())
			if (racine != null)
				nb++;
		return nb;
	}

	/**
	 * Le chemin d'un répertoire de l'application sur un espace de stockage : REPERTOIRE_PHOTOS.
	 */
	public static String getStoragePath(int stockage, int repertoire) throws FileException
	{
		if (repertoire != REPERTOIRE_PHOTOS)
			throw new FileException("Répertoire de stockage inconnu : " + repertoire);
		File[] photos = WDApplication.getInstance().getContext().getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
		// Index 0 is the primary storage; an out-of-range index or an unavailable storage is an
		// error.
		if (stockage < 0 || stockage >= photos.length || photos[stockage] == null)
			throw new FileException("Espace de stockage " + stockage + " inaccessible.");
		return photos[stockage].getPath();
	}
}
