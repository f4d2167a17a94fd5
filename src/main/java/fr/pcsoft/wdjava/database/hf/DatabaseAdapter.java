package fr.pcsoft.wdjava.database.hf;

/**
 * Dialecte SQL d'une base : sa connexion, ses ordres de création et de lecture, ses erreurs et ses
 * fonctions.
 */
public interface DatabaseAdapter extends DatabaseAccess
{
	/**
	 * An adapter is also a DatabaseAccess, so it can be passed wherever an access is expected.
	 */
	boolean isLocal();

	/** Vrai si la rubrique est numérotée automatiquement par la base. */
	boolean isAutoIncrement2(DatabaseFile fichier, DatabaseField rubrique);

	Object convertValue(Object valeur, int type);

	/** La plus grande valeur de la rubrique : 0 pour une table vide, -1 en cas d'erreur. */
	long getMaxValue(DatabaseFile fichier, DatabaseField rubrique);

	String dropTableSql(String table);

	boolean connect(String serveur, String utilisateur, String motDePasse, String baseDonnees, String parametres);

	boolean supportsPaging();

	boolean supportsForeignKeys();

	String selectWithLimit(String rubriques, String from, String jointure, String where, int max);

	String getDriverName();

	/** L'ordre de création de la table puis ceux de ses index. */
	String[] getCreateStatements(DatabaseFile fichier);

	String buildColumnSql(DatabaseFile fichier, DatabaseField rubrique);

	/** Le nom SQL de la fonction WL d'identifiant donné. */
	String getFunctionName(int idFonction);

	String selectWithRange(String rubriques, String from, String jointure, String where, long debut, long nombre, String ordre, boolean decroissant);
}
