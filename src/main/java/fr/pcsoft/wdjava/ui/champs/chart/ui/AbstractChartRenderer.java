package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;

/**
 * Rendu des séries d'un type dans un graphe à axes : mise en page, dessin, position des valeurs et
 * détection sous un point.
 */
public abstract class AbstractChartRenderer implements ChartHitTester
{
	protected AxisChartRenderer axisRenderer;

	public AbstractChartRenderer(AxisChartRenderer axisRenderer)
	{
		this.axisRenderer = axisRenderer;
	}

	protected abstract ChartType getChartType();

	/**
	 * Calcule la mise en page après celle des axes.
	 */
	public boolean updateLayout(ChartConfig config)
	{
		return true;
	}

	/**
	 * Dessine la série d'indice donné (dans le modèle).
	 */
	protected abstract void draw(Canvas canvas, int serieIndex, ChartConfig config);

	/**
	 * La position en pixels de la valeur d'indice donné de la série : X dans les 32 bits hauts, Y dans
	 * les 32 bits bas.
	 */
	protected long computeHit(double value, double axisValueMin, int serieIndex, int itemIndex, boolean onSecondaryAxis)
	{
		// The point offset is in category units, turned into pixels by the X scale.
		int x = axisRenderer.categoryToPixel(itemIndex) + (int) Math.round(getPointOffset() * axisRenderer.getXScale());
		int y = onSecondaryAxis ? axisRenderer.secondaryValueToPixel(value) : axisRenderer.yValueToPixel(value);
		// Masking y stops a negative y from filling the high half with ones. Example: x 10, y -1
		// packs to 0x0000000AFFFFFFFF; readers take >> 32 for x and the int cast for y.
		return (long) x << 32 | y & 0xFFFFFFFFL;
	}

	/**
	 * La place d'un point dans sa catégorie : au milieu (0.5) quand les catégories sont des bandes (en
	 * présence de barres), sinon sur sa graduation (0).
	 */
	protected final double getPointOffset()
	{
		ChartAxis xAxis = axisRenderer.findAxisById(AxisId.AxisIdValue.X);
		return xAxis != null && xAxis.requiresBarPadding() ? 0.5 : 0;
	}
}
