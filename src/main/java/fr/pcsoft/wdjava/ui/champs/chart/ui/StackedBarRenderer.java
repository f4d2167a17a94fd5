package fr.pcsoft.wdjava.ui.champs.chart.ui;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;

/**
 * Rendu des barres empilées : les séries du type forment une seule barre par catégorie.
 */
public class StackedBarRenderer extends BarChartRenderer
{
	public StackedBarRenderer(AxisChartRenderer axisRenderer)
	{
		super(axisRenderer);
	}

	/**
	 * The only other difference from BarChartRenderer is that isStacked returns true.
	 */
	@Override
	protected boolean isStacked()
	{
		return true;
	}

	@Override
	protected ChartType getChartType()
	{
		return ChartType.STACKED_BAR;
	}
}
