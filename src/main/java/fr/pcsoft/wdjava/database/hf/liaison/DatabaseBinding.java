/*
 * Contract for a value binding attached to a database source. It covers resolving a table or query
 * by name, reaching the bound column, reading its value and opening a cursor over it. FieldBinding
 * implements it, and the link bindings extend FieldBinding and report isExpression as true.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.ValueBinding;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.database.hf.DatabaseSource;

public interface DatabaseBinding extends ValueBinding {
   public DatabaseSource getSource();

   public String getTableName();

   public DatabaseItem getField();

   /**
    * In FieldBinding this is getField; in the link bindings it is the column at the far end of the
    * link.
    */
   public DatabaseItem findField();

   @Override
   public WDObjet getValue();
   
   public boolean isExpression();

   public String getColumnName();

   public IWDParcours openCursor(boolean force, String template, int max, boolean temp);

   /**
    * Comparaison avec le nom d'une table.
    * 
    * @param table le nom de la table
    * @return <code>true</code> s'il correspond
    */
   public boolean matchesTable(String table);

   public void setColumnName(String nomRubrique);

   public void setTableName(String nomTable);
}
