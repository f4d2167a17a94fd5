package fr.pcsoft.wdjava.database.hf;

/**
 * Source de données d'une liaison : un fichier ou une requête.
 */
public interface DatabaseSource
{
}
