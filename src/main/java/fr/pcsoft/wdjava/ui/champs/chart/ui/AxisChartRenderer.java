package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.FontStyle;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Orchestrateur de rendu pour les graphiques cartesiens a axes.
 * <p>
 * Calcule le layout (zone de trace, positions des origines, echelles), gere la grille et les
 * axes, puis delegue le dessin des series a un renderer specialise par type de graphique
 * (barre, zone, ligne, barre empilee).
 * </p>
 *
 * @see LineSeriesRenderer
 * @see BarChartRenderer
 * @see AreaChartRenderer
 * @see StackedBarRenderer
 */
public class AxisChartRenderer extends BaseChartRenderer {

    /**
     * Bounds de la zone tracée.
     */
    protected Bounds plotArea = null;

    /**
     * Nombre de pixels la largeur d'un index de categorie (position) de valeur
     */
    protected double xScale = 0d;

    /**
     * Le nombre de pixels pour une unite "valeur"
     */
    protected double yScale = 0d;

    /**
     * Le nombre de pixels pour une unite "valeur" sur l'axe secondaire
     */
    protected double secondaryYScale = 0d;

    /**
     * L'origine (pixels) de l'axe horizontal
     */
    protected int originX;

    /**
     * L'origine (pixels) de l'axe secondaire
     */
    protected int secondaryOriginY;

    /**
     * L'origine (pixels) de l'axe vertical principal
     */
    protected int originY;

    private ChartAxis[] axes = null;

    /**
     * Crée un rendu cartésien pour le modèle fourni.
     *
     * @param model modèle de graphique exploité par ce rendu.
     */
    public AxisChartRenderer(final ChartModel model) {
        super(model);
    }

    Map<ChartType, AbstractChartRenderer> rendererByType = new LinkedHashMap<>();

