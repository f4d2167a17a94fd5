package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.database.DatabaseItem;

/**
 * Paramètre {Nom#n} d'une requête : lui donner une valeur marque la requête comme modifiée depuis
 * sa dernière exécution.
 */
public class QueryParam extends WDObjet implements DatabaseItem
{
	private final String nom;
	private RequeteHF requete;
	private WDObjet valeur;

	QueryParam(String nom, RequeteHF requete)
	{
		this.nom = nom;
		this.requete = requete;
	}

	public String getNomParametre()
	{
		return nom;
	}

	@Override
	public String getNom()
	{
		return nom;
	}

	public boolean isValeurAffectee()
	{
		return valeur != null;
	}

	public WDObjet getValeur()
	{
		// An unassigned parameter reads as an empty string while isValeurAffectee stays false.
		return valeur != null ? valeur : new WDChaineU("");
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.inferCopie();
		// After release the query is gone, so setting a value marks nothing.
		if (requete != null)
			requete.markParamsModified();
	}

	@Override
	public void setValeur(String v)
	{
		setValeur(new WDChaineU(v));
	}

	/** Le même paramètre, avec sa valeur, pour une copie de la requête. */
	public WDObjet copierPour(RequeteHF copie)
	{
		QueryParam p = new QueryParam(nom, copie);
		// The copy holds the same value object as the original.
		p.valeur = valeur;
		return p;
	}

	@Override
	public void release()
	{
		requete = null;
		valeur = null;
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public boolean isArray()
	{
		return false;
	}
}
