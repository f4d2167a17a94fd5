/*
 * Callback contract reporting a scroll state, with an immediacy flag, and scroll deltas.
 */
package fr.pcsoft.wdjava.ui.scroll;

public interface ScrollCallback {
	void notifyScrollState(int state,boolean immediate);
	void onScroll(int dx,int dy);
}
