package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Un code-barres lu : son format (BarCodeUtils) et son contenu, sa valeur.
 */
public class WDCodeBarres extends WDObjet
{
	private final int format;
	private final String contenu;

	/**
	 * format is a BarCodeUtils number (0 for none). contenu is returned by getString as given,
	 * null included.
	 */
	public WDCodeBarres(int format, String contenu)
	{
		this.format = format;
		this.contenu = contenu;
	}

	public int getFormat()
	{
		return format;
	}

	@Override
	public String getString()
	{
		return contenu;
	}
}
