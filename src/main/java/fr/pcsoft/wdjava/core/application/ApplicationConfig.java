package fr.pcsoft.wdjava.core.application;

/**
 * Réglages de l'application, par domaine : un réglage "nom" du domaine DEBUG est lu dans la
 * propriété système "debug.nom" ; absent, il vaut la valeur par défaut.
 */
public final class ApplicationConfig
{
	public enum ConfigKey
	{
		DEBUG
	}

	private ApplicationConfig()
	{
	}

	public static boolean getBoolean(ConfigKey domaine, String nom, boolean defaut)
	{
		// Example: DEBUG and "trace" read the property "debug.trace"; any value other than "true",
		// in any case, gives false.
		String valeur = System.getProperty(domaine.name().toLowerCase() + "." + nom);
		return valeur == null ? defaut : Boolean.parseBoolean(valeur);
	}
}
