/*
 * Binds a value to one column of a data file or query. The column is named by table and column,
 * and the table is resolved again on every access through the current HF context, first as a file,
 * then as a query. getValue reads the column, or one element of it for an indexed or array column,
 * and returns EMPTY_MARKER when the column is not found. loadFrom writes to the column unless the
 * binding is an expression or the column is read-only. The writable flag changes only through
 * setWritable, which the table and column setters call. alias replaces the generated expression
 * text until a setter clears it.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.database.hf.DatabaseField;
import fr.pcsoft.wdjava.database.hf.DatabaseFile;
import fr.pcsoft.wdjava.database.hf.DatabaseSource;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Liaison sur un champ de table ou de résultat de requête.
 *
 */
public class FieldBinding implements DatabaseBinding {
   protected String tableName = null;
   protected String columnName = null;
   /**
    * When set, getExpression returns this text instead of getQualifiedName. Each name setter
    * resets it to null.
    */
   protected String alias;

   private boolean enabled = true;

   /**
    * 1-based element index parsed from "COL[n]". 0 means no index was given.
    */
   private int index = 0;

   public FieldBinding() {

   }

   public FieldBinding(String source) {
      if (source != null) {
         // "T.C" or "T:C" sets both names. Segments after the second are ignored.
         String[] tSources = source.split("[\\.:]");
         if (tSources.length > 1) {
            tableName = StringUtils.normalize(StringUtils.trim(tSources[0]));
            parseColumn(StringUtils.normalize(StringUtils.trim(tSources[1])));
         } else {
            // A bare name is first stripped of any "[n]" suffix, then resolved through
            // WDIndirection.get2. When that returns a field, its file's logical name and its own
            // name replace the parsed values; otherwise columnName becomes null. The parsed index
            // is kept in both cases.
            parseColumn(source);
            DatabaseField f = (DatabaseField) WDIndirection.get2(this.columnName, 6);
            if (f != null) {
               tableName = StringUtils.normalize(StringUtils.trim(f.getFichier().getNomLogiqueFichier()));
               columnName = StringUtils.normalize(StringUtils.trim(f.getNom()));
            } else {
               columnName = null;
            }
         }
      }
   }

   public FieldBinding(String table, String column) {
      tableName = table;
      parseColumn(column);
   }

   private void parseColumn(String column) {
      // The bracket must start after position 0 and the text must end with ']'. For example,
      // "NOTE[2]" gives index 2 and column "NOTE", while "[2]" is kept whole. Without a bracket,
      // index keeps its previous value.
      int iIndex = column.indexOf('[');
      if (iIndex > 0 && column.endsWith("]")) {
         index = NumberParser.parseInt(column.substring(iIndex + 1, column.length() - 1));
         column = column.substring(0, iIndex);
      }

      columnName = column;
   }

   @Override
   public DatabaseItem getField() {
      DatabaseFile f = (DatabaseFile) getSource();
      return f != null ? f.getRubriqueByName(columnName) : null;
   }

   @Override
   public boolean matches(String table) {
      return matchesTable(table);
   }

   @Override
   public void saveTo(WDObjet dest) {
      dest.setValeur(getValue());
   }

   /**
    * True for null, a null value, a numeric whose getInt is 0, or an empty string. The link
    * bindings use it to return an empty string when the key is empty.
    */
   protected final boolean isNullOrEmpty(WDObjet Res) {
      boolean ret = false;
      if (Res == null || Res.isValeurNull(false)) {
         ret = true;
      } else {
         if (Res.isNumerique() && Res.getInt() == 0) {
            ret = true;
         } else if (Res.getString().equals("")) {
            ret = true;
         } else {
            ret = false;
         }
      }
      return ret;
   }

   @Override
   public DatabaseItem findField() {
      return getField();
   }

   @Override
   public String getColumnName() {
      return columnName;
   }

   @Override
   public final String getTableName() {
      return tableName;
   }

