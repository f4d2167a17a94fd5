package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Les données d'un graphe : ses catégories, ses séries, ses axes et sa configuration.
 */
public class ChartModel
{
	private final ChartConfig config = new ChartConfig();
	private final List<WDChartSeries> series = new ArrayList<>();
	private final List<String> categories = new ArrayList<>();
	private final AxisId axeX = new AxisId(this, AxisId.AxisIdValue.X);
	private final AxisId axeY = new AxisId(this, AxisId.AxisIdValue.Y);
	private final AxisId axeY2 = new AxisId(this, AxisId.AxisIdValue.Y2);
	private final Options options = new Options();
	private final DataStore dataStore = new DataStore();

	public ChartConfig getConfig()
	{
		return config;
	}

	public int getSeriesCount()
	{
		return series.size();
	}

	/**
	 * La série d'indice donné ; creer ajoute les séries qui manquent jusqu'à elle (du type du graphe).
	 */
	public WDChartSeries getSeries(int index, boolean creer)
	{
		// Without creer, an index past the end makes ArrayList.get throw. Series created here take
		// the chart's type.
		while (creer && series.size() <= index)
			series.add(new WDChartSeries(series.size(), config.getChartType()));
		return series.get(index);
	}

	/** La série de rang donné parmi celles du type. */
	public WDChartSeries getSeries(int slot, ChartType type, boolean creer)
	{
		// New series of the type are appended at the end of the model, each indexed by the model
		// size at that moment.
		while (creer && countSeries(type) <= slot)
			series.add(new WDChartSeries(series.size(), type));
		return getSeries(getSeriesSlot(slot, type), creer);
	}

	public int countSeries(ChartType type)
	{
		// Counting the series of the type placed before index size counts every series of that
		// type.
		return getStackIndex(series.size(), type);
	}

	/** L'indice dans le modèle de la série de rang donné parmi celles du type, -1 si aucune. */
	public int getSeriesSlot(int slot, ChartType type)
	{
		for (int i = 0; i < series.size(); i++)
			if (series.get(i).getChartType() == type && slot-- == 0)
				return i;
		return -1;
	}

	/** Le rang parmi celles du type de la série d'indice donné : le nombre de séries du type avant elle. */
	public int getStackIndex(int index, ChartType type)
	{
		int rang = 0;
		for (int i = 0; i < index; i++)
			if (series.get(i).getChartType() == type)
				rang++;
		return rang;
	}

	public void setCategories(String... libelles)
	{
		categories.clear();
		// Replaces all labels; the labels are not added to the current ones.
		categories.addAll(Arrays.asList(libelles));
	}

	/** Le nombre de catégories : celles nommées, ou plus si une série a plus de valeurs. */
	public int getCategoryCount()
	{
		int nb = categories.size();
		for (WDChartSeries serie : series)
			nb = Math.max(nb, serie.getNbValues());
		return nb;
	}

	/** Le libellé de la catégorie, son numéro (à partir de 1) si elle n'en a pas. */
	public String getCategoryLabel(int index)
	{
		return index < categories.size() ? categories.get(index) : String.valueOf(index + 1);
	}

	/** Les catégories sont rangées par indice : l'indice de la valeur est la valeur. */
	public int getCategoryIndex(long valeur)
	{
		return (int) valeur;
	}

	/** Aucune échelle de valeurs pour les catégories (voir AxisId.getValueScale). */
	public WDChartSeries getCategoryScale()
	{
		return null;
	}

	public AxisId getAxis(AxisId.AxisIdValue id)
	{
		switch (id)
		{
			case X:
				return axeX;
			case Y:
				return axeY;
			case Y2:
				return axeY2;
			default:
				return null;
		}
	}

	/** L'axe X, l'axe Y, et l'axe Y2 si une série est sur l'axe secondaire. */
	public int getAxisCount()
	{
		// Y2 counts only when some series uses it; getAxisIterator then stops after X and Y.
		for (WDChartSeries serie : series)
			if (serie.isOnSecondaryAxis())
				return 3;
		return 2;
	}

	public Iterator<AxisId> getAxisIterator()
	{
		// The order is always X, Y, Y2.
		return Arrays.asList(axeX, axeY, axeY2).subList(0, getAxisCount()).iterator();
	}

	public Options getOptions()
	{
		return options;
	}

	public DataStore getDataStore()
	{
		return dataStore;
	}

	/**
	 * Options de dessin : les barres et leurs libellés peuvent déborder de la zone tracée, dans la
	 * place que l'axe des valeurs leur réserve.
	 */
	public static class Options
	{
		public boolean isOverflowAllowed()
		{
			return true;
		}
	}

	/** Couleurs par catégorie : aucune, les barres prennent la couleur de leur série. */
	public static class DataStore
	{
		public WDCouleur getPointColor(int categorie)
		{
			return null;
		}
	}
}
