package fr.pcsoft.wdjava.ui.image;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import app.resources.ResourceLoader;

import java.io.File;

/**
 * Chargement des images des champs en tâche de fond.
 */
public final class ImageLoader
{
	private ImageLoader()
	{
	}

	/**
	 * Une image : un fichier, sinon une image de l'application, par son nom.
	 */
	public static class ImageSource
	{
		private final String nom;

		public ImageSource(String nom)
		{
			this.nom = nom;
		}

		/** L'image, ou null si elle n'existe pas. */
		public Drawable load()
		{
			// An existing file path wins over an application image of the same name.
			return new File(nom).isFile() ? Drawable.createFromPath(nom) : ResourceLoader.getDrawable(nom);
		}
	}

	/**
	 * Chargement d'une image en tâche de fond ; la barre de progression du champ (s'il en a une) est
	 * montrée pendant le chargement.
	 */
	public static class ImageLoadTask extends AsyncTask<Void, Void, Drawable>
	{
		private final ImageSource source;
		protected ProgressBar progressBar = null;

		public ImageLoadTask(ImageSource source)
		{
			this.source = source;
		}

		/**
		 * Lance le chargement : en tâche de fond, ou sur ce thread si synchrone.
		 */
		public void load(boolean synchrone)
		{
			if (!synchrone)
			{
				// THREAD_POOL_EXECUTOR lets several images load at once instead of one after
				// another.
				executeOnExecutor(THREAD_POOL_EXECUTOR);
				return;
			}
			// In synchronous mode the callbacks run directly on the calling thread, which blocks
			// during the load.
			onPreExecute();
			onPostExecute(doInBackground());
		}

		@Override
		protected void onPreExecute()
		{
			showProgress(progressBar);
		}

		@Override
		protected Drawable doInBackground(Void... rien)
		{
			return source.load();
		}

		@Override
		protected void onPostExecute(Drawable image)
		{
			// The progress bar is hidden even when no image was found.
			hideProgress(progressBar);
			onLoadFinished();
		}

		protected void showProgress(ProgressBar barre)
		{
			if (barre != null)
				barre.setVisibility(View.VISIBLE);
		}

		protected void hideProgress(ProgressBar barre)
		{
			if (barre != null)
				barre.setVisibility(View.GONE);
		}

		/** Appelée quand l'image est chargée. */
		protected void onLoadFinished()
		{
		}
	}
}
