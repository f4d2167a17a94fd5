package fr.pcsoft.wdjava.core;

/**
 * Chaînes communes du runtime.
 */
public final class CoreConstants
{
	public static final String DEUXPOINTS = ":";

	private CoreConstants()
	{
	}
}
