/*
 * Builds a file-scheme Uri for an application file with Uri.fromFile.
 */
package fr.pcsoft.wdjava.core.utils;

import android.net.Uri;

import java.io.File;

/**
 * Outils de l'application.
 */
public final class WDAppUtils
{
	private WDAppUtils()
	{
	}

	public static Uri getUriForFile(File fichier)
	{
		return Uri.fromFile(fichier);
	}
}
