package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Types de graphe.
 */
public enum ChartType
{
	/**
	 * STACKED_BAR series add up per category in the range of their value axis.
	 */
	BAR, STACKED_BAR, AREA, LINE, PIE, DONUT
}
