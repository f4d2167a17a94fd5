/*
 * Contract for a binding between an expression and a value: name matching, reading, copying to and
 * from a data source, and a writable flag.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

public interface ValueBinding
{
	/**
	 * Returned by getValue implementations in place of null when no value is available.
	 */
	public static final WDChaine EMPTY_MARKER = v2.ValueFactory.fromString("###");

	public boolean matches(String p_chaineEntree);
	public boolean isWritable();
	public void setWritable(boolean p_status);
	public void release();
	public WDObjet getValue();
	public void loadFrom(WDObjet p_dataSource);
	public void saveTo(WDObjet p_dataSource);
	public String getExpression();
}
