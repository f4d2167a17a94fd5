package fr.pcsoft.wdjava.ui.couleur;

/**
 * Couleur Android (ARGB).
 */
public class WDCouleur
{
	private final int argb;

	public WDCouleur(int argb)
	{
		this.argb = argb;
	}

	public int getArgb()
	{
		return argb;
	}

	/**
	 * La couleur que désigne une constante de couleur WL, ou null pour une couleur RVB : ce runtime ne
	 * définit aucune constante, toute valeur est une couleur RVB.
	 */
	public static WDCouleur getCouleurConstante(int couleur)
	{
		return null;
	}
}
