package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.DataUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

/**
 * Rendu des séries faites de points (lignes, zones) : les points des catégories affichées, une
 * coupure (Integer.MIN_VALUE) à la place d'une valeur absente, puis la série et ses points.
 */
public abstract class AbstractSeriesRenderer extends AbstractChartRenderer
{
	/**
	 * Marker meaning "no previous control point"; it is compared with != and never drawn.
	 */
	private static final float AUCUN = -2.14748365E9f;

	/** Le point de contrôle de sortie du segment de courbe précédent (AUCUN au début). */
	protected float lastControlX = AUCUN, lastControlY = AUCUN;

	public AbstractSeriesRenderer(AxisChartRenderer axisRenderer)
	{
		super(axisRenderer);
	}

	/**
	 * Dessine la série à partir de ses points (x, y), le chemin donné vide.
	 */
	protected abstract boolean drawSeries(Canvas canvas, WDChartSeries serie, DataUtils.IntArray points, ChartConfig config, Path path);

	@Override
	protected void draw(Canvas canvas, int serieIndex, ChartConfig config)
	{
		ChartModel model = axisRenderer.getModel();
		WDChartSeries serie = model.getSeries(serieIndex, false);
		AxisId xAxis = model.getAxis(AxisId.AxisIdValue.X);
		DataUtils.IntArray indices = new DataUtils.IntArray();
		DataUtils.IntArray points = new DataUtils.IntArray();
		// The drawn range starts no lower than 0 and never goes past the series' own values.
		int debut = Math.max(0, axisRenderer.getAxisStartIndex(xAxis));
		int fin = Math.min(serie.getNbValues(), debut + axisRenderer.clampLabelCount(serie.getNbValues(), xAxis));
		for (int i = debut; i < fin; i++)
		{
			indices.add(i);
			double valeur = serie.getValueAtWithNull(i);
			if (Double.isNaN(valeur))
			{
				// A missing value adds one int, a present one adds two (x then y). Readers of
				// points must therefore check for this marker rather than read the list in pairs.
				points.add(Integer.MIN_VALUE);
				continue;
			}
			float scale = axisRenderer.getScale();
			if (scale < 1)
				valeur = scale * valeur + (1f - scale) * serie.getPreviousValueAt(i);
			long position = computeHit(valeur, 0, serieIndex, i, serie.isOnSecondaryAxis());
			// computeHit packs x into the high 32 bits and y into the low 32 bits.
			points.add((int) (position >> 32));
			points.add((int) position);
		}
		// Empty only when no category falls in the range; missing values still add their marker.
		if (points.size() == 0)
			return;
		Paint paint = axisRenderer.getPaint();
		paint.setStrokeWidth(serie.getLineThickness());
		Path path = new Path();
		drawSeries(canvas, serie, points, config, path);
		// The same Path object is emptied and reused for the points.
		path.rewind();
		axisRenderer.drawSeriesPoints(canvas, serie, indices, points, config, path);
	}

	/**
	 * Ajoute la courbe de (prevX, prevY) à (x, y), tangente en (x, y) à la droite de (prevX, prevY) à
	 * (nextX, nextY).
	 */
	protected void addCurveSegment(Path path, int prevX, int prevY, int x, int y, int nextX, int nextY)
	{
		float c1x = lastControlX != AUCUN ? lastControlX : prevX;
		float c1y = lastControlY != AUCUN ? lastControlY : prevY;
		// The tangent is one sixth of the chord from the previous point to the next. Prev (0, 0)
		// and next (60, 30) give dx = 10 and dy = 5: the control point entering (x, y) is (x - 10,
		// y - 5), and the one leaving it, used by the next segment, is (x + 10, y + 5).
		float dx = (nextX - prevX) / 6f, dy = (nextY - prevY) / 6f;
		path.cubicTo(c1x, c1y, x - dx, y - dy, x, y);
		lastControlX = x + dx;
		lastControlY = y + dy;
	}

	/**
	 * Le point le plus proche dans la colonne de la catégorie sous x : à HIT_OFFSET pixels près du
	 * point, ou n'importe où dans la colonne si force.
	 */
	@Override
	public long hitTest(int x, int y, boolean force)
	{
		ChartModel model = axisRenderer.getModel();
		// x is turned into the nearest category index after removing the point offset.
		int index = (int) Math.round(axisRenderer.pixelToXValue(x, true) - getPointOffset());
		int trouvee = -1, distance = Integer.MAX_VALUE;
		for (int slot = 0; slot < model.countSeries(getChartType()); slot++)
		{
			int serieIndex = model.getSeriesSlot(slot, getChartType());
			WDChartSeries serie = model.getSeries(serieIndex, false);
			if (index < 0 || Double.isNaN(serie.getValueAtWithNull(index)))
				continue;
			long position = computeHit(serie.getValueAt(index), 0, serieIndex, index, serie.isOnSecondaryAxis());
			int dx = Math.abs(x - (int) (position >> 32)), dy = Math.abs(y - (int) position);
			// Among candidates, the closest in y wins. force drops the HIT_OFFSET box but keeps
			// the ranking by y.
			if ((force || (dx <= ChartConstants.HIT_OFFSET && dy <= ChartConstants.HIT_OFFSET)) && dy < distance)
			{
				trouvee = serieIndex;
				distance = dy;
			}
		}
		// The category index is in the high 32 bits and the series index in the low 32 bits; -1
		// when nothing is found.
		return trouvee < 0 ? -1 : ((long) index << 32 | trouvee);
	}

	@Override
	public int getHitValueIndex(int x, int y)
	{
		// When nothing is found, -1 >> 32 is still -1, so both getters return -1.
		return (int) (hitTest(x, y, true) >> 32);
	}

	@Override
	public int getHitSeriesIndex(int x, int y)
	{
		return (int) hitTest(x, y, true);
	}

	/**
	 * L'info bulle en haut à droite du point.
	 */
	@Override
	public boolean layoutTooltip(Bounds bounds, int valueIndex, int seriesIndex, ChartConfig config)
	{
		WDChartSeries serie = axisRenderer.getModel().getSeries(seriesIndex, false);
		long position = computeHit(serie.getValueAt(valueIndex), 0, seriesIndex, valueIndex, serie.isOnSecondaryAxis());
		// The tooltip is placed HIT_OFFSET to the right of the point, with its bottom HIT_OFFSET
		// above it.
		bounds.setTopLeft((int) (position >> 32) + ChartConstants.HIT_OFFSET, (int) position - ChartConstants.HIT_OFFSET - bounds.getHeight(), true);
		return true;
	}
}
