package fr.pcsoft.wdjava.ui.champs;

import adapter.DataSourceAdapter;

/**
 * Sélection d'un champ liste : un intervalle d'indices (vide : -1, -1) ; la source liée au champ
 * en est prévenue.
 */
public class SelectionModel
{
	private DataSourceAdapter<?> source;
	private int debut = -1;
	private int fin = -1;

	public void setSource(DataSourceAdapter<?> source)
	{
		this.source = source;
	}

	public void setSelection(int debut, int fin)
	{
		int ancien = this.debut;
		// The bounds are ordered, so setSelection(5, 2) selects rows 2 to 5.
		this.debut = Math.min(debut, fin);
		this.fin = Math.max(debut, fin);
		// The source receives the new start and the old start. The end is never passed.
		if (source != null)
			source.onSelectionChanged(this.debut, ancien, false);
	}

	public int getSelectionMode()
	{
		// Always mode 0.
		return 0;
	}

	public boolean isSelectedIndex(int indice)
	{
		// The debut >= 0 check means the empty selection (-1, -1) matches nothing, not even index
		// -1.
		return indice >= debut && indice <= fin && debut >= 0;
	}

	public void clearSelection()
	{
		// Clearing does not notify the source.
		debut = fin = -1;
	}

	public boolean isSelectionEmpty()
	{
		return debut < 0;
	}

	public int getMaxSelectionIndex()
	{
		return fin;
	}

	/**
	 * Ramène une sélection sortie de la liste (au-delà de derniere) sur la dernière ligne, indice.
	 */
	public void adjustSelection(int indice, int derniere)
	{
		// A selection ending at or after indice, or past derniere, collapses to the single row
		// indice.
		if (fin >= indice || fin > derniere)
			setSelection(indice, indice);
	}
}
