/*
 * Contract shared by the scroll containers and read by the fling handler and the settle watcher.
 * It covers per-axis positions and maximum distances, touch and scroll state, listener and gesture
 * hooks, and release. The direction constants are bit flags, so DIRECTION_BOTH is 1 | 2 = 3.
 */
package fr.pcsoft.wdjava.ui.scroll;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.gesture.GestureHandler;

public interface Scrollable {
	int DIRECTION_VERTICAL = 1;
	int DIRECTION_HORIZONTAL = 2;
	int DIRECTION_BOTH = DIRECTION_VERTICAL | DIRECTION_HORIZONTAL;

	void setHorizontalScrollPosition(int scrollPos);
	void setVerticalScrollPosition(int scrollPos);

	int getHorizontalScrollPosition();
	int getVerticalScrollPosition();
	
	void setBorder(Border border);

	void setOnScrollListener(ScrollListener onScrollListener);

	void setGestureDetector(GestureHandler gestureDetector);

	void setFillViewport(boolean fillViewport);

	boolean isTouched();
	boolean isScrolling();
	
	int getMaxHorizontalScrollDistance();
	int getMaxVerticalScrollDistance();
	
	boolean canScrollHorizontally(int direction);
	boolean canScrollVertically(int direction);
	
	void release();

	ScrollListener getOnScrollListener();

	int getScrollDirection();
}
