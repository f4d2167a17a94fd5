package fr.pcsoft.wdjava.core.types.database;

/**
 * Elément d'une source de données : une rubrique d'un fichier, ou un paramètre d'une requête.
 */
public interface DatabaseItem
{
	String getNom();

	boolean isReadOnly();

	/** Vrai pour une rubrique tableau. */
	boolean isArray();
}