    protected boolean prepareLayout(final ChartConfig config) {
        int i, pos;
        final int seriesCount = model.getSeriesCount();

        // Creates one renderer per chart type that appears in the series. Renderers are cached in
        // the map and reused across layouts. The LinkedHashMap keeps the order in which types were
        // first seen, and that order also sets the drawing and hit-test order.
        for (i = 0; i < seriesCount; i++) {
            ChartType type = model.getSeries(i, false)
                    .getChartType();
            if (!rendererByType.containsKey(type)) { // Creer le renderer associe
                AbstractChartRenderer renderer;
                switch (type) {
                    case BAR:
                        renderer = new BarChartRenderer(this);
                        break;
                    case STACKED_BAR:
                        renderer = new StackedBarRenderer(this);
                        break;
                    case AREA:
                        renderer = new AreaChartRenderer(this);
                        break;
                    default:
                        DebugLog.warn("Type de graphe non supporté ou le type n'est pas un graphe avec axes.");
                        // Type non supporte : rendu en ligne
                    case LINE:
                        renderer = new LineSeriesRenderer(this);
                        break;
                }
                rendererByType.put(type, renderer);
            }
        }

        // Starts from a copy of the renderer bounds, so the shrinking below never changes the
        // bounds themselves.
        plotArea = bounds.clone();
        this.shrinkPlotArea(config, textPaint); // Laisser de la place pour les nom des axes

        final int axesCount = model.getAxisCount();
        // The axis layouts are rebuilt only when the number of axes changes, so existing ones are
        // reused between draws.
        if (this.axes == null || this.axes.length != axesCount) {
            this.axes = new ChartAxis[axesCount];
            for (i = 0; i < axesCount; i++) {
                this.axes[i] = createAxis();
            }
        }

        // Premier passage : Convertir les valeurs des axes et determiner l'espace necessaire sur le bord cible.
        double widthCorrection = 0, heightCorrection = 0, sizePlotVCorrection = 0 ,sizePlotHCorrection = 0;
        // The iterator is read in step with the axes array, so the model must return exactly
        // getAxisCount() axes, in the same order every time.
        final Iterator<AxisId> axisIt = model.getAxisIterator();
        if (axisIt != null) {
            i = 0;
            while (axisIt.hasNext()) {
                ChartAxis axis = this.axes[i++];
                axis.layoutBarLabels(axisIt.next(), config, plotArea, textPaint, scale);
                if (axis.getLeftMargin() > widthCorrection) {
                    widthCorrection = axis.getLeftMargin();
                }
                if (axis.getRightMargin() > sizePlotVCorrection) {
                    sizePlotVCorrection = axis.getRightMargin();
                }if (axis.getTopMargin() > sizePlotHCorrection) {
                    sizePlotHCorrection = axis.getTopMargin();
                }
                if (axis.getBottomMargin() > heightCorrection) {
                    heightCorrection = axis.getBottomMargin();
                }
            }
            // Margins are rounded up to whole pixels so that labels are never clipped by a
            // fraction of a pixel.
            widthCorrection = Math.ceil(widthCorrection);
            sizePlotVCorrection = Math.ceil(sizePlotVCorrection);
            sizePlotHCorrection = Math.ceil(sizePlotHCorrection);
            heightCorrection = Math.ceil(heightCorrection);
        }

        // Second passage : Calculer les coordonnees du point zero (origines) et effectuer les corrections
        // NOTA: Les coordonnees en pixels sont inversee 'y', ce qui signifie que le point zéro correspond à la
        // position la plus basse de la plage concernée.
        for (i = 0; i < axesCount; i++) {
            final ChartAxis axis = this.axes[i];
            final AxisId axisId = axis.getAxisId();
            pos = axis.getZeroIndex();  // Index du zéro sur l'axe

            if (axisId.getOrientation() == AxisId.AxisOrientation.HORIZONTAL) { // Axe horizontals
                double originX = plotArea.getLeft();
                if (pos == 0) {
                    originX += widthCorrection;
                } else {
                    // Taille disponible
                    int remainingSize = axis.getStepSize(plotArea.getWidth() - axis.getLeftMargin() - axis.getRightMargin());
                    double requiredSize = remainingSize * axis.getZeroIndex();  // Position du point zéro
                    requiredSize += axis.getLeftMargin();   // Correction taille des labels (axe de gauche)
                    if (requiredSize <= widthCorrection) {
                        originX += widthCorrection;     // La correction est integralement appliquee
                        // When the zero position fits inside the left correction, only part of the
                        // correction is used up, and the rest carries over to the next horizontal
                        // axis. For example, a correction of 40 with a left margin of 10 and a
                        // required size of 25 leaves 40 - (25 - 10) = 25.
                        widthCorrection -= requiredSize - axis.getLeftMargin();  // Correction partiellement reportee sur
                    } else {                             // l'axe suivant
                        // The zero position needs more room than the labels reserve, so the origin
                        // is placed at that position from the plot's left edge. Only this axis's own
                        // left margin then remains as the correction.
                        originX += requiredSize;
                        widthCorrection = axis.getLeftMargin();
                    }
                }
                this.originX = (int) Math.ceil(originX);
            } else {  // Axe verticaux
                double originY = plotArea.getBottom();
                if (pos == 0) {
                    originY -= heightCorrection;
                } else {
                    // Taille disponible
                    int remainingSize = axis.getStepSize(plotArea.getHeight() - axis.getTopMargin() - axis.getBottomMargin());
                    double requiredSize = remainingSize * axis.getZeroIndex();  // Position du point zéro
                    requiredSize += axis.getBottomMargin();   // Correction taille des labels (axe du bas)
                    if (requiredSize <= heightCorrection) {
                        int alignedSize = axis.getAlignedStepSize(plotArea.getHeight() - axis.getTopMargin() - heightCorrection,
                                axis.getRange());
                        // The whole bottom correction is applied to this axis's origin. The
                        // aligned step size times the zero index is then taken out of the
                        // correction before the next vertical axis uses it.
                        originY -= heightCorrection;           // Correction integrale sur origine de chaque axe
                        heightCorrection -= alignedSize * axis.getZeroIndex(); // Correction reportee sur l'axe suivant
                    } else {
                        // Moves the origin up by the zero position plus the bottom margin, so that
                        // value zero lines up with its step on the axis.
                        originY -= requiredSize;      // align zero <-> start
                        heightCorrection = axis.getBottomMargin();
                    }
                }
                if (axisId.isSecondary()) {
                    this.secondaryOriginY = (int) Math.ceil(originY);
                } else {
                    this.originY = (int) Math.ceil(originY);
                }
            }
        }

        // Prendre en compte les correction calculees
        plotArea.set(plotArea.getLeft() + (int) widthCorrection, plotArea.getTop() + (int) sizePlotHCorrection, plotArea.getRight() - (int) sizePlotVCorrection, plotArea.getBottom() - (int) heightCorrection);

        // This must run after the plot area has been shrunk. It trims any leftover pixels so that
        // (lineCount - 1) whole steps fill each side exactly, and the scales below read the
        // trimmed area.
        alignAxes();

        ChartAxis xAxis = findAxisById(AxisId.AxisIdValue.X);
        ChartAxis yAxis = findAxisById(AxisId.AxisIdValue.Y);
        ChartAxis secondaryYAxis = findAxisById(AxisId.AxisIdValue.Y2);
        // Without both main axes there is no scale to map values with. Layout then fails, and
        // drawSeries draws nothing.
        if (xAxis != null && yAxis != null) {
            xScale = xAxis.getScale(plotArea);
            yScale = yAxis.getScale(plotArea);
            // A secondary scale of 0 tells pixelToSecondaryValue that there is no secondary axis.
            secondaryYScale = (secondaryYAxis != null
                    ? secondaryYAxis.getScale(plotArea)
                    : 0d);
        } else {
            return false;
        }

        Collection<AbstractChartRenderer> rendererList = rendererByType.values();
        for (AbstractChartRenderer renderer : rendererList) {
            renderer.updateLayout(config); // Preparer et calculer le layout
        }

        return true;
    }

