package fr.pcsoft.wdjava.ui.popup;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.pcsoft.wdjava.ui.utils.DrawConstants;

/**
 * Drawable pour générer l'arrière plan sous la forme d'un rectangle muni d'une flêche pointant le début du fond.
 * 
 */
public class ArrowBackgroundDrawable extends Drawable {
	public static final int POSITION_TOP = 0;
	public static final int POSITION_LEFT = 1;
	public static final int POSITION_RIGHT = 2;
	public static final int POSITION_BOTTOM = 3;

	/**
	 * Each corner arc fits in a box ARROW_SIZE wide. Half of it is the margin that keeps the arrow
	 * clear of the corners.
	 */
	private static final int ARROW_SIZE = (DrawConstants.CORNER_SIZE + DrawConstants.CORNER_PADDING);
	private static final float DEFAULT_STROKE_WIDTH = DrawConstants.BORDER_WIDTH;

	private final Paint fillPaint;
	private final Paint strokePaint;

	private final int radius;
	/**
	 * Any value other than the POSITION_ constants is padded and drawn as POSITION_TOP.
	 */
	private final int side;
	private final int offset;

	private Path path;
	private float strokeWidth = DEFAULT_STROKE_WIDTH;

	/**
	 * Fabrique l'objet pour générer le drawable pour le fond du menu volant.
	 * @param direction Flêche vers le haut (POSITION_TOP ou POSITION_BOTTOM)
	 * @param arrowOffset Décalage de la flêche
	 * @param pRadius Rayon (padding, par rapport aux bords du drawable).
	 */
	public ArrowBackgroundDrawable( final int direction, final int arrowOffset, final int pRadius ) {
		side = direction;
		offset = arrowOffset;
		radius = pRadius;

		this.fillPaint = new Paint();
		fillPaint.setStyle( Paint.Style.FILL );

		this.strokePaint = new Paint();
		strokePaint.setStyle( Paint.Style.STROKE );
		strokePaint.setStrokeWidth( strokeWidth );
	}

	/**
	 * Construit un objet path représetant le dessin.
	 * @return Objet Path correspondant à dessin en fonction des dimensions finales du drawable.
	 */
	private Path buildPath() {
		Path path = new Path();
		// Dimensions totales du drawable.
		final Rect bounds = getBounds();
		final int width = bounds.width();
		final int height = bounds.height();
		int locOffset = offset;
		// Détection des limites de l'arrondi par rapport à la position.
		final int arrowSize = ARROW_SIZE/2;
		// Clamps the arrow tip so its base, radius wide on each side, stays between the corner
		// arcs. For example, if half the arc size were 8, radius 10 and width 200 would keep the
		// offset within 18..182.
		if (locOffset - radius < arrowSize)
			locOffset = radius + arrowSize;
		if (locOffset + radius > width - arrowSize)
			locOffset = width - radius - arrowSize;
		// Offset, pour compenser la taille des traits. 
		final float o = strokeWidth / 2F;
		
		switch ( side ) {
		
			case POSITION_LEFT :
				break;
				
			case POSITION_RIGHT :
				break;
				
			// The body spans 0..height-radius. The arrow points down into the bottom strip of
			// height radius, which getPadding reserves on that side.
			case POSITION_BOTTOM :
				path.arcTo( new RectF( o , o, ARROW_SIZE , ARROW_SIZE ), -90, -90 );
				path.arcTo( new RectF( o , height - ARROW_SIZE - radius , ARROW_SIZE , height - radius ), -180, -90 );
				// With radius 0 no arrow is added and the shape is a plain rounded rectangle.
				if ( radius > 0 ) {
					path.lineTo( locOffset - radius, height - o - radius);
					path.lineTo( locOffset , height );
					path.lineTo( locOffset + radius, height - radius);
				}
				path.arcTo( new RectF( width - ARROW_SIZE , height - ARROW_SIZE - radius , width - o , height - radius ), 90, -90 );
				path.arcTo( new RectF( width - ARROW_SIZE , o , width - o , ARROW_SIZE ), 0, -90 );
				break;
				
			default :
			case POSITION_TOP :
				// Trace l'arrondi.
				path.arcTo( new RectF( o , radius, ARROW_SIZE , radius + ARROW_SIZE ), -90, -90 );
				path.arcTo( new RectF( o , height - ARROW_SIZE, ARROW_SIZE , height - o ), -180, -90 );
				path.arcTo( new RectF( width - ARROW_SIZE , height - ARROW_SIZE, width - o , height - o ), 90, -90 );
				path.arcTo( new RectF( width - ARROW_SIZE , radius , width - o , radius + ARROW_SIZE ), 0, -90 );
				// Ajoute la flêche.
				if ( radius > 0 ) {
					path.lineTo( locOffset + radius, radius);
					path.lineTo( locOffset , o );
					path.lineTo( locOffset - radius, radius);
				}
				break;
		}
		path.close();
		return path;
	}

	/**
	 * Définit l'épaisseur du trait dessiné autour du popup.
	 * @param pWidth Epaisseur du trait.
	 */
	public void setStrokeWidth( final float pWidth ) {
		this.strokePaint.setStrokeWidth( pWidth );
		this.strokeWidth = pWidth;
		// Le chemin sera recalculé pour tenir compte de la nouvelle largeur du contour.
		this.path = null;
	}

	/**
	 * Paramètre la couleur de remplissage.
	 * @param pColor Couleur de remplissage.
	 */
	public void setFillColor( int pColor ) {
		this.fillPaint.setColor( pColor );
	}

	/**
	 * Paramètre la couleur du contour.
	 * @param pColor Couleur du contour.
	 */
	public void setStrokeColor( int pColor ) {
		this.strokePaint.setColor( pColor );
	}

	@Override
	/**
	 * Dessin du fond du popup.
	 * {@inheritDoc}
	 */
	public void draw( @NonNull Canvas canvas ) {
		// Construit le profil si nécessaire.
		if ( path == null )
			path = buildPath();
		// Rempli le fond.
		canvas.drawPath( path, fillPaint );
		// Dessine le contour.
		canvas.drawPath( path, strokePaint );
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public void setAlpha( int pAlpha ) {
		// Non supporté.
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public void setColorFilter( @Nullable ColorFilter pColorFilter ) {
		// Non supporté.
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getPadding( @NonNull Rect padding ) {
		// Reserves radius pixels on the arrow side so content stays out of the strip where the
		// arrow is drawn.
		switch ( side ) {
			case POSITION_BOTTOM : 
				padding.set( 0, 0, 0, radius );
				break;

			case POSITION_RIGHT :
				padding.set( 0, 0, radius, 0 );
				break;

			case POSITION_LEFT :
				padding.set( radius, 0, 0, 0 );
				break;

			case POSITION_TOP :
			default :
				padding.set( 0, radius, 0, 0 );
				break;
		}
		// Returning true tells the view that this drawable supplies padding.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void onBoundsChange( @NonNull Rect bounds ) {
		// The path depends on the bounds size through the arrow clamping, so every bounds change
		// rebuilds it. draw only builds it when setStrokeWidth has cleared it.
		super.onBoundsChange( bounds );
		// Recalcule le chemin.
		path = buildPath();
	}
	
}
