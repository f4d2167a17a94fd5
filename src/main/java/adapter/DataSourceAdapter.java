package adapter;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Source de données d'un champ liste : elle remplit le champ et suit ce qu'il en fait (sélection,
 * défilement, suppression).
 */
public interface DataSourceAdapter<T>
{
	boolean isEnabled();

	void setActive(boolean actif);

	/** Vrai quand le contenu du champ peut être affiché. */
	boolean isEnabled2();

	boolean removeItemAt(int indice);

	boolean deleteRecordAt(int indice, int deplacement);

	boolean isItemVisible(int indice);

	/** Sélectionne la ligne de cette valeur ; faux s'il n'y en a pas. */
	boolean selectByValue(WDObjet valeur);

	void onSelectionChanged(int indice, int ancien, boolean enCours);

	void onScroll(int premierVisible, int defilement);

	int getPageSize();

	void setFirstVisible(int indice, boolean anime);

	/**
	 * The default notifications do nothing, so an adapter overrides only those it handles; the
	 * others are ignored.
	 */
	default void onRangeChanged(int indice, boolean creation, boolean suppression)
	{
	}

	default void onReset()
	{
	}

	default void onDataChanged()
	{
	}

	default void ensureVisible(int indice, boolean force, boolean remplacer)
	{
	}

	/** Ajuste le nombre de lignes chargées à celles que le champ montre. */
	default void syncItemCount()
	{
	}
}
