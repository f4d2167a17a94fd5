package fr.pcsoft.wdjava.database.hf;

import java.sql.Connection;

/**
 * Accès SQL d'une connexion : l'exécution des ordres, l'écriture des valeurs dans le dialecte de la
 * base, la dernière erreur.
 */
public interface DatabaseAccess
{
	/**
	 * Exécute l'ordre ; faux en cas d'erreur (getErrorCode, getErrorMessage la décrivent).
	 */
	boolean executerSQL(String sql, boolean resultat);

	/**
	 * La valeur écrite comme une constante SQL (texte entre apostrophes, nombre, NULL).
	 */
	String formaterValeurSQL(DatabaseField rubrique, Object valeur, int options);

	/**
	 * The code and the message describe the last failed call. Read them only after executerSQL
	 * returned false.
	 */
	int getErrorCode();

	String getErrorMessage();

	/** La connexion JDBC à la base. */
	Connection getConnexionJDBC();
}