    /**
     * Renderer associe au type de la serie.
     *
     * @param type type de graphique recherche.
     * @return renderer correspondant, ou {@code null} si absent.
     */
    private AbstractChartRenderer getRenderer(final ChartType type) {
        return rendererByType.get(type);
    }

    private ChartAxis createAxis() {
        return new BarAxisLayout(this);
    }

    // Ajuster l'emplacement des axes par rapport à la zone de trace (calculée plus haute)
    private void alignAxes() {
        final int axesCount = axes.length;
        int i, sizePlot, corr;

        for (i = 0; i < axesCount; i++) {
            final ChartAxis axis = this.axes[i];
            final AxisId axisId = axis.getAxisId();
            sizePlot = (axisId.getOrientation() == AxisId.AxisOrientation.HORIZONTAL
                    ? plotArea.getWidth()
                    : plotArea.getHeight());
            int axeSize = axis.getStepSize(sizePlot);
            // This is the remainder left after integer steps. For example, a width of 403 with 5
            // lines and a step of 100 gives a correction of 403 - 400 = 3, which is then taken off
            // the right edge, or off the top for a vertical axis.
            corr = sizePlot - ((axis.getLineCount() - 1) * axeSize);

            if (corr != 0) {
                if (axisId.getOrientation() == AxisId.AxisOrientation.HORIZONTAL) {
                    plotArea.setRight(plotArea.getRight() - corr);
                } else {
                    plotArea.setTop(plotArea.getTop() + corr);
                }
            }
        }
    }

    private boolean isClipRequired() {
        // Clipping is skipped only when bars are present and overflow is allowed, so that bars and
        // their labels can draw outside the plot area.
        return ((!rendererByType.containsKey(ChartType.BAR) && !rendererByType.containsKey(ChartType.STACKED_BAR))
                || !model.getOptions().isOverflowAllowed());
    }

    @Override
    protected void drawSeries(final Canvas canvas, final ChartConfig config) {
        // The layout is recomputed on every draw, so scales and origins always match the current
        // bounds.
        if (!prepareLayout(config)) return; // Placer les elements graphiques
        drawGridLines(canvas, config, plotArea);

        if (model.getSeriesCount() > 0) {
            final boolean isClipRequired = isClipRequired();

            if (isClipRequired) {
                // The save and restore bracket only the clip, so the axes drawn afterwards are not
                // clipped.
                canvas.save();
                canvas.clipRect(plotArea.getLeft(), plotArea.getTop(), plotArea.getRight(), plotArea.getBottom());
            }

            for (ChartType type : rendererByType.keySet()) {
                final int seriesCount = model.countSeries(type);
                AbstractChartRenderer renderer = getRenderer(type);
                int j;

                // Lines and areas are drawn from the last series to the first, so the first series
                // ends up painted on top.
                if (type == ChartType.LINE || type == ChartType.AREA) {  // Lignes et zones : ordre inverse
                    for (j = (seriesCount - 1); j >= 0; j--) {
                        renderer.draw(canvas, model.getSeriesSlot(j, type), config);
                    }
                } else {
                    for (j = 0; j < seriesCount; j++) {
                        renderer.draw(canvas, model.getSeriesSlot(j, type), config);
                    }
                }
            }

            if (isClipRequired) {
                canvas.restore();
            }
        }

        // Axes are drawn last, so they sit above the grid and the series.
        drawAxes(canvas, config);
    }

