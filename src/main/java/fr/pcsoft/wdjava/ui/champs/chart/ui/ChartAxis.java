package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

/**
 * Mise en page et dessin d'un axe : ses graduations (nombre, intervalle, rang du zéro), la place de
 * leurs libellés, son trait, ses libellés et son titre.
 * <p>
 * Un axe des valeurs est gradué d'un intervalle rond (1, 2 ou 5 fois une puissance de 10) autour de
 * sa valeur de départ ; un axe des catégories d'une graduation par catégorie, plus une quand les
 * catégories sont des bandes (barres).
 */
public class ChartAxis
{
	/**
	 * Gap in pixels between the axis line and its labels, also counted in the margins.
	 */
	private static final int ECART_LIBELLE = 4;

	protected AxisId axisId;
	protected int lineCount = 2;
	protected int zeroIndex = 0;
	protected double interval = 1d;
	protected int maxLabelMargin, minLabelMargin;
	protected LabelOffset labelOffset;
	private int labelSize, textHeight, lastLabelOverflow;
	private final DataInfo dataInfo = new DataInfo();

	/**
	 * Calcule les graduations de l'axe et la place de leurs libellés pour une zone tracée donnée.
	 */
	void layoutBarLabels(AxisId axisId, ChartConfig config, Bounds bounds, TextPaint textPaint, float scale)
	{
		this.axisId = axisId;
		maxLabelMargin = minLabelMargin = 0;
		config.getAxisTitleFont().applyTo(textPaint);
		textHeight = ChartUtils.getTextHeight(textPaint);
		double start = axisId.getStart();
		if (axisId.isValueAxis())
		{
			double min = Math.min(start, axisId.getMinValue()), max = Math.max(start, axisId.getMaxValue());
			// At most one graduation per three text heights, and at least two, so the interval
			// below never divides by zero.
			int nbMax = Math.max(2, getLength(bounds) / (textHeight * 3));
			// Example: min 0, max 95, nbMax 5 give 23.75 per step, rounded up to 50.
			interval = getRoundInterval((max - min) / (nbMax - 1));
			// The number of graduations below the start; 1e-9 stops an exact multiple from
			// rounding up on float error. Example: min -30, start 0, interval 20 give ceil(1.5) =
			// 2.
			zeroIndex = (int) Math.ceil((start - min) / interval - 1e-9);
			// At least one graduation above the start even when max equals start. Example: start
			// 0, max 95, interval 50 give 0 + 2 + 1 = 3 lines, for 0, 50 and 100.
			lineCount = zeroIndex + Math.max(1, (int) Math.ceil((max - start) / interval - 1e-9)) + 1;
			labelOffset = null;
			labelSize = 0;
			for (int i = 0; i < lineCount; i++)
				labelSize = Math.max(labelSize, (int) Math.ceil(textPaint.measureText(getLabel(i))));
		}
		else
		{
			interval = 1d;
			zeroIndex = 0;
			boolean bandes = requiresBarPadding();
			// The second argument is 1 minus the fractional part of start: 0.75 for start 2.25, 1
			// for a whole start.
			labelOffset = new LabelOffset(bandes, interval - start % interval);
			// One graduation per category from floor(min) to ceil(max), plus a closing one for
			// bands. Example: 5 categories give 5 lines, or 6 with bands.
			lineCount = (int) (Math.ceil(axisId.getMaxValue()) - Math.floor(axisId.getMinValue()) + 1) + (bandes ? 1 : 0);
			labelSize = textHeight;
			// Libellés sur les graduations : le dernier, centré sur le bord droit, dépasse de sa moitié.
			lastLabelOverflow = bandes ? 0 : (int) Math.ceil(textPaint.measureText(getLabel(lineCount - 1)) / 2);
		}
	}

	/** Le plus petit intervalle rond (1, 2 ou 5 fois une puissance de 10) au moins égal à celui donné. */
	private static double getRoundInterval(double minimum)
	{
		// Also catches zero and NaN, which would break the logarithm; the result is then 1.
		if (!(minimum > 0))
			return 1d;
		double puissance = Math.pow(10, Math.floor(Math.log10(minimum)));
		for (int facteur : new int[] { 1, 2, 5 })
			if (facteur * puissance >= minimum * (1 - 1e-9))
				return facteur * puissance;
		// Reached when minimum is above five times the power: 7 gives 10.
		return 10 * puissance;
	}

	/** Le libellé de la graduation (axe des valeurs) ou de la catégorie (axe des catégories) de rang i. */
	private String getLabel(int i)
	{
		if (axisId.isValueAxis())
			return ChartUtils.formatValue(axisId.getStart() + (i - zeroIndex) * interval, null, true);
		// Category labels begin at the first whole category shown.
		return axisId.getCategoryLabel((int) Math.floor(axisId.getStart()) + i);
	}

	/** Vrai si les catégories de l'axe sont des bandes (une graduation de plus que de catégories). */
	public boolean requiresBarPadding()
	{
		return false;
	}

	public AxisId getAxisId()
	{
		return axisId;
	}

	public int getLeftMargin()
	{
		// A value axis takes its label width on its own side: left for the primary, right for the
		// secondary.
		return axisId.isValueAxis() && !axisId.isSecondary() ? labelSize + ECART_LIBELLE : 0;
	}

