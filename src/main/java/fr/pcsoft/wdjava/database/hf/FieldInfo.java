/*
 * Holds, fixed at construction, the description of one query result column: its table, field name,
 * alias, size and numeric identifier, each returned as given by its own getter.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Description d'une rubrique du résultat d'une requête, donnée par le moteur HF.
 */
public class FieldInfo
{
	private final String table;
	private final String rubrique;
	private final String alias;
	private final int taille;
	private final long id;

	/**
	 * Stores the values with no checks, so a null name or a negative size is kept as is.
	 */
	public FieldInfo(String table, String rubrique, String alias, int taille, long id)
	{
		this.table = table;
		this.rubrique = rubrique;
		this.alias = alias;
		this.taille = taille;
		this.id = id;
	}

	public String getNomTable()
	{
		return table;
	}

	public String getNomRubrique()
	{
		return rubrique;
	}

	public String getAliasRubrique()
	{
		return alias;
	}

	public int getTailleRubrique()
	{
		return taille;
	}

	public long getIdRubrique()
	{
		return id;
	}
}
