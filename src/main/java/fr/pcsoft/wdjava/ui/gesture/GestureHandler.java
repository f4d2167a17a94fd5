package fr.pcsoft.wdjava.ui.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reconnaissance de gestes sur une vue : elle voit chaque toucher avant la vue.
 */
public interface GestureHandler
{
	/** Vrai si le toucher est pris par le geste (la vue ne le reçoit pas). */
	boolean handleTouchEvent(View vue, MotionEvent evenement);

	void release();
}
