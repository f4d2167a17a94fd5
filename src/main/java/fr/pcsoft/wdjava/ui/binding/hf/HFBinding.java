/*
 * Declares how a control binds to a database file or query: opening the source, choosing the
 * order, second, third and search keys, filtering, and saving, locking or freeing record
 * positions. HFBindingBase in this document implements it, with a "-" prefix on the order key
 * meaning descending order.
 */
package fr.pcsoft.wdjava.ui.binding.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;
import fr.pcsoft.wdjava.database.hf.DatabaseSource;

public interface HFBinding extends DataBinding<DatabaseSource>
{
	public boolean setFilter(WDObjet filter, boolean b);

	public void setRecordLock(int pos, boolean removeLock);

	public boolean setOrderKey(String key);

	public boolean setThirdKey(String key);

	public boolean setSearchKey(String key);

	public boolean openFile(String fileName);

	public String getOrderKey();

	public String getFileName();

	public String getFilter();

	public void deleteRecord(int pos);

	public DatabaseItem getThirdKeyRubrique();

	public String getThirdKey();

	public DatabaseItem getSecondKeyRubrique();

	public String getSecondKey();

	public boolean setSecondKey(String key);

	public int getPosition2();

	/**
	 * keys holds the order, second, third and search key names in that order; the filter text is
	 * given separately with its on/off flag.
	 */
	public void init(String source, String[] keys, String filter, boolean filterOn);

	public int findRecordPosition(DatabaseItem dataItem, String o_Value, int upDownDir, int translateTitle);

}
