/*
 * Computes a read-only value through two chained lookups. The current value of the primary table's
 * column is searched in the link table's key, the found link row's data column is searched in the
 * third table's key, and the third row's data column is the result. Each table name is resolved on
 * every call through the HF context, first as a data file, then as a query. Record positions saved
 * before each search are restored afterwards. The class reuses the first hop from
 * RecordLinkBinding and repoints findSource, findField and the column name at the third table.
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
 * Liaison sur un champ calculé par un lien étendu (si &lt;CHAMP1&gt;
 * correspond à &lt;CHAMP2&gt; de &lt;TABLE&gt;, alors &lt;CHAMP3&gt; sinon).
 *
 */
public class ExtendedLinkBinding extends RecordLinkBinding {
   /**
    * The third table, its key column (searched with the link row's data value), and the column
    * whose value is returned.
    */
   protected String thirdTable;
   protected String thirdColumn;
   protected String thirdField;

   /**
    * Constructeur.
    * 
    * @param table nom de la première table
    * @param column nom du champ clé (pri) de la première table
    * @param link nom de la seconde table
    * @param linkKey nom du champ 1 (st1) de la seconde table
    * @param linkData nom du champ 2 (st2) de la seconde table
    * @param third nom de la troisième table
    * @param thirdKey nom du champ clé (sc3)
    * @param thirdData nom du champ (st3)
    */
   public ExtendedLinkBinding(String table, String column, String link, String linkKey, String linkData, String third, String thirdKey, String thirdData) {
      this.tableName = table;
      this.columnName = column;

      this.linkTable = link;
      this.linkColumn = linkKey;
      this.linkField = linkData;

      this.thirdTable = third;
      this.thirdColumn = thirdKey;
      this.thirdField = thirdData;
   }

   /**
    * Each of the link and third parts must have three segments; a part with fewer is ignored.
    */
   public ExtendedLinkBinding(String source, String link, String third) {

      // Segments are split on '.' or ':', so "CLIENT:IDPAYS" works like "CLIENT.IDPAYS". Segments
      // beyond the third are ignored, and a null or one-part source leaves every field null.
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

                  if (third != null) {
                     String[] els = third.split("[\\.:]");
                     if (els.length > 2) {
                        thirdTable = StringUtils.normalize(StringUtils.trim(els[0]));
                        thirdColumn = StringUtils.normalize(StringUtils.trim(els[1]));
                        thirdField = StringUtils.normalize(StringUtils.trim(els[2]));
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the third table, whereas getSource still returns the primary table.
    */
   @Override
   public DatabaseSource findSource() {
      DatabaseFile f = WDHF_Contexte.getContexteCourant().chercherFichier(this.thirdTable);
      if (f != null) {
         return f;
      }
      RequeteHF r = WDHF_Contexte.getContexte(true).findQuery(this.thirdTable);
      if (r != null) {
         return r;
      }
      return null;
   }

   /**
    * Same lookup as findSource, applied to the link table. Returning a RequeteHF as a DatabaseFile
    * compiles here, so a query can take the place of a file in the lookups.
    */
   private DatabaseFile findLinkSource() {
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
   protected String getQualifiedName() {
      // For "CLIENT.IDPAYS", "PAYS.ID.IDZONE" and "ZONE.ID.NOM" this gives
      // "CLIENT.IDPAYS\tPAYS.ID.IDZONE\tZONE.ID.NOM", which getExpression uses when no alias is
      // set.
      return new StringBuffer(tableName).append(".").append(columnName).append("\t").append(linkTable).append(".").append(linkColumn).append(".").append(linkField).append("\t").append(thirdTable).append(".").append(thirdColumn).append(".").append(thirdField)
            .toString();
   }

   @Override
   public boolean isExpression() {
      return true;
   }

   @Override
   public DatabaseItem findField() {
      DatabaseFile f = (DatabaseFile) findSource();
      return f != null ? f.getRubriqueByName(thirdField) : null;
   }

   @Override
   public WDObjet getValue() {
      // If any table or column along the chain cannot be resolved, the method skips straight to
      // EMPTY_MARKER and no position is saved.
      WDObjet ret = null;

      DatabaseFile primaryTable = (DatabaseFile) getSource();
      if (primaryTable != null) {
         DatabaseField primaryKey = primaryTable.getRubriqueByName(columnName);
         if (primaryKey != null) {

            DatabaseFile linkTable = findLinkSource();
            if (linkTable != null) {
               DatabaseField linkKey = linkTable.getRubriqueByName(linkColumn);
               if (linkKey != null) {
                  DatabaseField data1 = linkTable.getRubriqueByName(linkField);
                  if (data1 != null) {
                     DatabaseFile thirdTable = (DatabaseFile) findSource();
                     if (thirdTable != null) {
                        DatabaseField tLinkKey = thirdTable.getRubriqueByName(thirdColumn);
                        if (tLinkKey != null) {
                           DatabaseField data2 = thirdTable.getRubriqueByName(thirdField);
                           if (data2 != null) {
                              // The link position is saved before the search moves the link table.
                              // A negative value means there is nothing to restore.
                              int pos1 = linkTable._HSauvePosition(linkKey, 0);
                              WDObjet val1 = primaryKey.getValeur();
                              // A hop counts as a match only when both the search call and
                              // getHTrouve report success.
                              if (linkTable._HLitRecherche(linkKey, val1, true, true, 0L) && linkTable.getHTrouve()) {
                                 int pos2 = thirdTable._HSauvePosition(tLinkKey, 0);
                                 if (thirdTable._HLitRecherche(tLinkKey, data1.getValeur(), true, true, 0L) && thirdTable.getHTrouve()) {
                                    ret = data2.getValeur();
                                 }
                                 // The inner (third-table) position is restored before the outer
                                 // one, in the reverse order of saving.
                                 if (pos2 >= 0) {
                                    WDHF_Manager.restorePosition(pos2, 0);
                                 }
                              } else if (isNullOrEmpty(val1)) {
                                 ret = new WDChaine();
                              }

                              if (pos1 >= 0) {
                                 WDHF_Manager.restorePosition(pos1, 0);
                              }

                              // ret is still null when the first hop missed on a non-empty key or
                              // the second hop missed, so execution falls through to EMPTY_MARKER.
                              if (ret != null) {
                                 return ret;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      return EMPTY_MARKER;
   }

   @Override
   public String getColumnName() {
      return thirdField;
   }

   @Override
   public void setColumnName(String nomRubrique) {
      // Renames the third-table column. Writability is checked against the third source, using the
      // name as passed rather than the trimmed one.
      this.thirdField = StringUtils.normalize(StringUtils.trim(nomRubrique));
      DatabaseFile f = (DatabaseFile) findSource();
      setWritable(f != null && f.getRubriqueByName(nomRubrique) != null);
      // Clearing the alias makes getExpression rebuild the qualified name with the new column.
      this.alias = null;
   }

   @Override
   public void release() {
      super.release();
      // The inherited fields are cleared by the parent calls first, then the third-table fields.
      thirdTable = null;
      thirdColumn = null;
      thirdField = null;
   }
}
