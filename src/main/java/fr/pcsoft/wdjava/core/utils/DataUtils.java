/*
 * Holds primitive values without boxing: IntArray is an int list that grows by doubling,
 * ValueBuffer a fixed-size array of doubles.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Tableaux de valeurs primitives.
 */
public final class DataUtils
{
	private DataUtils()
	{
	}

	/**
	 * Liste d'entiers qui s'agrandit à l'ajout.
	 */
	public static class IntArray
	{
		private int[] valeurs = new int[16];
		private int taille;

		public void add(int valeur)
		{
			// When the array is full it doubles: the 17th add grows it from 16 to 32 slots, the
			// 33rd from 32 to 64.
			if (taille == valeurs.length)
				valeurs = Arrays.copyOf(valeurs, taille * 2);
			valeurs[taille++] = valeur;
		}

		public int get(int indice)
		{
			return valeurs[indice];
		}

		public int size()
		{
			return taille;
		}
	}

	/**
	 * Valeurs réelles rangées par indice, de taille fixe.
	 */
	public static class ValueBuffer
	{
		private final double[] valeurs;

		public ValueBuffer(int taille)
		{
			valeurs = new double[taille];
		}

		public double get(int indice)
		{
			return valeurs[indice];
		}

		/**
		 * The value comes first and the index second, the reverse of get's single index argument.
		 */
		public void put(double valeur, int indice)
		{
			valeurs[indice] = valeur;
		}

		public int size()
		{
			return valeurs.length;
		}
	}
}
