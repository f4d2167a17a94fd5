/*
 * Drives a Scrollable from raw gestures along one axis. Drags move it by the distance the finger
 * travels, and flings run an OverScroller whose positions are applied frame by frame. Every move
 * goes through applyScroll, which clamps to the range 0 to max and writes the position only when
 * it changes. onTouch feeds the GestureDetector and ignores events when there is nothing to
 * scroll. release clears the references, and a running fling loop stops at its next frame once the
 * scroller is null.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

public class ScrollFlingHandler extends GestureDetector.SimpleOnGestureListener {
	public final static int HORIZONTAL = 0 ;
	public final static int VERTICAL = 1 ;
	private Scrollable target;
	private OverScroller scroller;
	private GestureDetector detector;
	private final int orientation ;

	public ScrollFlingHandler(Context context, Scrollable element, int orientation) {
		target = element;
		scroller = new OverScroller(context);
		detector = new GestureDetector(context, this);
		this.orientation = orientation ;
	}

	/**
	 * Returns true only when the target's position actually changed.
	 */
	private boolean applyScroll(int pos) {
		OverScroller localScroller = scroller;
		// While the scroller runs, its current value replaces pos, and another step is posted for
		// the next animation frame. A fling therefore keeps re-entering here until
		// computeScrollOffset returns false.
		if (localScroller.computeScrollOffset()) {
			// on matérialise le déplacement en partant de la future position.
			pos = (orientation == VERTICAL) ? localScroller.getCurrY() : localScroller.getCurrX();
			ViewCompat.postOnAnimation((View)target, new Runnable() {
				
				@Override
				public void run() {
					if (scroller != null) {
						applyScroll((orientation == VERTICAL) ? scroller.getCurrY() : scroller.getCurrX());
					}
				}
			});
		}
		// Clamp, e.g. with max 220, pos -15 becomes 0 and pos 300 becomes 220.
		if (pos < 0) {
			pos = 0 ;
		}
		else {
			final int max = (orientation == VERTICAL) ? target.getMaxVerticalScrollDistance() : target.getMaxHorizontalScrollDistance() ;
			if (pos > max) {
				pos = max ;
			}
		}
		if (orientation == VERTICAL) {
			if (pos != target.getVerticalScrollPosition()) {
				target.setVerticalScrollPosition(pos) ;
				return true;
			}
		} else {
			if (pos != target.getHorizontalScrollPosition()) {
				target.setHorizontalScrollPosition(pos) ;
				return true;
			}
		}
		return false ;
	}

	public void release() {
		target = null;
		scroller = null;
		detector = null;
	}
	
	public boolean onTouch(MotionEvent event) {
		if ((orientation == VERTICAL && target.getMaxVerticalScrollDistance() == 0) ||
				(orientation == HORIZONTAL && target.getMaxHorizontalScrollDistance() == 0)) {
			return false ;
		}
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// A new touch stops any running fling; returning true lets the detector go on to report
		// drags and flings.
		scroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		scroller.forceFinished(true);
		final int pos ;
		if (orientation == VERTICAL) {
			// Velocity is negated because content moves opposite to the finger. The fling is
			// bounded by 0 and the maximum distance, with overscroll allowed only on the moving
			// axis.
			scroller.fling(0, target.getVerticalScrollPosition(), 0, -((int) velocityY), 0, 0, 0, target.getMaxVerticalScrollDistance(), 0, 50);
			pos = target.getVerticalScrollPosition();
		}
		else {
			scroller.fling(target.getHorizontalScrollPosition(), 0, -((int) velocityX), 0, 0, target.getMaxHorizontalScrollDistance(), 0, 0, 50, 0);
			pos = target.getHorizontalScrollPosition();
		}
		// pos is only the start. applyScroll replaces it with the scroller's first value and
		// starts the frame loop.
		applyScroll(pos);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		float pos ;
		scroller.forceFinished(true);
		if (orientation == VERTICAL) {
			// A drag that is mostly across the axis is refused, e.g. distanceX 12 against
			// distanceY 3 returns false here.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				return false ;
			}
			pos = target.getVerticalScrollPosition() + distanceY;
		}
		else {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return false ;
			}
			pos = target.getHorizontalScrollPosition() + distanceX;
		}
		// The distance is the finger's travel since the previous call, added to the current
		// position; the cast truncates toward zero.
		return applyScroll((int) pos);
	}
	

	public interface ScrollPositionAccessor {
		int getHorizontalScrollPosition();
		int getMaxHorizontalScrollPosition();
		void setHorizontalScrollPosition(int pos);
		int getVerticalScrollPosition();
		int getMaxVerticalScrollPosition();
		void setVerticalScrollPosition(int pos);
	}
};
