package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.core.utils.DataUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.FontStyle;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.style.degrade.GradientDegrade;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

/**
 * Renderer for bar charts.
 *
 * <p>Bars of the different series are drawn side by side in each category band.
 * Subclasses returning {@code true} from {@link #isStacked()} draw stacked bars,
 * the accumulated values being kept in a {@link DataUtils.ValueBuffer}.
 *
 * <p>The same bar geometry is used for drawing, hit testing and tooltips.
 */
public class BarChartRenderer extends AbstractChartRenderer
{
   
    /** Accumulated values of the stacked bars, per category. */
    protected DataUtils.ValueBuffer valueBuffer = null;
    //
    /** Pixel width of each bar (computed by {@link #updateLayout}). */
	private int barWidth = 0;
   
    /** Pixel gap on each side of the category band (left/right margins). */
	private int barSpacing = 0;
	/** Reusable bounds holder for per-bar geometry calculations. */
	private Bounds barBounds = new Bounds();
  
    /**
     * Crée le dégradé approprié selon le mode de remplissage.
     *
     * @param color     couleur de base de la série
     * @param fillStyle mode de remplissage
     * @return un dégradé, ou {@code null} si le mode n'est pas un dégradé
     */
	private final IWDDegrade createDegrade(WDCouleur color,int fillStyle)
    {
    	IWDDegrade degrade;
    	// 1048576 and 2097152 are the gradient fill styles (at 90 and 0 degrees)
    	if(fillStyle!=1048576&&fillStyle!=2097152)
    	{
    		degrade = null;
    	}
    	else
    	{
    		// The gradient runs from the base color to its shade: 1048576 gives a 90-degree
    		// gradient and 2097152 a 0-degree one.
    		final int[] colors = new int[] { color.getArgb(), ColorUtils.getDarkerColor(color.getArgb()).getArgb() };
    		final int orientation = (fillStyle==1048576)?90:0;
    		degrade = new GradientDegrade(colors,orientation,null);
    	}
    	return degrade;
    }
	
