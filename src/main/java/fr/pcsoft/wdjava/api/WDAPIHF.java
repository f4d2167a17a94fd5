package fr.pcsoft.wdjava.api;

/**
 * Fonctions HF (fichiers de données et requêtes).
 */
public final class WDAPIHF
{
	private WDAPIHF()
	{
	}
}
