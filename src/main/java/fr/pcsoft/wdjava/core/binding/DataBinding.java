/*
 * Contract for a data source bound to controls: loading, size and count, current index, text,
 * values by index, refresh and release. The access mode says whether the data is held in memory or
 * accessed directly.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;

public interface DataBinding<T>
{
	public static enum AccessMode
	{
		MEMORY,
		DIRECT_ACCESS
	}

	public void load()
		throws WDException;
	public boolean isValid();
	public AccessMode getAccessMode();
	public void release();
	public int getSize();
	public boolean isReadable();
	public T getSource();
	public void flush();
	public boolean isAvailable();
	public void setIndex(int p_index);
	public void reset();
	public void setLabel(String p_label);
	public int getCount();
	public boolean isSet();
	public WDObjet resolve(ValueBinding p_binding);
	public String getText();
	public void setText(String p_text);
	public void refresh();
	public Object getValueAt(int p_index);

	public void validate();
}
