package fr.pcsoft.wdjava.ui.popup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.resources.ResourceLoader;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

/**
 * Base des objets de fenêtres volantes.
 */
public abstract class PopupWindowBase {

	/** Image pour l'arrière plan des popups */
	private static final String BACKGROUND_IMAGE = "wm_popup";
	/**
	 * Resource names looked up through ResourceLoader. They are used only in arrow mode.
	 */
	private static final String ARROW_UP_IMAGE = "wm_popup_arrow_up";
	private static final String ARROW_DOWN_IMAGE = "wm_popup_arrow_down";

	// Rayon par defaut de l'arrondi autour du popup.
	public static final int DEFAULT_RADIUS = DrawConstants.toPixels( 16f, 3 );
	// Marge haute/basse gauche/droite par rapport aux bords de l'écran
	public static final int SCREEN_MARGIN = DrawConstants.SCREEN_MARGIN;

	/** Objet formant la fenêtre en elle meme. */
	protected PopupWindow popupWindow = null;
	/** Layout formant la fenêtre, contenant la flêche et le layout de contenu. */
	protected RelativeLayout rootLayout = null;
	/** ViewGroup ajouté au popup. */
	protected FrameLayout contentLayout = null;
	/** Image de la flêche pour positionner le popup vers le haut. */
	private ImageView arrowUpView = null;
	/** Image de la flêche pour positionner le popup vers le bas. */
	private ImageView arrowDownView = null;
	/** Callbacks pour le menu */
	private PopupListener listener;
	/** Couleur de fond des popups. */
	private int backgroundColor = -72498978;
	/** Couleur de la bordure. */
	private int borderColor = -72498978;
	/** Vrai une flêche est affichée (mode popup), faux pour mode fond */
	protected boolean showArrow = true;
	/** Vrai si le popup est animé. */
	protected boolean animated = true;
	/** Rayon de l'arrondi */
	protected int radius = DEFAULT_RADIUS;

	/** Sens du positionnement de la vue. */
	public enum Placement {
		/**
		 * showAtRect only ever picks ABOVE or BELOW. LEFT and RIGHT only change how the anchor
		 * point reported to the listener is computed.
		 */
		ABOVE,
		BELOW,
		LEFT,
		RIGHT
	}

	/**
	 * Constructeur.
	 * @param context Contexte Android.
	 */
	protected PopupWindowBase( Context context ) {
	}

