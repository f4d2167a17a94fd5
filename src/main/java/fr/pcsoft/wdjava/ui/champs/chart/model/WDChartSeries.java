package fr.pcsoft.wdjava.ui.champs.chart.model;

import android.graphics.drawable.Drawable;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ui.BaseChartRenderer;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;

/**
 * Une série d'un graphe : ses valeurs par catégorie (une valeur absente est NaN), son libellé, sa
 * couleur et son type.
 */
public class WDChartSeries
{
	private final int index;
	private String label = null;
	private WDCouleur color = null;
	private ChartType chartType;
	private boolean secondaryAxis = false;
	private boolean lineSmoothing = false;
	private double[] values = new double[0];
	private double[] previousValues = new double[0];

	WDChartSeries(int index, ChartType chartType)
	{
		this.index = index;
		this.chartType = chartType;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * La couleur donnée, sinon celle de la palette pour le rang de la série.
	 */
	public WDCouleur getColor()
	{
		// The palette is asked for rank index + 1, so series 0 takes palette rank 1.
		return color != null ? color : ColorUtils.getCachedColor(ColorUtils.getPaletteColor(index + 1, 1));
	}

	public void setColor(int argb)
	{
		color = new WDCouleur(argb);
	}

	public int getAlpha()
	{
		// Unsigned shift keeps the top byte in 0 to 255 even for opaque colours, whose int is
		// negative.
		return getColor().getArgb() >>> 24;
	}

	public ChartType getChartType()
	{
		return chartType;
	}

	public void setChartType(ChartType chartType)
	{
		this.chartType = chartType;
	}

	public boolean isOnSecondaryAxis()
	{
		return secondaryAxis;
	}

	public void setOnSecondaryAxis(boolean secondaryAxis)
	{
		this.secondaryAxis = secondaryAxis;
	}

	public boolean isLineSmoothingEnabled()
	{
		return lineSmoothing;
	}

	public void setLineSmoothing(boolean lineSmoothing)
	{
		this.lineSmoothing = lineSmoothing;
	}

	/**
	 * Remplace les valeurs (null : valeur absente) ; les anciennes restent le départ de l'animation.
	 */
	public void setValues(Double... valeurs)
	{
		// The old array is kept whole; values past its end animate from 0, whatever the new
		// length.
		previousValues = values;
		values = new double[valeurs.length];
		for (int i = 0; i < valeurs.length; i++)
			values[i] = valeurs[i] != null ? valeurs[i] : Double.NaN;
	}

	public int getNbValues()
	{
		return values.length;
	}

	/** La valeur, 0 si elle est absente. */
	public double getValueAt(int indice)
	{
		double v = getValueAtWithNull(indice);
		return Double.isNaN(v) ? 0d : v;
	}

	/** La valeur, NaN si elle est absente. */
	public double getValueAtWithNull(int indice)
	{
		// Indices past the end read as absent; a negative index throws.
		return indice < values.length ? values[indice] : Double.NaN;
	}

	/** La valeur avant le dernier changement (0 s'il n'y en avait pas). */
	public double getPreviousValueAt(int indice)
	{
		return indice < previousValues.length && !Double.isNaN(previousValues[indice]) ? previousValues[indice] : 0d;
	}

	public int getLineThickness()
	{
		return 2;
	}

	public int getPointSize(int point, int defaut)
	{
		return defaut;
	}

	public BaseChartRenderer.PointStyle getPointStyle(int point)
	{
		return BaseChartRenderer.PointStyle.CIRCLE;
	}

	/** Les points prennent la couleur de la série : null. */
	public WDCouleur getPointFillColor(int point)
	{
		return null;
	}

	public WDCouleur getPointBorderColor(int point)
	{
		return null;
	}

	/** Les points prennent le texte d'info bulle du graphe : null. */
	public String getPointTooltipText(int point)
	{
		return null;
	}

	/** Les barres sont peintes de la couleur de la série : null. */
	public Drawable getImageBars()
	{
		return null;
	}
}
