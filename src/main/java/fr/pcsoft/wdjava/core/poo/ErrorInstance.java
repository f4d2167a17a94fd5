package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Instance rendue par une opération qui a échoué : l'objet (vide) et l'erreur.
 */
public class ErrorInstance extends WDInstance
{
	private final Exception erreur;

	public ErrorInstance(WDObjet objet, Exception erreur)
	{
		// WDInstance casts objet to WDObjet.
		super(objet);
		this.erreur = erreur;
	}

	public Exception getErreur()
	{
		return erreur;
	}
}
