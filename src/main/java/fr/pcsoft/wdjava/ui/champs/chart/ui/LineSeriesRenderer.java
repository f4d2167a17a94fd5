/*
 * Strokes one line series from a flat list of pixel coordinates read as x,y pairs, where a lone
 * Integer.MIN_VALUE in place of an x breaks the line. Each unbroken run becomes its own sub-path
 * of the given path, joined by straight segments or, with smoothing on, by curve segments, and the
 * whole path is stroked once.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.DataUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Rendu des courbes : la ligne brisée (ou lissée) qui relie les points, interrompue aux valeurs
 * absentes.
 */
public class LineSeriesRenderer extends AbstractSeriesRenderer
{
	public LineSeriesRenderer(AxisChartRenderer axisRenderer)
	{
		super(axisRenderer);
	}

	@Override
	protected ChartType getChartType()
	{
		return ChartType.LINE;
	}

	@Override
	protected boolean drawSeries(Canvas canvas, WDChartSeries serie, DataUtils.IntArray points, ChartConfig config, Path path)
	{
		Paint paint = axisRenderer.getPaint();
		paint.setColor(serie.getColor().getArgb());
		paint.setStyle(Paint.Style.STROKE);
		// Reset here and again at each stroke start, so no stroke begins with the value left by an
		// earlier series or stroke.
		lastControlX = lastControlY = -2.14748365E9f;
		boolean nouveauTrait = true;
		for (int i = 0; i < points.size(); i++)
		{
			int x = points.get(i);
			// A gap takes one slot, not two, so i advances by one: 10,20,30,40,MIN,50,60 gives
			// moveTo(10,20), lineTo(30,40), then moveTo(50,60).
			if (x == Integer.MIN_VALUE)
			{
				nouveauTrait = true;
				continue;
			}
			int y = points.get(++i);
			if (nouveauTrait)
			{
				path.moveTo(x, y);
				lastControlX = lastControlY = -2.14748365E9f;
			}
			else if (serie.isLineSmoothingEnabled())
			{
				// No gap came just before, so the previous point sits at i-3,i-2; with no next
				// point, the current point is passed in its place.
				boolean suivant = i + 2 < points.size() && points.get(i + 1) != Integer.MIN_VALUE;
				addCurveSegment(path, points.get(i - 3), points.get(i - 2), x, y, suivant ? points.get(i + 1) : x, suivant ? points.get(i + 2) : y);
			}
			else
			{
				path.lineTo(x, y);
			}
			nouveauTrait = false;
		}
		canvas.drawPath(path, paint);
		return true;
	}
}
