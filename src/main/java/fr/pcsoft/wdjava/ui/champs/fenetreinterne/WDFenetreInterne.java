package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.ui.champs.fenetre.IWDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.HashMap;
import java.util.Map;

/**
 * Fenêtre interne : ouverte dans un champ d'une autre fenêtre, elle n'a pas d'activité à elle.
 */
public abstract class WDFenetreInterne extends WDFenetre
{
	/**
	 * Keyed by name, so a second internal window with the same name replaces the first in this
	 * map.
	 */
	private static final Map<String, WDFenetreInterne> ouvertes = new HashMap<>();

	private WDFenetre pere;

	@Override
	public void charger()
	{
		super.charger();
		// Registered as soon as it is loaded, before any opening code runs.
		ouvertes.put(getNom(), this);
	}

	@Override
	public void fermer()
	{
		// Removes the entry only if it still maps to this instance, so closing an older instance
		// does not drop a newer one of the same name.
		ouvertes.remove(getNom(), this);
		super.fermer();
	}

	/**
	 * La fenêtre interne ouverte sous ce nom, ou null.
	 */
	public static WDFenetreInterne getFenetreInterneOuverte(String nom)
	{
		return ouvertes.get(nom);
	}

	/** La fenêtre qui accueille la fenêtre interne. */
	public void setPere(WDFenetre pere)
	{
		this.pere = pere;
	}

	@Override
	public IWDFenetre getFenetreMere()
	{
		// Without a host window, the internal window is its own parent window.
		return pere != null ? pere : this;
	}

	/**
	 * L'ancrage de la fenêtre interne dans son champ : comme pour les champs (setAncrageInitial), ce
	 * runtime garde la place et la taille données.
	 */
	public void appliquerAncrage(int ancrage, int tauxX, int tauxY, int tauxLargeur, int tauxHauteur)
	{
	}

	/** L'ancrage automatique à la taille du champ : voir appliquerAncrage. */
	public void setAutoAnchoring(boolean largeur, boolean hauteur)
	{
	}

	/** Le réagencement à chaque changement de taille : voir appliquerAncrage. */
	public void setUpdateAgencementOnSizeChanged(boolean actif)
	{
	}
}
