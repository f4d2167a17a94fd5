package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.core.utils.DataUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.style.degrade.GradientDegrade;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

/**
 * Renderer for area charts.
 *
 * <p>Fills the area between the series and the X axis origin with the shaded
 * series color and the series alpha. Supports:
 * <ul>
 *   <li>Curve smoothing</li>
 *   <li>Breaks in the series, marked by {@link Integer#MIN_VALUE} in the points</li>
 *   <li>Gradient fill</li>
 * </ul>
 */
public class AreaChartRenderer extends AbstractSeriesRenderer
{

	@Override
	protected final boolean drawSeries(Canvas canvas,WDChartSeries serie,DataUtils.IntArray points,ChartConfig config,Path path)
	{
		Paint paint = axisRenderer.getPaint();
		int originY = axisRenderer.getOriginY();
		//
		final int color = serie.getColor().getArgb();
		final boolean smoothLine = serie.isLineSmoothingEnabled();
		final int shadeColor = ColorUtils.getDarkerColor(color).getArgb();

		paint.setColor(shadeColor);
		paint.setStyle(Paint.Style.FILL);

		int colorAlpha = serie.getAlpha();
		if (((color>>>24)&0xFF)==0)
		{
			colorAlpha = 0;
		}

		int currentAlpha = paint.getAlpha();
		if (colorAlpha!=currentAlpha)
		{
			paint.setAlpha(colorAlpha);
		}

		if (smoothLine)
		{
			// reset the control point kept between curve segments
			lastControlX = -2.14748365E9f;
			lastControlY = -2.14748365E9f;
		}
		//
		int fillMode = config.getFillStyle();
		
		GradientDegrade pol = null;
		// 1048576 and 2097152 are the gradient fill styles (at 90 and 0 degrees)
		if (fillMode==1048576||fillMode==2097152)
		{
			int[] colors = new int[]{color,shadeColor};
			int orientation = fillMode==1048576?90:0;
			pol = new GradientDegrade(colors,orientation,null);
			//
			Bounds bounds = axisRenderer.getBounds();
			paint.setShader(pol.createShader(bounds.getLeft(),bounds.getTop(),bounds.getWidth(),bounds.getHeight()));
		}
		
		// The first x is read before the loop, so the points list must not be empty. A leading
		// break marker starts the path at the axis origin instead.
		int vx = points.get(0);
		path.moveTo(vx!=Integer.MIN_VALUE?(float)vx:axisRenderer.getOriginX(),originY);
		int loopSize = points.size();
		for(int i = 0;i<loopSize;i++)
		{
			vx = points.get(i);
			// Integer.MIN_VALUE marks a break in the series
			if(vx==Integer.MIN_VALUE)
			{
				// Points are stored as x,y pairs, so i-2 is the x of the last point before the
				// break. That point closes the area down to the baseline. With fewer than two
				// entries there is nothing to close.
				if(i>=2)
				{
					// This can also read a marker value as x when two breaks are only one entry
					// apart.
					path.lineTo(points.get(i-2),originY);
					path.close();
				}
				// on termine le tracé en cours
				canvas.drawPath(path,paint);
				path.rewind();
				// on commence une nouvelle zone à partir de la valeur qui suit la coupure
				final int next = i+1;
				if(next<loopSize)
				{
					// The new area starts on the baseline under the x that follows the marker.
					path.moveTo(points.get(next),originY);
				}
			}
			else
			{
				final int next = i+1;
				// This reads the y paired with x, so the list must hold an even count of values
				// after each x.
				final int vy = points.get(next);
				// dans le cas d'un tracé lissé on calcule la courbe
				if(smoothLine&&i>0&&points.get(i-1)!=Integer.MIN_VALUE)
				{
					int vx3;
					int vy3;
					// The next point is used as the following control point when one exists;
					// otherwise the current point is reused, which flattens the end of the curve.
					if(i<points.size()-2&&points.get(i+2)!=Integer.MIN_VALUE)
					{
						vx3 = points.get(i+2);
						vy3 = points.get(i+3);
					}
					else
					{
						vx3 = vx;
						vy3 = vy;
					}
					final int vx4 = points.get(i-2);
					final int vy4 = points.get(i-1);
					//
					// calcul de la courbe
					addCurveSegment(path,vx4,vy4,vx,vy,vx3,vy3);
				}
				else
				{
					// Linear segment.
					path.lineTo(vx,vy);
				}
				// skip the y value of the point
				i = next;
			}
		}
		// vx now holds the last x read, so the final area is closed straight down to the baseline
		// under it.
		path.lineTo(vx,originY);
		path.close();
		canvas.drawPath(path,paint);
		// Restore the paint if it was modified
		if (colorAlpha!=currentAlpha)
		{
			// The paint is shared through axisRenderer, so its alpha is restored for the next
			// series.
			paint.setAlpha(currentAlpha);
		}
		if(pol!=null)
		{
			// remove the gradient shader for the next series
			paint.setShader(null);
		}
		return true;
	}

	public AreaChartRenderer(AxisChartRenderer axisRenderer)
	{
		super(axisRenderer);
	}

	@Override
	protected ChartType getChartType()
	{
		return ChartType.AREA;
	}
}