	@Override
	protected void draw(Canvas _canvas,int _serieIndex,ChartConfig _config)
	{
		ChartModel model = axisRenderer.getModel();
		final AxisId xAxis = model.getAxis(AxisId.AxisIdValue.X);
		final Paint paint = axisRenderer.getPaint();
		final Bounds plotArea = axisRenderer.getPlotArea();
		
		final WDChartSeries serie = model.getSeries(_serieIndex,false);
		final int serieSize = serie.getNbValues();
		final int slotSize = axisRenderer.clampLabelCount(serie.getNbValues(),xAxis);
		if(slotSize==0)
		{
			return;
		}
		//
		if(isStacked()&&valueBuffer==null)
		{
			// The buffer is created once with the first series' slot count and reused afterwards.
			// Later series with more slots rely on the size check in computeBarBounds.
			valueBuffer = new DataUtils.ValueBuffer(slotSize);
		}
       //
        final int iDefaultAlpha = paint.getAlpha();
        final int serieSlot = model.getSeriesSlot(model.countSeries(getChartType())-1,getChartType())+1;
        final WDCouleur serieColor = serie.getColor();
        final WDCouleur defaultColor = resolveFillColor(serieColor,_config);
        final IWDDegrade defaultDegrade = createDegrade(serieColor,_config.getFillStyle());
        final Drawable barImage = serie.getImageBars();
        //
        final boolean showLabels = _config.isValueLabelVisible();
        final Mask labelMask;
        final int labelTextHeight;
        if(showLabels)
        {
        	labelMask = _config.getValueFormat();
        	((FontStyle)_config.getValueLabelFont()).applyTo(paint);
        	labelTextHeight = (int)Math.ceil(ChartUtils.getTextHeight(paint));
        }
        else
        {
        	labelMask = null;
        	labelTextHeight = 0;
        }
        //
        // bar shape 1: rounded bars, not used for stacked bars
        final boolean roundBar = _config.getBarShape()==1&&!isStacked();
        //
        final boolean showZeroLabels = _config.isShowZeroLabels();
        final boolean onSecondaryAxis = serie.isOnSecondaryAxis();
        final double axisValueMin = axisRenderer.getYAxisMinimum(onSecondaryAxis);
        int ix = axisRenderer.getAxisStartIndex(xAxis);
        int serieAlpha = iDefaultAlpha;
        for(int i=0;i<slotSize;i++,ix++)
        {
			// The start index may be negative when the axis is scrolled. Those slots are skipped
			// while i still counts toward slotSize.
			if(ix<0)
			{
				continue;
			}
			if(ix>=serieSize)
			{
				break;
			}
			double value = serie.getValueAt(ix);
			final float scale = axisRenderer.getScale();
			// While the scale is below 1, the value is interpolated from the previous value. For
			// example, scale 0.5, previous 2 and value 10 give 6.
			if(scale < 1)
			{
				double prev = serie.getPreviousValueAt(ix);
				value = scale * value + (1f - scale) * prev;
			}
			computeBarBounds(barBounds,value,_serieIndex,ix,axisValueMin,onSecondaryAxis);
			//
			final int bx = barBounds.getLeft();
			final int by = barBounds.getTop();
			final int barW = barBounds.getWidth();
			final int barH = barBounds.getHeight();
			//
			if(barW>0&&barH>0)
			{
				// Clip the bar to the plot area while the labels are shown.
				if(showLabels)
				{
					// Saving the canvas here pairs with the restore before the labels are drawn.
					// The labels are left unclipped so they can extend past the plot edge.
					_canvas.save();
					_canvas.clipRect(plotArea.getLeft(),plotArea.getTop(),plotArea.getRight(),plotArea.getBottom());
				}
				if(barImage!=null)
				{
					barImage.setBounds(bx,by,bx+barW,by+barH);
					barImage.draw(_canvas);
				}
				else
				{
					WDCouleur fillColor = serie.getPointFillColor(ix);
					WDCouleur formColor;
					if(fillColor!=null)
					{
						formColor = serie.getPointBorderColor(ix);
						if(formColor==null)
						{
							formColor = ColorUtils.getDarkerColor(fillColor.getArgb());
						}
					}
					else
					{
						formColor = defaultColor;
						fillColor = serieColor;
					}
					WDCouleur pointColor = model.getDataStore().getPointColor(ix);
					IWDDegrade fillDegrade = defaultDegrade;
					if(pointColor!=null)
					{
						formColor = resolveFillColor(pointColor,_config);
						fillDegrade = createDegrade(pointColor,_config.getFillStyle());
						fillColor = pointColor;
					}
					final boolean serieTransparent = fillColor.isTransparent();
					serieAlpha = (serieTransparent)?0:serie.getAlpha();
					final int halfW = barW/2;
					paint.setStyle(Paint.Style.FILL);
					if(fillDegrade!=null)
					{
						paint.setShader(fillDegrade.createShader(bx,by,barW,barH));
						if(roundBar)
						{
							_canvas.drawRoundRect(bx,by,bx+barW,by+barH,halfW,halfW,paint);
						}
						else
						{
							_canvas.drawRect(bx,by,bx+barW,by+barH,paint);
						}
						//
						paint.setShader(null);
					}
					else
					{
						paint.setColor(fillColor.getArgb());
						final int a = paint.getAlpha();
						if(a!=serieAlpha)
						{
							paint.setAlpha(serieAlpha);
						}
						final float left = bx;
						final float top = by;
						final float right = bx+barW;
						final float bottom = by+barH;
						if(roundBar)
						{
							_canvas.drawRoundRect(left,top,right,bottom,halfW,halfW,paint);
						}
						else
						{
							_canvas.drawRect(left,top,right,bottom,paint);
						}
					}
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(formColor.getArgb());
					if(iDefaultAlpha!=serieAlpha)
					{
						paint.setAlpha(serieAlpha);
					}
					final float left = bx;
					final float top = by;
					final float right = bx+barW;
					final float bottom = by+barH;
					if(roundBar)
					{
						_canvas.drawRoundRect(left,top,right,bottom,halfW,halfW,paint);
					}
					else
					{
						_canvas.drawRect(left,top,right,bottom,paint);
					}
				}
				// Show data labels
				if(showLabels)
				{
					_canvas.restore();
					paint.setColor(_config.getValueColor().getArgb());
					paint.setStyle(Paint.Style.FILL);

					if(isStacked())
					{
						// Stacked labels: the value of each segment inside the segment,
						// plus the accumulated value above the bar for the last series.
						final double stacked = valueBuffer.get(ix);

						// Per-segment label: only when the segment is non-zero or zeroes are shown.
						if(value!=0||showZeroLabels)
						{
							// The segment label takes the sign of the running total rather than
							// the segment's own sign.
							final double absValue = (stacked>0)?Math.abs(value):-Math.abs(value);
							final String segText = ChartUtils.formatValue(absValue,labelMask,true);
							if(_config.isValueLabelVertical())
							{
								final int cx = bx+(barW-labelTextHeight)/2;
								final int cy = barH/2+by;
								TextDrawUtils.drawTextInverted(_canvas,segText,cx,cy,Paint.Align.CENTER,paint);
							}
							else
							{
								final int lx = by+(barH-labelTextHeight)/2;
								final int cx = barW/2+bx;
								TextDrawUtils.drawText(_canvas,segText,cx,lx,Paint.Align.CENTER,paint);
							}
						}
						// Total label: drawn for the last series, with the accumulated value.
						if(_serieIndex==serieSlot-1)
						{
							final String totalText = ChartUtils.formatValue(stacked,labelMask,true);
							if(!_config.isValueLabelVertical())
							{
								// A negative total is labeled below the bar's bottom; otherwise it
								// is labeled one text height above the top.
								final int labelY = (stacked<0)?(by+barH):(by-labelTextHeight);
								final int cx = bx+barW/2;
								TextDrawUtils.drawText(_canvas,totalText,cx,labelY,Paint.Align.CENTER,paint);
							}
							else
							{
								final int lx = bx+(barW-labelTextHeight)/2;
								final int ly = (stacked<0)?(by+barH+(int)Math.ceil(paint.measureText(totalText))+ChartConstants.LABEL_OFFSET):(by-ChartConstants.LABEL_OFFSET);
								TextDrawUtils.drawTextInverted(_canvas,totalText,lx,ly,Paint.Align.LEFT,paint);
							}
						}
					}
					else
					{
						// Skip label if the end of the bar is outside the plot area.
						final boolean skipLabel = (value>=0&&barBounds.getTop()<plotArea.getTop())
						                       || (value<0&&barBounds.getBottom()>plotArea.getBottom());
						if(!skipLabel)
						{
							final String labelText = ChartUtils.formatValue(value,labelMask,true);
							if(!_config.isValueLabelVertical())
							{
								final int labelY = (value<0)?(by+barH):(by-labelTextHeight);
								final int cx = bx+barW/2;
								TextDrawUtils.drawText(_canvas,labelText,cx,labelY,Paint.Align.CENTER,paint);
							}
							else
							{
								final int lx = bx+(barW-labelTextHeight)/2;
								final int ly = (value<0)?(by+barH+(int)Math.ceil(paint.measureText(labelText))+ChartConstants.LABEL_OFFSET):(by-ChartConstants.LABEL_OFFSET);
								TextDrawUtils.drawTextInverted(_canvas,labelText,lx,ly,Paint.Align.LEFT,paint);
							}
						}
					}
				}
			}
    	}
    	// Only the last bar's alpha is checked here, and that bar sets the alpha that stays on the
    	// shared paint.
    	if(iDefaultAlpha!=serieAlpha)
    	{
    		paint.setAlpha(iDefaultAlpha);
    	}
	}
	
