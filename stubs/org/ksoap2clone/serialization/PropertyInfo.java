package org.ksoap2clone.serialization;

/**
 * Stand-in for ksoap2's PropertyInfo (the library is served by no registry here): the name,
 * namespace and type of a property. A property whose flags have bit 0x1 (TRANSIENT) is not written.
 */
public class PropertyInfo
{
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class LONG_CLASS = Long.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;
	public static final Class OBJECT_CLASS = Object.class;
	public static final int TRANSIENT = 1;

	public String name;
	public String namespace;
	public Object type = OBJECT_CLASS;
	public int flags;

	public String getName()
	{
		return name;
	}
}
