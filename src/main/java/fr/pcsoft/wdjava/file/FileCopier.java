package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copie de fichiers.
 */
public final class FileCopier
{
	private FileCopier()
	{
	}

	/** Les options d'une copie : remplacer le fichier qui existe déjà (oui par défaut). */
	public static class CopyOptions
	{
		boolean remplacer = true;
	}

	/** Copie le fichier ; son répertoire de destination est créé s'il n'existe pas. */
	public static void copy(File source, File destination, CopyOptions options) throws IOException
	{
		File repertoire = destination.getParentFile();
		if (repertoire != null && !repertoire.isDirectory() && !repertoire.mkdirs())
			throw new IOException("Impossible de créer le répertoire <" + repertoire + ">.");
		if (options.remplacer)
			Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.copy(source.toPath(), destination.toPath());
	}
}
