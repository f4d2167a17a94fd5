package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Couleur WL (rouge dans l'octet de poids faible) ; tant qu'elle n'a pas reçu de valeur, son texte
 * est vide.
 */
public class WDCouleurWL extends WDObjet
{
	private Integer couleur;

	@Override
	public boolean isNumerique()
	{
		return couleur != null;
	}

	@Override
	public String getString()
	{
		return couleur == null ? "" : String.valueOf(couleur);
	}

	@Override
	public double getDouble()
	{
		// With no value the color reads as 0, while isNumerique stays false.
		return couleur == null ? 0 : couleur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Empty text clears the color back to no value, so getString is empty again instead of
		// "0".
		couleur = valeur.getString().isEmpty() ? null : valeur.getInt();
	}

	@Override
	public void setValeur(String valeur)
	{
		couleur = valeur.isEmpty() ? null : (int) parseNombre(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		// Narrowed to int, so bits above the low 32 are dropped.
		couleur = (int) valeur;
	}
}
