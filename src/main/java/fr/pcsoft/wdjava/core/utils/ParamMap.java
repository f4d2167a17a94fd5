package fr.pcsoft.wdjava.core.utils;

import java.util.LinkedHashMap;

/**
 * Table de valeurs par nom, dans l'ordre d'ajout : les noms sont normalisés (sans accents, en
 * minuscules), à l'ajout comme à la recherche.
 */
public class ParamMap<V> extends LinkedHashMap<String, V>
{
	private final int mode;

	public ParamMap(int capacite)
	{
		this(capacite, 0.75F, 0);
	}

	public ParamMap(int capacite, float remplissage, int mode)
	{
		super(capacite, remplissage);
		// The mode is kept for getMode, and nothing here depends on it.
		this.mode = mode;
	}

	public int getMode()
	{
		return mode;
	}

	@Override
	public V put(String nom, V valeur)
	{
		// Names that differ only in case or accents share one entry: putting "Élément" then
		// "element" keeps the second value.
		return super.put(StringUtils.normalize(nom), valeur);
	}

	@Override
	public V get(Object nom)
	{
		// A null name throws NullPointerException through toString.
		return super.get(StringUtils.normalize(nom.toString()));
	}

	@Override
	public boolean containsKey(Object nom)
	{
		return super.containsKey(StringUtils.normalize(nom.toString()));
	}
}
