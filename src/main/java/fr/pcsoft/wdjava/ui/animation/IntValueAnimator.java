/*
 * Animates an int from start to end over the given duration and passes each value to the
 * subclass's applyValue. When the animated value equals the end value, endAction is posted to the
 * main thread handler. cancel is routed to end, and start with no view ends at once instead of
 * running.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

import fr.pcsoft.wdjava.thread.ThreadHandlers;

public abstract class IntValueAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener
{
	private final Runnable endAction;
	protected View view;
	protected int startValue;
	protected int endValue;
	protected int range;

	public IntValueAnimator(View view, int duration, int start, int end, Runnable endAction)
	{
		super();
	
		this.view=view;
		
		setDuration(duration);
		
		setIntValues(start,end);
		
		startValue=start;
		endValue=end;
		this.endAction=endAction;
		// Absolute distance between the bounds, for example 100 to 40 gives 60.
		range=Math.abs(endValue-startValue);
		
		addUpdateListener(this);
	}
	
	public final int getEndValue() {return endValue;}

	protected abstract void applyValue(int value);

	@Override
	public void cancel()
	{
		// end() jumps to the final value, so the update listener sees endValue and endAction is
		// still posted.
		end();
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		  final int value=(Integer)animation.getAnimatedValue();
		  applyValue(value);
		  if(value==endValue)
		  	ThreadHandlers.getMainHandler().post(endAction); 
	  }
	
	public void release()
	{
		view = null;
	}
	
	@Override
	public void start()
	{
		if(view==null)
			end();
		else
			super.start();
	}
}
