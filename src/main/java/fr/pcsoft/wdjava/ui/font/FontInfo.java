package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.DebugLog;

/**
 * Police intégrée à l'application : un fichier des assets (ou une ressource de police si son
 * identifiant est donné), chargé à la première demande.
 */
public class FontInfo
{
	private final String alias;
	private final String fichier;
	private final int idRessource;
	private Typeface typeface;

	public FontInfo(String alias, String fichier, int idRessource)
	{
		this.alias = alias;
		this.fichier = fichier;
		this.idRessource = idRessource;
	}

	/**
	 * Les polices du projet ne sont pas des polices par défaut.
	 */
	public boolean isDefault()
	{
		return false;
	}

	/**
	 * La police chargée, ou null si son fichier ne peut pas être lu.
	 */
	public Typeface getTypeface()
	{
		// A failed load leaves typeface null, so the next call tries again and logs again.
		if (typeface == null)
			try
			{
				WDApplication app = WDApplication.getInstance();
				// A nonzero resource id wins over the asset file.
				typeface = idRessource != 0 ? app.getAppResources().getFont(idRessource) : Typeface.createFromAsset(app.getContext().getAssets(), fichier);
			}
			catch (RuntimeException e)
			{
				DebugLog.logError("Police " + alias + " : " + fichier + " illisible", e);
			}
		return typeface;
	}
}
