/*
 * Plays visual transitions by layering a snapshot of the screen over a window area and animating
 * it, and sets Android's enter and exit animations on an activity. prepareTransition must come
 * first: it crops the target area, offsets it into window coordinates and builds the shared static
 * overlay, which captures the old content at once. playTransition then loads the named animation
 * resources and swaps the overlay to a fresh capture. It always clears the overlay afterwards, so
 * the next prepareTransition can run. The overlay removes itself from the window when its out
 * animation ends, and releases its bitmaps once detached.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import app.color.ColorUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.BlockingTask;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuComponent;
import fr.pcsoft.wdjava.ui.champs.zml.GridFieldComponent;
import fr.pcsoft.wdjava.ui.champs.zr.ListFieldComponent;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public class ViewTransitions {
	/**
	 * Public transition codes compared in applyActivityTransition: FADE, SLIDE and SLIDE_OVERLAP
	 * are 0x10000, 0x20000 and 0x30000.
	 */
	public static final int NONE = 0;
	public static final int FADE = 65536;
	public static final int SLIDE = 131072;
	public static final int SLIDE_OVERLAP = 196608;
	public static final int NO_TRANSITION = -1;

	/**
	 * Marks that no animation index was chosen; resource ids then stay 0.
	 */
	private static final int UNSET = -1;

	/**
	 * Indexes that getTransitionResId maps to animation resource names; each name gets an "_in" or
	 * "_out" suffix.
	 */
	private static final int FADE_INDEX = 1;
	private static final int SLIDE_RIGHT_INDEX = 2;
	private static final int SLIDE_LEFT_INDEX = 3;
	private static final int SLIDE_UP_INDEX = 4;
	private static final int SLIDE_DOWN_INDEX = 5;
	private static final int OVERLAP_RIGHT_INDEX = 6;
	private static final int OVERLAP_LEFT_INDEX = 7;
	private static final int OVERLAP_UP_INDEX = 8;
	private static final int OVERLAP_DOWN_INDEX = 9;
	private static final int RESERVED_10 = 10;
	private static final int RESERVED_11 = 11;
	private static final int RESERVED_12 = 12;
	private static final int RESERVED_13 = 13;
	private static final int RESERVED_14 = 14;
	private static final int SEPARATE_DOWN_INDEX = 15;
	private static final int FLIP_HORIZONTAL_INDEX = 16;

	/**
	 * Overlay de transition de vue.
	 */

	private static TransitionOverlay overlay = null;

	/**
	 * The single empty state set matches every view state, so the ripple uses colorPressed in all
	 * states.
	 */
	public static ColorStateList createRippleColorList(int colorPressed) {
		return new ColorStateList(new int[][] { {} }, new int[] { colorPressed });
	}

	public static RippleDrawable createRippleDrawable(int rippleColor, Drawable contentDrawable, Drawable maskDrawable) {
		// The ripple alpha is capped at 200: alpha 255 becomes 200, and alpha 100 stays 100.
		int tintColor = ColorUtils.withAlpha(rippleColor, Math.min(200, ColorUtils.getAlpha(rippleColor)));
		return new RippleDrawable(createRippleColorList(tintColor), contentDrawable, maskDrawable);
	}

	/**
	 * Needs an overlay built by prepareTransition; pDuree is multiplied by ten and floored at
	 * zero, so 30 gives a 300 ms animation and -5 gives 0.
	 */
	public static final void playTransition(int pIndex, int pDuree) {
		if (overlay == null) {
			WDErreurManager.raiseError(WDMessages.getMessage("#ERR_APPEL_ANIMATION_JOUE"));
		}
		try {
			overlay.startTransition(pIndex, Math.max(0, pDuree * 10), true);
		} finally {
			// The overlay may already have removed itself when its out animation ended, so it is
			// removed here only while still attached.
			if (overlay.getParent() != null) {
				overlay.finishTransition();
			}
			// Cleared on every path, so prepareTransition does not raise its error on the next
			// call.
			overlay = null;
		}
	}

	/**
	 * Chooses an enter and an exit index from pAnimationIn: the enter pair is applied now, and the
	 * exit pair is applied when the activity finishes.
	 */
	public static final void applyActivityTransition(final ActivityHolder pActivityHolder, int pAnimationIn) {
		int indexNextIn = UNSET;
		int indexNextOut = UNSET;
		switch (pAnimationIn) {
		// An unknown code falls through into NONE after the warning.
		default:
			DebugLog.warn("Type d'animation non reconnu.");
			// un type non reconnu est traité comme NONE
		case NONE:
			if (pActivityHolder.getFenetre() == null || !pActivityHolder.getFenetre().isMaximisee()) {
				// Si on n'est pas en mode Full Screen, la fenêtre ne
				// couvre pas toute l'activité
				// => pas d'animation de transition
				return;
			}
			// Si on est en mode Full Screen, tenter
			// de deviner si le champ en cours de selection a un fond
			// opaque
			WDObjet valeurCourante = WDContexte.getMoiMeme();
			if (valeurCourante == null) {
				return;
			}
			ComponentWithName comp = valeurCourante.checkType(ComponentWithName.class);
			if (comp == null) {
				return;
			}
			// The selected component counts as opaque unless it is, or sits inside, a list or grid
			// field; only a non-opaque one outside a sliding menu gets the default slide.
			boolean isOpaque = comp.checkType(ListFieldComponent.class) == null && comp.checkType(GridFieldComponent.class) == null && comp.getParentOfType(ListFieldComponent.class) == null
					&& comp.getParentOfType(GridFieldComponent.class) == null;
			if (isOpaque || comp.getParentOfType(SlidingMenuComponent.class) != null) {
				return;
			}
			indexNextIn = SLIDE_LEFT_INDEX;
			indexNextOut = SLIDE_RIGHT_INDEX;
			break;
		case FADE:
			indexNextIn = FADE_INDEX;
			indexNextOut = FADE_INDEX;
			break;
		case SLIDE:
			indexNextIn = SLIDE_LEFT_INDEX;
			indexNextOut = SLIDE_RIGHT_INDEX;
			break;
		case SLIDE_OVERLAP:
			indexNextIn = OVERLAP_UP_INDEX;
			indexNextOut = SEPARATE_DOWN_INDEX;
			break;
		case NO_TRANSITION:
			indexNextIn = UNSET;
			indexNextOut = UNSET;
			break;
		}
		Resources rs = pActivityHolder.getActivity().getResources();
		int inRes = 0;
		int outRes = 0;
		// Both ids come from the same index, using its "_in" and "_out" resources.
		if (indexNextIn != UNSET) {
			inRes = getTransitionResId(rs, indexNextIn, true);
			outRes = getTransitionResId(rs, indexNextIn, false);
		}
		// With UNSET both ids stay 0, and passing 0 to overridePendingTransition turns off the
		// activity animation.
		if (inRes >= 0 && outRes >= 0) {
			pActivityHolder.getActivity().overridePendingTransition(inRes, outRes);
		}
		final int finishIndex = indexNextOut;
		// The listener applies the exit pair when the activity finishes, then removes itself in
		// finally, so it runs only once.
		pActivityHolder.getFenetre().ajouterEcouteurActivite(new WDActivityListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onFinish(Activity pActivity) {
				try {
					Resources rs = pActivity.getResources();
					int inRes = 0;
					int outRes = 0;
					if (finishIndex != UNSET) {
						inRes = getTransitionResId(rs, finishIndex, true);
						outRes = getTransitionResId(rs, finishIndex, false);
					}
					if (inRes >= 0 && outRes >= 0) {
						pActivity.overridePendingTransition(inRes, outRes);
					}
				} finally {
					if (pActivityHolder != null && pActivityHolder.getFenetre() != null) {
						pActivityHolder.getFenetre().supprimerEcouteurActivite(this);
					}
				}
			}
		});
	}

	/**
	 * Prépare la transition (capture du bitmap de la zone dans laquelle jouer l'animation).
	 * @param pComposant le composant parent dans lequel jouer l'animation.
	 * @param pLeft position de la bordure gauche dans la fenêtre (sera ajustée à la taille du composant parent).
	 * @param pTop position de la bordure supérieure dans la fenêtre (sera ajustée à la taille du composant parent).
	 * @param pRight largeur de la zone (sera ajustée à la taille du composant parent).
	 * @param pBottom hauteur de la zone (sera ajustée à la taille du composant parent).
	 */
	public static final void prepareTransition(ComponentWithName pComposant, int pLeft, int pTop, int pRight, int pBottom) {
		// Only one transition can be pending at a time; a second prepare before playTransition
		// raises an error.
		if (overlay != null) {
			WDErreurManager.raiseError(WDMessages.getMessage("#ERR_APPEL_ANIMATION_PREPARE"));
		}
		Rect recut = new Rect();
		View viewParent = null;
		// Any coordinate other than -1 selects a sub-area of the window's container; all four at
		// -1 select the whole main view of the component.
		if (pLeft != -1 || pTop != -1 || pRight != -1 || pBottom != -1) {
			WDFenetre fenetre = pComposant.checkType(WDFenetre.class);
			if (fenetre != null) {
				viewParent = fenetre.getCompConteneur();
			} else {
				viewParent = ((WDFenetre) pComposant.getFenetreMere()).getCompConteneur();
			}
			int iParentWidth = viewParent.getWidth();
			int iParentHeight = viewParent.getHeight();
			// Clamps the area into the parent, with pRight and pBottom read as width and height:
			// left 10, top 20, width 500, height 400 in a 400x300 parent give the rect
			// (10,20)-(400,300).
			recut.left = Math.min(Math.max(0, pLeft), iParentWidth);
			recut.top = Math.min(Math.max(0, pTop), iParentHeight);
			recut.right = Math.min(Math.max(0, recut.left + pRight), iParentWidth);
			recut.bottom = Math.min(Math.max(0, recut.top + pBottom), iParentHeight);
		} else {
			viewParent = pComposant.getCompPrincipal();
			recut.right = viewParent.getWidth();
			recut.bottom = viewParent.getHeight();
		}
		// Calcule les coordonnées du début de la vue dans la fenêtre
		int[] llocation = new int[2];
		// The rect is relative to the parent view, so it is shifted by the parent's position in
		// the window to match the window overlay and the decor view capture.
		viewParent.getLocationInWindow(llocation);
		// Ajuste la partie à répercuter à la position de la vue parent dans la
		// fenêtre
		recut.left += llocation[0];
		recut.top += llocation[1];
		recut.right += llocation[0];
		recut.bottom += llocation[1];
		// Crée un overlay se superposant à la zone du champ qui va changer
		overlay = new TransitionOverlay(WDApplication.getInstance().getActiviteEnCours(), recut);
	}

	/**
	 * Returns the system fade ids directly; any other index is resolved by name among the "anim"
	 * resources of the project's root package, where getIdentifier returns 0 if the name is
	 * missing.
	 */
	private static final int getTransitionResId(Resources rs, int pTransitionType, boolean pIn) {
		String sAnimName = "";
		switch (pTransitionType) {
		case FADE_INDEX:
			return pIn ? android.R.anim.fade_in : android.R.anim.fade_out;
		case SLIDE_RIGHT_INDEX:
			sAnimName = "slide_right";
			break;
		case SLIDE_LEFT_INDEX:
			sAnimName = "slide_left";
			break;
		case OVERLAP_RIGHT_INDEX:
			sAnimName = "overlap_right";
			break;
		case OVERLAP_LEFT_INDEX:
			sAnimName = "overlap_left";
			break;
		case SLIDE_UP_INDEX:
			sAnimName = "slide_up";
			break;
		case SLIDE_DOWN_INDEX:
			sAnimName = "slide_down";
			break;
		case OVERLAP_UP_INDEX:
			sAnimName = "overlap_up";
			break;
		case OVERLAP_DOWN_INDEX:
			sAnimName = "overlap_down";
			break;
		case SEPARATE_DOWN_INDEX:
			sAnimName = "separate_down";
			break;
		case FLIP_HORIZONTAL_INDEX:
			sAnimName = "flip_horizontal";
			break;

		default:
			DebugLog.warn("Type d'animation non reconnu.");
			break;
		}
		sAnimName += pIn ? "_in" : "_out";
		return rs.getIdentifier(sAnimName, "anim", WDApplication.getInstance().getProjet().getPackageRacine());
	}

	private static Drawable createRoundedBackground(int pRadius) {
		float[] outerRadius = new float[8];
		// Integer division: a radius of 9 gives 4 on each of the eight corner radii.
		Arrays.fill(outerRadius, pRadius / 2);
		RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
		ShapeDrawable background = new ShapeDrawable(rr);

		return background;
	}

	/**
	 * Classe d'Overlay servant à jouer les transitions.
	 */
	private final static class TransitionOverlay extends ImageSwitcher implements ViewSwitcher.ViewFactory, Animation.AnimationListener {
		/**
		 * Window-relative area that the overlay covers and captures.
		 */
		private Rect bounds = new Rect();
		/**
		 * Capture taken at construction, shown before the transition starts.
		 */
		private BitmapDrawable snapshot = null;
		private BitmapDrawable outSnapshot = null;
		/**
		 * Task that switches the displayed image in blocking mode; finishTransition cancels it.
		 */
		private BlockingTask<Void> pendingAnimation = null;

		/**
		 * The snapshot is captured before the overlay is added, so it shows the content as it was
		 * before the change.
		 */
		TransitionOverlay(Activity pActivity, Rect pBounds) {
			super(pActivity);
			setFactory(this);
			bounds = pBounds;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.format = PixelFormat.OPAQUE;
			params.windowAnimations = 0;
			// Not focusable, so input focus stays with the activity below; laid out in screen
			// coordinates at the bounds' top-left corner.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.x = bounds.left;
			params.y = bounds.top;
			params.width = bounds.width();
			params.height = bounds.height();

			setLayoutParams(params);

			Bitmap bmpSnap = captureSnapshot();
			if (bmpSnap != null) {
				snapshot = new BitmapDrawable(pActivity.getResources(), bmpSnap);
				setImageDrawable(null);
				setImageDrawable(snapshot);
			}

			// Added as its own window above the activity, then the UI is refreshed so the frozen
			// image appears before the content changes.
			ViewManager vmgr = pActivity.getWindowManager();
			if (vmgr != null) {
				vmgr.addView(this, params);
			}
			UiThreadUtils.refreshUi();
		}

		/**
		 * Capture l'image de la fenêtre contenue dans la zone Bounds.
		 * @return le bitmap de la zone demandée
		 */
		private Bitmap captureSnapshot() {
			final Activity activity = (Activity) getContext();
			if (activity == null) {
				return null;
			}
			final View root = activity.getWindow().getDecorView();
			boolean wasDrawingCacheAutomatic = root.isDrawingCacheEnabled();
			// The drawing cache is enabled and destroyed so that getDrawingCache renders the
			// current content rather than an old bitmap.
			root.setDrawingCacheEnabled(true);
			try {
				root.destroyDrawingCache();
				final Bitmap decorViewBitmap = root.getDrawingCache();
				Bitmap img;
				int iWidth = bounds.width();
				int iHeight = bounds.height();
				if (iWidth > 0 && iHeight > 0) {
					// Trims the crop to the decor bitmap: left 100 with width 1000 on a 1080-pixel
					// bitmap gives width 980.
					if (bounds.left + iWidth > decorViewBitmap.getWidth()) {
						iWidth = decorViewBitmap.getWidth() - bounds.left;
					}
					if (bounds.top + iHeight > decorViewBitmap.getHeight()) {
						iHeight = decorViewBitmap.getHeight() - bounds.top;
					}
					img = Bitmap.createBitmap(decorViewBitmap, bounds.left, bounds.top, iWidth, iHeight);
					return img;
				} else {
					return null;
				}
			} finally {
				// Restores the caller's drawing-cache setting even when the crop throws.
				root.setDrawingCacheEnabled(wasDrawingCacheAutomatic);
			}
		}

		/**
		 * Recycles both snapshot bitmaps and drops the task; called from onDetachedFromWindow,
		 * after removal from the window.
		 */
		private final void releaseBitmaps() {
			if (snapshot != null) {
				Bitmap bmp = snapshot.getBitmap();
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
				snapshot = null;
			}
			if (outSnapshot != null) {
				Bitmap bmp = outSnapshot.getBitmap();
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
				outSnapshot = null;
			}
			bounds = null;
			pendingAnimation = null;
		}

		/**
		 * Does nothing unless the overlay is attached to a window, and needs both the in and the
		 * out resource to start the switch.
		 */
		public final void startTransition(int pIndex, int pDuree, boolean pBlocking) {
			if (getParent() == null) {
				return;
			}
			Context context = WDApplication.getInstance().getActiviteEnCours();
			Resources rs = context.getResources();
			int iAnimId = getTransitionResId(rs, pIndex, true);
			DebugLog.assertNotEquals(iAnimId, 0, "Animation non trouv\u00e9e.");
			if (iAnimId > 0) {
				Animation inAnimation = AnimationUtils.loadAnimation(context, iAnimId);
				inAnimation.setDuration(pDuree);
				setInAnimation(inAnimation);
				iAnimId = getTransitionResId(rs, pIndex, false);
				DebugLog.assertNotEquals(iAnimId, 0, "Animation non trouv\u00e9e.");
				if (iAnimId > 0) {
					Animation outAnimation = AnimationUtils.loadAnimation(context, iAnimId);
					outAnimation.setDuration(pDuree);
					setOutAnimation(outAnimation);
					// The end of the out animation triggers finishTransition, which removes the
					// overlay.
					outAnimation.setAnimationListener(this);
					Bitmap bmpSnap = captureSnapshot();
					if (bmpSnap != null) {
						outSnapshot = new BitmapDrawable(rs, bmpSnap);
						// Setting the new capture makes ImageSwitcher animate the old snapshot out
						// and the new one in; in blocking mode this is done through the
						// BlockingTask.
						if (pBlocking) {
							pendingAnimation = new BlockingTask<Void>() {
								/**
								 * {@inheritDoc}
								 */
								@Override
								protected void onExecute() {
									setImageDrawable(outSnapshot);
								}
							};
							try {
								pendingAnimation.execute();
							} catch (Exception e) {
								DebugLog.logError("Erreur exception durant l'animation.", e);
							}
						} else {
							setImageDrawable(outSnapshot);
						}
					}
				}

			}
		}

		/**
		 * Removes the overlay window, which leads to onDetachedFromWindow and the release of the
		 * bitmaps, then cancels any pending blocking task.
		 */
		public final void finishTransition() {
			Context context = getContext();
			if (context != null && context instanceof Activity) {
				ViewManager vmgr = ((Activity) context).getWindowManager();
				if (vmgr != null) {
					vmgr.removeView(this);
				}
			}
			if (pendingAnimation != null) {
				pendingAnimation.cancel();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View makeView() {
			// Each of the switcher's two child views fills the overlay and shows its bitmap
			// centered, without scaling.
			ImageView iv = new ImageView(WDApplication.getInstance().getActiviteEnCours());
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT, ImageSwitcher.LayoutParams.MATCH_PARENT));
			return iv;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// Ends the transition as soon as the out animation completes.
			finishTransition();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {
			// On ne boucle pas
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// The bitmaps are freed only once the view has left the window, so they are not
			// recycled while still on screen.
			releaseBitmaps();
		}
	}
}
