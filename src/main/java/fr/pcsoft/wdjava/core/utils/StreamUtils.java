package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Outils sur les flux.
 */
public final class StreamUtils
{
	private StreamUtils()
	{
	}

	public static void closeQuietly(Closeable flux)
	{
		// A null stream is allowed. Only IOException is swallowed; runtime exceptions still
		// propagate.
		if (flux != null)
			try
			{
				flux.close();
			}
			catch (IOException e)
			{
			}
	}

	/**
	 * Copie le flux dans le fichier (remplacé).
	 */
	public static void copyToFile(InputStream flux, File fichier) throws IOException
	{
		// An existing file is truncated. The input stream is left open for the caller to close.
		try (OutputStream sortie = new FileOutputStream(fichier))
		{
			flux.transferTo(sortie);
		}
	}

	/**
	 * Lit tout le flux, puis le ferme.
	 */
	public static byte[] readAll(InputStream flux) throws IOException
	{
		try
		{
			ByteArrayOutputStream contenu = new ByteArrayOutputStream();
			byte[] tampon = new byte[4096];
			for (int n; (n = flux.read(tampon)) > 0;)
				contenu.write(tampon, 0, n);
			return contenu.toByteArray();
		}
		finally
		{
			// The stream is closed even when a read throws.
			closeQuietly(flux);
		}
	}

	/**
	 * Ouvre le fichier en lecture, placé après sa marque d'ordre d'octets : l'encodage qu'elle indique
	 * est mis dans le holder (null sans marque).
	 */
	public static InputStream openInputStream(File fichier, Holder<FileHelper.Encoding> encodage) throws FileException
	{
		try
		{
			InputStream flux = new BufferedInputStream(new FileInputStream(fichier));
			encodage.set(null);
			// Encodings are tried in declaration order and the first matching mark wins, so a mark
			// that begins another mark must come after it.
			for (FileHelper.Encoding e : FileHelper.Encoding.values())
			{
				int[] marque = e.getMarque();
				// The read limit covers the whole mark, so reset() can rewind after a partial
				// match.
				flux.mark(marque.length);
				// Every byte of the mark is read, even after a mismatch. End of file (-1) never
				// matches. An empty mark matches any file.
				boolean trouve = true;
				for (int octet : marque)
					trouve &= flux.read() == octet;
				if (trouve)
				{
					encodage.set(e);
					return flux;
				}
				// Rewinds to the start, so the next encoding is tested from the first byte and a
				// file without a mark is returned unread.
				flux.reset();
			}
			return flux;
		}
		catch (IOException e)
		{
			throw new FileException("Impossible d'ouvrir le fichier " + fichier.getPath(), e.getMessage());
		}
	}
}