	/**
	 * Mesurer une vue et obtenir sa hauteur.
	 * @param view Vue.
	 * @param width Largeur souhaitée.
	 * @return Hauteur correspondante.
	 */
	public static int measureHeight( View view, int width ) {
		// AT_MOST caps the width while still letting the view wrap narrower. UNSPECIFIED lets the
		// height grow to whatever the content needs at that width.
		view.measure( View.MeasureSpec.makeMeasureSpec( width, View.MeasureSpec.AT_MOST ), View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
		return view.getMeasuredHeight();
	}

	/**
	 * Retourne la couleur du fond du popup.
	 * @return Couleur d'arrière plan du popup.
	 */
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Définit la couleur d'arrière plan du popup.
	 * @param backgroundColor Couleur d'arrière plan du popup.
	 */
	public void setBackgroundColor( int backgroundColor ) {
		this.backgroundColor = backgroundColor;
		// MULTIPLY tints the arrow images and the content background with the colour.
		// contentLayout is dereferenced unconditionally, so this must only run after initViews.
		Drawable arrowUpDrawable = arrowUpView != null ? arrowUpView.getDrawable() : null;
		if ( arrowUpDrawable != null )
			arrowUpDrawable.setColorFilter( backgroundColor, PorterDuff.Mode.MULTIPLY );
		Drawable arrowDrawable = arrowDownView != null ? arrowDownView.getDrawable() : null;
		if ( arrowDrawable != null )
			arrowDrawable.setColorFilter( backgroundColor, PorterDuff.Mode.MULTIPLY );
		Drawable background = contentLayout.getBackground();
		if ( background != null )
			background.setColorFilter( backgroundColor, PorterDuff.Mode.MULTIPLY );
	}

	/**
	 * Création des vues associées au popup.
	 * @param context Contexte.
	 */
	protected void initViews( Context context ) {

		// Création des vues.
		this.popupWindow = new PopupWindow( context );
		this.rootLayout = new RelativeLayout( context );
		this.arrowUpView = new ImageView( context );
		this.arrowDownView = new ImageView( context );
		this.contentLayout = new FrameLayout( context );

		// Création du popup.

		// On utilise un fond transparent.
		this.popupWindow.setBackgroundDrawable( new BitmapDrawable() );

		this.popupWindow.setWidth( WindowManager.LayoutParams.WRAP_CONTENT );
		this.popupWindow.setHeight( WindowManager.LayoutParams.WRAP_CONTENT );
		this.popupWindow.setTouchable( true );
		this.popupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if ( listener != null )
					listener.onDismiss2( PopupWindowBase.this );
			}
		} );
		// ACTION_OUTSIDE is consumed and dismisses the popup. It only arrives when the window is
		// outside-touchable, as set in build.
		this.popupWindow.setTouchInterceptor( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				if ( event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
					dismiss();
					return true;
				}
				return false;
			}
		} );

		// Création du layout (positionnement des vues).

		// Mode popup (avec une flêche).
		if ( showArrow ) {
			// The id is needed so the RelativeLayout.BELOW rule can place arrowDownView under
			// contentLayout.
			contentLayout.setId( View.generateViewId() );
			arrowUpView.setImageDrawable( ResourceLoader.getDrawable( ARROW_UP_IMAGE ) );
			arrowDownView.setImageDrawable( ResourceLoader.getDrawable( ARROW_DOWN_IMAGE ) );
			contentLayout.setBackgroundDrawable( ResourceLoader.getDrawable( BACKGROUND_IMAGE ) );

			RelativeLayout.LayoutParams params;

			// Positionne la vue contenu un peu plus bas pour tenir compte de la hauteur de la flèche.
			// ( contentLayout : occupera toute la place du layout )
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			// Leaves room above the content for the up arrow. That arrow sits at the top-left of
			// rootLayout, and showAtRect sets its horizontal position through leftMargin.
			params.topMargin = DrawConstants.toPixels( 12.0f, 3 );
			rootLayout.addView( contentLayout, params );

			// Positionne la flêche pour positionner le popup en haut.
			// ( Pas de position par défaut )
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			rootLayout.addView( arrowUpView, params );

			// Positionne la flêche pour positionner le popup en bas.
			// ( La flêche sera décalée pour se positionner en dessous par rapport à la vue )
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			// The negative margin pulls the down arrow up so it overlaps the bottom of the content
			// by ARROW_OVERLAP. Both arrows are added here, and showAtRect hides the unused one.
			params.topMargin = -DrawConstants.ARROW_OVERLAP;
			params.addRule( RelativeLayout.BELOW, contentLayout.getId() );
			arrowDownView.setLayoutParams( params );
			rootLayout.addView( arrowDownView );
		} else {
			RelativeLayout.LayoutParams params;
			// ( contentLayout : occupera toute la place du layout )
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			rootLayout.addView( contentLayout, params );
		}
		this.rootLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

		// Positionne le layout principal (contenant la taille ajustée à celle du contenu).
		popupWindow.setContentView( rootLayout );
	}

	/**
	 * Positionnement du popup par rapport à la vue.
	 * @param anchorView Vue d'ancrage du popup.
	 * @param anchorRect Rectangle de la position du popup.
	 * @param xOff Décalage horizontal du popup par rapport à la vue.
	 * @param yPos Forcer la position verticale (sinon, mettre -1 pour la détecter).
	 */
	public final void showAtRect( final View anchorView, final WDGraphicObjects.Rect anchorRect, final int xOff, final int yPos ) {
		Placement placement = Placement.BELOW;
		int y;
		int arrowPos;

		// Mesure la taille du layout.
		rootLayout.measure( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT );
		final int popupHeight = rootLayout.getMeasuredHeight();
		final int popupWidth = rootLayout.getMeasuredWidth();

		// Récupère la taille de l'écran disponible (portrait ou paysage).
		Context context = anchorView.getContext();
		WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay();
		// The margin is removed on both sides: a screen 1080 wide with a margin of 20 leaves 1040.
		final int displayWidth = display.getWidth() - SCREEN_MARGIN * 2;
		final int displayHeight = display.getHeight() - SCREEN_MARGIN * 2;

		// Contrainte sur la largeur de la vue : si elle est trop grande, on doit recalculer la taille de la vue.
		int locPopupWidth = popupWidth;
		int locPopupHeight = popupHeight;
		// A popup that is too wide is narrowed to the available width and remeasured, because
		// wrapped content gets taller.
		if ( locPopupWidth > displayWidth ) {
			locPopupWidth = displayWidth;
			locPopupHeight = measureHeight( rootLayout, locPopupWidth );
		}

		// Détermine la position du popup.

		//  pX : Position du coin supérieur gauche.
		int pX = anchorRect.getLeft() + xOff - locPopupWidth / 2;
		// Position horizontale de la flêche, par défaut au milieu du popup.
		arrowPos = locPopupWidth / 2;
		
		// Decallage vers la droite dans le cas le popup passe hors écran à gauche.
		if ( pX < 0 ) {
			// With pX -50, the popup moves to 0 and the arrow moves 50 left, to 50, so it still
			// points at the same spot.
			arrowPos += pX;
			pX = 0;
		}
		else {
			// Décallage vers la droite dans le cas le popup dépasse l'écran.
			int rightPos = pX + locPopupWidth;
			if ( rightPos > displayWidth ) {
				// Example: with displayWidth 1040, pX 900 and width 200, rightPos is 1100 and the
				// overflow is 60. With a margin of 20, arrowPos grows by 40 and pX becomes 840.
				arrowPos += (rightPos - displayWidth) - SCREEN_MARGIN;
				pX = displayWidth - locPopupWidth;
			}
		}

		// Détermination de la position verticale (en haut ou en bas).
		// Par défaut, on place en bas de l'écran.
		placement = Placement.BELOW;
		// OU au dessus si on a plus de yPos de place en haut de l'élément.
		if ( yPos >= 0 && anchorRect.getTop() - locPopupHeight > yPos ) {
			placement = Placement.ABOVE;
		}
		// OU si l'on a plus de place au dessus de l'élément.
		else if ( anchorRect.getTop() > displayHeight - anchorRect.getBottom() )
			placement = Placement.ABOVE;

		ImageView arrowView;
		
		// Position QUAND LE MENU EST PLACE EN HAUT de l'écran (basée sur la position de la vue d'ancrage).
		// On se basera sur la position haute du bouton + la hauteur de la vue pour fixer la position de remontée du menu.
		if ( placement == Placement.ABOVE ) {
			y = anchorRect.getTop() - locPopupHeight;
			if ( !showArrow ) {
				// In background mode the drawable adds radius pixels of bottom padding, so the
				// popup is raised by that much.
				y -= radius;
				arrowView = null;
			} else {
				arrowView = arrowDownView;
				arrowView.setVisibility( View.VISIBLE );
				arrowUpView.setVisibility( View.GONE );
			}
		}
		// Position QUAND LE MENU EST PLACE EN BAS de l'écran (basée sur la position du bas de la vue d'ancrage).
		else {
			y = anchorRect.getBottom();
			if ( !showArrow ) {
				arrowView = null;
			} else {
				arrowView = arrowUpView;
				arrowView.setVisibility( View.VISIBLE );
				arrowDownView.setVisibility( View.GONE );
			}
		}

		// Ajuste la position pour qu'elle soit correctement affichée (ie : pas de sortie d'écran).
		if ( pX < SCREEN_MARGIN )
			pX = SCREEN_MARGIN;
		// Keeps at least SCREEN_MARGIN from the left and top edges of the screen.
		if ( y < SCREEN_MARGIN )
			y = SCREEN_MARGIN;

		// Animation.
		if ( animated ) {
			// Choix de l'anim
			// NB : Les animations doivent se trouver dans un fichier de styles : "Animations.PopupMenu + [Top|Bottom] + [Alpha]"
			String animName = "Animations.PopupMenu";
			if ( placement == Placement.ABOVE )
				animName += "Top";
			else
				animName += "Bottom";
			if ( !showArrow )
				animName += "Alpha";
			
			// Looks up, for example, "Animations.PopupMenuTopAlpha". If no style is found (id 0 or
			// less), the popup keeps its current animation.
			int animID = ResourceLoader.getStyleResId( animName );
			if ( animID > 0 )
				popupWindow.setAnimationStyle( animID );
		}

		// Flêche (Si nécessaire, on replace la flêche, mais on part tjs des limites du menu).
		if ( showArrow ) {
			// Keeps the whole arrow image inside the popup width. leftMargin is the arrow's left
			// edge, which is its centre minus half its width.
			int arrowSize = arrowView.getMeasuredWidth() / 2;
			if ( arrowPos - arrowSize < 0 )
				arrowPos = arrowSize;
			else if ( arrowPos + arrowSize > locPopupWidth )
				arrowPos = locPopupWidth - arrowSize;
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
			params.leftMargin = ( arrowPos - arrowSize );
		}
		// Positionne le bon layout (suppression de la flêche si nécessaire).
		else {
			// Background mode replaces the content background with a drawn shape on rootLayout. A
			// new shape is made on every show so it follows the current placement, arrowPos and
			// colours, pointing down when the popup sits above the anchor.
			contentLayout.setBackground( null );
			final ArrowBackgroundDrawable drawable = new ArrowBackgroundDrawable( placement == Placement.ABOVE ? ArrowBackgroundDrawable.POSITION_BOTTOM : ArrowBackgroundDrawable.POSITION_TOP, arrowPos, radius );
			drawable.setFillColor( backgroundColor );
			drawable.setStrokeColor( borderColor );
			rootLayout.setBackground( drawable );
		}

		// Corrige la largeur de la fenêtre si besoin (dépassement de la largeur de l'écran).
		popupWindow.setWidth( locPopupWidth );

		// Position du point d'ancrage du popup.
		final int aX;
		final int aY;
		// aX and aY are only reported to the listener; the popup itself is shown at pX, y.
		switch ( placement ) {
			case ABOVE:
				aX = anchorRect.getLeft() + xOff;
				aY = anchorRect.getTop();
				break;
			case BELOW:
				aX = anchorRect.getLeft() + xOff;
				aY = anchorRect.getTop() + anchorRect.getHeight();
				break;
			case LEFT:
				aX = anchorRect.getLeft();
				aY = anchorRect.getTop() + xOff;
				break;
			case RIGHT:
				aX = anchorRect.getRight();
				aY = anchorRect.getTop() + xOff;
				break;
			default:
				aX = anchorRect.getLeft() + xOff;
				aY = anchorRect.getTop();
				break;
		}

		// Callbacks de positionnement.
		if ( listener != null )
			listener.onPositioned( this, pX, y, aX, aY );

		// Affiche le menu
		popupWindow.showAtLocation( anchorView, Gravity.NO_GRAVITY, pX, y );

		// Callbacks d'affichage.
		if ( listener != null )
			listener.onShow( this );
	}

	/**
	 * Définit un listener pour le popup.
	 * @param l listener.
	 */
	public final void setListener( final PopupListener l ) {
		this.listener = l;
	}

	/**
	 * Rendre le popup focusable.
	 * @param focusable Activer / désactiver le focus.
	 */
	public final void setFocusable( boolean focusable ) {
		final PopupWindow o = popupWindow;
		if ( o != null )
			o.setFocusable( focusable );
	}

	/**
	 * Retourne le layout qui contient les vues du popup.
	 * @return View Layout ajouté dans le contenu du menu volant.
	 */
	protected final ViewGroup getContentLayout() {
		return contentLayout;
	}

	/**
	 * Retourne la couleur du bord du popup.
	 * @return Couleur de la bordure du popup.
	 */
	public final int getBorderColor() {
		return borderColor;
	}

	/**
	 * Définit la couleur de la bordure du popup.
	 * @param borderColor Couleur de la bordure du popup.
	 */
	public void setBorderColor( int borderColor ) {
		this.borderColor = borderColor;
	}

	/**
	 * Définit l'espacement avec le contenu du popup.
	 * @param distance Espacement sur tous les côtés.
	 */
	public final void setContentPadding( int distance ) {
		contentLayout.setPadding( distance, distance, distance, distance );
	}

	/**
	 * Positionnement du popup par rapport à la vue.
	 * @param anchorView Vue d'ancrage du popup.
	 * @param xOff Décalage horizontal du popup par rapport à la vue.
	 */
	public final void showAnchoredTo( final View anchorView, final int xOff ) {
		int[] location = new int[2];
		// Screen coordinates of the anchor. Passing -1 as yPos lets showAtRect choose the side
		// with more room.
		anchorView.getLocationOnScreen( location );
		int left = location[0];
		int top = location[1];
		int right = left + anchorView.getWidth();
		int bottom = top + anchorView.getHeight();
		showAtRect( anchorView, new WDGraphicObjects.Rect( left, top, right, bottom ), xOff, -1 );
	}

	/**
	 * Cacher le popup.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Déterminer si le popup est visible.
	 * @return Vrai si le popup est visible, faux sinon.
	 */
	public boolean isShowing() {
		final PopupWindow o = popupWindow;
		return( o != null ? o.isShowing() : false );
	}

	/**
	 * Méthode appelée pour détruire le popup.
	 */
	public void destroy() {
		// After destroy, popupWindow is null: dismiss and showAtRect would throw, while isShowing
		// and setFocusable tolerate it.
		if ( popupWindow.isShowing() )
			dismiss();
		popupWindow = null;
		rootLayout = null;
		arrowUpView = arrowDownView = null;
		listener = null;
	}

	/**
	 * Classe de construction de popups.
	 * @param <B> constructeur.
	 * @param <T> popup.
	 */
	public static abstract class PopupBuilder<B extends PopupBuilder<B, T>, T extends PopupWindowBase> {

		/** Contexte Android */
		protected final Context context;
		private boolean focusable = false;
		private int borderColor = -72498978;
		private int backgroundColor = -72498978;
		private boolean showArrow = true;
		private int padding = 0;
		private boolean animated = true;
		private boolean outsideTouchable = true;
		private int radius = DEFAULT_RADIUS;

		/**
		 * Constructeur.
		 * @param context Contexte Android.
		 */
		public PopupBuilder( final Context context ) {
			this.context = context;
		}

		/** Méthode amenée à retourner le constructeur lui-même. */
		public abstract B self();

		/**
		 * Définit la visibilité de la flêche.
		 * @param showArrow Vrai pour afficher la flêche, faux pour mode fond.
		 * @return Constructeur.
		 */
		public B setShowArrow( boolean showArrow ) {
			this.showArrow = showArrow;
			return self();
		}

		/**
		 * Définit si le menu doit capter le focus.
		 * @param focusable Vrai si le popup doit couper tous évenements reçus par la fenêtre principale.
		 * @return Constructeur.
		 */
		public B setFocusable( boolean focusable ) {
			this.focusable = focusable;
			return self();
		}

		/**
		 * Flag pour indiquer que le popup doit capter les événements hors menu.
		 * @param outsideTouchable Vrai si les événements hors popup ferment ce dernier.
		 * @return Constructeur.
		 */
		public B setOutsideTouchable( boolean outsideTouchable ) {
			this.outsideTouchable = outsideTouchable;
			return self();
		}

		/**
		 * Définit la couleur d'arrière plan du popup.
		 * @param backgroundColor couleur d'arrière plan.
		 * @return Constructeur.
		 */
		public B setBackgroundColor( int backgroundColor ) {
			this.backgroundColor = backgroundColor;
			return self();
		}

		/**
		 * Définit la couleur de la bordure du popup.
		 * @param borderColor Couleur du bord du popup.
		 * @return Constructeur.
		 */
		public B setBorderColor( int borderColor ) {
			this.borderColor = borderColor;
			return self();
		}

		/**
		 * Définit l'espacement avec le contenu du popup (marge).
		 * @param padding Espacement sur tous les côtés.
		 * @return Constructeur.
		 */
		public B setPadding( int padding ) {
			this.padding = padding;
			return self();
		}

		public B setAnimated( boolean animated ) {
			this.animated = animated;
			return self();
		}

		public B setRadius( int radius ) {
			this.radius = radius;
			return self();
		}

		/**
		 * Constuire le popup.
		 * @return Popup.
		 */
		public T build() {
			T result = createPopup();

			// showArrow must be set before initViews, which builds a different layout from it.
			// initViews must run before the calls that use popupWindow and contentLayout. animated
			// and radius are read only in showAtRect.
			result.showArrow = showArrow;
			result.initViews( context );
			result.setFocusable( focusable );
			result.popupWindow.setOutsideTouchable( outsideTouchable );
			result.animated = animated;
			// This colour value means "not set": a colour equal to it is never applied, so
			// choosing it explicitly is the same as not choosing one.
			if ( backgroundColor != -72498978 )
				result.setBackgroundColor( backgroundColor );
			if ( borderColor != -72498978 )
				result.setBorderColor( borderColor );
			result.setContentPadding( padding );
			result.radius = radius;
			return result;
		}

		/**
		 * Retourner le popup.
		 * @return Objet popup.
		 */
		public abstract T createPopup();
	}

	/**
	 * Cordonnées du menu volant lors du positionnement de ce dernier.
	 */
	public interface PopupListener {

		/** Appelé lors du positionnement du menu à l'écran. */
		public void onPositioned( PopupWindowBase popup, int pX, int pY, int aX, int aY );

		/** Appelé lors de l'affichage du menu. */
		public void onShow( PopupWindowBase popup );

		/** Appelé à la disparition du menu. */
		public void onDismiss2( PopupWindowBase popup );
	}
}
