/*
 * Computes a read-only value through one lookup. The current value of the primary table's column
 * is searched in the link table's key column, and the found row's data column is returned. The
 * link table is resolved by name on every call, first as a file, then as a query. findSource,
 * findField and getColumnName report that table and its data column, while getSource still returns
 * the primary table. The link table's position is saved before the search and restored afterwards.
 * An empty key yields an empty string, and an unmatched non-empty key yields EMPTY_MARKER.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.DatabaseSource;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Liaison sur un champ calculé par un lien simple (&lt;CLE&gt;.&lt;CHAMP&gt;).
 *
 */
public class RecordLinkBinding extends FieldBinding {
   /**
    * The data column read from the link table, the link table name, and its key column matched
    * against the primary column's value.
    */
   protected String linkField;
   protected String linkTable;
   protected String linkColumn;

   /**
    * Constructeur.
    * 
    * @param table nom de la première table
    * @param column nom du champ de la première table
    * @param link nom de la seconde table
    * @param linkKey nom du champ clé de la seconde table
    * @param linkData nom du champ à récuperer la seconde table
    */
   public RecordLinkBinding(String table, String column, String link, String linkKey, String linkData) {
      this.tableName = table;
      this.columnName = column;

      this.linkTable = link;
      this.linkColumn = linkKey;
      this.linkField = linkData;
   }

   /**
    * The link is written "TABLE.KEY.DATA"; a link with fewer parts is ignored.
    */
   public RecordLinkBinding(String source, String link) {

      // With "CDE.IDCLIENT" and "CLIENT.ID.NOM", customer ID values are looked up in CLIENT.ID and
      // CLIENT.NOM is returned. A null or one-part source leaves every field null. '.' and ':'
      // both act as separators.
      if (source != null) {
         String[] ts = source.split("[\\.:]");
         if (ts.length > 1) {
            tableName = StringUtils.normalize(StringUtils.trim(ts[0]));
            columnName = StringUtils.normalize(StringUtils.trim(ts[1]));

            if (link != null) {
               String[] ls = link.split("[\\.:]");
               if (ls.length > 2) {
                  linkTable = StringUtils.normalize(StringUtils.trim(ls[0]));
                  linkColumn = StringUtils.normalize(StringUtils.trim(ls[1]));
                  linkField = StringUtils.normalize(StringUtils.trim(ls[2]));
               }
            }
         }
      }
   }

   @Override
   protected String getQualifiedName() {
      // The example above gives "CDE.IDCLIENT\tCLIENT.ID.NOM".
      return new StringBuffer(tableName).append(".").append(columnName).append("\t").append(linkTable).append(".").append(linkColumn).append(".").append(linkField).toString();
   }

   @Override
   public boolean isExpression() {
      return true;
   }

   @Override
   public DatabaseItem findField() {
      DatabaseFile f = (DatabaseFile) findSource();
      return f != null ? f.getRubriqueByName(linkField) : null;
   }

   @Override
   public WDObjet getValue() {
      WDObjet ret = null;

      // Any table or column that cannot be resolved makes the method return EMPTY_MARKER without
      // touching positions.
      DatabaseFile primaryTable = (DatabaseFile) getSource();
      if (primaryTable != null) {
         DatabaseField primaryKey = primaryTable.getRubriqueByName(columnName);
         if (primaryKey != null) {

            DatabaseFile linkTable = (DatabaseFile) findSource();
            if (linkTable != null) {
               DatabaseField linkKey = linkTable.getRubriqueByName(linkColumn);
               if (linkKey != null) {
                  DatabaseField data1 = linkTable.getRubriqueByName(linkField);
                  if (data1 != null) {
                     // Saved before the search moves the link table. Only a non-negative result is
                     // restored.
                     int pos1 = linkTable._HSauvePosition(linkKey, 0);
                     WDObjet val1 = primaryKey.getValeur();
                     // A match requires both the search call and getHTrouve to report success. The
                     // value is read before the position is restored.
                     if (linkTable._HLitRecherche(linkKey, val1, true, true, 0L) && linkTable.getHTrouve()) {
                        ret = data1.getValeur();
                     } else if (isNullOrEmpty(val1)) {
                        ret = new WDChaine();
                     }

                     if (pos1 >= 0) {
                        WDHF_Manager.restorePosition(pos1, 0);
                     }

                     if (ret != null) {
                        return ret;
                     }

                  }
               }
            }
         }
      }
      return EMPTY_MARKER;
   }

   @Override
   public DatabaseSource findSource() {
      DatabaseFile f = WDHF_Contexte.getContexteCourant().chercherFichier(this.linkTable);
      if (f != null) {
         return f;
      }
      RequeteHF r = WDHF_Contexte.getContexte(true).findQuery(this.linkTable);
      if (r != null) {
         return r;
      }
      return null;
   }

   @Override
   public String getColumnName() {
      return linkField;
   }

   @Override
   public void setColumnName(String nomRubrique) {
      // Renames the link data column and checks writability against the link source, using the
      // name as passed.
      this.linkField = StringUtils.normalize(StringUtils.trim(nomRubrique));
      DatabaseFile f = (DatabaseFile) findSource();
      setWritable(f != null && f.getRubriqueByName(nomRubrique) != null);
      this.alias = null;
   }

   @Override
   public void release() {
      // The parent call clears the primary names and the alias, then the link fields are cleared.
      super.release();
      linkTable = null;
      linkColumn = null;
      linkField = null;
   }

   /**
    * ExtendedLinkBinding's constructors rely on this no-argument constructor implicitly; it leaves
    * all fields null.
    */
   public RecordLinkBinding() {
   }
}
