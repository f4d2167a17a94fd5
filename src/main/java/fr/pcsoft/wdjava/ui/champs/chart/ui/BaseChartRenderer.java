package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DataUtils;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.FontStyle;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.style.degrade.GradientDegrade;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.geometry.Bounds;

public abstract class BaseChartRenderer implements ChartConstants, ChartHitTester {
	protected TextPaint		textPaint		= new TextPaint();
	protected ChartModel	model;
	protected Bounds		bounds			= new Bounds();
	protected float			scale			= 1.0f;
	private Bounds			tooltipBounds	= null;

	public BaseChartRenderer( ChartModel p_model ) {
		model = p_model;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale( float p_scale ) {
		this.scale = p_scale;
	}

	/**
	 * Dessine le graphique.
	 * 
	 * @param canvas
	 * @param p_width
	 * @param p_height
	 */
	public void draw( Canvas canvas, int p_width, int p_height ) {
		// The paint is shared by all drawing steps, so it is reset each frame. draw also rebuilds
		// the bounds, which title and legend then shrink in turn.
		textPaint.reset();
		ChartConfig config = model.getConfig();
		// On calcule la zone restante pour le dessin du graphique
		bounds.setBounds( CHART_OUTER_PADDING, CHART_OUTER_PADDING, p_width - CHART_OUTER_PADDING * 2, p_height - CHART_OUTER_PADDING * 2 );
		textPaint.setAntiAlias( config.isAntiAlias() );
		// On dessine le titre
		drawTitle( canvas, config );
		// On dessine la légende
		drawLegend( canvas, config );

		// With no series, only the title and the legend are drawn.
		if( model.getSeriesCount() > 0 ) {
			drawSeries( canvas, config );
		}
	}

	/**
	 * Méthode qui dessine la légende si besoin et migre en plus le rectangle
	 * utile au dessin du graphique.
	 * 
	 * @param canvas
	 * @param config
	 */
	private void drawLegend( Canvas canvas, ChartConfig config ) {
		int styleLegende = config.getLegendPosition();
		if( styleLegende == 0 ) {
			return;
		}
		int nbSerie = getSeriesCount();

		// Si légende on calcule la taille
		if( nbSerie > 0 ) {
			textPaint.setStrokeWidth( 1 );
			textPaint.setStyle( Style.FILL );
			( ( FontStyle )config.getLegendFont() ).applyTo( textPaint );

			// La hauteur de ligne
			int hTexte = ChartUtils.getTextHeight( textPaint );

			// Margins and inner padding are counted twice, once per side, before adding any
			// series. lignes is a total height and colonnes a total width.
			int lignes = LEGEND_MARGIN * 2 + LEGEND_INNER_PADDING * 2;
			int colonnes = lignes;

			// On a besoin de stocker la taille de chaque série
			int[] largeursSeries = new int[nbSerie];
			String[] labels = new String[nbSerie];

			int plusLargeSerie = 0;

			for( int i = 0; i < nbSerie; i++ ) {
				// On récupère le nom de la série courante
				String nomSerie = getSeriesName( i );
				if( StringUtils.isEmpty( nomSerie ) ) {// Si aucun on donne un nom par
														// défaut
					nomSerie = WDMessages.getMessage( "#SERIE", String.valueOf( i + 1 ) );
				}
				// On calcule la largeur du texte
				int largeurTexte = ( int )Math.ceil( textPaint.measureText( nomSerie ) );
				if( largeurTexte > plusLargeSerie ) {
					plusLargeSerie = largeurTexte;
				}
				largeursSeries[i] = largeurTexte;
				// On incrémente la zone nécessaire pour le dessin de la
				// légende
				colonnes += LEGEND_RECT_SIZE + LEGEND_INNER_PADDING + largeurTexte + ( i > 0 ? LEGEND_INNER_PADDING : 0 );
				lignes += hTexte + ( i > 0 ? LEGEND_INNER_PADDING : 0 );

				labels[i] = nomSerie;
			}

			int colonnesSimples = LEGEND_RECT_SIZE + LEGEND_INNER_PADDING + plusLargeSerie + LEGEND_MARGIN * 2 + LEGEND_INNER_PADDING * 2;
			int lignesSimples = hTexte + LEGEND_MARGIN * 2 + LEGEND_INNER_PADDING * 2;

			// On détermine si les séries sont disposées les unes à côté des
			// autres
			boolean disposerVerticalement;
			// Styles 4 and 8 are top and bottom, 16 is a custom position, and 1 and 2 are left and
			// right, as the branches below show. disposerVerticalement true means the series are
			// placed side by side on one row.
			if( styleLegende == 4 || styleLegende == 8 ) {
				// En haut ou en bas : sur une ligne si la largeur le permet
				disposerVerticalement = colonnes <= bounds.getWidth();
			} else if( styleLegende == 16 ) {
				disposerVerticalement = config.isLegendHorizontal();
			} else {
				// A gauche ou à droite : sur une ligne si la hauteur ne suffit
				// pas
				disposerVerticalement = lignes > bounds.getHeight();
			}

			// On détermine la position de la légende
			int posXLegend = 0;
			int posYLegend = 0;

			if( styleLegende == 16 ) {
				// Position spécifique
				Bounds legendBounds = config.getLegendBounds();
				posXLegend = legendBounds.getLeft();
				posYLegend = legendBounds.getTop();
				if( config.isLegendAutoSize() ) {
					if( !disposerVerticalement ) {
						colonnes = colonnesSimples;
					}
					// On one row, the height shrinks to a single text line. In a column, the width
					// shrinks to the widest label. The other dimension keeps its accumulated sum.
					if( disposerVerticalement ) {
						lignes = lignesSimples;
					}
				} else {
					colonnes = legendBounds.getWidth();
					lignes = legendBounds.getHeight();
				}

			} else {
				if( !disposerVerticalement ) {
					colonnes = colonnesSimples;
				}
				if( disposerVerticalement ) {
					lignes = lignesSimples;
				}

				if( styleLegende == 1 ) {
					// A gauche
					posXLegend = bounds.getLeft();
					posYLegend = bounds.getTop() + Math.max( 0, ( bounds.getHeight() - lignes ) / 2 );

					// Puis on l'enlève du rectangle graphique
					bounds.setTopLeft( posXLegend + colonnes, bounds.getTop(), false );
				} else if( styleLegende == 4 ) {
					// En haut
					posXLegend = bounds.getLeft() + Math.max( 0, ( bounds.getWidth() - colonnes ) / 2 );
					posYLegend = bounds.getTop();
					// Puis on l'enlève du rectangle graphique
					bounds.setTopLeft( bounds.getLeft(), posYLegend + lignes, false );
				} else if( styleLegende == 2 ) {
					// A droite
					posXLegend = bounds.getRight() - colonnes;
					posYLegend = bounds.getTop() + Math.max( 0, ( bounds.getHeight() - lignes ) / 2 );
					// Puis on l'enlève du rectangle graphique
					bounds.setSize( bounds.getWidth() - colonnes, bounds.getHeight() );

				} else if( styleLegende == 8 ) {
					// En bas
					posXLegend = bounds.getLeft() + Math.max( 0, ( bounds.getWidth() - colonnes ) / 2 );
					posYLegend = bounds.getBottom() - lignes;
					// Puis on l'enlève du rectangle graphique
					bounds.setSize( bounds.getWidth(), bounds.getHeight() - lignes );
				}
			}

			// Cadre de la légende sans la marge extérieure
			int xLegend = posXLegend + LEGEND_MARGIN;
			int yLegend = posYLegend + LEGEND_MARGIN;
			int largeurLegende = colonnes - LEGEND_MARGIN * 2;
			int hauteurLegende = lignes - LEGEND_MARGIN * 2;

			int posCurrentXLegend = xLegend + LEGEND_INNER_PADDING;
			int posCurrentYLegend = yLegend + LEGEND_INNER_PADDING;

			int x1 = posCurrentXLegend;
			int y1 = posCurrentYLegend;

			// On dessine la légende
			// On remplit le fond de légende s'il y a une couleur utilisateur
			WDCouleur fondColorLeg = config.getLegendBackgroundColor();
			WDCouleur contourColorLeg = config.getLegendBorderColor();

			// On dessine le fond si besoin
			if( ColorUtils.getAlpha( fondColorLeg.getArgb() ) > 0 ) {
				textPaint.setColor( fondColorLeg.getArgb() );
				textPaint.setStyle( Style.FILL );
				if( config.isLegendRounded() ) {
					RectF rond = new RectF( xLegend, yLegend, xLegend + largeurLegende, yLegend + hauteurLegende );
					canvas.drawRoundRect( rond, DrawConstants.ROUND_CORNER_RADIUS, DrawConstants.ROUND_CORNER_RADIUS, textPaint );
				} else {
					canvas.drawRect( xLegend, yLegend, xLegend + largeurLegende, yLegend + hauteurLegende, textPaint );
				}
			}

			// On dessine le contour si besoin
			if( ( contourColorLeg.getArgb() >> 24 & 0xff ) > 0 ) {
				textPaint.setColor( contourColorLeg.getArgb() );
				textPaint.setStyle( Style.STROKE );
				textPaint.setStrokeWidth( 1f );
				if( config.isLegendRounded() ) {
					RectF rond = new RectF( xLegend, yLegend, xLegend + largeurLegende, yLegend + hauteurLegende );
					canvas.drawRoundRect( rond, DrawConstants.ROUND_CORNER_RADIUS, DrawConstants.ROUND_CORNER_RADIUS, textPaint );
				} else {
					canvas.drawRect( xLegend, yLegend, xLegend + largeurLegende, yLegend + hauteurLegende, textPaint );
				}
			}

			// Affichage de chaque série de la légende
			for( int i = 0; i < nbSerie; i++ ) {
				WDCouleur couleurSerie = getSeriesColor( i );
				// On détermine la couleur du contour
				WDCouleur couleurSerieDark = ColorUtils.getDarkerColor( couleurSerie.getArgb() );
				// On récupère le style de fond de chaque série
				int styleFond = config.getFillStyle();
				int largeurLegendeSerie = LEGEND_RECT_SIZE;
				int hauteurLegendeSerie = hTexte;
				switch( styleFond ) {
					case 0 :
						textPaint.setColor( couleurSerie.getArgb() );
						textPaint.setStyle( Style.FILL );
						canvas.drawRect( x1, y1, x1 + largeurLegendeSerie, y1 + hauteurLegendeSerie, textPaint );
						break;

					// The two gradient styles differ only by angle: 90 for 1048576 and 0 for
					// 2097152. Any other style draws only the outline.
					case 1048576 :
					case 2097152 :
						int[] couleursDegrade = new int[] { couleurSerie.getArgb(), couleurSerieDark.getArgb() };
						int angle = styleFond == 1048576 ? 90 : 0;
						GradientDegrade degrade = new GradientDegrade( couleursDegrade, angle, null );
						textPaint.setShader( degrade.createShader( x1, y1, largeurLegendeSerie, hauteurLegendeSerie ) );
						textPaint.setStyle( Style.FILL );
						canvas.drawRect( x1, y1, x1 + largeurLegendeSerie, y1 + hauteurLegendeSerie, textPaint );
						// Degradé demande une réinitisalisation après ...
						textPaint.setShader( null );
						break;
				}
				// On dessine le contour
				textPaint.setColor( couleurSerieDark.getArgb() );
				textPaint.setStyle( Style.STROKE );
				canvas.drawRect( x1, y1, x1 + largeurLegendeSerie, y1 + hauteurLegendeSerie, textPaint );

				// le texte
				String label = labels[i];
				int x2 = x1 + largeurLegendeSerie + LEGEND_INNER_PADDING;

				textPaint.setStyle( Style.FILL );
				textPaint.setColor( config.getLegendTextColor().getArgb() );
				TextDrawUtils.drawText( canvas, label, x2, y1, Align.LEFT, textPaint );

				// On one row, x moves past this label. In a column, x resets and y moves down one
				// row.
				if( disposerVerticalement ) {
					x1 = x2 + largeursSeries[i] + LEGEND_INNER_PADDING;
				} else {
					x1 = posCurrentXLegend;
					y1 += hauteurLegendeSerie + LEGEND_INNER_PADDING;
				}
			}
		}

	}

	/**
	 * Renvoie la couleur de la série d'index spécifié.
	 * 
	 * @param p_index
	 * @return
	 */
	protected abstract WDCouleur getSeriesColor( int p_index );

	protected abstract void drawSeries( Canvas canvas, ChartConfig config );

	/**
	 * Dessine le titre.
	 * 
	 * @param canvas
	 * @param config
	 */
	private void drawTitle( Canvas canvas, ChartConfig config ) {

		int titlePosition = config.getTitlePosition();
		if( titlePosition == 0 ) {
			return;
		}

		String titre = config.getTitle();
		if( StringUtils.isEmpty( titre ) ) {
			return;
		}
		// On récupère la couleur du texte du titre
		textPaint.setColor( config.getTitleColor().getArgb() );
		textPaint.setStrokeWidth( 1 );
		textPaint.setStyle( Style.FILL );
		// On met à jour la font
		( ( FontStyle )config.getTitleFont() ).applyTo( textPaint );

		// TODO définir renvoyer et dessiner en une seule fois les bounds du
		// titre
		if( titlePosition == 1024 ) {
			// Position spécifique
			Bounds boundTitle = config.getTitleBounds();
			if( boundTitle != null ) {
				TextDrawUtils.drawText( canvas, titre, boundTitle.getCenterX(), boundTitle.getTop(), Align.CENTER, textPaint );
			}
		} else {
			int textHeight = ChartUtils.getTextHeight( textPaint );
			if( titlePosition == 256 ) {
				// En haut
				TextDrawUtils.drawText( canvas, titre, bounds.getCenterX(), bounds.getTop(), Align.CENTER, textPaint );
				// On réduit la zone utile du graphique
				bounds.setTopLeft( bounds.getLeft(), bounds.getTop() + textHeight + HAUTEUR_TITRE, false );
			} else {// En bas
				TextDrawUtils.drawText( canvas, titre, bounds.getCenterX(), bounds.getBottom() - textHeight, Align.CENTER, textPaint );
				// On réduit la zone utile du graphique
				bounds.setSize( bounds.getWidth(), bounds.getHeight() - textHeight - HAUTEUR_TITRE );
			}
		}
	}

	/**
	 * Dessine l'info bulle du graphique.
	 * 
	 * @param canvas
	 * @param p_x
	 * @param p_y
	 * @param config
	 */
	public void drawTooltip( Canvas canvas, int p_x, int p_y, ChartConfig config ) {
		if( !config.isTooltipEnabled() ) {
			return;
		}

		// On recherche sur quel point on a cliqué
		long infoPourPoint = hitTest( p_x, p_y, getTooltipType( config ) == TooltipType.SIMPLE );
		// hitTest packs its result in a long: the low 32 bits hold the series index and the high
		// 32 bits hold the point index. A negative value in either half means nothing was hit.
		int numSerie = ( int )infoPourPoint;
		int point = ( int )( infoPourPoint >> 32 );
		if( numSerie < 0 || point < 0 ) {
			return;
		}

		String texte = buildTooltipText( point, numSerie, config );
		if( StringUtils.isEmpty( texte ) ) {
			return;
		}

		// The bounds object is created once and reused across tooltip draws.
		if( tooltipBounds == null ) {
			tooltipBounds = new Bounds();
		}

		tooltipBounds.setLeft( p_x );
		tooltipBounds.setTop( p_y );

		textPaint.setStrokeWidth( 1 );
		textPaint.setStyle( Style.FILL );
		( ( FontStyle )config.getTooltipFont() ).applyTo( textPaint );
		String[] lignes = StringUtils.decouperLignes( texte );
		int i = 0;
		int xMax = 0;
		for( String str : lignes ) {
			if( str.length() > 0 ) {
				i++;
				int largeur = ( int )textPaint.measureText( str );
				if( largeur > xMax ) {
					xMax = largeur;
				}
			}
		}
		// The horizontal padding is added on both sides of the widest non-empty line.
		xMax += CHART_OUTER_PADDING_INFOBULLE * 2;
		// Calcul a faire pour le texte
		int hauteurTexte = ChartUtils.getTextHeight( textPaint );
		// Empty lines are skipped here and when drawing, so only the i non-empty lines count. For
		// example, 3 lines with padding 4 and text height 20 give 2*4 + 4*2 + 3*20 = 76.
		int yMax = ( i - 1 ) * CHART_OUTER_PADDING_INFOBULLE + CHART_OUTER_PADDING_INFOBULLE * 2 + i * hauteurTexte;

		// On définit la taille
		tooltipBounds.setSize( xMax, yMax );

		// On demande une position à la sous classe
		if( !layoutTooltip( tooltipBounds, point, numSerie, config ) ) {
			return;
		}

		// On vérifie que l'on a pas dépassé les bornes
		int xTooltip = tooltipBounds.getLeft();
		int yTooltip = tooltipBounds.getTop();
		// The top edge is checked first, so a box taller than the chart area stays pinned to the
		// top. The left edge likewise wins over the right.
		if( tooltipBounds.getTop() < bounds.getTop() ) {
			yTooltip = bounds.getTop();
		} else if( tooltipBounds.getBottom() > bounds.getBottom() ) {
			yTooltip = bounds.getBottom() - tooltipBounds.getHeight();
		}

		if( tooltipBounds.getLeft() < bounds.getLeft() ) {
			xTooltip = bounds.getLeft();
		} else if( tooltipBounds.getRight() > bounds.getRight() ) {
			xTooltip = bounds.getRight() - tooltipBounds.getWidth();
		}
		// On réapplique la position qui a pu être modifiée
		tooltipBounds.setTopLeft( xTooltip, yTooltip, true );

		// Si besoin dessiner et/ou consulter des infos complémentaires comme
		// une ligne zigzag
		drawTooltipExtras( canvas, numSerie, point, config );

		// Cadre de l'info bulle
		textPaint.setStyle( Style.FILL );
		textPaint.setColor( 0xffffffff );
		// setColor resets alpha, so the alpha must be applied after it. 0xbf gives a partly
		// transparent white background.
		textPaint.setAlpha( 0xbf );
		canvas.drawRect( tooltipBounds.getLeft(), tooltipBounds.getTop(), tooltipBounds.getRight(), tooltipBounds.getBottom(), textPaint );

		textPaint.setStrokeWidth( DrawConstants.TOOLTIP_BORDER_WIDTH );
		textPaint.setStyle( Style.STROKE );
		// Pie and donut charts colour by slice, so the border uses the point index. Other charts
		// use the series index.
		int couleurRep = getSeriesColor( config.getChartType() == ChartType.PIE || config.getChartType() == ChartType.DONUT ? point : numSerie ).getArgb();
		textPaint.setColor( couleurRep );
		// Alpha is restored to opaque after the translucent fill, so the border and the text are
		// not drawn see-through.
		textPaint.setAlpha( 0xff );
		canvas.drawRect( tooltipBounds.getLeft(), tooltipBounds.getTop(), tooltipBounds.getRight(), tooltipBounds.getBottom(), textPaint );

		// Le texte
		textPaint.setStyle( Style.FILL_AND_STROKE );
		int xTexte = tooltipBounds.getLeft() + CHART_OUTER_PADDING_INFOBULLE;
		int yTexte = tooltipBounds.getTop() + CHART_OUTER_PADDING_INFOBULLE;

		for( String str : lignes ) {
			if( str.length() > 0 ) {
				int xStart = xTexte;
				// Si la ligne est préfixée par un numéro de série on dessine
				// le petit cercle de la couleur du point
				if( str.startsWith( CoreConstants.DEUXPOINTS ) ) {
					int pos = str.indexOf( CoreConstants.DEUXPOINTS, 1 );
					if( pos > 0 ) {
						int curNumSerie = NumberParser.parseInt( str.substring( 1, pos ) );
						int fc = getSeriesColor( curNumSerie ).getArgb();
						// On détermine si la série a une couleur particulière
						// sur ce point
						WDCouleur couleurPoint = model.getSeries( curNumSerie, false ).getPointFillColor( point );
						if( couleurPoint != null ) {
							fc = couleurPoint.getArgb();
						}

						textPaint.setColor( fc );
						int radius = DrawConstants.INFO_BUBBLE_DOT_RADIUS;
						// The dot is centred vertically on the text row. With hauteurTexte 20 and
						// radius 4, its centre is at yTexte + 10 and it spans 8 px.
						canvas.drawCircle( xTexte + radius, yTexte + hauteurTexte / 2, radius, textPaint );

						// Le texte est décalé après le cercle
						xStart = xTexte + radius * 2 + CHART_OUTER_PADDING_INFOBULLE;

						// On fait avancer la chaine pour dessiner le texte
						// correctement
						str = str.substring( pos + 1 );
					}
				}

				// On remet la couleur du texte
				textPaint.setColor( 0xff000000 );
				TextDrawUtils.drawText( canvas, str, xStart, yTexte, Align.LEFT, textPaint );

				yTexte += hauteurTexte + CHART_OUTER_PADDING_INFOBULLE;
			}
		}

	}

	/**
	 * Renvoie le type d'info bulle du graphique.
	 * 
	 * @param config
	 * @return
	 */
	protected TooltipType getTooltipType( ChartConfig config ) {
		return config.getTooltipType();
	}

	/**
	 * Construit le texte de l'info bulle.
	 * 
	 * @param point
	 * @param numSerie
	 * @param config
	 */
	protected String buildTooltipText( int point, int numSerie, ChartConfig config ) {
		StringBuilder stb = new StringBuilder();
		String phraseGlobal = config.getTooltipCategoryText();
		if( StringUtils.isEmpty( phraseGlobal ) ) {
			phraseGlobal = "[%CATEGORIE%]";
		}

		String phraseSerie = config.getTooltipSeriesText();
		if( StringUtils.isEmpty( phraseSerie ) ) {
			phraseSerie = "[%SERIE%] = [%VALEUR%]";
		}

		// On détermine si l'on doit utiliser le cadre de l'info bulle pour les
		// valeurs ou utiliser un seul cadre pour toutes les valeurs
		final TooltipType tooltipType = getTooltipType( config );
		// Series-by-series mode is used only with multiple crosshairs when at least one series is
		// not a bar series. It then lists every series from index 0, whatever series was hit.
		boolean infoBulleSerieParSerie = tooltipType == TooltipType.MULTIPLE_CROSSHAIRS && model.countSeries( ChartType.BAR ) != model.getSeriesCount();
		if( infoBulleSerieParSerie ) {
			numSerie = 0;
		}
		boolean premierPassage = true;
		// The first pass always writes the category line. Later passes write series lines: one
		// pass for the hit series in simple mode, or one per series from 0 to getNbSeries()-1 in
		// series-by-series mode.
		do {
			// Le premier passage décrit la catégorie, les suivants les séries
			String sourceTexte = premierPassage ? phraseGlobal : phraseSerie;
			String descriptionSerie = expandPlaceholders( sourceTexte, point, premierPassage ? -1 : numSerie );
			if( !StringUtils.isEmpty( descriptionSerie ) ) {
				if( stb.length() > 0 ) {
					stb.append( "\r\n" );
				}
				if( infoBulleSerieParSerie && !premierPassage ) {
					// On préfixe le numéro de la série et on met la
					// description sur une seule ligne
					descriptionSerie = CoreConstants.DEUXPOINTS + numSerie + CoreConstants.DEUXPOINTS + StringUtils.replace( descriptionSerie, "\r\n", " " );
				}
				stb.append( descriptionSerie );
			}
			if( premierPassage ) {// On devra repasser pour les séries
				premierPassage = false;
			} else if( infoBulleSerieParSerie && ++numSerie < model.getSeriesCount() ) {
				// Série suivante
			} else {
				break;
			}
		} while( true );

		return stb.toString();
	}

	/**
	 * Permet de réaliser des traitements complémentaires lors du dessin de
	 * l'info bulle.
	 * 
	 * @param canvas
	 * @param p_numSerie
	 * @param p_point
	 * @param config
	 */
	protected void drawTooltipExtras( Canvas canvas, int p_numSerie, int p_point, ChartConfig config ) {

	}

	/**
	 * Renvoie la valeur du point situé aux coordonnées données, 0 si aucun.
	 * 
	 * @param p_x
	 * @param p_y
	 * @return
	 */
	public double getValueAt2( int p_x, int p_y ) {

		long infoPourPoint = hitTest( p_x, p_y, true );
		// Same unpacking as in drawTooltip: series in the low 32 bits, point in the high 32 bits.
		// A miss returns 0, so a miss cannot be told apart from a real zero value.
		int numSerie = ( int )infoPourPoint;
		int point = ( int )( infoPourPoint >> 32 );
		if( numSerie < 0 || point < 0 ) {
			return 0;
		}

		return model.getSeries( numSerie, false ).getValueAt( point );
	}

	/**
	 * Dessine le chemin rempli puis son contour.
	 * 
	 * @param p_canvas
	 * @param p_path
	 * @param p_couleurContour
	 * @param p_couleurRemplissage
	 * @param p_epContour
	 * @param p_alpha
	 */
	protected void drawOutlinedPath( Canvas p_canvas, Path p_path, int p_couleurContour, int p_couleurRemplissage, int p_epContour, int p_alpha ) {
		textPaint.setStyle( Style.FILL );
		textPaint.setColor( p_couleurRemplissage );
		// The caller's alpha is applied only when it differs from the current one, and the
		// original is restored afterwards. setColor resets alpha, so it is set again before the
		// stroke.
		int alpha = textPaint.getAlpha();
		if( alpha != p_alpha ) {// On évite de définir l'alpha si ce n'est pas
								// nécessaire
			textPaint.setAlpha( p_alpha );
		}
		p_canvas.drawPath( p_path, textPaint );

		textPaint.setStrokeWidth( p_epContour );
		textPaint.setStyle( Style.STROKE );
		textPaint.setColor( p_couleurContour );
		if( alpha != p_alpha ) {// On évite de définir l'alpha si ce n'est pas
								// nécessaire
			textPaint.setAlpha( p_alpha );
		}
		p_canvas.drawPath( p_path, textPaint );
		// On remet l'alpha d'origine
		if( alpha != p_alpha ) {
			textPaint.setAlpha( alpha );
		}
	}

	protected final void drawSeriesPoints( Canvas p_canvas, WDChartSeries p_serie, DataUtils.IntArray p_indexPoints, DataUtils.IntArray p_indexCoords, ChartConfig config,
			Path p_pathPointPartiel ) {
		boolean afficherValeurs = config.isValueLabelVisible();
		boolean labelInverse = config.isValueLabelVertical();
		Mask masqueValeur = config.getValueFormat();
		int couleurPointSerie = p_serie.getColor().getArgb();
		int couleurBordPoint = ColorUtils.getDarkerColor( couleurPointSerie ).getArgb();
		if( afficherValeurs ) {
			( ( FontStyle )config.getValueLabelFont() ).applyTo( textPaint );
			textPaint.setStyle( Style.FILL );
			textPaint.setColor( config.getValueColor().getArgb() );
			textPaint.setStrokeWidth( 1 );
		}

		boolean pathContientFormePoint = false;
		// Chemin des points ayant leur propre couleur de remplissage
		Path pathPoint = null;

		int y2 = 0;
		// TODO refaire le dessin des points car si l'on affiche que les points
		// on ne passe pas dans le with path
		int pointIdx = 0;
		int xAxe = -1;
		// Area series always draw point shapes opaque. Other series use the series alpha.
		int saveDrawingAlpha = p_serie.getChartType() == ChartType.AREA ? 0xff : p_serie.getAlpha();
		// Les coordonnées sont stockées par couple x, y
		for( int i = 0, nb_i = p_indexCoords.size(); i < nb_i; i++ ) {
			// On récupère la mesure qui nous intéresse
			int numMesure = p_indexPoints.get( pointIdx );
			// On récupère la coordonnée de la mesure
			int xCoord = p_indexCoords.get( i );

			// Integer.MIN_VALUE in the x slot marks a measure with no coordinates. That entry
			// takes a single slot, not an x/y pair, and pointIdx still advances.
			if( xCoord != Integer.MIN_VALUE ) {
				xAxe = xCoord;
				// On calcule le rayon du point
				int radius = p_serie.getPointSize( numMesure, config.getPointSize() );

				// Coordinates are stored as x, y pairs, so the loop index is advanced here to read
				// y. The loop's own increment then moves to the next x.
				i++;
				y2 = p_indexCoords.get( i );
				// On affiche si besoin
				if( afficherValeurs ) {
					String valeur = ChartUtils.formatValue( p_serie.getValueAt( numMesure ), masqueValeur, true );
					int idx = xAxe;
					int idy = y2;
					if( labelInverse ) {
						idx += radius;
						idy += radius + 1;
						TextDrawUtils.drawTextInverted( p_canvas, valeur, idx, idy, Align.RIGHT, textPaint );
					} else {
						// Le dernier point a sa valeur affichée à gauche
						if( i >= nb_i - 1 ) {
							idx -= radius + 1;
							idy += radius + 1;
							TextDrawUtils.drawText( p_canvas, valeur, idx, idy, Align.RIGHT, textPaint );
						} else {
							idx += radius + 1;
							idy += radius + 1;
							TextDrawUtils.drawText( p_canvas, valeur, idx, idy, Align.LEFT, textPaint );
						}
					}
				}
				PointStyle pointStyle = p_serie.getPointStyle( numMesure );
				if( pointStyle != PointStyle.NONE ) {
					WDCouleur p1 = p_serie.getPointFillColor( numMesure );
					// A point with its own fill colour is drawn at once in its own path, and the
					// paint state is saved and restored around it. Points without one are gathered
					// into p_pathPointPartiel and drawn together at the end.
					if( p1 != null ) {

						Style ancienTypeDessin = textPaint.getStyle();
						int ancienneCouleur = textPaint.getColor();
						float ancienne = textPaint.getStrokeWidth();
						// Gestion de la couleur de bord
						int couleurBordure;
						WDCouleur borderFillColor = p_serie.getPointBorderColor( numMesure );
						if( borderFillColor != null ) {
							couleurBordure = borderFillColor.getArgb();
						} else {
							couleurBordure = ColorUtils.getDarkerColor( p1.getArgb() ).getArgb();
						}
						// Calcul du point
						if( pathPoint == null ) {
							pathPoint = new Path();
						} else {
							pathPoint.rewind();
						}

						// On ajoute la forme
						addPointShape( pathPoint, pointStyle, radius, xAxe, y2 );

						drawOutlinedPath( p_canvas, pathPoint, couleurBordure, p1.getArgb(), p_serie.getLineThickness(), saveDrawingAlpha );

						textPaint.setStyle( ancienTypeDessin );
						textPaint.setColor( ancienneCouleur );
						textPaint.setStrokeWidth( ancienne );

					} else {
						pathContientFormePoint = true;
						// On ajoute la forme
						addPointShape( p_pathPointPartiel, pointStyle, radius, xAxe, y2 );
					}
				}

			}
			pointIdx++;
		}// fin while

		if( pathContientFormePoint ) {
			// On gère le dessin de l'ensemble calculé plus haut
			drawOutlinedPath( p_canvas, p_pathPointPartiel, couleurBordPoint, couleurPointSerie, p_serie.getLineThickness(), saveDrawingAlpha );
		}

	}

	/**
	 * Ajoute la forme du point au chemin.
	 * 
	 * @param p_path
	 * @param p_pointStyle
	 * @param p_radius
	 * @param p_xAxe
	 * @param p_yAxe
	 */
	protected void addPointShape( Path p_path, PointStyle p_pointStyle, final int p_radius, int p_xAxe, int p_yAxe ) {
		switch ( p_pointStyle ) {
			case CIRCLE :
				p_path.addCircle( p_xAxe, p_yAxe, p_radius, Path.Direction.CW );
				break;
			case DIAMOND :
				p_path.moveTo( p_xAxe, p_yAxe - p_radius );
				p_path.lineTo( p_xAxe + p_radius, p_yAxe );
				p_path.lineTo( p_xAxe, p_yAxe + p_radius );
				p_path.lineTo( p_xAxe - p_radius, p_yAxe );
				p_path.close();
				break;
			case TRIANGLE :
				p_path.moveTo( p_xAxe, p_yAxe - p_radius );
				p_path.lineTo( p_xAxe + p_radius, p_yAxe + p_radius );
				p_path.lineTo( p_xAxe - p_radius, p_yAxe + p_radius );
				p_path.close();
				break;
			case SQUARE :
				p_path.addRect( p_xAxe - p_radius, p_yAxe - p_radius, p_xAxe + p_radius, p_yAxe + p_radius, Path.Direction.CW );
				break;
			case CROSS :
				p_path.moveTo( p_xAxe - p_radius, p_yAxe - p_radius );
				p_path.lineTo( p_xAxe + p_radius, p_yAxe + p_radius );
				p_path.moveTo( p_xAxe - p_radius, p_yAxe + p_radius );
				p_path.lineTo( p_xAxe + p_radius, p_yAxe - p_radius );
				break;
			case NONE :
				return;
		}
	}

	/**
	 * Applique le type de trait passé à l'entrée de la méthode.
	 * 
	 * @param p_lineStyle
	 * @param p_wide
	 */
	protected final void applyLineStyle( LineStyle p_lineStyle, boolean p_wide ) {
		// Dash lengths are multiples of the current stroke width, so the width must be set before
		// this call. For example, a width of 2 with wide DASH gives 16 on and 8 off.
		float ep = textPaint.getStrokeWidth();
		DashPathEffect pathEffect;
		switch ( p_lineStyle ) {
			case DASH :
				if( p_wide ) {
					pathEffect = new DashPathEffect( new float[] { 8 * ep, 4 * ep }, 0 );
				} else {
					pathEffect = new DashPathEffect( new float[] { 3 * ep, ep }, 0 );
				}
				break;
			case DOT :
				if( p_wide ) {
					pathEffect = new DashPathEffect( new float[] { 3 * ep, 3 * ep }, 0 );
				} else {
					pathEffect = new DashPathEffect( new float[] { ep, ep }, 0 );
				}
				break;
			case MIXED :
				if( p_wide ) {
					pathEffect = new DashPathEffect( new float[] { 12 * ep, 2 * ep, 2 * ep, 2 * ep }, 0 );
				} else {
					pathEffect = new DashPathEffect( new float[] { 3 * ep, ep, ep, ep }, 0 );
				}
				break;
			case CONTINUOUS :
			default :
				// A continuous style leaves any existing path effect on the paint unchanged.
				return;
		}
		textPaint.setPathEffect( pathEffect );
	}

	public final Paint getPaint() {
		return textPaint;
	}

	public final Bounds getBounds() {
		return bounds;
	}

	/**
	 * Renvoie le nom de la série d'index spécifié.
	 * 
	 * @param index
	 * @return
	 */
	protected abstract String getSeriesName( int index );

	/**
	 * Renvoie le nombre de séries affichées dans la légende.
	 * 
	 * @return
	 */
	protected abstract int getSeriesCount();

	/**
	 * Remplace les balises de la chaine de description par les informations
	 * du point.
	 * 
	 * @param p_style
	 * @param p_point
	 * @param p_numSerie
	 * @return
	 */
	protected String expandPlaceholders( String p_style, int p_point, int p_numSerie ) {
		String result = null;

		// A negative series index marks the category pass. In that pass only the category tags are
		// expanded.
		WDChartSeries chartSerie = p_numSerie >= 0 ? model.getSeries( p_numSerie, false ) : null;
		String serieName = null;
		if( chartSerie != null ) {
			// A point past the end of this series gives an empty string. buildTooltipText then
			// skips the line for that series.
			if( p_point >= chartSerie.getNbValues() ) {
				return "";
			}
			// Sans libellé de série on n'affiche que la valeur
			serieName = chartSerie.getLabel();
			// This swap happens only when the style is exactly the default series phrase, so a
			// custom phrase keeps its [%SERIE%] tag even without a label.
			if( serieName == null && p_style.equals( "[%SERIE%] = [%VALEUR%]" ) ) {
				p_style = "[%VALEUR%]";
			}
		}

		if( chartSerie != null ) {
			// Text set on the point itself takes priority over the style, and its tags are still
			// expanded below.
			result = chartSerie.getPointTooltipText( p_point );
		}
		if( result == null ) {// Sinon on va se baser sur le style global
			result = p_style;
		}

		StringBuilder stbStyle = new StringBuilder( result );

		// Each tag is replaced at its first occurrence only. The French and English spellings are
		// checked separately. The replace lengths 13, 12, 9, 10, 10 and 9 are the lengths of the tag
		// strings.
		int pos = stbStyle.indexOf( "[%CATEGORIE%]" );
		// On remplace le nom de la catégorie
		if( pos >= 0 ) {
			stbStyle.replace( pos, pos + 13, model.getCategoryLabel( p_point ) );
		}
		pos = stbStyle.indexOf( "[%CATEGORY%]" );
		if( pos >= 0 ) {
			stbStyle.replace( pos, pos + 12, model.getCategoryLabel( p_point ) );
		}

		if( chartSerie != null ) {
			pos = stbStyle.indexOf( "[%SERIE%]" );
			if( pos >= 0 ) {
				// On remplace le nom de la série
				stbStyle.replace( pos, pos + 9, serieName != null ? serieName : "" );
			}

			pos = stbStyle.indexOf( "[%SERIES%]" );
			if( pos >= 0 ) {
				// On remplace le nom de la série
				stbStyle.replace( pos, pos + 10, serieName != null ? serieName : "" );
			}

			pos = stbStyle.indexOf( "[%VALEUR%]" );
			if( pos >= 0 ) {
				// On remplace la valeur
				stbStyle.replace( pos, pos + 10, NumberParser.format( chartSerie.getValueAt( p_point ), 6 ) );
			}

			pos = stbStyle.indexOf( "[%VALUE%]" );
			if( pos >= 0 ) {
				// On remplace la valeur
				stbStyle.replace( pos, pos + 9, NumberParser.format( chartSerie.getValueAt( p_point ), 6 ) );
			}
		}

		return stbStyle.toString();
	}

	final ChartModel getModel() {
		return model;
	}

	public void release() {
		// After release, any further draw or tooltip call on this renderer fails on the nulled
		// fields.
		textPaint = null;
		model = null;
		bounds = null;
	}

	/**
	 * Enumération des types de dessin d'un point.
	 */
	public enum PointStyle {
		NONE, CIRCLE, DIAMOND, TRIANGLE, SQUARE, CROSS;

		/**
		 * Index -1 and any unknown index both map to NONE. Unknown ones are also logged.
		 */
		public static final PointStyle fromIndex( int dtmf ) {
			switch ( dtmf ) {
				case 0 :
					return CIRCLE;
				case 1 :
					return DIAMOND;
				case 2 :
					return TRIANGLE;
				case 3 :
					return SQUARE;
				case 4 :
					return CROSS;
				case -1 : // Aucun
					return NONE;

				default :
					DebugLog.warn( "Style de point non supporté." );
					return NONE;
			}
		}
	}

	/**
	 * Enumération pour les types de traits des séries. 0 continu 1 tirets 2
	 * pointillé 3 mixte
	 */
	public enum LineStyle {
		CONTINUOUS, DASH, DOT, MIXED;

		/**
		 * Unknown indices fall back to CONTINUOUS with a warning.
		 */
		public static final LineStyle fromIndex( int dtmf ) {
			switch ( dtmf ) {
				case 0 :
					return CONTINUOUS;
				case 1 :
					return DASH;
				case 2 :
					return DOT;
				case 3 :
					return MIXED;

				default :
					DebugLog.warn( "Style de trait non supporté." );
					return CONTINUOUS;
			}
		}
	}
}
