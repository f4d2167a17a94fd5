package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.database.hf.DatabaseAccess;
import fr.pcsoft.wdjava.database.hf.DatabaseField;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Accès à une base par JDBC. Une base SQLite désignée par un chemin relatif est rangée dans le
 * répertoire des bases de l'application.
 */
public abstract class JdbcAdapter implements DatabaseAccess
{
	protected Connection connection;
	protected int errorCode;
	protected String errorMessage = "";

	/**
	 * Se connecte à l'adresse JDBC donnée ; faux en cas d'échec.
	 */
	public boolean connect(String url, String utilisateur, String motDePasse, String baseDonnees, String parametres)
	{
		// 12 is the length of "jdbc:sqlite:".
		String chemin = url.startsWith("jdbc:sqlite:") ? url.substring(12) : null;
		// Absolute paths and names starting with ':' stay as given; "jdbc:sqlite:app.db" becomes
		// the application's database directory plus "/app.db".
		if (chemin != null && !chemin.startsWith("/") && !chemin.startsWith(":"))
		{
			File repertoire = WDApplication.getInstance().getDatabaseDirectory();
			repertoire.mkdirs();
			url = "jdbc:sqlite:" + new File(repertoire, chemin).getPath();
		}
		try
		{
			// On failure the previous connection field is left unchanged and erreur records the
			// code and message.
			connection = DriverManager.getConnection(url, utilisateur, motDePasse);
			return true;
		}
		catch (SQLException e)
		{
			erreur(e);
			return false;
		}
	}

	protected void erreur(SQLException e)
	{
		errorCode = mapErrorCode(e);
		errorMessage = e.getMessage();
	}

	/** Le code d'erreur WL d'une erreur de la base. */
	protected int mapErrorCode(SQLException e)
	{
		return e.getErrorCode();
	}

	/** Le nom SQL d'une fonction WL ; "" si la base n'en a pas. */
	public String getFunctionName(int idFonction)
	{
		return "";
	}

	@Override
	public boolean executerSQL(String sql, boolean resultat)
	{
		try (Statement ordre = connection.createStatement())
		{
			ordre.execute(sql);
			return true;
		}
		catch (SQLException e)
		{
			erreur(e);
			return false;
		}
	}

	@Override
	public String formaterValeurSQL(DatabaseField rubrique, Object valeur, int options)
	{
		if (valeur == null)
			return "NULL";
		// Numbers are written as toString gives them: a Double 5 becomes "5.0".
		if (valeur instanceof Number)
			return valeur.toString();
		// Quotes are doubled: O'Neil becomes 'O''Neil'.
		return "'" + valeur.toString().replace("'", "''") + "'";
	}

	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public Connection getConnexionJDBC()
	{
		return connection;
	}
}