	public BarChartRenderer(AxisChartRenderer axisRenderer)
	{
		super(axisRenderer);
	}
    /**
     * Resolves the outline color of a bar.
     * If the configuration asks for a shaded color, returns the shade of the given color;
     * otherwise returns the default color of the configuration.
     */
	private final WDCouleur resolveFillColor(WDCouleur color,ChartConfig config)
    {
        return (config.isShadeFill()) ? ColorUtils.getDarkerColor(color.getArgb()) : config.getDefaultColor();
    }
    
    /**
     * Computes the bounds of a bar for the given value.
     * Stacked bars are placed after the values accumulated in {@link #valueBuffer},
     * which is updated with the new accumulated value.
     */
	private final void computeBarBounds(Bounds marked,double value,int serieIndex,int itemIndex,double axisValueMin,boolean onSecondaryAxis)
	{
		final AxisChartRenderer renderer = axisRenderer;
		final double yScale = (onSecondaryAxis)?renderer.getSecondaryYScale():renderer.getYScale();
		//
		final double v = (value>0)?Math.max(0,value-axisValueMin):Math.abs(value);
		final int barH = (int)Math.ceil(v*yScale);
		final int left = axisRenderer.categoryToPixel(itemIndex)+barSpacing;
		final int axisOrigin = axisRenderer.getOriginY();
		int y;
		if(isStacked())
		{
			final ChartModel model = axisRenderer.getModel();
			final int serieSlot = model.getSeriesSlot(0,getChartType());
			// Only series after the first stacked slot are placed on the running total. The first
			// one, or an item past the buffer, starts at the axis origin.
			if(serieIndex>serieSlot&&itemIndex<valueBuffer.size())
			{
				final double b = valueBuffer.get(itemIndex);
				//
				if(b>0)
				{
					// For a positive total, the bar sits on top of the stack. With yScale 2, total
					// 10, min 0 and height 6, y = origin-20-6.
					y = axisOrigin-(int)Math.ceil(Math.max(0,b-axisValueMin)*yScale)-barH;
					value = Math.abs(value)+b;
				}
				else if(b<0)
				{
					// For a negative total, the bar hangs below the stack: it starts at the pixel
					// depth of the total and grows downward.
					y = axisOrigin+(int)Math.ceil(Math.abs(b)*yScale);
					value = b-Math.abs(value);
				}
				else if(value>0)
				{
					y = axisOrigin-barH;
				}
				else
				{
					y = axisOrigin;
				}
			}
			else
			{
				y = (value>0)?axisOrigin-barH:axisOrigin;
			}
			// The buffer is updated on every call, including hit tests and tooltips. This is why
			// those replay the series in order from slot 0 up to the target.
			valueBuffer.put(value,itemIndex);
		}
		else
		{
			final int slot = axisRenderer.getModel().getStackIndex(serieIndex,getChartType());
			// Unstacked bars of different series sit side by side. Each one is shifted by one bar
			// width per stack index.
			final int pixelOffset = barWidth*slot;
			y = (value>0)?axisOrigin-barH:axisOrigin;
			marked.setBounds(left+pixelOffset,y,barWidth,barH);
			return;
		}
		marked.setBounds(left,y,barWidth,barH);
	}
	
