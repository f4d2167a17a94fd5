package fr.pcsoft.wdjava.file;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Fichiers d'images et de vidéos.
 */
public final class MediaFileUtils
{
	private MediaFileUtils()
	{
	}

	/** Vrai si le fichier est déjà dans les images ou les films publics de l'appareil. */
	public static boolean isInGallery(File fichier)
	{
		String chemin = fichier.getAbsolutePath();
		for (String type : new String[] { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM })
			if (chemin.startsWith(Environment.getExternalStoragePublicDirectory(type).getAbsolutePath() + File.separator))
				return true;
		return false;
	}

	/** Le type MIME du fichier d'après son extension ("" s'il n'est pas connu). */
	public static String getMimeType(File fichier)
	{
		String nom = fichier.getName();
		int point = nom.lastIndexOf('.');
		// The extension is lowercased, so "PHOTO.JPG" is looked up as "jpg".
		String type = point < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(nom.substring(point + 1).toLowerCase(Locale.ROOT));
		return type != null ? type : "";
	}
}
