package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.application.WDApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Outils sur les chemins de fichiers ; '\' y vaut '/'.
 */
public final class FileHelper
{
	/** Parties d'un chemin pour extractPart : le nom et l'extension. */
	public static final int PARTIE_NOM = 4;
	/**
	 * These are bit flags: PARTIE_NOM | PARTIE_EXTENSION gives the whole file name.
	 */
	public static final int PARTIE_EXTENSION = 8;

	private FileHelper()
	{
	}

	/**
	 * Encodage d'un fichier texte, reconnu à sa marque d'ordre d'octets.
	 */
	public enum Encoding
	{
		UTF8(StandardCharsets.UTF_8, 0xEF, 0xBB, 0xBF),
		UTF16_LE(StandardCharsets.UTF_16LE, 0xFF, 0xFE),
		UTF16_BE(StandardCharsets.UTF_16BE, 0xFE, 0xFF);

		private final Charset charset;
		private final int[] marque;

		Encoding(Charset charset, int... marque)
		{
			this.charset = charset;
			this.marque = marque;
		}

		public Charset getCharset()
		{
			return charset;
		}

		public int[] getMarque()
		{
			return marque;
		}
	}

	public static String normalizePath(String chemin)
	{
		return chemin.replace('\\', '/');
	}

	public static File getFile(String chemin)
	{
		return new File(normalizePath(chemin));
	}

	/**
	 * Le chemin terminé par un séparateur.
	 */
	public static String toDirectoryPath(File repertoire)
	{
		String chemin = normalizePath(repertoire.getPath());
		return chemin.endsWith("/") ? chemin : chemin + "/";
	}

	/**
	 * Le répertoire du fichier, terminé par un séparateur.
	 */
	public static String getDirectory(String chemin)
	{
		String c = normalizePath(chemin);
		// A path with no separator gives "".
		return c.substring(0, c.lastIndexOf('/') + 1);
	}

	/**
	 * Le nom (PARTIE_NOM) et/ou l'extension (PARTIE_EXTENSION, point compris) du fichier.
	 */
	public static String extractPart(String chemin, int parties)
	{
		String c = normalizePath(chemin);
		String fichier = c.substring(c.lastIndexOf('/') + 1);
		// The last dot decides: "a/b.tar.gz" gives name "b.tar" and extension ".gz"; ".profile"
		// gives name "" and extension ".profile".
		int point = fichier.lastIndexOf('.');
		String nom = point < 0 ? fichier : fichier.substring(0, point);
		String extension = point < 0 ? "" : fichier.substring(point);
		return ((parties & PARTIE_NOM) != 0 ? nom : "") + ((parties & PARTIE_EXTENSION) != 0 ? extension : "");
	}

	/**
	 * Supprime le fichier ; les options (celles de fSupprime) ne changent pas la suppression d'un
	 * fichier.
	 */
	public static void deleteFile(String chemin, int options) throws FileException
	{
		File fichier = getFile(chemin);
		// A file that does not exist is not an error; only a failed delete throws.
		if (fichier.exists() && !fichier.delete())
			throw new FileException("Impossible de supprimer le fichier <" + chemin + ">.");
	}

	/**
	 * Un nouveau fichier vide du répertoire temporaire de l'application (son nom : préfixe, chiffres,
	 * extension) ; dans le répertoire donné s'il n'est pas null.
	 */
	public static File createTempFile(String prefixe, String extension, File repertoire) throws IOException
	{
		// File.createTempFile rejects a prefix shorter than 3 characters, hence the "___" padding.
		// A null extension gives ".tmp".
		return File.createTempFile(prefixe.length() < 3 ? prefixe + "___" : prefixe, extension, repertoire != null ? repertoire : getTempDirectory());
	}

	/** Le fichier de même nom dans le répertoire temporaire de l'application. */
	public static File toTempFile(File fichier)
	{
		return new File(getTempDirectory(), fichier.getName());
	}

	private static File getTempDirectory()
	{
		// Needs the application context already set; WDActivite.onCreate does this first.
		return WDApplication.getInstance().getContext().getCacheDir();
	}

	/**
	 * Prépare l'écriture du fichier (dans le répertoire temporaire pour un simple nom) : son répertoire
	 * est créé et l'ancien fichier supprimé ; garder : l'ancien fichier reste.
	 */
	public static File prepareFile(String chemin, boolean garder) throws FileException
	{
		// A bare name, with no separator once '\' is turned into '/', is placed in the cache
		// directory.
		File fichier = normalizePath(chemin).indexOf('/') < 0 ? new File(getTempDirectory(), chemin) : getFile(chemin);
		File repertoire = fichier.getParentFile();
		// mkdirs can fail, for example for lack of rights; that failure is reported rather than
		// left to the later write.
		if (repertoire != null && !repertoire.isDirectory() && !repertoire.mkdirs())
			throw new FileException("Impossible de créer le répertoire <" + repertoire + ">.");
		// With garder, the old file is left in place even if it exists.
		if (!garder && fichier.exists() && !fichier.delete())
			throw new FileException("Impossible de remplacer le fichier <" + fichier + ">.");
		return fichier;
	}
}
