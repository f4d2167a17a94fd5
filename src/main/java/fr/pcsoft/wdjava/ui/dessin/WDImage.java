package fr.pcsoft.wdjava.ui.dessin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.resources.ResourceLoader;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePeintre;

import java.io.File;

/**
 * Image : un bitmap, vide tant qu'aucune image ne lui est affectée.
 */
public class WDImage extends WDObjet
{
	private Bitmap bitmap;
	private String chemin = "";

	/**
	 * L'image en PNG (vide sans image).
	 */
	public byte[] getImage()
	{
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		if (getBitmap() != null)
			getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		// Gives an empty array, never null, when there is no image.
		return png.toByteArray();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	/**
	 * Ce qui peint l'image : calque 1, l'image elle-même (la seule de ce runtime) ; sans image, null
	 * sauf à la créer (vide, 1 x 1).
	 */
	public ImagePeintre getImagePeintre(int calque, boolean creer)
	{
		if (bitmap == null && creer)
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		return bitmap != null ? new ImagePeintre(bitmap) : null;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	@Override
	public String getString()
	{
		return chemin;
	}

	/**
	 * Une autre image (son bitmap est repris) ou le chemin d'une image à charger.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDImage image = valeur.checkType(WDImage.class);
		if (image != null)
		{
			// Both images now hold the same Bitmap object.
			bitmap = image.bitmap;
			chemin = image.chemin;
		}
		else
			setValeur(valeur.getString());
	}

	@Override
	public void setValeur(String chemin)
	{
		this.chemin = chemin;
		// The path is kept even if loading fails; getString then still returns it while the bitmap
		// is null.
		Drawable d = chargerDrawable(WDApplication.getInstance().getContext(), chemin);
		// A drawable that is not a BitmapDrawable, such as a vector, leaves no bitmap.
		bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_LARGEUR:
				return new WDEntier4(bitmap == null ? 0 : bitmap.getWidth());
			case PROP_HAUTEUR:
				return new WDEntier4(bitmap == null ? 0 : bitmap.getHeight());
			default:
				return super.getProp(propriete);
		}
	}

	/**
	 * L'image d'un chemin : une ressource enregistrée sous ce nom (ajouterFichierAssocie), sinon un
	 * fichier ; null si ni l'une ni l'autre n'existe.
	 */
	public static Drawable chargerDrawable(Context context, String chemin)
	{
		if (chemin.isEmpty())
			return null;
		int id = ResourceLoader.findResourceId(chemin);
		// A resource registered under this name wins over a file at the same path.
		if (id > 0)
			return context.getDrawable(id);
		File fichier = new File(chemin);
		if (!fichier.isFile())
			return null;
		// decodeFile gives null when the file is not a readable image.
		Bitmap b = BitmapFactory.decodeFile(fichier.getPath());
		return b == null ? null : new BitmapDrawable(context.getResources(), b);
	}
}