    @Override
	public int getHitValueIndex(int _x,int _y)
    {
        // The high 32 bits hold the value index. A miss returns -1, which gives -1 here too.
        return (int)(hitTest(_x,_y,true)>>32);
    }

	@Override
	protected long computeHit(double value,double axisValueMin,int serieIndex,int itemIndex,boolean onSecondaryAxis)
	{
		if(isStacked())
		{
			final ChartModel model = axisRenderer.getModel();
			final ChartType type = getChartType();
			final int stackIndex = model.getStackIndex(serieIndex,type);
			final int slotSize = model.countSeries(type);
			// Stacks the series in order up to the requested one
			for(int slot=0;slot<slotSize;slot++)
			{
				final WDChartSeries serie = model.getSeries(slot,getChartType(),false);
				computeBarBounds(barBounds,serie.getValueAt(itemIndex),model.getSeriesSlot(slot,type),itemIndex,axisRenderer.getYAxisMinimum(serie.isOnSecondaryAxis()),serie.isOnSecondaryAxis());
				if(slot==stackIndex)
				{
					break;
				}
			}
		}
		else
		{
			computeBarBounds(barBounds,value,serieIndex,itemIndex,axisValueMin,onSecondaryAxis);
		}
		final int anchorX = barBounds.getCenterX();
		final int anchorY = barBounds.getTop();
		// This packs the bar's anchor, its top centre, with X in the high 32 bits and Y in the low 32
		// bits. The mask keeps a negative low part from sign-extending over the high bits.
		return (long)anchorX<<32|anchorY&0xFFFFFFFFL;
	}
   