   @Override
   public final DatabaseSource getSource() {

      // A data file of that name takes precedence over a query of the same name.
      DatabaseFile f = WDHF_Contexte.getContexteCourant().chercherFichier(this.tableName);
      if (f != null) {
         return f;
      }
      RequeteHF r = WDHF_Contexte.getContexte(true).findQuery(this.tableName);
      if (r != null) {
         return r;
      }
      return null;
   }

   public DatabaseSource findSource() {
      return getSource();
   }

   @Override
   public void loadFrom(WDObjet src) {
      // Link bindings report true here, so values are never written back through them.
      if (isExpression()) {
         return;
      }
      DatabaseItem item = getField();
      if (item != null && !item.isReadOnly()) {
         ((WDObjet) item).setValeur(src);
      }
   }

   @Override
   public void setColumnName(String nomRubrique) {
      this.columnName = StringUtils.normalize(StringUtils.trim(nomRubrique));
      // Not writable when the source or the column is not found.
      DatabaseFile f = (DatabaseFile) findSource();
      setWritable(f != null && f.getRubriqueByName(nomRubrique) != null);
      this.alias = null;
   }

   @Override
   public void setTableName(String nomTable) {
      // The binding becomes non-writable when the new table name resolves to neither a file nor a
      // query.
      this.tableName = StringUtils.normalize(StringUtils.trim(nomTable));
      setWritable(getSource() != null);
      this.alias = null;
   }

   @Override
   public boolean matchesTable(String nomTable) {
      boolean autorise = false;
      // A null or empty name, or a name that does not resolve to a data file, never matches.
      // Otherwise the resolved file's logical name is compared with tableName through
      // StringUtils.compare with option 20.
      if (nomTable != null && !nomTable.equals("")) {
         DatabaseFile f = WDHF_Contexte.getContexteCourant().rechercherFichier(nomTable, false);
         if (f != null && StringUtils.compare(f.getNomLogiqueFichier(), this.getTableName(), 20) == 0) {
            autorise = true;
         }
      }

      return autorise;
   }

   @Override
   public IWDParcours openCursor(boolean sort, String template, int max, boolean temp) {
      DatabaseFile f = (DatabaseFile) getSource();
      DatabaseField item = (DatabaseField) getField();
      // Returns null when the source or the column is not found.
      if (f == null || item == null) {
         return null;
      }

      // A query that has not been run yet is executed with empty arguments before the cursor is
      // opened.
      if (f.isRequete() && !((RequeteHF) f).isInit()) {
         ((RequeteHF) f).executer("", 0, null, false);
      }
      IWDParcours ret = null;
      // The template filter is applied only when the template is non-empty and max is positive;
      // otherwise the cursor covers every record.
      if (StringUtils.isEmpty(template) || max <= 0) {
         ret = WDParcoursFichier.pourTout(f, item, sort);
      } else {
         ret = WDParcoursFichier.pourTout(f, item, new WDChaine(template), max, sort);
      }
      if (temp) {
         ((WDParcoursFichier) ret).markTemporary();
      }
      return ret;
   }

   @Override
   public boolean isWritable() {
      return this.enabled;
   }

   @Override
   public void setWritable(boolean actif) {
      this.enabled = actif;
   }

   @Override
   public void release() {
      // The writable flag and the array index are left as they are.
      this.tableName = null;
      this.columnName = null;
      this.alias = null;
   }

   @Override
   public String getExpression() {
      return this.alias != null ? this.alias : getQualifiedName();
   }

   protected String getQualifiedName() {
      return this.tableName + "." + this.columnName;
   }

   public void setAlias(String alias) {
      this.alias = alias;
   }

   @Override
   public boolean isExpression() {
      return false;
   }

   @Override
   public WDObjet getValue() {
      DatabaseItem item = getField();
      if (item == null) {
         return EMPTY_MARKER;
      }
      // "C[3]" reads element 3. An array column without an index reads element 1. Other columns
      // return their whole value.
      if (this.index > 0 || item.isArray()) {
         return ((WDObjet) item).get(this.index > 0 ? this.index : 1);
      }

      return ((WDObjet) item).getValeur();
   }
}
