/*
 * Captures a window's view into a bitmap and wraps it in a WDImage instance.
 */
package fr.pcsoft.wdjava.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

/**
 * Fonctions de dessin propres à Android.
 */
public final class WDAPIDessin
{
	private WDAPIDessin()
	{
	}

	/**
	 * L'image de la fenêtre donnée ("" : la fenêtre en cours), à la taille de l'écran.
	 */
	public static WDObjet dCopieImageFenetre(WDObjet fenetre)
	{
		// An empty name selects the current window; any other value goes through getFenetre, which
		// throws for an unknown name.
		WDFenetre f = fenetre.getString().isEmpty() ? WDFenetre.getFenetreEnCours() : WDAPIFenetre_Commun.getFenetre(fenetre);
		if (f == null || f.getVue() == null)
			throw new WDErreurNonFatale("Aucune fenêtre ouverte à copier.");
		View vue = f.getVue();
		// A view that has never been laid out has zero width or height, and Bitmap.createBitmap
		// rejects a zero size. So the view is measured and laid out at exactly the screen size
		// first.
		if (vue.getWidth() == 0 || vue.getHeight() == 0)
		{
			DisplayMetrics ecran = WDApplication.getInstance().getAppResources().getDisplayMetrics();
			vue.measure(View.MeasureSpec.makeMeasureSpec(ecran.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(ecran.heightPixels, View.MeasureSpec.EXACTLY));
			vue.layout(0, 0, ecran.widthPixels, ecran.heightPixels);
		}
		// ARGB_8888 uses 4 bytes per pixel; a 1080×1920 view takes 1080 × 1920 × 4 = 8,294,400
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(bitmap));
		WDImage image = new WDImage();
		image.setBitmap(bitmap);
		return new WDInstance(image);
	}
}