    @Override
	protected ChartType getChartType()
    {
        return ChartType.BAR;
    }
    
    @Override
	public final long hitTest(int x,int y,boolean disp)
	{
        final ChartModel model = axisRenderer.getModel();
        // The category index comes from the plot-relative x, counted from the axis start index. A
        // negative index skips the search and returns a miss.
        final int index = (int)Math.floor(axisRenderer.toPlotX(x)/axisRenderer.getXScale())+axisRenderer.getAxisStartIndex(model.getAxis(AxisId.AxisIdValue.X));
        
        int foundSerie = -1;
        found:
        {
	        if(index>=0)
	        {
	        	final ChartType serieType = getChartType();
		        final int slotSize = model.countSeries(serieType);
		        // Walks the series in order
		        for(int slot=0;slot<slotSize;slot++)
		        {
		        	final WDChartSeries serie = model.getSeries(slot,serieType,false);
		        	if(index>=serie.getNbValues())
		        	{
		        		continue;
		        	}
		            final double value = serie.getValueAt(index);
		            final double axisValueMin = axisRenderer.getYAxisMinimum(serie.isOnSecondaryAxis());
		            computeBarBounds(barBounds,value,model.getSeriesSlot(slot,serieType),index,axisValueMin,serie.isOnSecondaryAxis());
		            if(barBounds.contains(x,y))
		            {
		                foundSerie = slot;
		                break found;
		            }
		        }
	        }
        }
        if(foundSerie<0)
        {
       		return -1;
        }
        // The slot found in the per-type order is converted to the model-wide series slot before
        // encoding.
        foundSerie = model.getSeriesSlot(foundSerie,getChartType());
        // Value index goes in bits 32-63 and series slot in bits 0-31, following ChartHitTester.
        // For example, index 3 and slot 2 give 0x0000000300000002.
        long hit = index&0xFFFFFFFFL;
        return hit<<32|foundSerie&0xFFFFFFFFL;
	}
    
    @Override
	public boolean layoutTooltip(Bounds bounds,int _valueIndex,int _serieIndex,ChartConfig config)
    {
        final ChartModel model = axisRenderer.getModel();
        if(isStacked())
        {
        	ChartType type = getChartType();
        	final int stackIndex = model.getStackIndex(_serieIndex,type);
        	final int slotSize = model.countSeries(type);
        	// Stacks the series in order up to the requested one
	        for(int slot=0;slot<slotSize;slot++)
        	{
	        	final WDChartSeries serie = model.getSeries(slot,getChartType(),false);
	            final double value = serie.getValueAt(_valueIndex);
	            computeBarBounds(barBounds,value,model.getSeriesSlot(slot,type),_valueIndex,axisRenderer.getYAxisMinimum(serie.isOnSecondaryAxis()),serie.isOnSecondaryAxis());
	            if(slot==stackIndex)
	            {
	            	break;
	            }
        	}
        }
        else
        {
        	final WDChartSeries serie = model.getSeries(_serieIndex,false);
        	final double value = serie.getValueAtWithNull(_valueIndex);
            computeBarBounds(barBounds,value,_serieIndex,_valueIndex,axisRenderer.getYAxisMinimum(serie.isOnSecondaryAxis()),serie.isOnSecondaryAxis());
        }
        // An empty bar has no anchor, so no tooltip is shown.
        if(barBounds.getWidth()==0)
        {
            return false;
        }
        if(barBounds.getHeight()==0)
        {
            return false;
        }
        final int offset = ChartConstants.HIT_OFFSET;
        // The tooltip is placed to the left of the bar, and flips to the right if it would start
        // before the plot's left edge.
        int x = barBounds.getLeft()-offset-bounds.getWidth();
        if(x<axisRenderer.getPlotArea().getLeft())
        {
            x = barBounds.getRight()+offset;
        }
        final int y;
        if(axisRenderer.getTooltipType(config)==ChartConstants.TooltipType.MULTIPLE_CROSSHAIRS)
        {
            y = bounds.getTop()-offset-bounds.getHeight();
        }
        else
        {
            y = barBounds.getTop()+barBounds.getHeight()/2-offset-bounds.getHeight();
        }
        bounds.setTopLeft(x,y,true);
        return true;
    }
    
