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

	/** Les options d'une copie (aucune ici : le fichier qui existe déjà est remplacé). */
	public static class CopyOptions
	{
	}

	/** Copie le fichier, qui remplace celui qui existe ; son répertoire est créé s'il n'existe pas. */
	public static void copy(File source, File destination, CopyOptions options) throws IOException
	{
		File repertoire = destination.getParentFile();
		// A null parent means a bare file name; mkdirs failing is an error only when the directory
		// still does not exist.
		if (repertoire != null && !repertoire.isDirectory() && !repertoire.mkdirs())
			throw new IOException("Impossible de créer le répertoire <" + repertoire + ">.");
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
