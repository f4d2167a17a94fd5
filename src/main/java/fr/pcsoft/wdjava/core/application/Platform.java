package fr.pcsoft.wdjava.core.application;

/**
 * Plateforme d'exécution du runtime.
 */
public enum Platform
{
	/**
	 * The only constant: the runtime targets Android alone.
	 */
	ANDROID
}
