package fr.pcsoft.wdjava.database.hf;

/**
 * Connexion nommée à une base, par son accès SQL ; elle est connue du gestionnaire dès sa création.
 */
public class WDHF_Connexion
{
	private static long derniere;

	private final String nom;
	private final DatabaseAccess acces;
	/**
	 * Ids start at 1 and grow by one for each connection created.
	 */
	private final long id = ++derniere;

	public WDHF_Connexion(String nom, DatabaseAccess acces)
	{
		this.nom = nom;
		this.acces = acces;
		// A later connection with the same name, ignoring case, replaces this one in the manager.
		WDHF_Manager.ajouterConnexion(this);
	}

	public String getNom()
	{
		return nom;
	}

	public long getIdConnexion()
	{
		return id;
	}

	public DatabaseAccess getDBAccess()
	{
		return acces;
	}
}