    /**
     * Calcule la réduction de la zone de trace pour laisser la place aux libellés des axes.
     *
     * @param config configuration utilisée pour les libellés d'axes.
     * @param paint pinceau utilisé pour mesurer les textes.
     */
    private void shrinkPlotArea(final ChartConfig config, final Paint paint) {
        // Laisser la place pour le libelle des axes
        final Iterator<fr.pcsoft.wdjava.ui.champs.chart.model.AxisId> axisIt = model.getAxisIterator();

        if (axisIt != null) {
            fr.pcsoft.wdjava.ui.champs.chart.model.AxisId axisId;
            boolean secondaryAxis;

            while (axisIt.hasNext()) {
                axisId = axisIt.next();
                // Space is reserved only for axes that have a title. A main horizontal title takes
                // space from the bottom, a secondary one from the top, a main vertical title from
                // the left, and a secondary one from the right. Each takes the text height plus
                // the title margin.
                if (!StringUtils.isEmpty(config.getAxisTitle(axisId))) {
                    ((FontStyle) config.getAxisTitleFont()).applyTo(paint);
                    // Convertir le point en pixel
                    int labelSize = ChartUtils.getTextHeight(paint);

                    if (axisId.getOrientation() == AxisId.AxisOrientation.HORIZONTAL) {
                        if (!(secondaryAxis = axisId.isSecondary())) {
                            plotArea.setSize(plotArea.getWidth(), plotArea.getHeight()
                                    - (labelSize + ChartConstants.AXIS_TITLE_MARGIN));
                        } else {
                            plotArea.setTopLeft(plotArea.getLeft(), (plotArea.getTop()
                                    + labelSize + ChartConstants.AXIS_TITLE_MARGIN), false);
                        }
                    } else {
                        if (!(secondaryAxis = axisId.isSecondary())) {
                            plotArea.setTopLeft((plotArea.getLeft()
                                    + ChartConstants.AXIS_TITLE_MARGIN + labelSize),
                                    plotArea.getTop(), false);
                        } else {
                            plotArea.setSize((plotArea.getWidth()
                                    - (labelSize + ChartConstants.AXIS_TITLE_MARGIN)),
                                    plotArea.getHeight());
                        }
                    }
                }
            }
        }
    }

    /**
     * Convert a numeric abscissa to an index.
     * <p>
     * Used to seek for long axis
     *
     * @param axisId the axis
     * @return the abscissa index
     */
    protected final int getAxisStartIndex(final AxisId axisId) {
        int index;
        double min = axisId.getStart();

        // On an axis with a value scale, the start value is turned into a category index through
        // the model. Otherwise the start value rounded down is the index itself.
        if (axisId.getValueScale() != null) {
            index = model.getCategoryIndex((long) Math.floor(min));
        } else {
            index = (int) Math.floor(min);
        }
        return index;
    }

    /**
     * Determine how many labels must be rendered on an axis.
     *
     * @param maxLabelValue Maximum axis value
     * @param axisId        the axis
     * @return the number of labels, limited by the axis value range
     */
    protected final int clampLabelCount(final int maxLabelValue, final AxisId axisId) {
        int startValue = (int) Math.floor(axisId.getMinValue());
        int endValue = (int) Math.ceil(axisId.getMaxValue());
        // Caps the count at the number of whole values in the range. For example, a minimum of 0.5
        // and a maximum of 3.2 give 4 - 0 + 1 = 5 values.
        return Math.min(maxLabelValue, (endValue - startValue + 1));
    }

    protected ChartAxis findAxisLayout(final AxisId axisId) {
        if (axes != null) {
            for (final ChartAxis axis : axes) {
                // Axes are compared by reference, so the exact AxisId instance from the model must
                // be passed in.
                if (axis.getAxisId() == axisId) {
                    return axis;
                }
            }
        }
        return null;
    }

    protected ChartAxis findAxisById(final AxisId.AxisIdValue axisId) {
        if (axes != null) {
            for (final ChartAxis axis : axes) {
                if (axis.getAxisId()
                        .getIdValue() == axisId) {
                    return axis;
                }
            }
        }
        return null;
    }

    /**
     * Return the minimum X position.
     *
     * @param secondaryAxis <code>true</code> to return secondary axis minimum
     * @return the minimum X position
     */
    protected final double getXAxisMinimum(final boolean secondaryAxis) {
        ChartAxis axis = findAxisById((secondaryAxis
                ? AxisId.AxisIdValue.X2
                : AxisId.AxisIdValue.X));
        return (axis != null
                ? axis.getAxisId()
                .getStart()
                : 0d);
    }

    /**
     * Return the minimum Y position.
     *
     * @param secondaryAxis <code>true</code> to return secondary axis minimum
     * @return the minimum Y position
     */
    protected final double getYAxisMinimum(final boolean secondaryAxis) {
        ChartAxis axis = findAxisById((secondaryAxis
                ? AxisId.AxisIdValue.Y2
                : AxisId.AxisIdValue.Y));
        return (axis != null
                ? axis.getAxisId()
                .getStart()
                : 0d);
    }

