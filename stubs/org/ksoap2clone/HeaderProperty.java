package org.ksoap2clone;

/**
 * Stand-in for ksoap2's HeaderProperty (the library is served by no registry here): an HTTP header
 * of a SOAP request or answer.
 */
public class HeaderProperty
{
	private final String key;
	private final String value;

	public HeaderProperty(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