	public int getRightMargin()
	{
		if (!axisId.isValueAxis())
			return lastLabelOverflow;
		return axisId.isSecondary() ? labelSize + ECART_LIBELLE : 0;
	}

	public int getTopMargin()
	{
		if (axisId.isValueAxis())
			return textHeight / 2 + maxLabelMargin;
		return axisId.isSecondary() ? labelSize + ECART_LIBELLE : 0;
	}

	public int getBottomMargin()
	{
		if (axisId.isValueAxis())
			return minLabelMargin;
		return axisId.isSecondary() ? 0 : labelSize + ECART_LIBELLE;
	}

	public int getZeroIndex()
	{
		return zeroIndex;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	/** L'intervalle de valeurs entre deux graduations. */
	public double getRange()
	{
		return interval;
	}

	/** Le nombre de pixels entre deux graduations sur un axe de cette longueur. */
	public int getStepSize(int length)
	{
		// Integer division drops leftover pixels: 100 or 101 pixels over 3 lines both give 50. A
		// single line takes the whole length.
		return lineCount > 1 ? length / (lineCount - 1) : length;
	}

	/** Le nombre de pixels d'un écart de valeurs range sur un axe de cette longueur. */
	public int getAlignedStepSize(double length, double range)
	{
		// Goes through the rounded step so pixel sizes line up with the drawn graduations.
		return (int) Math.floor(getStepSize((int) length) * range / interval);
	}

	/** Le nombre de pixels par unité de valeur. */
	public double getScale(Bounds bounds)
	{
		return getStepSize(getLength(bounds)) / interval;
	}

	/** La longueur de la zone dans le sens de l'axe. */
	public int getLength(Bounds bounds)
	{
		return axisId.getOrientation() == AxisId.AxisOrientation.HORIZONTAL ? bounds.getWidth() : bounds.getHeight();
	}

	public LabelOffset getLabelOffset()
	{
		return labelOffset;
	}

	public DataInfo getDataInfo()
	{
		return dataInfo;
	}

	/**
	 * Dessine le trait de l'axe (sur l'origine de l'autre axe, ou au bord pour un axe secondaire), ses
	 * libellés à côté et son titre au bord du graphe.
	 */
	public void draw(Canvas canvas, ChartConfig config, Bounds chart, Bounds plot, int originX, int originY, TextPaint textPaint, float scale)
	{
		config.getAxisTitleFont().applyTo(textPaint);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(1);
		textPaint.setColor(ColorUtils.getDarkerColor(config.getGridColor().getArgb()).getArgb());
		boolean secondaire = axisId.isSecondary();
		int pas = getStepSize(getLength(plot));
		String titre = config.getAxisTitle(axisId);
		if (axisId.getOrientation() == AxisId.AxisOrientation.HORIZONTAL)
		{
			int y = secondaire ? plot.getTop() : originY;
			canvas.drawLine(plot.getLeft(), y, plot.getRight(), y, textPaint);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(0xff000000);
			boolean centres = labelOffset != null && labelOffset.isCentered();
			int yLibelle = secondaire ? y - ECART_LIBELLE - textHeight : y + ECART_LIBELLE;
			// Centred labels sit in the middle of each band, one fewer than the graduations.
			for (int i = 0; i < (centres ? lineCount - 1 : lineCount); i++)
				TextDrawUtils.drawText(canvas, getLabel(i), plot.getLeft() + i * pas + (centres ? pas / 2 : 0), yLibelle, Paint.Align.CENTER, textPaint);
			if (!StringUtils.isEmpty(titre))
				TextDrawUtils.drawText(canvas, titre, plot.getCenterX(), secondaire ? chart.getTop() : chart.getBottom() - textHeight, Paint.Align.CENTER, textPaint);
		}
		else
		{
			int x = secondaire ? plot.getRight() : originX;
			canvas.drawLine(x, plot.getTop(), x, plot.getBottom(), textPaint);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(0xff000000);
			for (int i = 0; i < lineCount; i++)
			{
				// Primary labels count from the origin line at zeroIndex, secondary ones from the
				// plot bottom.
				int y = (secondaire ? plot.getBottom() - i * pas : originY - (i - zeroIndex) * pas) - textHeight / 2;
				TextDrawUtils.drawText(canvas, getLabel(i), secondaire ? x + ECART_LIBELLE : x - ECART_LIBELLE, y, secondaire ? Paint.Align.LEFT : Paint.Align.RIGHT, textPaint);
			}
			if (!StringUtils.isEmpty(titre))
				TextDrawUtils.drawTextInverted(canvas, titre, secondaire ? chart.getRight() - textHeight : chart.getLeft(), (plot.getTop() + plot.getBottom()) / 2, Paint.Align.CENTER, textPaint);
		}
	}

	public void release()
	{
		// After release, the margin, label and drawing methods throw until the next layout sets
		// the axis again.
		axisId = null;
	}

	/**
	 * Le type des valeurs de l'axe : aucun, les axes de ce modèle portent des catégories ou des nombres.
	 */
	public static class DataInfo
	{
		public AxisDataType getDataType()
		{
			return null;
		}
	}
}