    /**
     * Return the point position on the X axis.
     *
     * @param xValue abscissa value
     * @return the position
     */
    public final int xValueToPixel(final double xValue) {
        // Pixel X grows with the value, starting from originX for the axis start value.
        return (int) Math.round(originX + ((xValue - getXAxisMinimum(false)) * xScale));
    }

    /**
     * Return the point position on the Y axis.
     *
     * @param yValue ordinate value
     * @return the position
     */
    public final int yValueToPixel(final double yValue) {
        // Pixel Y decreases as the value grows, because screen coordinates grow downward. The axis
        // start value maps to originY.
        return (int) Math.round(originY - ((yValue - getYAxisMinimum(false)) * yScale));
    }

    /**
     * Return the point position on the secondary Y axis.
     *
     * @param yValue ordinate value
     * @return the position
     */
    public final int secondaryValueToPixel(final double yValue) {
        return (int) Math.round(secondaryOriginY - ((yValue - getYAxisMinimum(true)) * secondaryYScale));
    }

    /**
     * Return the abscissa value of a x position.
     *
     * @param xPos     abscissa position relative to the chart left
     * @param floorMin if set to true, the minimum value is truncated 'down' int
     * @return the abscissa value
     */
    public final double pixelToXValue(final int xPos, final boolean floorMin) {
        // Returns 0 before any layout has run, or when the scale is zero, instead of dividing by
        // zero.
        if (xScale == 0d) {
            return 0d;
        }
        double minimum = getXAxisMinimum(false);
        if (floorMin) {
            minimum = Math.floor(minimum);
        }
        // Both positions are made relative to the plot area, so the left offset cancels out. The
        // result is the pixel distance from the origin divided by the pixels per unit.
        return (((double) toPlotX(xPos) - toPlotX(originX)) / xScale) + minimum;
    }

    /**
     * Return the ordinate value of a y position.
     *
     * @param yPos Y position relative to the chart top
     * @return the ordinate value
     */
    public final double pixelToYValue(final int yPos) {
        if (yScale == 0) {
            return 0d;
        }
        // The subtraction runs from the origin toward the position, because the Y axis is
        // inverted.
        return (((double) toPlotY(originY) - toPlotY(yPos)) / yScale) + getYAxisMinimum(false);
    }

    /**
     * Return the ordinate value of a y position on the secondary axis.
     *
     * @param yPos Y position relative to the chart top
     * @return the ordinate value
     */
    public final double pixelToSecondaryValue(final int yPos) {
        if (secondaryYScale == 0) {
            return 0d;
        }
        return (((double) toPlotY(secondaryOriginY) - toPlotY(yPos)) / secondaryYScale) + getYAxisMinimum(true);
    }

    /**
     * Return the pixel X position corresponding for the specified category
     * (position in the list of categories).
     *
     * @param index category position in the list
     * @return the X position (relative to the chart left)
     */
    protected int categoryToPixel(final int index) {
        long value;
        AxisId xAxis = model.getAxis(AxisId.AxisIdValue.X);
        if (xAxis.getValueScale() != null) {
            // On a value-scaled X axis, the position follows the category's real value from the
            // axis start. The cast to long drops the fractional part before scaling.
            value = (long) (model.getCategoryScale().getValueAt(index) - xAxis.getStart());
            return originX + (int) Math.ceil(value * xScale);
        }
        // Otherwise the position is the category index counted from the axis start index.
        value = (index - getAxisStartIndex(xAxis));
        return originX + (int) Math.ceil(value * xScale);
    }

    protected final int toPlotX(final int xPos) {
        return (plotArea != null
                ? (xPos - plotArea.getLeft())
                : xPos);
    }

    protected final int toPlotY(final int yPos) {
        return (plotArea != null
                ? (yPos - plotArea.getTop())
                : yPos);
    }

    public final Bounds getPlotArea() {
        return plotArea;
    }

    public final int getOriginX() {
        return originX;
    }

    public final double getXScale() {
        return xScale;
    }

    public final int getSecondaryOriginY() {
        return secondaryOriginY;
    }

    public final double getSecondaryYScale() {
        return secondaryYScale;
    }

    public final int getOriginY() {
        return originY;
    }

    public final double getYScale() {
        return yScale;
    }

    @Override
    protected int getSeriesCount() {
        return model.getSeriesCount();
    }

    @Override
    protected String getSeriesName(final int index) {
        return model.getSeries(index, false)
                .getLabel();
    }

    @Override
    protected WDCouleur getSeriesColor(final int index) {
        return model.getSeries(index, false)
                .getColor();
    }

