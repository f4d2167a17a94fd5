package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Chaîne optionnelle ([" "] en WL) : ajoutée par opPlus seulement si le texte de gauche n'est pas vide
 * et ne se termine pas déjà par elle.
 */
public class WDChaineOptionnelle extends WDChaine
{
	public WDChaineOptionnelle(String valeur)
	{
		super(valeur);
	}

	public WDChaineOptionnelle(WDObjet valeur)
	{
		// Copies the text at construction, so later changes to valeur do not follow. A null valeur
		// throws.
		super(valeur.getString());
	}
}
