/*
 * Checked error carrying only a message; XmlHelper.parse wraps parser and read failures in it.
 */
package fr.pcsoft.wdjava.xml;

/**
 * Document XML illisible.
 */
public class XmlException extends Exception
{
	public XmlException(String message)
	{
		super(message);
	}
}
