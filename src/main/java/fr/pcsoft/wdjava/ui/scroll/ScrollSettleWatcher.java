/*
 * Detects the start and end of a scroll by polling. The first run reports onScrollStart. run then
 * reposts itself every 100 ms on the main handler while the position keeps changing. It reports
 * onScrollEnd once a poll finds the position unchanged and the target no longer flagged as
 * scrolling. detach makes later polls do nothing.
 */
package fr.pcsoft.wdjava.ui.scroll;

import fr.pcsoft.wdjava.thread.ThreadHandlers;

class ScrollSettleWatcher implements Runnable {
	private Scrollable target;
	private int lastHorizontal ;
	private int lastVertical ;
	private boolean scrolling ;

	ScrollSettleWatcher(Scrollable scrollable) {
		target = scrollable;
		lastHorizontal = 0 ;
		lastVertical = 0 ;
		scrolling = false ;
	}

	public final void trackPosition(int dx, int dy) {
		// These values matter only while scrolling. The containers call this only when scrolling
		// is false, so run always reports a start.
		lastHorizontal = dx ;
		lastVertical = dy ;
		run();		
	}
	
	public final boolean isScrolling() {
		return scrolling ;
	}
	
	public final void detach() {
		target = null ;
	}

	@Override
	public void run() {
		Scrollable targetScrollView = target;
		if (targetScrollView == null) {
			return ;
		}
		final ScrollListener listener = targetScrollView.getOnScrollListener();
		
		final int hpos = targetScrollView.getHorizontalScrollPosition();
		final int vpos = targetScrollView.getVerticalScrollPosition();
		if (scrolling && hpos == lastHorizontal && vpos == lastVertical && !targetScrollView.isScrolling()) {
			scrolling = false ;
			if (listener != null) {
				listener.onScrollEnd(targetScrollView);
			}
		}
		else {
			if (!scrolling) {
				scrolling = true;
				if (listener != null) {
					listener.onScrollStart(targetScrollView);
				}
			}
			lastHorizontal = hpos ;
			lastVertical = vpos ;
			
			// Removing first keeps at most one pending poll.
			ThreadHandlers.getMainHandler().removeCallbacks(this);
			ThreadHandlers.getMainHandler().postDelayed(this, 100L);
		}
	}
}
