package fr.pcsoft.wdjava.api;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fonctions de dessin.
 */
public final class WDAPIDessin_Commun
{
	private WDAPIDessin_Commun()
	{
	}

	/**
	 * La couleur WL de ces composantes (rouge dans l'octet de poids faible).
	 */
	public static int rvb(int rouge, int vert, int bleu)
	{
		// Each component is masked to 0..255, so 256 becomes 0. Example: rvb(255, 0, 0) = 0x0000FF
		// and rvb(0, 0, 255) = 0xFF0000.
		return (rouge & 0xff) | (vert & 0xff) << 8 | (bleu & 0xff) << 16;
	}

	/**
	 * Redimensionne l'image à la taille donnée.
	 */
	public static void dRedimensionne(WDObjet image, int largeur, int hauteur)
	{
		WDImage img = image.checkType(WDImage.class);
		// With no bitmap or a size of zero or less, the image is left unchanged, because
		// createScaledBitmap rejects sizes of 0.
		if (img.getBitmap() != null && largeur > 0 && hauteur > 0)
			img.setBitmap(Bitmap.createScaledBitmap(img.getBitmap(), largeur, hauteur, true));
	}

	/**
	 * Enregistre l'image au format PNG ; vrai si le fichier est écrit.
	 */
	public static WDObjet dSauveImagePNG(WDObjet image, String chemin)
	{
		WDImage img = image.checkType(WDImage.class);
		if (img.getBitmap() == null)
			return new WDBooleen(false);
		// A relative path is taken from the application's files directory.
		try (FileOutputStream sortie = new FileOutputStream(WDAPIFichier_Commun.fichier(chemin)))
		{
			// PNG is lossless, so the quality of 100 has no effect.
			return new WDBooleen(img.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, sortie));
		}
		catch (IOException e)
		{
			return new WDBooleen(false);
		}
	}
}
