package fr.pcsoft.wdjava.core.exception;

/**
 * Erreur qui porte un code (0 : aucun).
 */
public interface CodedException
{
	/**
	 * 0 means the error carries no code.
	 */
	int getCodeErreur();
}
