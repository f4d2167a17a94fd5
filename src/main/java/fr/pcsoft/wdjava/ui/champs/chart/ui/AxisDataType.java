package fr.pcsoft.wdjava.ui.champs.chart.ui;

/**
 * Type des valeurs d'un axe temporel (en millisecondes).
 */
public enum AxisDataType
{
	/**
	 * Each constant names how the millisecond values of a time axis are read.
	 */
	DATE, DATETIME, TIME, DURATION
}
