package org.ksoap2clone.serialization;

import java.util.Hashtable;

/**
 * Stand-in for ksoap2's KvmSerializable (the library is served by no registry here): an object
 * written as an element whose properties are its child elements.
 */
public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
