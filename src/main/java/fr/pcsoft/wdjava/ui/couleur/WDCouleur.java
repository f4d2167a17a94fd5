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

	/** Vrai si la couleur est entièrement transparente (alpha nul). */
	public boolean isTransparent()
	{
		// The unsigned shift leaves only the alpha byte, 0..255. Example: 0x00FF0000 is
		// transparent, and 0xFF000000 gives 255.
		return (argb >>> 24) == 0;
	}

	/**
	 * La couleur que désigne une constante de couleur WL, ou null pour une couleur RVB : ce runtime ne
	 * définit aucune constante, toute valeur est une couleur RVB.
	 */
	public static WDCouleur getCouleurConstante(int couleur)
	{
		// Callers get null for every value and treat it as an RGB color.
		return null;
	}
}
