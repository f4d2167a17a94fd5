package fr.pcsoft.wdjava.core;

/**
 * Contient une valeur rendue par une méthode en plus de son résultat.
 */
public class Holder<T>
{
	/**
	 * Null until set is called.
	 */
	private T valeur;

	public T get()
	{
		return valeur;
	}

	public void set(T valeur)
	{
		this.valeur = valeur;
	}
}
