/*
 * Adapts the JDBC layer to a local SQLite database. It turns the server and database arguments
 * into a "jdbc:sqlite:" URL, reads column metadata and maxima with ad hoc SELECT statements on the
 * connection field it inherits, and hands most SQL text building to SqlStatements. Failures are
 * never thrown. They are stored in errorCode and errorMessage, and the method returns a sentinel
 * (false or -1), so callers must check that value and then read getErrorCode. mapErrorCode sorts
 * driver messages into a small set of internal codes by matching their text.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.DatabaseAdapter;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import sqlgen.SqlStatements;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implémentation pour SQLite local via JDBC.
 *
 */
public class SqliteJdbcAdapter extends JdbcAdapter implements DatabaseAdapter {
   @Override
   public boolean isLocal() {
      return true;
   }

   @Override
   public boolean isAutoIncrement2(DatabaseFile file, DatabaseField field) {
      // false doubles as the failure value, so a false result is only meaningful together with
      // errorCode.
      boolean result = false;
      StringBuffer b = new StringBuffer();
      b.append("SELECT ");
      b.append(field.getPhysicalName(true, this));
      b.append(" FROM ");
      b.append(file.getNomPhysiqueFichier(true, this));
      // LIMIT 0 returns no rows but still yields result metadata, so column 1, the only selected
      // column, can be inspected without reading data.
      b.append(" LIMIT 0");

      Statement stmt = null;
      try {
         stmt = connection.createStatement();
         ResultSet rs = stmt.executeQuery(b.toString());
         java.sql.ResultSetMetaData rsmd = rs.getMetaData();
         result = rsmd.isAutoIncrement(1);
      } catch (SQLException e1) {
         result = false;
         errorCode = e1.getErrorCode();
         errorMessage = e1.getLocalizedMessage();
      } finally {
         try {
            if (stmt != null) {
               // Per JDBC, closing the statement also closes the ResultSet it produced, which is
               // never closed explicitly here.
               stmt.close();
            }
         } catch (SQLException e) {
            // A close failure overwrites the error fields but leaves the result already computed.
            errorCode = e.getErrorCode();
            errorMessage = e.getLocalizedMessage();
         }
      }
      return result;
   }

   @Override
   public Object convertValue(Object v, int type) {
      return SqlStatements.convertValue(v, type);
   }

   @Override
   public long getMaxValue(DatabaseFile file, DatabaseField field) {
      StringBuffer b = new StringBuffer();
      b.append("SELECT MAX(");
      b.append(field.getPhysicalName(true, this));
      b.append(") FROM ");
      b.append(file.getNomPhysiqueFichier(true, this));

      Statement stmt = null;

      // -1 marks failure. An aggregate MAX always returns one row, and on an empty table that row
      // holds SQL NULL, which getLong reads as 0.
      long ret = -1;
      try {
         stmt = connection.createStatement();

         ResultSet rs = stmt.executeQuery(b.toString());
         if (rs.next()) {
            ret = rs.getLong(1);
         } else {
            ret = 0;
         }

      } catch (SQLException e1) {
         ret = -1;
         errorCode = e1.getErrorCode();
         errorMessage = e1.getLocalizedMessage();
      } finally {
         try {
            if (stmt != null) {
               stmt.close();
            }
         } catch (SQLException e) {
            // Unlike isAutoIncrement2, a close failure here turns even a successful read into -1.
            ret = -1;
            errorCode = e.getErrorCode();
            errorMessage = e.getLocalizedMessage();
         }
      }
      return ret;
   }

   @Override
   public String dropTableSql(String obj) {
      return SqlStatements.dropTableSql(obj);
   }

   @Override
   public boolean connect(String serveur, String nomUtilisateur, String motDePasse, String baseDonnees, String parametres) {
      String url = serveur;
      String index = baseDonnees;
      // With no server, the database name becomes the file. An empty name with the application
      // called "App" gives "jdbc:sqlite:App.db", "data" gives "jdbc:sqlite:data.db", and
      // "data.sqlite" is kept as is because it already contains a dot.
      if (url.equals("")) {
         if (index.equals("")) {
            index = WDApplication.getInstance().getName() + ".db";
         }

         if (index.indexOf('.') == -1) {
            index += ".db";
         }
         url = "jdbc:sqlite:" + index;
      } else if (!StringUtils.trim(serveur).startsWith("jdbc:")) {
         url = "jdbc:sqlite:".concat(serveur);
      }
      // index differs from baseDonnees only when the server was empty and a default name or
      // extension was added.
      return super.connect(url, nomUtilisateur, motDePasse, index, parametres);
   }

   @Override
   public int getErrorCode() {
      return errorCode;
   }

   /**
    * Maps SQLite error text to internal codes: a missing table gives 70018, a uniqueness violation
    * gives 1, anything else gives 99. The match is on the message text, in the older ("must be
    * unique") and the current ("UNIQUE constraint failed") wording, wherever the driver puts it.
    */
   @Override
   protected int mapErrorCode(SQLException e) {
      int ret;
      String sMessage = StringUtils.trim(e.getMessage());
      if (sMessage.contains("no such table")) {
         ret = 70018;
      } else if (sMessage.indexOf("must be unique") >= 0 || sMessage.indexOf("UNIQUE constraint failed") >= 0) {
         ret = 1;
      } else {
         ret = 99;
      }

      return ret;
   }

   @Override
   public boolean supportsPaging() {
      return false;
   }

   @Override
   public boolean supportsForeignKeys() {
      return false;
   }

   @Override
   public String selectWithLimit(String fields, String from, String join, String where, int max) {
      return SqlStatements.selectWithLimit(fields, from, join, where, max);

   }

   @Override
   public String getDriverName() {
      return "WinDevJavaJDBC_SQLite";
   }

   @Override
   public String[] getCreateStatements(DatabaseFile file) {
      return SqlStatements.buildCreateStatements(file);
   }

   @Override
   public String buildColumnSql(DatabaseFile file, DatabaseField field) {
      return SqlStatements.columnDefinition(file, field);
   }

   @Override
   public String getFunctionName(int idFonction) {
      // ces deux fonctions sont traduites en SUBSTR sous SQLite
      if (idFonction != 42 && idFonction != 44) {
         return super.getFunctionName(idFonction);
      }
      return "SUBSTR";
   }

   @Override
   public String selectWithRange(String fields, String from, String join, String where, long start, long count, String order, boolean desc) {
      return SqlStatements.selectWithRange(fields, from, join, where, start, count, order, desc);
   }

}
