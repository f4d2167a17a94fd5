/*
 * Timer that re-posts itself on the main thread handler every delay milliseconds while running is
 * set. stop only clears the flag: the next queued run skips the callback, does not re-post and
 * clears the window reference.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.ThreadHandlers;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class RepeatingTimer extends AbstractTimer implements Runnable
{
	private int delay;
	private int interval;
	
	private boolean running				= false;

	public  RepeatingTimer( int pId, int pTempo, WDCallback pCallback, WDFenetre pWindow, int pRepeatCount )
	{
		super( pId, pTempo, pCallback, pWindow, pRepeatCount );

		// Both start out equal; posting uses delay.
		interval = delay = pTempo;
	}
	
	@Override
	public void stop()
	{
		running = false;

		if( listener != null )
			listener.onStop( id );
	}

	@Override
	public void setInterval( int pTempo )
	{
		interval = delay = pTempo;
	}

	@Override
	public void start()
	{
		running = true;

		if( listener != null )
			listener.onStart( id );

		// A non-positive interval runs the first tick at once; run then re-posts with that same
		// delay, so later ticks follow on the main loop without a pause.
		if( interval > 0 )
			ThreadHandlers.getMainHandler().postDelayed( this, delay );
		else
			this.run();
	}

	@Override
	public void release()
	{
		super.release();
	}

	@Override
	public void run()
	{
		if( running )
			executeCallback( callback );

		if( running )
			ThreadHandlers.getMainHandler().postDelayed( this, delay );
		else
			window = null;
	}

}
