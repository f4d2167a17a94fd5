package fr.pcsoft.wdjava.ui.champs.chart.model;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ui.BaseChartRenderer;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.WDPolice;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

import java.util.EnumMap;
import java.util.Map;

/**
 * Les réglages d'affichage d'un graphe. Positions du titre : 0 aucun, 256 en haut, 1024 à la place
 * donnée, autre en bas ; de la légende : 0 aucune, 1 à gauche, 2 à droite, 4 en haut, 8 en bas, 16 à
 * la place donnée.
 */
public class ChartConfig
{
	/**
	 * Shared by every config and returned as they are by the getters, so the same objects reach
	 * every chart.
	 */
	private static final WDCouleur NOIR = new WDCouleur(0xff000000);
	private static final WDPolice POLICE = new WDPolice(Typeface.DEFAULT, 10);
	private static final WDPolice POLICE_TITRE = new WDPolice(Typeface.DEFAULT_BOLD, 12);

	private ChartType chartType = ChartType.BAR;
	private String title = null;
	/**
	 * Default 256: the title is at the top.
	 */
	private int titlePosition = 256;
	/**
	 * Default 8: the legend is at the bottom.
	 */
	private int legendPosition = 8;
	private ChartConstants.TooltipType tooltipType = ChartConstants.TooltipType.SIMPLE;
	private String tooltipCategoryText = null;
	private String tooltipSeriesText = null;
	private boolean valueLabelVisible = false;
	private boolean valueLabelVertical = false;
	/**
	 * Keyed by axis id; an axis with no title set gives null.
	 */
	private final Map<AxisId.AxisIdValue, String> axisTitles = new EnumMap<>(AxisId.AxisIdValue.class);

	public ChartType getChartType()
	{
		return chartType;
	}

	/** Le type du graphe, que prennent les séries créées ensuite. */
	public void setChartType(ChartType chartType)
	{
		this.chartType = chartType;
	}

	public boolean isAntiAlias()
	{
		return true;
	}

	// Titre

	public String getTitle()
	{
		return title;
	}

	public int getTitlePosition()
	{
		return titlePosition;
	}

	public void setTitle(String title, int position)
	{
		this.title = title;
		// Title and position are set together; with position 1024 the title is not drawn, as
		// getTitleBounds gives null.
		this.titlePosition = position;
	}

	public WDCouleur getTitleColor()
	{
		return NOIR;
	}

	public WDPolice getTitleFont()
	{
		return POLICE_TITRE;
	}

	/** La place du titre en position 1024 : aucune, le titre n'est pas dessiné. */
	public Bounds getTitleBounds()
	{
		return null;
	}

	// Légende

	public int getLegendPosition()
	{
		return legendPosition;
	}

	public void setLegendPosition(int position)
	{
		legendPosition = position;
	}

	public WDPolice getLegendFont()
	{
		return POLICE;
	}

	public boolean isLegendHorizontal()
	{
		return true;
	}

	/** La place de la légende en position 16 : le coin haut gauche du graphe. */
	public Bounds getLegendBounds()
	{
		return new Bounds();
	}

	public boolean isLegendAutoSize()
	{
		return true;
	}

	public WDCouleur getLegendBackgroundColor()
	{
		// A new colour object on each call, unlike the shared black.
		return new WDCouleur(0xfff4f4f4);
	}

	public WDCouleur getLegendBorderColor()
	{
		return new WDCouleur(0xff808080);
	}

	public boolean isLegendRounded()
	{
		return true;
	}

	public WDCouleur getLegendTextColor()
	{
		return NOIR;
	}

	// Séries

	/** Remplissage : 0 uni, 1048576 dégradé vertical, 2097152 dégradé horizontal. */
	public int getFillStyle()
	{
		return 0;
	}

	/** Vrai : le contour d'une barre est la couleur foncée de la sienne, sinon la couleur par défaut. */
	public boolean isShadeFill()
	{
		return true;
	}

	public WDCouleur getDefaultColor()
	{
		return NOIR;
	}

	/** 0 barres droites, 1 barres arrondies. */
	public int getBarShape()
	{
		return 0;
	}

	/** L'écart de chaque côté des barres d'une catégorie, -1 automatique. */
	public int getBarSpacing()
	{
		return -1;
	}

	public int getPointSize()
	{
		return 3;
	}

	// Info bulle

	public boolean isTooltipEnabled()
	{
		return true;
	}

	public ChartConstants.TooltipType getTooltipType()
	{
		return tooltipType;
	}

	public void setTooltipType(ChartConstants.TooltipType tooltipType)
	{
		this.tooltipType = tooltipType;
	}

	public WDPolice getTooltipFont()
	{
		return POLICE;
	}

	/** La ligne de la catégorie, "[%CATEGORIE%]" si vide. */
	public String getTooltipCategoryText()
	{
		return tooltipCategoryText;
	}

	/** La ligne d'une série, "[%SERIE%] = [%VALEUR%]" si vide. */
	public String getTooltipSeriesText()
	{
		return tooltipSeriesText;
	}

	public void setTooltipTexts(String categorie, String serie)
	{
		tooltipCategoryText = categorie;
		tooltipSeriesText = serie;
	}

	// Valeurs affichées

	public boolean isValueLabelVisible()
	{
		return valueLabelVisible;
	}

	public boolean isValueLabelVertical()
	{
		return valueLabelVertical;
	}

	public void setValueLabels(boolean visible, boolean vertical)
	{
		valueLabelVisible = visible;
		valueLabelVertical = vertical;
	}

	public boolean isShowZeroLabels()
	{
		return false;
	}

	/** Le masque des valeurs : null, leurs décimales utiles. */
	public Mask getValueFormat()
	{
		return null;
	}

	public WDPolice getValueLabelFont()
	{
		return POLICE;
	}

	public WDCouleur getValueColor()
	{
		return NOIR;
	}

	// Axes et grille

	public String getAxisTitle(AxisId axe)
	{
		return axisTitles.get(axe.getIdValue());
	}

	public void setAxisTitle(AxisId.AxisIdValue axe, String titre)
	{
		axisTitles.put(axe, titre);
	}

	public WDPolice getAxisTitleFont()
	{
		return POLICE;
	}

	/** 0 : la grille passe aussi sur l'origine ; 1 : pas de ligne de grille sur l'origine. */
	public int getAxisStyle(AxisId axe)
	{
		// The axis argument is not read: every axis gets style 1, with no grid line over the
		// origin.
		return 1;
	}

	public boolean isXGridVisible()
	{
		return true;
	}

	public boolean isYGridVisible()
	{
		return true;
	}

	public WDCouleur getGridColor()
	{
		return new WDCouleur(0xffc8c8c8);
	}

	/**
	 * The X grid is dotted while the Y grid is continuous.
	 */
	public BaseChartRenderer.LineStyle getXGridLineStyle()
	{
		return BaseChartRenderer.LineStyle.DOT;
	}

	public BaseChartRenderer.LineStyle getYGridLineStyle()
	{
		return BaseChartRenderer.LineStyle.CONTINUOUS;
	}
}
