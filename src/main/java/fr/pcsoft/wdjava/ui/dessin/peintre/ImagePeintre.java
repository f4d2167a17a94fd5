package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.ui.UiException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Ce qui peint une image : son bitmap, écrit dans un fichier.
 */
public class ImagePeintre
{
	private final Bitmap bitmap;

	public ImagePeintre(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * Écrit l'image au format donné ("png", "jpg"), de qualité donnée pour un JPEG (0 : la meilleure ;
	 * -9999 : celle par défaut) ; l'option ne change pas l'écriture ici.
	 */
	public void saveToFile(String chemin, int option, int qualite, String format) throws UiException
	{
		// Compared case-insensitively; any format other than png, including an unknown one, is
		// written as JPEG.
		boolean png = format.toLowerCase(Locale.ROOT).equals("png");
		// Example: -9999 or 0 gives 100, 150 gives 100, and 75 stays 75. PNG ignores the quality.
		int q = qualite == -9999 || qualite <= 0 ? 100 : Math.min(100, qualite);
		try (FileOutputStream sortie = new FileOutputStream(chemin))
		{
			// compress reports failure by returning false. Turning that into an IOException gives
			// one UiException for both kinds of failure, and the stream is closed either way.
			if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, q, sortie))
				throw new IOException("format " + format);
		}
		catch (IOException e)
		{
			throw new UiException("Impossible d'enregistrer l'image <" + chemin + ">.", e.getMessage());
		}
	}
}