    @Override
    public long hitTest(final int eventX, final int eventY, final boolean forceSnap) {
        long result = 0;
        int serieIndex = -1;
        int valueIndex = -1;

        for (AbstractChartRenderer renderer : rendererByType.values()) {
            result = renderer.hitTest(eventX, eventY, forceSnap);
            // Decodes the same layout: the low 32 bits hold the series index and the high 32 bits
            // hold the value index. The loop stops at the first renderer that reports both indexes
            // as non-negative.
            serieIndex = (int) result;
            valueIndex = (int) (result >> 32);
            if (serieIndex >= 0 && valueIndex >= 0) {
                break;
            }
        }
        // Packs the value index into the high 32 bits and the series index into the low 32 bits;
        // masking the series index keeps a negative value from filling the high half with sign
        // bits. For example, value 3 and series 2 give 0x0000000300000002, and when nothing is hit
        // both halves hold -1.
        return (((long) valueIndex << 32) | (serieIndex & 0xffffffffL));
    }

    @Override
    public int getHitSeriesIndex(final int eventX, final int eventY) {
        int result;
        for (AbstractChartRenderer renderer : rendererByType.values()) {
            result = renderer.getHitSeriesIndex(eventX, eventY);
            if (result >= 0) {
                return result;
            }
        }
        return -1;
    }

    @Override
    public int getHitValueIndex(final int eventX, final int eventY) {
        int result;
        for (AbstractChartRenderer renderer : rendererByType.values()) {
            result = renderer.getHitValueIndex(eventX, eventY);
            if (result >= 0) {
                return result;
            }
        }
        return -1;
    }

    @Override
    public boolean layoutTooltip(final Bounds tooltip, final int valueIndex, final int seriesIndex,
                                 final ChartConfig config) {
        // Throws if the series type has no renderer. Types are registered only by prepareLayout,
        // so it must have run first.
        return getRenderer(model.getSeries(seriesIndex, false)
                .getChartType()).layoutTooltip(tooltip, valueIndex, seriesIndex, config);
    }

