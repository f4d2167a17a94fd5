package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;

/**
 * Marqueur partagé d'une variable pas encore allouée : sa lecture donne une valeur vide, toute
 * affectation est une erreur.
 */
public final class WDVarNonAllouee extends WDObjet
{
	/**
	 * Single shared instance, to be compared by identity.
	 */
	public static final WDVarNonAllouee ref = new WDVarNonAllouee();

	private WDVarNonAllouee()
	{
	}

	@Override
	public void setValeur(String valeur)
	{
		throw new WDErreurNonFatale("Variable non allouée.");
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		throw new WDErreurNonFatale("Variable non allouée.");
	}

	@Override
	public boolean isAlloue()
	{
		return false;
	}

	@Override
	public WDObjet inferCopie()
	{
		// The marker has no state, so its copy is the marker itself and stays unallocated.
		return this;
	}
}
