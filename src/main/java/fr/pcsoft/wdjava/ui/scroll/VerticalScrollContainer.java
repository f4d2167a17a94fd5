/*
 * Wraps a vertical scroll view so the rest of the UI can read and set its position, hear about
 * each scroll change and know when a user scroll starts and ends. onScrollChanged turns each
 * offset change into a delta against lastScrollY for the listener. That delta is marked
 * programmatic while setVerticalScrollPosition runs. A user-driven change also starts a lazily
 * created ScrollSettleWatcher, which reports the start and later the end. Touch events keep the
 * touched and scrolling flags. Focus requests from components that must not be scrolled into view
 * block scrollTo and scrollBy for their duration. release drops the listener, gesture handler and
 * watcher.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.gesture.GestureHandler;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class VerticalScrollContainer extends ScrollView implements Scrollable {
	private ComponentWithName owner;
	private ScrollListener scrollListener = null;
	private boolean programmaticScroll = false;
	private GestureHandler gestureDetector = null;
	/**
	 * Offset seen at the previous scroll change; each delta is measured from it.
	 */
	private int lastScrollY = 0;
	/**
	 * True only during a focus request that must not scroll; scrollTo and scrollBy then do
	 * nothing.
	 */
	private boolean scrollSuppressed = false;
	private ScrollSettleWatcher settleWatcher = null;
	private boolean scrolling = false;
	private boolean touched = false;

	public VerticalScrollContainer(Context context, ComponentWithName component) {
		super(context);
		owner = component;
	}

	@Override
	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	@Override
	public boolean canScrollVertically(int direction)
	{
	    // si pas d'enfant alors pas de scroll possible
	    final int childCount = getChildCount();
	    if (childCount == 0) {
	        return false;
	    }
	    int offset = getScrollY();
	    // Example: paddings of 8, a 1000 high child and a 600 high view give a range of 1016, so
	    // moving down is possible below offset 416. Direction 0 always answers false.
	    int range = getPaddingTop() + getChildAt(0).getHeight() + getPaddingBottom();
	    return (direction > 0) ? offset < range - getHeight() :  (direction < 0) ? offset > 0 : false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// A gesture handler that consumes an event keeps it from the scroll view and its children.
		if (gestureDetector != null) {
			if (gestureDetector.handleTouchEvent(this, motionEvent)) {
				return true ;
			}
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public boolean isTouched() {
		return touched;
	}

	@Override
	public int getHorizontalScrollPosition() {
		return 0;
	}

	@Override
	public int getMaxHorizontalScrollDistance() {
		return 0;
	}

	@Override
	public int getMaxVerticalScrollDistance() {
		// Child height minus the inner height, never below zero, e.g. 1000 - (600 - 8 - 8) = 416.
		// A first child must exist.
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public ScrollListener getOnScrollListener() {
		return scrollListener;
	}

	@Override
	public int getScrollDirection() {
		return DIRECTION_VERTICAL;
	}

	@Override
	public int getVerticalScrollPosition() {
		// A negative offset is reported as zero.
		return Math.max(0, getScrollY());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		owner = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
	    // dire qu'on a pas besoin du touch si on ne peut pas déplacer la vue
	    if (getScrollY() == 0 && !canScrollVertically(1)) {
	        return false;
	    }

		// Unlike the horizontal container, a disabled container here never intercepts, so touches
		// go on to its children.
		return (isEnabled() && super.onInterceptTouchEvent(event));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a real size change is reported, with the size taken from the new bounds.
		if (changed) {
			final ScrollListener listener = scrollListener;
			if (listener != null) {
				listener.onScrollViewportSizeChanged(this,right-left, bottom-top);
			}
		}
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		
		final int scrollY = getScrollY();
		// The delta is taken against the last seen offset, so moving from 120 to 90 reports dy
		// -30.
		final int dy = scrollY - lastScrollY;
		if (dy != 0) {
			if (settleWatcher == null) {
				settleWatcher = new ScrollSettleWatcher(this);
			}
			// Only a user-driven scroll that is not already being watched starts the watcher.
			// Programmatic moves still reach the listener, flagged as such.
			if (!settleWatcher.isScrolling() && !programmaticScroll) {
				settleWatcher.trackPosition(0, dy);
			}
			if (scrollListener != null) {
				scrollListener.onScrollChanged(this,0, dy, programmaticScroll);
			}
		}
		// Updated even when dy is zero, so the next delta starts from here.
		lastScrollY = scrollY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() ;
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling the touch ends both states together.
				scrolling = false ;
				touched = false ;
				break ;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touched = true ;
				break;
		}
		// A disabled container reports the event as unhandled without passing it on.
		boolean handled = (isEnabled() && super.onTouchEvent(event)) ;
		if (handled && action == MotionEvent.ACTION_MOVE) {
			// scrolling turns true only on a handled move while the watcher already counts the
			// scroll as started.
			if (settleWatcher != null && settleWatcher.isScrolling()) {
				scrolling = true ;
			}
		}
		return handled ;
	}

	@Override
	public void release() {
		// The detached watcher ignores any poll still queued, because its target is now null.
		scrollListener = null ;
		if (gestureDetector != null) {
			gestureDetector.release();
			gestureDetector = null ;
		}
		if (settleWatcher != null) {
			settleWatcher.detach();
			settleWatcher = null ;
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		final Object tag = focused.getTag();
		if (tag instanceof ComponentWithName && ((ComponentWithName)tag).isParentDoNotScrollOnFocusGained()) {
			// The previous value is restored afterwards, so a nested request keeps an outer lock
			// in place.
			final boolean scrollLocked = scrollSuppressed ;
			scrollSuppressed = true;
			try {
				super.requestChildFocus(child, focused);
			}
			finally {
				scrollSuppressed = scrollLocked ;
			}
		}
		else {
			super.requestChildFocus(child, focused);
		}
	}
	
	@Override
	public void scrollBy(int x, int y) {
		if (!scrollSuppressed) {
			super.scrollBy(x, y);
		}
	}
	
	@Override
	public void scrollTo(int x, int y) {
		if (!scrollSuppressed) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public final void setBorder(Border border) {
		ViewUtils.applyBorder(this, border);
	}

	@Override
	public void setGestureDetector(GestureHandler detector) {
		gestureDetector = detector ;
	}
	
	@Override
	public void setHorizontalScrollPosition(int position) {
		// NA
	}

	@Override
	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener ;
	}

	@Override
	public void setVerticalScrollPosition(int position) {
		// Saved and restored so nested calls keep the outer flag. onScrollChanged, reached
		// synchronously from scrollTo, reads it to mark the change as programmatic and to leave
		// the watcher idle.
		final boolean scrollLocked = programmaticScroll ;
		programmaticScroll = true ;
		try {
			final int x = 0 ;
			scrollTo(x, position);
		}
		finally {
			programmaticScroll = scrollLocked;
		}
	}	
}