    @Override
    protected void drawTooltipExtras(final Canvas canvas, int serieIndex, int valueIndex, final ChartConfig config) {
        long position;
        int firstSerie, lastSerie;
        boolean drawCurtain;
        // In multiple-crosshair mode every series gets a marker at the same value index. Otherwise
        // only the series that was hit gets one.
        final boolean compareSeries = (getTooltipType(config) == ChartConstants.TooltipType.MULTIPLE_CROSSHAIRS);

        if (compareSeries) {
            // Parcourir toutes les series
            firstSerie = 0;
            lastSerie = model.getSeriesCount() - 1;
        } else {
            firstSerie = serieIndex;
            lastSerie = serieIndex;
        }

        drawCurtain = true;
        for (serieIndex = firstSerie; serieIndex <= lastSerie; serieIndex++) {
            final WDChartSeries serie = model.getSeries(serieIndex, false);
            // Series with fewer values than the index are skipped.
            if (valueIndex < serie.getNbValues()) {
                // Style des points
                BaseChartRenderer.PointStyle pointStyle = serie.getPointStyle(valueIndex);
                // Points with no style are still marked with a circle while the tooltip is shown.
                if (pointStyle == BaseChartRenderer.PointStyle.NONE) {
                    pointStyle = BaseChartRenderer.PointStyle.CIRCLE;
                }
                final ChartType type = serie.getChartType();

                // When bars are the only chart type, no marker or crosshair is drawn for them.
                if ((type == ChartType.BAR || type == ChartType.STACKED_BAR) && rendererByType.size() == 1) {
                    continue;
                }
                // Coordonnees de la valeur de cette serie
                position = getRenderer(type).computeHit(serie.getValueAt(valueIndex),
                        getYAxisMinimum(serie.isOnSecondaryAxis()), serieIndex, valueIndex,
                        serie.isOnSecondaryAxis());
                // The position packs X into the high 32 bits and Y into the low 32 bits.
                final int xPos = (int) (position >> 32);
                final int yPos = (int) (position);
                // Dans le cas d'un graphique a valeur d'axes, afficher la valeur pointee
                // a l'intersection avec l'axe des x
                final ChartConstants.TooltipType tooltipType = getTooltipType(config);
                // The crosshair is drawn once, on the first series that is marked. The horizontal
                // line appears only when a single series is shown.
                if (drawCurtain && (tooltipType == ChartConstants.TooltipType.MULTIPLE_CROSSHAIRS ||
                        tooltipType == ChartConstants.TooltipType.CROSSHAIRS)) {
                    textPaint.setColor(ColorUtils.getDarkerColor(config.getGridColor()
                            .getArgb())
                            .getArgb());
                    textPaint.setStrokeWidth(DrawConstants.GRID_STROKE_WIDTH);
                    textPaint
                            .setStyle(Paint.Style.STROKE);

                    canvas.drawLine(xPos, plotArea.getTop(), xPos, plotArea.getBottom(), textPaint);
                    if (!compareSeries) {
                        canvas.drawLine(plotArea.getLeft(), yPos, plotArea.getRight(), yPos, textPaint);
                    }
                    drawCurtain = false;
                }
                // Dessiner le marqueur et le point de la valeur reellement pointee
                int borderColor;
                int fillColor;
                WDCouleur color = serie.getPointFillColor(valueIndex);
                // With a fill color and no border color, the border is a darker shade of the fill.
                // With no fill color, the series color becomes the border and a lighter shade of
                // it becomes the fill.
                if (color != null) { // La couleur est definie
                    fillColor = color.getArgb();
                    color = serie.getPointBorderColor(valueIndex);
                    if (color == null) { // Definir la couleur du bord
                        borderColor = ColorUtils.getDarkerColor(fillColor)
                                .getArgb();
                    } else {
                        borderColor = color.getArgb();
                    }
                } else {
                    borderColor = serie.getColor().getArgb();
                    fillColor = ColorUtils.getLighterColor(borderColor).getArgb();
                }
                int size = serie.getPointSize(valueIndex, config.getPointSize());
                Path path = new Path();
                // The point size is doubled when passed to the shape.
                addPointShape(path, pointStyle, size * 2, xPos, yPos);
                drawOutlinedPath(canvas, path, borderColor, fillColor, serie.getLineThickness(), 255);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (axes != null) {
            for (final ChartAxis axis : axes) {
                axis.release();
            }
            // Clearing the array forces prepareLayout to create new axis layouts next time.
            axes = null;
        }
    }

    private void drawGridLines(Canvas canvas, ChartConfig config, Bounds bounds) {
        // Saves the stroke width so it can be restored at the end, because textPaint is shared
        // with the rest of the drawing.
        float strokeWidth = textPaint.getStrokeWidth();

        textPaint.setStrokeWidth(DrawConstants.GRID_STROKE_WIDTH);
        if (config.isXGridVisible()) {
            // Straight lines headed upward
            final ChartAxis axis = findAxisById(AxisId.AxisIdValue.X);
            if (axis != null) {
                final int lvl = axis.getLineCount();
                int xPos = bounds.getLeft(), yPos = bounds.getTop();
                int xInc = axis.getStepSize(axis.getLength(bounds)), y2Pos;

                textPaint.setColor(config.getGridColor().getArgb());
                // Draw the positive grid line
                applyLineStyle(config.getXGridLineStyle(), true);
                y2Pos = bounds.getBottom();
                int inc = xInc;
                final LabelOffset labelOffset = axis.getLabelOffset();

                for (int i = 0; i < lvl; i++) {
                    // The grid line that falls on the origin is skipped when the axis style is 1.
                    if (xPos != originX || config.getAxisStyle(axis.getAxisId()) != 1) {
                        canvas.drawLine(xPos, yPos, xPos, y2Pos, textPaint);
                    }
                    // Only the first step can be shifted by a non-centered label offset. All later
                    // steps use the regular step size.
                    if (i == 0 && labelOffset != null && !labelOffset.isCentered()) {
                        xPos += labelOffset.computeOffset(inc, axis.interval);
                    } else {
                        xPos += xInc;
                    }
                }
                // Clears the dash effect set by applyLineStyle, so the border lines below and
                // later text are drawn solid.
                if (textPaint.getPathEffect() != null) {
                    textPaint.setPathEffect(null);
                }

                // Without a horizontal grid, the top and bottom borders are drawn to close the
                // frame.
                if (!config.isYGridVisible()) {
                    canvas.drawLine(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getTop(), textPaint);
                    canvas.drawLine(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getBottom(), textPaint);
                }
            }
        }

        if (config.isYGridVisible()) {
            // Straight lines headed right
            final ChartAxis axis = findAxisById(AxisId.AxisIdValue.Y);
            if (axis != null) {
                final int lvl = axis.getLineCount();
                int xPos = bounds.getLeft(), yPos = bounds.getBottom();
                int yInc = axis.getStepSize(axis.getLength(bounds));
                textPaint.setColor(config.getGridColor().getArgb());
                // Draw the positive grid line
                applyLineStyle(config.getYGridLineStyle(), true);
                int x2Pos = bounds.getRight();
                for (int i = 0; i < lvl; i++) {
                    if (yPos != originY || config.getAxisStyle(axis.getAxisId()) != 1) {
                        canvas.drawLine(xPos, yPos, x2Pos, yPos, textPaint);
                    }
                    yPos -= yInc;
                }
                if (textPaint.getPathEffect() != null) {
                    textPaint.setPathEffect(null);
                }

                // Without a vertical grid, and with axis style 1, the left and right borders close
                // the frame.
                if (!config.isXGridVisible() && config.getAxisStyle(axis.getAxisId()) == 1) {
                    canvas.drawLine(bounds.getLeft(), bounds.getTop(), bounds.getLeft(), bounds.getBottom(), textPaint);
                    canvas.drawLine(bounds.getRight(), bounds.getTop(), bounds.getRight(), bounds.getBottom(), textPaint);
                }
            }
        }

        if (textPaint.getStrokeWidth() != strokeWidth) {
            textPaint.setStrokeWidth(strokeWidth);
        }
    }

    private void drawAxes(Canvas canvas, ChartConfig config) {
        final int axesCount = model.getAxisCount();
        for (int i = 0; i < axesCount; i++) {
            final ChartAxis axis = this.axes[i];
            axis.draw(canvas, config, this.bounds, this.plotArea, originX, originY, textPaint, scale);
        }
    }

    private class BarAxisLayout extends ChartAxis {
        final AxisChartRenderer owner;

        BarAxisLayout(AxisChartRenderer owner) {
            super();
            this.owner = owner;
        }

        @Override
        void layoutBarLabels(AxisId axisId, ChartConfig config,
                             Bounds bounds, TextPaint textPaint, float scale) {
            super.layoutBarLabels(axisId, config, bounds, textPaint, scale);
            // Garantir la prise en compte des valeurs des barres définies
            // de part et autre du zéro (laisser une place pour les libellés)
            if ((owner.rendererByType.containsKey(ChartType.BAR) || owner.rendererByType.containsKey(ChartType.STACKED_BAR)) &&
                    axisId.isValueAxis() && config.isValueLabelVisible()) {
                double min = axisId.getMinValue();
                double max = axisId.getMaxValue();
                ((FontStyle) config.getValueLabelFont())
                        .applyTo(textPaint);
                int incVct = getStepSize(getLength(owner.plotArea));
                int textSize;
                int neededSpace;

                // Max > 0
                if (max > 0) {
                    // The span from zero to the top line is (lineCount - 1) steps. Any need beyond
                    // that span is added to the max-side label margin.
                    int vctLen = (incVct * lineCount) - incVct;
                    if (config.isValueLabelVertical()) {
                        textSize = (int) Math.ceil(textPaint.measureText(ChartUtils.formatValue(max, config.getValueFormat(), true)));
                    } else { // Hauteur du texte complet
                        textSize = ChartUtils.getTextHeight(textPaint);
                    }
                    // The space needed is the bar length in pixels plus the label size. The label
                    // size is the text width for vertical labels, or the text height otherwise.
                    neededSpace = (int) Math.ceil(getScale(owner.plotArea) * max) + textSize;
                    if (neededSpace > vctLen) {
                        maxLabelMargin += neededSpace - vctLen;
                    }
                }

                // Min < 0
                if (min < 0) {
                    // Below zero, the span is zeroIndex steps. Any overflow is added to the
                    // min-side label margin.
                    int vctLen = (incVct * zeroIndex);
                    if (config.isValueLabelVertical()) {
                        textSize = (int) Math.ceil(textPaint.measureText(ChartUtils.formatValue(min, config.getValueFormat(), true)));
                    } else { // Hauteur du texte complet
                        textSize = ChartUtils.getTextHeight(textPaint);
                    }
                    min = Math.abs(min);
                    neededSpace = (int) Math.ceil(getScale(owner.plotArea) * min) + textSize;
                    if (neededSpace > vctLen) {
                        minLabelMargin += neededSpace - vctLen;
                    }
                }
            }
        }

        @Override
        public boolean requiresBarPadding() {
            if (!owner.rendererByType.containsKey(ChartType.BAR) && !owner.rendererByType.containsKey(ChartType.STACKED_BAR)) {
                return false;
            }

            final AxisId.AxisIdValue axisIdValue = this.axisId.getIdValue();
            if (axisIdValue != AxisId.AxisIdValue.X && axisIdValue != AxisId.AxisIdValue.X2) {
                return false;
            }

            // Padding applies only to X axes that carry bars, and only when the interval is 1 or
            // the labels are centered.
            return (this.interval == 1d || (this.labelOffset != null && this.labelOffset.isCentered()));
        }
    }
}
