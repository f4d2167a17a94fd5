package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Dimensions (en pixels) et types communs aux rendus des graphes.
 */
public interface ChartConstants
{
	int CHART_OUTER_PADDING = 5;
	int CHART_OUTER_PADDING_INFOBULLE = 4;
	int LEGEND_MARGIN = 4;
	int LEGEND_INNER_PADDING = 4;
	int LEGEND_RECT_SIZE = 12;
	int HAUTEUR_TITRE = 6;
	int AXIS_TITLE_MARGIN = 4;
	int LABEL_OFFSET = 2;
	/**
	 * Tolerance in pixels around a point when hit testing, and the tooltip's offset from the point
	 * it shows.
	 */
	int HIT_OFFSET = 6;
	int MIN_BAR_AREA = 4;
	int MIN_BAR_SPACING = 1;

	/**
	 * Type d'info bulle : la valeur pointée, avec un réticule, ou avec un réticule et les valeurs de
	 * toutes les séries.
	 */
	enum TooltipType
	{
		SIMPLE, CROSSHAIRS, MULTIPLE_CROSSHAIRS
	}
}
