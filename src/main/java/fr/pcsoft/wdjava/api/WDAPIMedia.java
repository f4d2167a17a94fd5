package fr.pcsoft.wdjava.api;

import android.media.MediaPlayer;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;

import java.io.IOException;

/**
 * Sons.
 */
public final class WDAPIMedia
{
	private static MediaPlayer lecteur;

	private WDAPIMedia()
	{
	}

	/**
	 * Joue le fichier son (un chemin relatif se rapporte au répertoire en cours) ; un nom vide arrête le
	 * son en cours. Les options ne servent pas ici.
	 */
	public static void son(String fichier, int options)
	{
		// The previous sound is released first, so an empty name or a failed load still leaves
		// nothing playing.
		arreter();
		if (fichier.isEmpty())
			return;
		MediaPlayer nouveau = new MediaPlayer();
		try
		{
			nouveau.setDataSource(WDAPIFichier_Commun.fichier(fichier).getPath());
			nouveau.prepare();
		}
		catch (IOException | RuntimeException e)
		{
			// lecteur is assigned only after start, so on failure it stays null and only this
			// unused player needs releasing.
			nouveau.release();
			throw new WDErreurNonFatale("Impossible de jouer le son " + fichier + " : " + e.getMessage());
		}
		nouveau.start();
		lecteur = nouveau;
	}

	public static void son(String fichier)
	{
		son(fichier, 0);
	}

	private static void arreter()
	{
		if (lecteur != null)
		{
			lecteur.release();
			lecteur = null;
		}
	}
}
