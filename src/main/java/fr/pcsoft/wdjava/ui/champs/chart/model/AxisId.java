package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;

/**
 * Un axe d'un graphe : l'axe des catégories (X, X2) ou celui des valeurs (Y, Y2), sa valeur de départ et
 * l'étendue des données qu'il porte.
 */
public class AxisId
{
	public enum AxisOrientation
	{
		HORIZONTAL, VERTICAL
	}

	public enum AxisIdValue
	{
		X, X2, Y, Y2
	}

	private final ChartModel model;
	private final AxisIdValue idValue;
	private double start = 0d;

	AxisId(ChartModel model, AxisIdValue idValue)
	{
		this.model = model;
		this.idValue = idValue;
	}

	public AxisIdValue getIdValue()
	{
		return idValue;
	}

	public AxisOrientation getOrientation()
	{
		return idValue == AxisIdValue.X || idValue == AxisIdValue.X2 ? AxisOrientation.HORIZONTAL : AxisOrientation.VERTICAL;
	}

	public boolean isSecondary()
	{
		return idValue == AxisIdValue.X2 || idValue == AxisIdValue.Y2;
	}

	public boolean isValueAxis()
	{
		return getOrientation() == AxisOrientation.VERTICAL;
	}

	/**
	 * La valeur au départ de l'axe : la première catégorie affichée (axe défilé) ou la valeur de
	 * l'origine.
	 */
	public double getStart()
	{
		return start;
	}

	public void setStart(double start)
	{
		this.start = start;
	}

	/**
	 * L'échelle des valeurs des catégories : null, les catégories de ce modèle sont rangées par indice.
	 */
	public WDChartSeries getValueScale()
	{
		return null;
	}

	/** Le libellé de la catégorie d'indice donné. */
	public String getCategoryLabel(int index)
	{
		return model.getCategoryLabel(index);
	}

	public double getMinValue()
	{
		return getRange()[0];
	}

	public double getMaxValue()
	{
		return getRange()[1];
	}

	/**
	 * Les indices des catégories, ou les valeurs extrêmes des séries de l'axe (les barres empilées
	 * comptent par leurs totaux positif et négatif).
	 */
	private double[] getRange()
	{
		if (!isValueAxis())
			return new double[] { 0, model.getCategoryCount() - 1 };
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		int nb = model.getCategoryCount();
		// Running stacked totals per category, split by sign so positive and negative stacks each
		// grow away from zero; a zero value goes to the negative side.
		double[] positifs = new double[nb], negatifs = new double[nb];
		for (int i = 0; i < model.getSeriesCount(); i++)
		{
			WDChartSeries serie = model.getSeries(i, false);
			if (serie.isOnSecondaryAxis() != isSecondary())
				continue;
			boolean empilee = serie.getChartType() == ChartType.STACKED_BAR;
			for (int j = 0; j < serie.getNbValues(); j++)
			{
				double v = serie.getValueAt(j);
				if (empilee)
				{
					if (v > 0)
						v = positifs[j] += v;
					else
						v = negatifs[j] += v;
				}
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		// No series on this axis leaves min above max, so an empty axis reports 0 to 0.
		return min > max ? new double[] { 0, 0 } : new double[] { min, max };
	}
}
