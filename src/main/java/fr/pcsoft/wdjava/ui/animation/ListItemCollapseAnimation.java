package fr.pcsoft.wdjava.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.thread.ThreadHandlers;

/**
 * La classe d'animation  de la disparition d'une ligne de liste.
 */
public class ListItemCollapseAnimation extends IntValueAnimator implements AnimationHandle {

	private boolean cancelled = false;
	private AbsListView listView;
	private int position;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void release() {
		view = null;
		listView = null;
	}

	private ListItemCollapseAnimation(View pView, int pDuree, int pRange, AbsListView pListView, int pPosition) {
		super(pView, pDuree, pRange, 0, null);
		listView = pListView;
		position = pPosition;
	}

	/**
	 * Cré une animation.
	 * @param pListe		la liste concernée.
	 * @param pPosition		la position de la ligne à faire disparaître.
	 * @return l'animation créée.
	 */
	public static ListItemCollapseAnimation create(final AbsListView pListe, int pPosition){
		// Only visible rows are children, so the index is offset by the first visible position; an
		// off-screen row gives a null view.
		View v = pListe.getChildAt(pPosition - pListe.getFirstVisiblePosition());
		// Animates the row height from its current value to 0; a missing view uses -1 as a
		// placeholder start.
		return new ListItemCollapseAnimation(v, AnimationParams.DEFAULT_DURATION, v != null ? v.getHeight() : -1, pListe, pPosition);
	}
	
	private void setItemHeight(int pHauteurItem){
		if(view != null && view.getParent() != null){
			final ViewGroup.LayoutParams vgParams = view.getLayoutParams();
			vgParams.height = pHauteurItem;
			view.setLayoutParams(vgParams);
		}
	}


	/**
	 * Applique à la vue la hauteur demandée.
	 * @param p_iValue the value to apply.
	 */
	@Override
	protected void applyValue(int p_iValue) {
		setItemHeight(p_iValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancel() {
		cancelled = true;
		end();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getPosition() {
		return position;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCancelled() {
		return cancelled;
	}


	/**
	 * @see android.animation.ValueAnimator.AnimatorUpdateListener#onAnimationUpdate(android.animation.ValueAnimator)
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int iValue = (int)animation.getAnimatedValue();
		applyValue(iValue);
		// Once collapsed, the height is reset on the main thread later so a recycled row view does
		// not stay at zero height.
		if(iValue==0){
			ThreadHandlers.getMainHandler().post(new Runnable() {
				/**
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public void run() {
					setItemHeight(startValue);
				}
			});
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {
		// The last row or a missing view is not animated and ends at once.
		if(view == null || position == listView.getCount() - 1) {
			end();
		} else {		
			super.start();
		}
	}	
}
