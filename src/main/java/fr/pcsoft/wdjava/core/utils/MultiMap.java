package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table qui associe plusieurs valeurs à une clé.
 */
public class MultiMap<K, V>
{
	private final HashMap<K, List<V>> valeurs = new HashMap<>();

	public void add(K cle, V valeur)
	{
		// The list is made on the first value for a key. Duplicates are kept, in order of
		// addition.
		valeurs.computeIfAbsent(cle, k -> new ArrayList<>()).add(valeur);
	}

	/**
	 * Les valeurs de la clé, ou null si elle n'en a pas.
	 */
	public List<V> getAll(K cle)
	{
		// Returns the held list itself, so changing it changes the map.
		return valeurs.get(cle);
	}
}
