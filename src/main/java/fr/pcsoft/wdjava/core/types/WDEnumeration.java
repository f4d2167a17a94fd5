package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Enumération WL : sa valeur est l'une des EnumValue déclarées par la classe qui la dérive.
 */
public class WDEnumeration extends WDObjet
{
	private EnumValue valeur;

	public WDEnumeration(EnumValue valeur)
	{
		// Kept without a check; a null value makes getDouble and getString throw.
		this.valeur = valeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public double getDouble()
	{
		// The number is the declared int and the text is the declared name, so the two forms
		// differ.
		return valeur.valeur;
	}

	@Override
	public String getString()
	{
		return valeur.nom;
	}

	/**
	 * Une valeur d'énumération : sa valeur et son nom (le type et la valeur associée ne servent pas ici).
	 */
	public static class EnumValue
	{
		final int valeur;
		final String nom;

		public EnumValue(Class<? extends WDEnumeration> type, Object valeurAssociee, int valeur, String nom)
		{
			this.valeur = valeur;
			this.nom = nom;
		}
	}
}