    @Override
	public int getHitSeriesIndex(int _x,int _y)
    {
        final long hit = hitTest(_x,_y,true);
        // Casting to int keeps only the low 32 bits, the series slot. -1 stays -1.
        return (int)hit;
    }

    @Override
	public boolean updateLayout(ChartConfig config)
    {
        final ChartModel model = axisRenderer.getModel();
        // spacing on each side of the category band, -1 for an automatic spacing
        barSpacing = config.getBarSpacing();
        final ChartAxis xAxis = axisRenderer.findAxisById(AxisId.AxisIdValue.X);
        int width = xAxis.getStepSize(xAxis.getLength(axisRenderer.getPlotArea()));
        //
        if(barSpacing==-1)
        {
            // Automatic spacing leaves about 1/3.22 of the band for bars. For width 100,
            // round(31.06)=31, which gives spacing (100-31)/2=34.
            barSpacing = (width-Math.round(width/3.22f))/2;
        }
        // If the bars' area would drop below the minimum, the spacing shrinks, but never below
        // MIN_BAR_SPACING.
        if(width-2*barSpacing<ChartConstants.MIN_BAR_AREA)
        {
            barSpacing = Math.max(ChartConstants.MIN_BAR_SPACING,(width-ChartConstants.MIN_BAR_AREA)/2);
        }
        //
        final int areaSize = width-2*barSpacing;
        int totalSize = model.countSeries(ChartType.BAR);
        if(model.countSeries(ChartType.STACKED_BAR)>0)
        {
        	// the stacked series share a single slot
        	totalSize+=1;
        }
        // The area is shared among the series; each bar is at least 1 pixel wide. With a single
        // series, the bar gets the whole area.
        barWidth = (totalSize>1)?Math.max(1,(int)Math.floor((double)areaSize/totalSize)):areaSize;
         // When an axis step covers more than one value, the bar width is divided by the
         // number of values in a step: days for dates, hours for times and durations.
         if(xAxis.getRange()!=1)
         {
         	final double range = xAxis.getRange();
         	AxisDataType dataType = xAxis.getDataInfo().getDataType();
         	if(dataType!=null)
         	{
        	 switch(dataType)
	         {
	         	case DATE:
	         	case DATETIME:
	         	{
	         		// 8.64E07 ms = one day
	         		int num = (int) Math.round(range/8.64E07);
	         		num = (num<1) ? 1 : num;
	         		barWidth = Math.round(barWidth/num);
	         		break;
	         	}
	         	case TIME:
	         	case DURATION:
	         	{
	         		// 3.6E06 ms = one hour
	         		int num = (int) Math.round(range/3.6E06);
	         		num = (num<1) ? 1 : num;
	         		barWidth = Math.round(barWidth/num);
	         		break;
	         	}
	         	default:
	         	break;
	         }
         	}
         	else
         	{
         		// With no data type, the range is taken as a count of values. A range that rounds
         		// to 0 counts as one value.
         		barWidth = barWidth/Math.max(1,(int)Math.round(range));
         	}
	         barWidth = Math.max(1,barWidth);
         }
        return true;
    }
    
	/**
	 * @return <code>true</code> if stacked series
	 */
	protected boolean isStacked() {
		return false;
	}
    
   
}
